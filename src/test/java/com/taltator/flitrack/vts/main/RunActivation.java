package com.taltator.flitrack.vts.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltator.fleetsecure.vts.R;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: launches Activation as Android would, types -Dserver into the field, presses
 * Activate and prints what a user would see. Kept out of the default test run; asserts nothing.
 * Run: mvn -q test -Dtest=RunActivation -Dserver=NAME
 */
@RunWith(RobolectricTestRunner.class)
public class RunActivation {
    @Test
    public void run() throws InterruptedException {
        Activation activity = Robolectric.buildActivity(Activation.class).setup().get();
        ((TextView) activity.findViewById(R.id.edActivationKey)).setText(System.getProperty("server", ""));
        activity.findViewById(R.id.btnActive).performClick();
        for (int i = 0; i < 3000 && !activity.isFinishing() && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        System.out.println("Stored: " + new TreeMap<>(activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getAll()));
    }
}
