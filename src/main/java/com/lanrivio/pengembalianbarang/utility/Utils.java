/*
 * Answers whether the application has a connected active network, asking the system connectivity
 * service on every call.
 */
package com.lanrivio.pengembalianbarang.utility;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers. Kotlin callers read isConnectedToInternet both as a call and as a property.
 */
public class Utils {

    private final Application app;

    public Utils(Application app) {
        this.app = app;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline, so
        // this returns false instead of throwing.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
