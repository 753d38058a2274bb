package com.valletec.chandaSchool.listeners;

/**
 * Receives the body of a JsonPostTask reply on the main thread, or null when the request failed.
 */
public interface JsonResponseListener {
    void onResponse(String response);
}
