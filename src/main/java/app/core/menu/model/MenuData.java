/*
 * Parses one menu object into its title, label, item list and optional search, footer and
 * user-menu entry. Every URL is resolved against the site URL while parsing, so the base URL
 * preference must already be set when the JSON is read. A failure in any part aborts the whole
 * constructor.
 */
package app.core.menu.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.tag.MenuTag;

/**
 * A menu as the site sends it.
 */
public class MenuData {

    private final String title;
    private final String label;
    private final List<MenuTag> items = new ArrayList<>();
    private final SearchInfo search;
    private final FooterInfo footer;
    private final MenuTag userMenu;

    public MenuData(JSONObject json) {
        title = json.optString("title");
        label = json.optString("label");
        JSONArray array = json.optJSONArray("items");
        // A missing items array gives an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            MenuTag tag = MenuTag.fromUrl(item.optString("url"));
            tag.title = item.optString("title");
            items.add(tag);
        }
        JSONObject object = json.optJSONObject("search");
        search = object == null ? null : new SearchInfo(object);
        object = json.optJSONObject("footer");
        footer = object == null ? null : new FooterInfo(object);
        object = json.optJSONObject("userMenu");
        // Only the URL of the user-menu entry is kept, as a MenuTag whose title stays null.
        userMenu = object == null ? null : MenuTag.fromUrl(object.optString("url"));
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the live list, not a copy; MenuAdapter reads and indexes it directly.
     */
    public List<MenuTag> getItems() {
        return items;
    }

    public SearchInfo getSearch() {
        return search;
    }

    public FooterInfo getFooter() {
        return footer;
    }

    public MenuTag getUserMenu() {
        return userMenu;
    }
}
