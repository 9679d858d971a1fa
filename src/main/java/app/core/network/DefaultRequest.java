/*
 * Fixes the menu name to "default", so execute fetches menu/default under the site URL.
 */
package app.core.network;

/**
 * Loads the site's default menus, for users who are not signed in: theme, navigation and user menu.
 */
public class DefaultRequest extends MenuRequest {

    public DefaultRequest() {
        super("default");
    }
}
