/*
 * Switches the app's language at run time by setting both the JVM default locale and the locale in
 * the given context's resources.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    /** Makes language the default locale and the locale of the context's resources. */
    public void apply(Context context, String language) {
        // A bare language code such as "fr" gives a locale with no country part.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updating in place means later string lookups through this context's resources use the
        // new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
