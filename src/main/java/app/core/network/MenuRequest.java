/*
 * Fetches menu/<name> relative to the site URL on the calling thread and parses its optional
 * theme, navigation and user sections into locals. Only after the whole body has been read and
 * parsed does it push them into AppConfig. Any exception before that point therefore returns
 * before a single setter runs. Because the menu setters notify synchronously, menu listeners run
 * on the thread that called execute.
 */
package app.core.network;

import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import app.core.config.AppConfig;
import app.core.config.SiteTheme;
import app.core.menu.model.MenuData;
import app.core.tag.MenuTag;
import app.core.util.PreferenceUtils;

/**
 * Loads the site's menu/&lt;name&gt; and applies what it holds to AppConfig: theme first, then the
 * navigation and user menus. A request that fails, or whose data is bad, changes nothing.
 */
public class MenuRequest {

    public static final String TAG = MenuRequest.class.getSimpleName();

    private final String name;

    public MenuRequest(String name) {
        this.name = name;
    }

    public void execute() {
        // Resolving through MenuTag makes the path relative to the current baseUrl preference.
        String url = MenuTag.fromUrl("menu/" + name).getUrl();
        SiteTheme theme = null;
        MenuData navigation = null;
        MenuData user = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", PreferenceUtils.userAgent());
            // getInputStream throws for an HTTP error status such as 404, which lands in the catch
            // below.
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = new JSONObject(
                        new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                if (json.has("theme")) {
                    theme = new SiteTheme(json.getJSONObject("theme"));
                }
                if (json.has("navigation")) {
                    navigation = new MenuData(json.getJSONObject("navigation"));
                }
                if (json.has("user")) {
                    user = new MenuData(json.getJSONObject("user"));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "menu request failed: " + url, e);
            return;
        }
        // The theme is applied before the menus, so a listener that reacts to a menu update can
        // already read the new theme.
        if (theme != null) {
            AppConfig.setTheme(theme);
        }
        if (navigation != null) {
            AppConfig.setNavigationMenu(navigation);
        }
        if (user != null) {
            AppConfig.setUserMenu(user);
        }
    }
}
