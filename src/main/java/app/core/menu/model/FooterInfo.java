/*
 * Reads a footer's fields from JSON. Missing keys give empty strings and a height of zero rather
 * than null, so callers must test for emptiness.
 */
package app.core.menu.model;

import org.json.JSONObject;

/**
 * A menu's footer: HTML text, with an optional link, or an HTML page of a height in dp.
 */
public class FooterInfo {

    public final String text;
    public final String html;
    public final String url;
    public final int height;

    public FooterInfo(JSONObject json) {
        text = json.optString("text");
        html = json.optString("html");
        url = json.optString("url");
        height = json.optInt("height");
    }
}
