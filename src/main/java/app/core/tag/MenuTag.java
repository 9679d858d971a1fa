/*
 * Builds page references by resolving a URL against the site base URL preference when the tag is
 * created. The caller fills in the title afterwards, and nothing in this class sets it.
 */
package app.core.tag;

import java.net.URI;

import app.core.util.PreferenceUtils;

/**
 * A page to open: its URL, resolved against the site URL, and the title it is listed under.
 */
public class MenuTag {

    private final String url;
    public String title;

    private MenuTag(String url) {
        this.url = url;
    }

    public static MenuTag fromUrl(String url) {
        return new MenuTag(URI.create(PreferenceUtils.baseUrl()).resolve(url).toString());
    }

    public String getUrl() {
        return url;
    }
}
