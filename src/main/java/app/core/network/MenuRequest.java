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
 * navigation and user menus. A failed request changes nothing.
 */
public class MenuRequest {

    public static final String TAG = MenuRequest.class.getSimpleName();

    private final String name;

    public MenuRequest(String name) {
        this.name = name;
    }

    public void execute() {
        JSONObject json;
        String url = MenuTag.fromUrl("menu/" + name).getUrl();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", PreferenceUtils.userAgent());
            try (InputStream in = connection.getInputStream()) {
                json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "menu request failed: " + url, e);
            return;
        }
        if (json.has("theme")) {
            AppConfig.setTheme(new SiteTheme(json.optJSONObject("theme")));
        }
        if (json.has("navigation")) {
            AppConfig.setNavigationMenu(new MenuData(json.optJSONObject("navigation")));
        }
        if (json.has("user")) {
            AppConfig.setUserMenu(new MenuData(json.optJSONObject("user")));
        }
    }
}
