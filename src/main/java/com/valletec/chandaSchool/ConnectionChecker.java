/*
 * Answers whether the device has an active network through ConnectivityManager. A missing manager
 * or no active network both count as offline.
 */
package com.valletec.chandaSchool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is up.
 */
public class ConnectionChecker {
    private final Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo network = activeNetwork();
        // True only when the network is fully connected.
        return network != null && network.isConnected();
    }

    public boolean isConnectingToInternet() {
        NetworkInfo network = activeNetwork();
        // Also true while a connection is still being set up.
        return network != null && network.isConnectedOrConnecting();
    }
}
