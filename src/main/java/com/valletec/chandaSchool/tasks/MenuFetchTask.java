package com.valletec.chandaSchool.tasks;

import android.content.Context;

import com.valletec.chandaSchool.MenuResponseListener;

import org.json.JSONObject;

/**
 * A JsonPostTask that hands its reply to a MenuResponseListener.
 */
public class MenuFetchTask extends JsonPostTask {

    public MenuFetchTask(Context context, JSONObject json, String url, MenuResponseListener listener) {
        super(context, json, url, listener::onResponse);
    }
}
