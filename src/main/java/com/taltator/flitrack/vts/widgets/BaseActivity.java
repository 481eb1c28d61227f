/*
 * Base for the app's screens: it creates one AppPreferences per activity on first use, checks
 * connectivity, shows toasts and at most one progress dialog, and builds the Retrofit ApiService.
 * getApiService reads the server URL from the preferences on each call, so a changed URL takes
 * effect in the next client built.
 */
package com.taltator.flitrack.vts.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.taltator.fleetsecure.vts.R;
import com.taltator.flitrack.vts.api.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What every screen of the app shares: preferences, network state, messages, progress and the API.
 */
public abstract class BaseActivity extends Activity {
    private AppPreferences preferences;
    private ProgressDialog progress;

    public AppPreferences getPreferences() {
        if (preferences == null) {
            preferences = new AppPreferences(this);
        }
        return preferences;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; the network must be connected, not merely
        // connecting.
        return info != null && info.isConnected();
    }

    public void launchActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity));
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showNoInternet() {
        showMessage(getString(R.string.please_turn_on_internet));
    }

    /**
     * The progress field guards both branches, so repeated show(true) calls open one dialog and
     * show(false) with none open does nothing.
     */
    public void showProgress(boolean show) {
        if (show && progress == null) {
            progress = ProgressDialog.show(this, null, getString(R.string.please_wait));
        } else if (!show && progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** An API client on the server URL that the preferences hold at this call. */
    public ApiService getApiService() {
        // Builds a new Retrofit on every call: Gson reads the JSON into ApiResponse and the
        // RxJava2 adapter allows the Observable return type; baseUrl throws unless the stored URL
        // ends with "/".
        return new Retrofit.Builder()
                .baseUrl(getPreferences().getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
