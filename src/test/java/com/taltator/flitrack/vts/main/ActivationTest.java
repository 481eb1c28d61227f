/*
 * Robolectric tests for the Activation screen, run against one MockWebServer that serves both as
 * the activation server and as every server in ServerList, told apart by path prefix. Each test
 * queues JSON answers, types a name, presses Activate, and then idles the main looper until the
 * screen finishes or a toast appears. It then checks the request paths, toasts, stored preferences
 * and the next started activity. Branded behavior is reached through static mocks of
 * PackageChecker or through subclasses that report another package name.
 */
package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.request.Request;
import com.taltator.fleetsecure.vts.R;
import com.taltator.flitrack.vts.ServerList;
import com.taltator.flitrack.vts.api.AppConfig;
import com.taltator.flitrack.vts.extra.PackageChecker;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * A success answer with one server row; %s is filled either with "" or with an extra SENDERID
     * field, so tests can leave that column out or add it.
     */
    private static final String ROW = "{\"status\":\"success\",\"data\":[{\"SERVERNAME\":\"Demo\",\"IPADDRESS\":\"10.0.0.5\","
            + "\"SERVERURL\":\"http://demo.test/\"%s}]}";
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh server with an empty
     * queue and a request count of zero.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAtTestServer() throws Exception {
        server.start();
        // Reassigned before every test because these fields are static and
        // failedCallsMoveOnToTheNextServer overwrites activationUrl; the list servers share the
        // mock's host and differ only in their /1/, /2/ or /3/ path prefix.
        AppConfig.activationUrl = server.url("/").toString();
        ServerList.servers = new String[]{server.url("/1/").toString(), server.url("/2/").toString(), server.url("/3/").toString()};
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private Activation start() {
        // setup() drives the activity through create, start, resume and visible, so whatever
        // Activation does on start has run when this returns.
        return Robolectric.buildActivity(Activation.class).setup().get();
    }

    private void answer(String body) {
        // Answers go out first in, first out to whichever request comes next, whatever its path,
        // so the queue order must match the expected request order.
        server.enqueue(new MockResponse().setBody(body));
    }

    private static void press(Activation activity, String name) {
        ((TextView) activity.findViewById(R.id.edActivationKey)).setText(name);
        activity.findViewById(R.id.btnActive).performClick();
        // Idling runs only the tasks the click posted; network results that arrive later need
        // await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // round so results delivered to the UI thread can run; the assert fails the test if done
        // is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    private String path() throws InterruptedException {
        // takeRequest blocks until a request has been recorded and hands requests back in arrival
        // order, so successive calls walk through them one by one.
        return server.takeRequest().getPath();
    }

    private static ShadowConnectivityManager network() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    @Test
    public void opensWithBoundViewsInDeviceLanguageAndStoresPackageName() {
        // The system locale is set before start; the test expects Activation to copy its language
        // into its resources and into Locale.getDefault.
        Resources.getSystem().getConfiguration().setLocale(Locale.FRENCH);
        Activation activity = start();
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Locale.FRENCH, Locale.getDefault());
        assertEquals(View.VISIBLE, activity.panelServerName.getVisibility());
        assertEquals(R.id.imgLogo, activity.imgLogo.getId());
        // The stored package name is the app's own id, and an ordinary start sends no request.
        assertEquals("com.taltator.fleetsecure.vts", preferences().getString("packageName", null));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void typedNameIsActivatedAndOpensLogin() throws Exception {
        // SENDERID "42" is added to the row, and the typed "  demo " must be trimmed before it
        // reaches the query and the stored typedName.
        answer(String.format(ROW, ",\"SENDERID\":\"42\""));
        Activation activity = start();
        press(activity, "  demo ");
        await(activity::isFinishing);
        assertEquals("/api?action=getToConnectStatus&servername=demo", path());
        // The progress dialog must be closed once the answer has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://demo.test/", AppConfig.serverUrl);
        SharedPreferences preferences = preferences();
        assertEquals("http://demo.test/", preferences.getString("serverUrl", null));
        assertEquals("demo", preferences.getString("typedName", null));
        assertEquals("Demo", preferences.getString("serverName", null));
        assertEquals("10.0.0.5", preferences.getString("ipAddress", null));
        assertEquals("42", preferences.getString("senderId", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedServerWithoutSenderIdSkipsActivationOnNextStart() throws Exception {
        answer(String.format(ROW, ""));
        Activation first = start();
        press(first, "demo");
        await(first::isFinishing);
        assertEquals("YOUR_SENDER_ID", preferences().getString("senderId", null));

        // A second launch finds the saved server, finishes at once and opens login without asking
        // again, so the request count stays at one.
        Activation next = start();
        assertTrue(next.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void blankNameAsksNothing() {
        Activation activity = start();
        press(activity, "   ");
        assertEquals(toast(R.string.please_enter_server_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void notFoundWalksServerListThenStartsOverFromActivationServer() throws Exception {
        // Queue trace: the first press sends "/", "/1/", "/2/" and "/3/", takes four notfound
        // answers and shows the server error toast; the second press takes the fifth notfound at
        // "/" and the success row at "/1/", so a new round starts again from the activation
        // server.
        for (int i = 0; i < 5; i++) {
            answer("{\"status\":\"notfound\"}");
        }
        answer(String.format(ROW, ""));
        Activation activity = start();
        press(activity, "demo");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast(R.string.oops_something_wrong_server), ShadowToast.getTextOfLatestToast());
        for (String prefix : new String[]{"/", "/1/", "/2/", "/3/"}) {
            assertEquals(prefix + "api?action=getToConnectStatus&servername=demo", path());
        }
        // A full round without success clears AppConfig, so serverUrl is null and the stored URL
        // points at the activation server again.
        assertNull(AppConfig.serverUrl);
        assertEquals(AppConfig.activationUrl, preferences().getString("serverUrl", null));

        press(activity, "demo");
        await(activity::isFinishing);
        assertTrue(path().startsWith("/api?"));
        assertTrue(path().startsWith("/1/api?"));
    }

    @Test
    public void failedCallsMoveOnToTheNextServer() throws Exception {
        // No listener is expected on port 1, so the first call fails; the failure counts as
        // notfound, "/1/" then gets unreadable JSON, which also fails, and "/2/" answers with the
        // row, so only the two list requests reach the mock.
        AppConfig.activationUrl = "http://localhost:1/";
        answer("not json");
        answer(String.format(ROW, ""));
        Activation activity = start();
        press(activity, "demo");
        await(activity::isFinishing);
        assertTrue(path().startsWith("/1/api?"));
        assertTrue(path().startsWith("/2/api?"));
        assertEquals("Demo", preferences().getString("serverName", null));
    }

    @Test
    public void otherFailureIsInvalidNameWithoutRetry() throws Exception {
        // An error status, unlike notfound, ends the attempt after one request with the invalid
        // name toast and leaves the screen open.
        answer("{\"status\":\"error\",\"message\":\"bad name\"}");
        Activation activity = start();
        press(activity, "de mo");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast(R.string.invalid_server_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
        assertNull(AppConfig.serverUrl);
        assertEquals(AppConfig.activationUrl, preferences().getString("serverUrl", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineStartClosesTheScreen() {
        // A null active network makes isNetworkAvailable false.
        network().setActiveNetworkInfo(null);
        Activation activity = start();
        assertEquals(toast(R.string.please_turn_on_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void offlinePressAsksNothingAndActivateFromAnotherThreadRunsOnUiThread() throws Exception {
        answer(String.format(ROW, ""));
        Activation activity = start();
        // Keeps the connected NetworkInfo so it can be restored after the offline press.
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        press(activity, "demo");
        assertEquals(toast(R.string.please_turn_on_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        network().setActiveNetworkInfo(online);
        // activate() is called off the UI thread: right after join no request has been sent, so
        // the work was posted to the main looper and starts only when await idles it.
        Thread caller = new Thread(activity::activate);
        caller.start();
        caller.join();
        assertEquals(0, server.getRequestCount());
        await(activity::isFinishing);
        assertEquals("/api?action=getToConnectStatus&servername=demo", path());
    }

    @Test
    public void brandedBuildsConnectToTheirOwnServer() throws Exception {
        answer(String.format(ROW, ""));
        answer(String.format(ROW, ""));
        // Inside this block every PackageChecker method is mocked, and boolean methods that are
        // not stubbed return false, so only the stubbed flavor is true; two rows are queued, one
        // for each branded start.
        try (MockedStatic<PackageChecker> checker = Mockito.mockStatic(PackageChecker.class)) {
            checker.when(() -> PackageChecker.isFlavorC(anyString())).thenReturn(true);
            // Flavor C fills in "genytrack", hides the name panel and activates on start without a
            // press.
            Activation flavorC = start();
            await(flavorC::isFinishing);
            assertEquals(View.GONE, flavorC.panelServerName.getVisibility());
            assertEquals("genytrack", ((TextView) flavorC.findViewById(R.id.edActivationKey)).getText().toString());
            assertEquals("/api?action=getToConnectStatus&servername=genytrack", path());

            // Clearing the preferences drops serverName, so the next start is not treated as
            // activated.
            preferences().edit().clear().commit();
            // C is turned off so that only B is true for the next start.
            checker.when(() -> PackageChecker.isFlavorC(anyString())).thenReturn(false);
            checker.when(() -> PackageChecker.isFlavorB(anyString())).thenReturn(true);
            // Flavor B also sends its name, "indiantruckers", on start, but keeps the panel
            // visible.
            Activation flavorB = start();
            await(flavorB::isFinishing);
            assertEquals(View.VISIBLE, flavorB.panelServerName.getVisibility());
            assertEquals("/api?action=getToConnectStatus&servername=indiantruckers", path());

            // A flavor with no server in the chain keeps the panel, so a name can be typed.
            checker.when(() -> PackageChecker.isFlavorB(anyString())).thenReturn(false);
            checker.when(() -> PackageChecker.isFlavorAg(anyString())).thenReturn(true);
            assertEquals(View.VISIBLE, start().panelServerName.getVisibility());
        }
    }

    /**
     * Reports another package id, which reaches the branded layout and logo paths without a static
     * mock.
     */
    public static class TcsgpsActivation extends Activation {
        @Override
        public String getPackageName() {
            return "com.taltator.tcsgps.vts";
        }
    }

    public static class StraxActivation extends Activation {
        @Override
        public String getPackageName() {
            return "com.taltator.strax.vts";
        }
    }

    @Test
    public void brandedPackagesGetTheirLayoutAndLogo() {
        Activation tcsgps = Robolectric.buildActivity(TcsgpsActivation.class).setup().get();
        ViewGroup content = tcsgps.findViewById(android.R.id.content);
        // The tcsgps id is expected to use a layout whose root is a RelativeLayout, with no Glide
        // request on the logo.
        assertTrue(content.getChildAt(0) instanceof RelativeLayout);
        assertNull(tcsgps.imgLogo.getTag());

        Activation strax = Robolectric.buildActivity(StraxActivation.class).setup().get();
        // For strax the logo is expected to be FIT_XY and loaded through Glide, which keeps its
        // Request in the view's tag.
        assertEquals(ImageView.ScaleType.FIT_XY, strax.imgLogo.getScaleType());
        assertTrue(strax.imgLogo.getTag() instanceof Request);
    }

    @Test
    public void unbindClearsBothFieldsOnce() {
        Activation activity = start();
        // Binds a second time to get an Unbinder; its unbind nulls panelServerName and imgLogo,
        // and a second unbind throws IllegalStateException.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.panelServerName);
        assertNull(activity.imgLogo);
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
