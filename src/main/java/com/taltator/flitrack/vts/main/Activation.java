/*
 * Runs the activation screen, which turns a server name into stored server connection details and
 * then opens LoginActivity. onCreate picks the layout for the package and hides the server-name
 * panel for many flavors. It then either skips straight to login when already activated, or clears
 * AppConfig and, for flavors with a built-in name, fills the input and connects at once. Otherwise
 * the user types a name and taps the button, which goes through onClick, activate, startActivation
 * and connectToServer. A not-found reply walks ServerList.servers, using the serverIndex field as
 * the cursor and the serverName field as the name to resend.
 */
package com.taltator.flitrack.vts.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.taltator.fleetsecure.vts.R;
import com.taltator.flitrack.vts.ServerList;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.api.AppConfig;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.PackageChecker;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Activation extends BaseActivity implements View.OnClickListener {


    /**
     * Looked up with findViewById rather than bound, so it is only usable after setContentView; it
     * holds the name that onClick reads and that the branded branch pre-fills.
     */
    private PasswordEditText activationKeyInput;
    /**
     * Position of the next ServerList.servers entry to try after a not-found reply. It is reset to
     * 0 only when the list is used up, so a later tap starts from the first entry again.
     */
    private int serverIndex = 0;
    /**
     * Set either by the flavor chain in onCreate or by onClick. The not-found retry in
     * connectToServer passes this field, not its own parameter, so it must still hold the name
     * being tried.
     */
    private String serverName;

    /**
     * Filled by Activation_ViewBinding when ButterKnife.bind runs and set to GONE for the flavors
     * listed in onCreate.
     */
    @BindView(R.id.panel_server_name)
    RelativeLayout panelServerName;

    /**
     * Static reference to the most recently created screen. It is passed as the context to
     * AppConfig.clear and PackageChecker.hideKeyboard, including from the network callback.
     */
    static Activation instance;
    /**
     * Read once in onCreate to choose the layout and the logo treatment.
     */
    private String packageName;
    /**
     * For one package, its image is replaced by a raw resource and stretched to fill the view.
     */
    @BindView(R.id.imgLogo)
    ImageView imgLogo;


    /**
     * The order of steps matters: the layout must be set before ButterKnife.bind and findViewById,
     * and instance must be set before AppConfig.clear(instance). With no network the screen shows
     * a message and finishes. Because finish() does not return early, the logo code at the end
     * still runs in every branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = this.getPackageName();
        // The "com.taltator.tcsgps.vts" package uses its own layout. Both layouts need the ids bound
        // below and looked up with findViewById: panel_server_name, imgLogo, edActivationKey and
        // btnActive.
        setContentView(packageName.equals("com.taltator.tcsgps.vts")?R.layout.activation_page_tcsgps:R.layout.activation_page);
        // Needs the content view set above. It assigns panelServerName and imgLogo, which are
        // required views, so both ids must exist in whichever layout was chosen.
        ButterKnife.bind(this);

        // Every check passes the same package string, and any single match hides the panel. This
        // is the same family of checks the server-name chain below uses, so hidden-panel builds
        // normally get their name from that chain.
        if (PackageChecker.isFlavorC("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorD("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorE("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorF("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorG("com.taltator.fleetsecure.vts")||
                PackageChecker.isFlavorH("com.taltator.fleetsecure.vts")||
                PackageChecker.isFlavorI("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorJ("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorN("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorO("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorP("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorQ("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorR("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorS("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorT("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorU("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorV("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorW("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorX("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorY("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorZ("com.taltator.fleetsecure.vts") ||

                PackageChecker.isFlavorUpperA("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperB("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperC("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperD("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperE("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperF("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperG("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperH("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperJ("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperI("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperK("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperL("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperM("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperN("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperO("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperQ("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperS("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperT("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperU("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperR("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperV("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperW("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperX("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperY("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAa("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAb("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAc("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorUpperZ("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAd("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAe("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAf("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAh("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAi("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAj("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAk("com.taltator.fleetsecure.vts") ||
                PackageChecker.isFlavorAl("com.taltator.fleetsecure.vts")){

            // GONE removes the panel from layout entirely, so the rest of the screen closes up
            // around it rather than leaving a blank gap.
            panelServerName.setVisibility(View.GONE);
        }
        // Set before any use of instance below and before connectToServer can fire, since both
        // AppConfig.clear and the callbacks read it.
        instance = this;
        // The system-wide language, not the app's, is applied. A failure is only logged, and the
        // screen carries on in its current language.
        try {
            String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            new LocaleHelper().apply(this, currentLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records the running package in preferences before any branching, so the value is stored
        // even when the screen finishes straight away.
        getPreferences().setPackageName(getPackageName());
        activationKeyInput = findViewById(R.id.edActivationKey);
        Button btnActive = findViewById(R.id.btnActive);
        // The activity itself handles the tap in onClick; it is the only click listener registered
        // here.
        btnActive.setOnClickListener(this);
        // The network check runs first, so an already-activated user with no connection is also
        // sent away with the message rather than to login.
        if (isNetworkAvailable()) {
            // finish() only marks the activity to close, so the launch on the next line still
            // happens.
            if (getPreferences().isActivated()) {
                finish();
                launchActivity(LoginActivity.class);
            } else {
                // Drops any server configuration left over from an earlier attempt before a new
                // name is resolved.
                AppConfig.clear(instance);


                // Branded builds connect to their own server right away
                if (PackageChecker.isFlavorB("com.taltator.fleetsecure.vts")) {
                    serverName = "indiantruckers";
                } else if (PackageChecker.isFlavorC("com.taltator.fleetsecure.vts")) {
                    serverName = "genytrack";
                } else if (PackageChecker.isFlavorD("com.taltator.fleetsecure.vts")) {
                    serverName = "prosoftek";
                } else if (PackageChecker.isFlavorE("com.taltator.fleetsecure.vts")) {
                    serverName = "mappingw";
                } else if (PackageChecker.isFlavorF("com.taltator.fleetsecure.vts")) {
                    serverName = "SatrunAWS";
                } else if (PackageChecker.isFlavorG("com.taltator.fleetsecure.vts")) {
                    serverName = "ti";
                } else if (PackageChecker.isFlavorH("com.taltator.fleetsecure.vts")) {
                    serverName = "xenotic";
                } else if (PackageChecker.isFlavorI("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                } else if (PackageChecker.isFlavorJ("com.taltator.fleetsecure.vts")) {
                    serverName = "eagleeyes";
                }else if (PackageChecker.isFlavorN("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorO("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                } else if (PackageChecker.isFlavorP("com.taltator.fleetsecure.vts")) {
                    serverName = "webgpstrack";
                }else if (PackageChecker.isFlavorQ("com.taltator.fleetsecure.vts")) {
                    serverName = "easysecure";
                } else if (PackageChecker.isFlavorR("com.taltator.fleetsecure.vts")) {
                    serverName = "vts360";
                } else if (PackageChecker.isFlavorS("com.taltator.fleetsecure.vts")) {
                    serverName = "Asset";
                } else if (PackageChecker.isFlavorT("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                } else if (PackageChecker.isFlavorU("com.taltator.fleetsecure.vts")) {
                    serverName = "krishtrack";
                } else if (PackageChecker.isFlavorV("com.taltator.fleetsecure.vts")) {
                    serverName = "value";
                } else if (PackageChecker.isFlavorW("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                } else if (PackageChecker.isFlavorX("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }  else if (PackageChecker.isFlavorY("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                }  else if (PackageChecker.isFlavorZ("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                }   else if (PackageChecker.isFlavorUpperA("com.taltator.fleetsecure.vts")) {
                    serverName = "Invention";
                }   else if (PackageChecker.isFlavorUpperB("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }  else if (PackageChecker.isFlavorV("com.taltator.fleetsecure.vts")) {
                    serverName = "value";
                }  else if (PackageChecker.isFlavorW("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                }  else if (PackageChecker.isFlavorX("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }  else if (PackageChecker.isFlavorY("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorZ("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                }  else if (PackageChecker.isFlavorUpperA("com.taltator.fleetsecure.vts")) {
                    serverName = "Invention";
                }  else if (PackageChecker.isFlavorUpperC("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }  else if (PackageChecker.isFlavorUpperD("com.taltator.fleetsecure.vts")) {
                    serverName = "roadmatics";
                }   else if (PackageChecker.isFlavorUpperE("com.taltator.fleetsecure.vts")) {
                    serverName = "srag";
                }   else if (PackageChecker.isFlavorUpperF("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorUpperG("com.taltator.fleetsecure.vts")) {
                    serverName = "Natural";
                }  else if (PackageChecker.isFlavorUpperH("com.taltator.fleetsecure.vts")) {
                    serverName = "trivedagps";
                }   else if (PackageChecker.isFlavorUpperI("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }   else if (PackageChecker.isFlavorUpperJ("com.taltator.fleetsecure.vts")) {
                    serverName = "prosoftek";
                }   else if (PackageChecker.isFlavorUpperK("com.taltator.fleetsecure.vts")) {
                    serverName = "gpslinker";
                }  else if (PackageChecker.isFlavorUpperL("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorUpperM("com.taltator.fleetsecure.vts")) {
                    serverName = "Vts360";
                }   else if (PackageChecker.isFlavorUpperN("com.taltator.fleetsecure.vts")) {
                    serverName = "starktrack";
                }   else if (PackageChecker.isFlavorUpperO("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorUpperP("com.taltator.fleetsecure.vts")) {
                    serverName = "prosoftek";
                }   else if (PackageChecker.isFlavorUpperQ("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }   else if (PackageChecker.isFlavorUpperS("com.taltator.fleetsecure.vts")) {
                    serverName = "maruti";
                }   else if (PackageChecker.isFlavorUpperT("com.taltator.fleetsecure.vts")) {
                    serverName = "Securemedevices";
                }
                else if (PackageChecker.isFlavorUpperU("com.taltator.fleetsecure.vts")) {
                    serverName = "technovia";
                }
                else if (PackageChecker.isFlavorUpperR("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }
                else if (PackageChecker.isFlavorUpperV("com.taltator.fleetsecure.vts")) {
                    serverName = "prosoftek";
                }
                else if (PackageChecker.isFlavorUpperW("com.taltator.fleetsecure.vts")) {
                    serverName = "skylabtech";
                }
                else if (PackageChecker.isFlavorUpperX("com.taltator.fleetsecure.vts")) {
                    serverName = "prosoftek";
                }
                else if (PackageChecker.isFlavorUpperY("com.taltator.fleetsecure.vts")) {
                    serverName = "eeragps";
                }
                else if (PackageChecker.isFlavorUpperZ("com.taltator.fleetsecure.vts")) {
                    serverName = "sunlom";
                }
                else if (PackageChecker.isFlavorAa("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorAb("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }
                else if (PackageChecker.isFlavorAc("com.taltator.fleetsecure.vts")) {
                    serverName = "geny";
                }
                else if (PackageChecker.isFlavorAd("com.taltator.fleetsecure.vts")) {
                    serverName = "meeragps";
                } else if (PackageChecker.isFlavorAe("com.taltator.fleetsecure.vts")) {
                    serverName = "Maruti";
                } else if (PackageChecker.isFlavorAj("com.taltator.fleetsecure.vts")||PackageChecker.isFlavorAk("com.taltator.fleetsecure.vts")) {
                    serverName = "Trackgps1";
                } else if (PackageChecker.isFlavorAe("com.taltator.fleetsecure.vts")) {
                    serverName = "Maruti";
                } else if (PackageChecker.isFlavorAf("com.taltator.fleetsecure.vts")) {
                    serverName = "gpsbharat";
                }else if (PackageChecker.isFlavorAi("com.taltator.fleetsecure.vts")) {
                    serverName = "Trackgps1";
                }else if (PackageChecker.isFlavorAh("com.taltator.fleetsecure.vts")) {
                    serverName = "Palazhi";
                } else if (PackageChecker.isFlavorAl("com.taltator.fleetsecure.vts")) {
                    serverName = "woodword";
                }




                // No branded server: the user types the server name
                if (serverName != null) {
                    // Showing the chosen name in the input means a later tap sends the same name,
                    // because onClick reads it back from the field.
                    activationKeyInput.setText(serverName);
                    // Connects without waiting for a tap. connectToServer shows its own progress
                    // indicator, so none is shown here.
                    connectToServer(serverName);
                }
            }
        } else {
            // Shown just before the screen closes; the user must reopen the app after turning the
            // connection on.
            showMessage(getString(R.string.please_turn_on_internet));
            finish();
        }
        if(packageName.equalsIgnoreCase("com.taltator.strax.vts")){
            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(R.raw.strax_logo).into(imgLogo);
        }

    }


    /**
     * Sends the name to the API on an IO thread and handles the reply on the main thread.
     * onErrorReturn converts any upstream error into ApiResponse.fallback(), so failures arrive in
     * onNext and not onError. Every branch hides the progress indicator except the not-found
     * retry, which re-enters this method and shows it again. Exceptions thrown while building the
     * call are only logged.
     */
    private void connectToServer(final String serverNameTxt) {
        try {
            showProgress(true);
            getApiService().getConnectStatus("getToConnectStatus", serverNameTxt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(error -> fallbackResponse(error))
                    .subscribe(new Observer<ApiResponse>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(ApiResponse response) {
                            // A null reply gets the generic server-error message but leaves
                            // AppConfig as it is, unlike the two failure branches below.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    showProgress(false);
                                    // Only the first element of data is read, so a successful
                                    // reply must carry at least one object. It must also have
                                    // SERVERNAME, IPADDRESS and SERVERURL, because get() on an
                                    // absent key returns null and the getAsString calls would then
                                    // fail. SENDERID is optional and falls back to a fixed
                                    // placeholder.
                                    JsonObject obj = response.data.get(0);
                                    String serverNameStr = obj.get("SERVERNAME").getAsString();
                                    String ipAddress = obj.get("IPADDRESS").getAsString();
                                    String senderId = obj.has("SENDERID") ? obj.get("SENDERID").getAsString() : "YOUR_SENDER_ID";
                                    // The same URL is kept both in the static AppConfig and in
                                    // preferences, so it is available for the current run and for
                                    // later launches.
                                    AppConfig.serverUrl = obj.get("SERVERURL").getAsString();
                                    getPreferences().setServerUrl(obj.get("SERVERURL").getAsString());
                                    AppConfig.pendingServer = null;
                                    // Stores the trimmed name the user entered alongside the name,
                                    // IP and sender id returned by the server.
                                    getPreferences().saveServer(serverNameTxt.trim(), serverNameStr, ipAddress, senderId);
                                    // Finishing after the launch keeps Back from returning to
                                    // activation.
                                    launchActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    // Cleared in every non-success branch as well as on success,
                                    // so no pending server survives a finished attempt.
                                    AppConfig.pendingServer = null;
                                    // Worked example with three entries in ServerList.servers. The
                                    // first request uses whatever URL preferences already hold.
                                    // Each not-found reply then stores entries 0, 1 and 2 in turn
                                    // and resends, which makes four requests in total. The fourth
                                    // not-found finds serverIndex equal to 3, the list length, so
                                    // it shows the error, resets to 0 and clears the config.
                                    if (response.isNotFound()) {
                                        // Try the next known server before giving up
                                        if (serverIndex < ServerList.servers.length) {
                                            // The candidate URL is written to preferences before
                                            // the retry is sent. serverIndex advances after the
                                            // write, so each entry is tried once per round.
                                            getPreferences().setServerUrl(ServerList.servers[serverIndex]);
                                            serverIndex++;
                                            connectToServer(serverName);
                                        } else {
                                            showProgress(false);
                                            serverIndex = 0;
                                            AppConfig.clear(instance);
                                            showMessage(getString(R.string.oops_something_wrong_server));
                                        }
                                    } else {
                                        // Any failure other than not-found is treated as a bad
                                        // name straight away, with no fallback to the list.
                                        showProgress(false);
                                        AppConfig.clear(instance);
                                        showMessage(getString(R.string.invalid_server_name));
                                    }
                                }
                            } else {
                                showProgress(false);
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onError(Throwable th) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts startActivation to the UI thread, so it can be called from any thread. On the UI
     * thread, runOnUiThread runs it right away.
     */
    public void activate() {
        try {
            runOnUiThread(() -> startActivation());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error itself is discarded. Every failure becomes the same ApiResponse.fallback() value,
     * and onNext then sorts it out through isSuccess and isNotFound.
     */
    private static ApiResponse fallbackResponse(Throwable error) {
        return ApiResponse.fallback();
    }

    /**
     * The trimmed input overwrites serverName, so a name pre-filled by the flavor chain is
     * replaced by whatever is in the field at the time of the tap. An input of only spaces trims
     * to "" and is rejected.
     */
    @Override
    public void onClick(View view) {
        serverName = activationKeyInput.getText().toString().trim();
        if (serverName.equals("") || serverName.equals(" ")) {
            showMessage(getString(R.string.please_enter_server_name));
        } else {
            activate();
        }
    }

    /**
     * Hides the keyboard before the progress indicator appears. With no connection it shows the
     * no-internet message instead of sending a request.
     */
    private void startActivation() {
        PackageChecker.hideKeyboard(instance, activationKeyInput);
        if (isNetworkAvailable()) {
            showProgress(true);
            connectToServer(serverName);
        } else {
            showNoInternet();
        }
    }


}
