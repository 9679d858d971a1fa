/*
 * Parses a theme object from JSON into immutable fields once, at construction. Any key that is
 * absent falls back to a fixed default.
 */
package app.core.config;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The site's colours, font size and navigation icon.
 */
public class SiteTheme {

    public interface ThemeListener {
        void onSiteThemeUpdated();
    }

    public final int actionBarColor;
    public final int actionBarTextColor;
    public final int navBackgroundColor;
    public final int navLinkColor;
    public final int navTextColor;
    /** in sp */
    public final float fontSize;
    public final boolean dark;
    /** URL of the navigation icon, or null */
    public final String navIcon;

    public SiteTheme(JSONObject json) {
        // Color.parseColor throws IllegalArgumentException for a colour string that is present but
        // malformed. One bad colour therefore makes the whole constructor fail; only an absent key
        // gets the default.
        actionBarColor = Color.parseColor(json.optString("actionBarColor", "#FFFFFF"));
        actionBarTextColor = Color.parseColor(json.optString("actionBarTextColor", "#000000"));
        navBackgroundColor = Color.parseColor(json.optString("navBackgroundColor", "#FFFFFF"));
        navLinkColor = Color.parseColor(json.optString("navLinkColor", "#0000EE"));
        navTextColor = Color.parseColor(json.optString("navTextColor", "#000000"));
        fontSize = (float) json.optDouble("fontSize", 16);
        // With no fallback given, an absent "dark" key reads as false.
        dark = json.optBoolean("dark");
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives a null icon URL.
        navIcon = json.isNull("navIcon") ? null : json.optString("navIcon");
    }

    public boolean isDark() {
        return dark;
    }
}
