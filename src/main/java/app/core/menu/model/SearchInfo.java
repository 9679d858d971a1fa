/*
 * Reads a menu's search settings from JSON. The query parameter name defaults to "q", and a
 * missing hint or url becomes an empty string.
 */
package app.core.menu.model;

import org.json.JSONObject;

/**
 * A menu's search: the field's hint, and the page that takes the query as a parameter.
 */
public class SearchInfo {

    public final String hint;
    public final String url;
    public final String queryParameter;

    public SearchInfo(JSONObject json) {
        hint = json.optString("hint");
        url = json.optString("url");
        queryParameter = json.optString("queryParameter", "q");
    }
}
