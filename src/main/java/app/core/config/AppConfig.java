/*
 * Holds the most recently applied site theme, navigation menu and user menu as static state shared
 * by the whole process, and pushes each new value to the registered listeners. The menu setters
 * call the listeners directly on the calling thread, so they may run on whatever thread applied
 * the data. The theme setter instead posts one pass over the listeners to the main looper. A
 * reader can therefore see a new value through a getter before any listener has heard of it.
 */
package app.core.config;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.menu.model.MenuData;

/**
 * The site's theme and menus as last loaded. Setting one tells the listeners; theme listeners are
 * the listeners that implement {@link SiteTheme.ThemeListener}, told on the main thread, as they
 * change views.
 */
public final class AppConfig {

    public interface UpdateListener {
        void navigationMenuUpdate(MenuData data);

        void userMenuUpdate(MenuData data);
    }

    /**
     * A copy-on-write list lets listeners be added or cleared while a notification loop runs. Each
     * loop iterates over a snapshot, so a change made meanwhile takes effect only from the next
     * notification.
     */
    public static final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    private static volatile MenuData navigationMenu;
    private static volatile MenuData userMenu;
    private static volatile SiteTheme theme;

    private AppConfig() {
    }

    public static MenuData getNavigationMenu() {
        return navigationMenu;
    }

    public static MenuData getUserMenu() {
        return userMenu;
    }

    public static SiteTheme getTheme() {
        return theme;
    }

    /**
     * The field is written before any listener runs, so a listener that calls getNavigationMenu
     * sees the new value. A null argument is stored and announced like any other value.
     */
    public static void setNavigationMenu(MenuData data) {
        navigationMenu = data;
        for (UpdateListener listener : listeners) {
            listener.navigationMenuUpdate(data);
        }
    }

    public static void setUserMenu(MenuData data) {
        userMenu = data;
        for (UpdateListener listener : listeners) {
            listener.userMenuUpdate(data);
        }
    }

    public static void setTheme(SiteTheme siteTheme) {
        theme = siteTheme;
        // Posting defers the notification to a later pass of the main looper, even when this is
        // called on the main thread. Listeners that do not implement the theme interface are
        // skipped entirely.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (UpdateListener listener : listeners) {
                if (listener instanceof SiteTheme.ThemeListener) {
                    ((SiteTheme.ThemeListener) listener).onSiteThemeUpdated();
                }
            }
        });
    }
}
