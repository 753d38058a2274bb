package com.valletec.chandaSchool;

/**
 * Receives the body of a MenuFetchTask reply on the main thread, or null when the request failed.
 */
public interface MenuResponseListener {
    void onResponse(String response);
}
