package com.taltator.flitrack.vts.api;

import android.content.Context;

import com.taltator.flitrack.vts.widgets.AppPreferences;

/**
 * Connection details of the activated server, held for the running app.
 */
public class AppConfig {
    /** The activation server, asked first in every round; points at this machine's stand-in. */
    public static String activationUrl = "http://localhost:8080/";
    public static String serverUrl;
    public static String pendingServer;

    /** Forgets the server and sends the next request to the activation server again. */
    public static void clear(Context context) {
        serverUrl = null;
        pendingServer = null;
        new AppPreferences(context).setServerUrl(activationUrl);
    }
}
