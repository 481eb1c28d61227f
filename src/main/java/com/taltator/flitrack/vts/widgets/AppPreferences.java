/*
 * Wraps one private SharedPreferences file, "app_preferences", with typed access to the package
 * name, the current server URL and the activated server's details. Every write uses apply(), so it
 * is saved asynchronously but is visible to reads at once.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.flitrack.vts.api.AppConfig;

/**
 * The app's stored settings.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public void setPackageName(String packageName) {
        preferences.edit().putString("packageName", packageName).apply();
    }

    public void setServerUrl(String serverUrl) {
        preferences.edit().putString("serverUrl", serverUrl).apply();
    }

    public String getServerUrl() {
        // With nothing stored, the default is AppConfig.activationUrl as it stands at the time of
        // the call, so a fresh install asks the activation server.
        return preferences.getString("serverUrl", AppConfig.activationUrl);
    }

    public void saveServer(String typedName, String serverName, String ipAddress, String senderId) {
        preferences.edit()
                .putString("typedName", typedName)
                .putString("serverName", serverName)
                .putString("ipAddress", ipAddress)
                .putString("senderId", senderId)
                .apply();
    }

    /** True once a server has been saved. */
    public boolean isActivated() {
        // Only the key's presence counts; saveServer with a null serverName removes that key, as
        // putString with null does, so isActivated stays false.
        return preferences.contains("serverName");
    }
}
