/*
 * Wraps the default SharedPreferences and string resources behind static accessors. init must run
 * before any other method, because each one reads the stored context, which is null until init
 * sets it.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import app.core.R;

/**
 * The app's settings: the site URL and whether the user is signed in.
 */
public final class PreferenceUtils {

    private static Context context;

    private PreferenceUtils() {
    }

    public static void init(Context appContext) {
        // Keeping the application context rather than the caller's context avoids holding on to an
        // activity after it is gone.
        context = appContext.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isSignedIn() {
        return preferences().getBoolean("signedIn", false);
    }

    public static String baseUrl() {
        // A stored baseUrl preference overrides the site_url resource; the tests rely on this to
        // point the app at a local server.
        return preferences().getString("baseUrl", context.getString(R.string.site_url));
    }

    public static String userAgent() {
        return context.getString(R.string.app_name) + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
