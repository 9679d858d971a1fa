/*
 * Provides an abstract base activity for a screen with a left navigation drawer, a user-menu
 * toolbar item that opens a popup, a search header, a drawer footer and a bottom loading snackbar.
 * As an AppConfig update listener it receives navigation and user MenuData in navigationMenuUpdate
 * and userMenuUpdate, which pass it to setupNavigationMenu and setupUserMenu; those post their
 * view work with runOnUiThread. Shared state links the steps: the R.id.anchor view's tag holds the
 * user MenuData and the drawer layout's tag holds the loaded user icon, and onPrepareOptionsMenu
 * reads both to build the toolbar item. onCreate must run first to find the views and build the
 * drawer toggle, and the drawer stays locked closed until a navigation menu has been applied.
 * Subclasses supply menuClick and runSearch, and theme changes rebuild colors through
 * onSiteThemeUpdated.
 */
package app.module;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import b.a.k.c_2;
import b.a.o.j0;

import c.e.a.e0;
import c.e.a.v;
import c.e.a.z;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import app.core.R;
import app.core.config.AppConfig;
import app.core.config.SiteTheme;
import app.core.menu.adapter.MenuAdapter;
import app.core.menu.model.FooterInfo;
import app.core.menu.model.MenuData;
import app.core.menu.model.SearchInfo;
import app.core.network.DefaultRequest;
import app.core.network.MenuRequest;
import app.core.tag.MenuTag;
import app.core.ui.AppSnackbar;
import app.core.util.PreferenceUtils;
import app.core.web.AppWebViewClient;

import modolabs.kurogo.activity.ModuleActivity;
import modolabs.kurogo.views.Toolbar;

/**
 * A class that implements a drawer.
 */
public abstract class DrawerActivity extends BaseActivity implements
        AppConfig.UpdateListener,
        SiteTheme.ThemeListener {

    /**
     * Log tag for this class's warnings and errors; it is static, so subclasses also log under the
     * simple name of DrawerActivity.
     */
    public static final String TAG = DrawerActivity.class.getSimpleName();

    /**
     * Root drawer container found in onCreate; besides hosting the drawer, its tag under the
     * R.id.drawer_layout key caches the loaded user icon that onPrepareOptionsMenu puts on the
     * toolbar item.
     */
    public DrawerLayout drawerLayout;
    /**
     * Built by setupDrawerToggle during onCreate; before that it is null, which is why
     * onConfigurationChanged and onPostCreate check it.
     */
    public c_2 drawerToggle;
    /**
     * Navigation entries list; setupNavigationMenu adds the search header and the footer to it and
     * replaces its adapter, and the left_drawer_empty view is shown while it has no entries.
     */
    public ListView leftDrawerList;
    /**
     * Drawer panel that is passed to the drawerLayout calls that close it or test its state.
     */
    public View leftDrawer;
    /**
     * Inflated on demand as the list header when the menu has search info, then reused on later
     * calls.
     */
    public SearchView searchView;
    /**
     * Holds a TextView when the footer has text and a WebView when it has only HTML; kept so later
     * calls can reuse or hide it.
     */
    public View footerView;

    /**
     * May be null when the chosen layout has no R.id.toolbar, so most uses check it first.
     */
    public Toolbar toolbar;

    // width of the user menu popup in dp
    public static final float MENU_WIDTH = 280.0F;

    /**
     * Created once in setupUserMenu with the R.id.anchor view and the pixel width derived from
     * MENU_WIDTH; setupUserMenu drops it again when it receives a null menu.
     */
    public j0 userMenuPopup;

    /**
     * Intent extras; an int under "LayoutResource" replaces the default content layout.
     */
    public Bundle extras;
    /**
     * Taken afresh as the first options-menu item on every onPrepareOptionsMenu; until the menu is
     * first prepared it is null and setupUserMenu skips the content description.
     */
    public MenuItem userMenuItem;
    /**
     * Intrinsic height in pixels of the default user icon, used as both sides of the image request
     * so a loaded profile image gets the same size as the default icon.
     */
    public int userMenuIconSize;
    /**
     * Current bottom loader; showBottomLoader replaces it only when there is none or its e() check
     * is false.
     */
    public AppSnackbar snackbar;

    /**
     * Sends the request off the main thread; doInBackground returns null and there is no
     * onPostExecute, so the task hands nothing back to the activity itself.
     */
    public static class UserMenuLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Sign-in state is read when the task runs, not when it is created.
            if (PreferenceUtils.isSignedIn()) {
                // load user menu
                new MenuRequest("user").execute();
            } else {
                // load default menu
                new DefaultRequest().execute();
            }
            return null;
        }
    }

    /**
     * Same shape as UserMenuLoadTask but asks for the "navigation" menu; it is started when the
     * drawer opens or the profile item is clicked while AppConfig has no navigation menu.
     */
    public static class NavigationMenuLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            if (PreferenceUtils.isSignedIn()) {
                // load navigation menu
                new MenuRequest("navigation").execute();
            } else {
                // load default menu
                new DefaultRequest().execute();
            }
            return null;
        }
    }

    /**
     * Target for the user profile image; it is kept in a final field so finish can hand the same
     * instance to v.a().a. On failure it only logs, so the default icon from onPrepareOptionsMenu
     * stays in place.
     */
    public final e0 userMenuCallback = new e0() {
        @Override
        public void a(final Bitmap bitmap, v.c_2 from) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Uses the same tag key that onPrepareOptionsMenu reads; invalidating the options menu
            // next makes that method run and show the new icon.
            drawerLayout.setTag(R.id.drawer_layout, drawable);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void a(Exception e, Drawable errorDrawable) {
            Log.e(TAG, "picasso profile usermenu callback fail");
        }

        @Override
        public void a(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Target for the toolbar navigation icon requested in setupNavigationMenu; a successful load
     * is dropped when the layout has no toolbar.
     */
    public final e0 navIconCallback = new e0() {
        @Override
        public void a(final Bitmap bitmap, v.c_2 from) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            if (toolbar != null) {
                toolbar.setNavigationIcon(drawable);
            }
        }

        @Override
        public void a(Exception e, Drawable errorDrawable) {
            Log.e(TAG, "picasso profile navtarget callback fail");
        }

        @Override
        public void a(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Dark themes get a black SRC_ATOP filter, so every opaque pixel of the icon turns black; any
     * other theme, including a null one, clears the filter. The change is posted with
     * runOnUiThread, which runs it at once when already on the UI thread.
     */
    public void updateNavIconTint(SiteTheme theme) {
        // tint the navigation icon for dark themes, otherwise clear the tint
        Drawable navIconDrawable =
                getToolbar() != null ? getToolbar().getNavigationIcon() : null;
        // Does nothing while there is no toolbar or the toolbar has no navigation icon.
        if (navIconDrawable != null) {
            if (theme != null && theme.isDark()) {
                runOnUiThread(() -> navIconDrawable.setColorFilter(
                        Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            } else {
                runOnUiThread(navIconDrawable::clearColorFilter);
            }
        }
    }

    /**
     * Binds the toggle to drawerLayout and toolbar with the open and close labels, then registers
     * it, so drawerLayout and toolbar must already be found, as onCreate ensures.
     */
    public void setupDrawerToggle() {
        drawerToggle = new c_2(this, drawerLayout,
                toolbar, R.string.open_drawer, R.string.close_drawer) {
            // Invoked when a drawer has opened
            @Override
            public void a(View drawerView) {
                super.a(drawerView);

                // Opening the drawer before the navigation menu exists only starts its load;
                // otherwise an open user popup is dismissed so the two are not open together, and
                // with no popup the options menu is refreshed.
                if (AppConfig.getNavigationMenu() == null) {
                    new NavigationMenuLoadTask().execute();
                } else {
                    if (isUserMenuShowing()) {
                        userMenuPopup.dismiss();
                    } else {
                        supportInvalidateOptionsMenu();
                    }
                }
            }
            // Invoked when a drawer has closed
            @Override
            public void b(View drawerView) {
                super.b(drawerView);
                // Refreshing here lets onPrepareOptionsMenu update the user item after the drawer
                // closes.
                supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.a(drawerToggle);
    }

    /**
     * Drawer footer links call this with the footer view, whose MenuTag is stored under the
     * R.id.left_drawer_list key that getMenuTag reads.
     */
    public abstract void menuClick(View v);

    /**
     * Receives a MenuTag built from the search URL and the typed query.
     */
    public abstract void runSearch(MenuTag menuTag);

    /**
     * False while no user menu has arrived, because the popup is created only in setupUserMenu.
     */
    public boolean isUserMenuShowing() {
        return userMenuPopup != null && userMenuPopup.c();
    }

    /**
     * After the superclass finish, both image callbacks are passed to v.a().a and this activity is
     * removed from the AppConfig listener list.
     */
    @Override
    public void finish() {
        super.finish();
        v.a().a(userMenuCallback);
        v.a().a(navIconCallback);
        AppConfig.listeners.remove(this);
    }

    /**
     * A view with no plain tag is treated as a drawer entry: the drawer is closed and the MenuTag
     * stored under the R.id.left_drawer_list key is returned. A view with a plain tag is treated
     * as a popup entry: the popup is dismissed and the plain tag is cast to MenuTag.
     */
    public MenuTag getMenuTag(View v) {
        if (v.getTag() == null) {
            drawerLayout.a(leftDrawer);
            return (MenuTag) v.getTag(R.id.left_drawer_list);
        } else {
            userMenuPopup.dismiss();
            return (MenuTag) v.getTag();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change that arrives before setupDrawerToggle has run gets only the
        // superclass handling.
        if (drawerToggle != null) {
            // refresh the toggle's home indicator and sync its state
            if (!drawerToggle.g) {
                drawerToggle.e_4 = drawerToggle.a();
            }
            drawerToggle.b();
        }

    }

    /**
     * The layout must contain drawer_layout, left_drawer, left_drawer_list and left_drawer_empty,
     * since they are used without null checks; R.id.anchor is also read later by
     * onPrepareOptionsMenu and setupUserMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userMenuIconSize = getResources().getDrawable(R.drawable
                .menu_user).getIntrinsicHeight();
        extras = getIntent().getExtras();

        // The caller can swap the content layout, but the replacement still needs the same view
        // ids.
        if (extras != null && extras.containsKey("LayoutResource")) {
            setContentView(extras.getInt("LayoutResource"));
        } else {
            // inflating base layout
            setContentView(R.layout.activity_module);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        leftDrawerList = findViewById(R.id.left_drawer_list);
        View leftDrawerEmpty = findViewById(R.id.left_drawer_empty);
        leftDrawerList.setEmptyView(leftDrawerEmpty);
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            // The toolbar starts invisible and is then installed as the support action bar.
            toolbar.setVisibility(View.INVISIBLE);
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().f();
            }
        }


        // setupDrawerToggle sets the drawer toggle as the DrawerListener
        setupDrawerToggle();
        // Locked closed so the drawer cannot be swiped open before a navigation menu exists;
        // setupNavigationMenu unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout
                .LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_module_activity, menu);
        // onPrepareOptionsMenu treats the first item of the resulting menu as the user item.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item except the profile item goes to the drawer toggle. For the profile item the
     * drawer is closed if open; then a missing navigation menu or a missing user menu only starts
     * a load and returns false. With both menus and a popup, the adapter is rebuilt and true is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; only the value chosen below is returned.
        super.onOptionsItemSelected(item);
        if (item.getItemId() != R.id.menu_profile) {
            return this.drawerToggle.a(item);
        } else {
            // close the drawer and show the user menu
            if (item.getItemId() == R.id.menu_profile) {
                if (drawerLayout.j(leftDrawer)) {
                    drawerLayout.a(leftDrawer);
                }

                // The user menu is not requested until a navigation menu exists.
                if (AppConfig.getNavigationMenu() == null) {
                    new NavigationMenuLoadTask().execute();
                    return false;
                }

                // This path falls through to return false, so the popup is not shown on this
                // click.
                if (AppConfig.getUserMenu() == null) {
                    new UserMenuLoadTask().execute();
                } else {
                    if (userMenuPopup != null) {
                        userMenuPopup.b();
                        // set the padding of the dropdown items
                        ListView popUpListView = userMenuPopup.d;
                        if (popUpListView != null) {
                            if (AppConfig.getUserMenu() != null) {
                                // A new adapter is built from the current AppConfig user menu on
                                // each click, so the popup reflects the latest menu data.
                                popUpListView.setAdapter(
                                        new MenuAdapter(
                                                AppConfig.getUserMenu(),
                                                false));
                                int pad = getResources()
                                        .getInteger(R.integer.menuPadding);
                                // Top and bottom padding come from the menuPadding integer
                                // resource, while the sides use a fixed 4; setPadding takes pixel
                                // values.
                                popUpListView.setPadding(4, pad, 4, pad);
                            }
                        }
                        userMenuPopup.b();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // sync the drawer indicator state
        if (drawerToggle != null) {
            drawerToggle.b();
        }
    }

    /**
     * The anchor view's tag, set by setupUserMenu, decides the item's state. With user data the
     * item is enabled, titled from the label when that is non-empty, and given the cached profile
     * icon or a default icon that depends on the theme. Without it, the item is disabled only
     * while the navigation menu is missing; otherwise it keeps its previous state. Returning true
     * keeps the menu displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        userMenuItem = menu.getItem(0);
        if (findViewById(R.id.anchor).getTag() != null) {
            MenuData menuData = (MenuData) findViewById(R.id.anchor).getTag();
            userMenuItem.setEnabled(true);
            if (!TextUtils.isEmpty(menuData.getTitle())) {
                userMenuItem.setTitle(menuData.getTitle());
            }
            // prefer an already-loaded image
            if (drawerLayout.getTag(R.id.drawer_layout) != null) {
                userMenuItem.setIcon((Drawable) drawerLayout.getTag
                        (R.id.drawer_layout));
            } else {
                SiteTheme siteTheme = AppConfig.getTheme();
                if (siteTheme != null && siteTheme.isDark()) {
                    userMenuItem.setIcon(R.drawable.menu_user_dark);
                } else {
                    userMenuItem.setIcon(R.drawable.menu_user);
                }
            }
            if (userMenuItem != null && userMenuItem.getIcon() != null) {
                userMenuItem.getIcon().invalidateSelf();
            }
        } else {
            // disabled until the navigation menu is loaded
            if (AppConfig.getNavigationMenu() == null) {
                userMenuItem.setEnabled(false);
            }
        }
        if (this.leftDrawerList != null) {
            this.leftDrawerList.invalidate();
        }
        // Both drawer views are redrawn on every preparation, so a theme or menu change shows even
        // when the options menu itself did not change.
        leftDrawer.invalidate();
        return true;
    }

    /**
     * The nav icon tint runs even without a toolbar, since updateNavIconTint handles that case.
     * Everything else needs both a toolbar and a theme. It recolors the toolbar, task description
     * and drawer backgrounds, then rebuilds both menus and the popup background with the new
     * colors.
     */
    @Override
    public void onSiteThemeUpdated() {
        SiteTheme siteTheme = AppConfig.getTheme();
        updateNavIconTint(siteTheme);
        if (toolbar == null || siteTheme == null) {
            Log.w(TAG, "No action bar, no change");
        } else {
            toolbar.setBackgroundColor(siteTheme.actionBarColor);
            toolbar.setTitleTextColor(siteTheme.actionBarTextColor);

            // A null title becomes an empty string; no icon is given, and the action-bar color
            // tints the task's entry among recent tasks.
            setTaskDescription(new ActivityManager.TaskDescription(getTitle() == null
                    ? "" : getTitle().toString(), null, siteTheme.actionBarColor));
            this.drawerLayout.setBackgroundColor(siteTheme.navBackgroundColor);
            leftDrawer.setBackgroundColor(siteTheme.navBackgroundColor);
            leftDrawerList.setBackgroundColor(siteTheme.navBackgroundColor);
            if (AppConfig.getNavigationMenu() != null) {
                // Calling the update callbacks again rebuilds the search header, footer and popup
                // with the new colors; as a side effect they also clear reloadPending and hide a
                // pending loading fragment.
                this.navigationMenuUpdate(AppConfig.getNavigationMenu());
            }
            if (AppConfig.getUserMenu() != null) {
                userMenuUpdate(AppConfig.getUserMenu());
            }
            if (userMenuPopup != null) {
                // MULTIPLY scales each channel of the background by the nav color: a white pixel
                // becomes exactly the nav color, for example a 0x33 red channel stays 0x33, and
                // black stays black.
                Drawable drawable = getResources().getDrawable(R.drawable.bg_usermenu);
                drawable.setColorFilter(new PorterDuffColorFilter(siteTheme.navBackgroundColor,
                        PorterDuff.Mode.MULTIPLY));
                this.userMenuPopup.F.setBackgroundDrawable(drawable);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.invalidate();
                    supportInvalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * With no theme the menu is not applied; onSiteThemeUpdated later calls navigationMenuUpdate
     * with the stored navigation menu, which brings the work back here. Everything that touches
     * views runs inside runOnUiThread.
     */
    public void setupNavigationMenu(MenuData menuData) {
        SiteTheme theme = AppConfig.getTheme();
        if (theme == null) {
            Log.w(TAG, "no theme, need to wait for the theme");
            return;
        }
        final FooterInfo footerInfo = menuData.getFooter();
        final SearchInfo searchInfo = menuData.getSearch();

        // The hint is non-null exactly when searchInfo is non-null, which is the only branch that
        // uses it.
        final SpannableStringBuilder
                hint = searchInfo != null
                ? new SpannableStringBuilder(searchInfo.hint) : null;

        runOnUiThread(() -> {
            // The drawer button is shown only when the menu has items, and is hidden for an empty
            // item list.
            if (getToolbar() == null) {
                Log.w(TAG, "No toolbar, no drawer button");
            } else if (menuData.getItems().isEmpty()) {
                getToolbar().hideDrawerButton();
            } else {
                getToolbar().showDrawerButton();
            }

            String navigationTitle =  menuData.getLabel();
            if (!TextUtils.isEmpty(navigationTitle)) {
                if (toolbar != null) {
                    toolbar.setNavigationContentDescription(navigationTitle);
                }
            }

            if (searchInfo != null) {
                // A new header is added only when there is no search view yet or the list has no
                // header, so repeated calls do not stack search headers.
                if (DrawerActivity.this.searchView == null ||
                        DrawerActivity.this.leftDrawerList
                                .getHeaderViewsCount() < 1) {
                    DrawerActivity.this.searchView = (SearchView)
                            LayoutInflater.from(this).inflate(
                                    R.layout.navmenu_search_view, null);
                    DrawerActivity.this.leftDrawerList.addHeaderView(
                            DrawerActivity.this.searchView);
                }
                // The inner text field and close button of the inflated search view are looked up
                // by id so they can be recolored with the theme.
                EditText searchEditView =
                        searchView.findViewById(b.a.f_2
                                .search_src_text);

                searchEditView.setBackgroundColor(theme.navBackgroundColor);
                searchEditView.setTextColor(theme.navLinkColor);
                ImageView close = searchView
                        .findViewById(b.a.f_2.search_close_btn);
                close.getDrawable().setColorFilter(
                        new PorterDuffColorFilter(theme.navLinkColor,
                        PorterDuff.Mode.MULTIPLY));
                searchEditView.setHintTextColor(theme.navLinkColor);
                // TextView.setTextSize with a single float reads the value in sp, so fontSize is
                // applied in scaled pixels.
                searchEditView.setTextSize(theme.fontSize);

                searchView.setBackground(new ColorDrawable(theme.navBackgroundColor));

                // The span covers the whole hint, from 0 to its length, so the hint text is drawn
                // in navTextColor.
                hint.setSpan(new ForegroundColorSpan(theme.navTextColor),
                        0, searchInfo.hint.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                searchView.setQueryHint(hint);
                // In b, a non-empty query closes the drawer and appends the query to the search
                // URL. For example, url "/search", parameter "q" and query "art books" give
                // "/search?q=art%20books", because the builder encodes the space. An empty or null
                // query does nothing, and b still returns true; a always returns false.
                searchView.setOnQueryTextListener(
                        // search click listener
                        new SearchView.m() {
                            @Override
                            public boolean b(String query) {
                                if (query != null && query.length() > 0) {
                                    // close the drawer before searching
                                    drawerLayout.a(
                                            leftDrawer);
                                    String searchUrl = Uri.parse(searchInfo.url)
                                                    .buildUpon()
                                                    .appendQueryParameter(
                                                            searchInfo.queryParameter,
                                                            query)
                                                    .toString();
                                    MenuTag menuTag = MenuTag.fromUrl(searchUrl);
                                    runSearch(menuTag);

                                }
                                return true;
                            }
                            @Override
                            public boolean a(String newText) {
                                return false;
                            }
                        });
                this.searchView.setVisibility(View.VISIBLE);
            } else {
                // Without search info the existing header is hidden rather than removed; a header
                // can only be the search view here, so searchView is set.
                if (leftDrawerList.getHeaderViewsCount() > 0) {
                    searchView.setVisibility(View.GONE);
                }
            }
            // A footer is shown when either HTML or text is present. An existing footer in the
            // list is only made visible again, without reloading its content or colors.
            if (footerInfo != null
                    && (!TextUtils.isEmpty(footerInfo.html)
                    || !TextUtils.isEmpty(footerInfo.text))) {
                // reuse a footer view that is already in the list
                if (footerView != null
                        && leftDrawerList.getFooterViewsCount() >= 1) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    // if there is footer text, then use the text layout
                    if (!TextUtils.isEmpty(footerInfo.text)) {
                        footerView = LayoutInflater.from(this)
                                .inflate(R.layout.navmenu_new_footer, null);
                        // with a url the footer text becomes a clickable link
                        if (!TextUtils.isEmpty(footerInfo.url)) {
                            ((TextView) footerView).setTextColor(theme.navLinkColor);
                            footerView.setClickable(true);
                            // The tag is stored under the R.id.left_drawer_list key so getMenuTag
                            // takes its drawer-entry path; the click calls menuClick and then
                            // closes the drawer.
                            footerView.setTag(R.id.left_drawer_list, MenuTag.fromUrl(footerInfo.url));
                            footerView.setOnClickListener(view -> {
                                menuClick(view);
                                drawerLayout.a(leftDrawer);
                            });
                        } else {
                            ((TextView) footerView).setTextColor(theme.navTextColor);
                            footerView.setClickable(false);
                        }
                        // API 24 and later use the compact HTML mode; older versions use the
                        // one-argument legacy form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ((TextView) footerView).setText(Html.fromHtml(footerInfo.text, Html.FROM_HTML_MODE_COMPACT ));
                        } else {
                            ((TextView)footerView).setText(Html.fromHtml(footerInfo.text));
                        }

                    } else { // no footer text, use webview
                        // The WebView uses a software layer, no cache, the app's user agent and
                        // AppWebViewClient. The HTML is loaded against the base URL, so relative
                        // links in the footer resolve against that URL.
                        footerView = LayoutInflater.from(this)
                                .inflate(R.layout.navmenu_footer, null);
                        footerView.setClickable(false);
                        // load the footer in the webview
                        ((WebView) footerView).setLayerType(
                                View.LAYER_TYPE_SOFTWARE, null);
                        ((WebView) footerView).getSettings().setCacheMode(
                                WebSettings.LOAD_NO_CACHE);
                        ((WebView) footerView).getSettings().setUserAgentString(
                                PreferenceUtils.userAgent());
                        ((WebView) footerView).getSettings().setRenderPriority(
                                WebSettings.RenderPriority.HIGH);
                        ((WebView) footerView).setWebViewClient(new AppWebViewClient());
                        ((WebView) footerView).loadDataWithBaseURL(PreferenceUtils.baseUrl(),
                                footerInfo.html, "text/html", "utf-8", null);
                        ((WebView) footerView).setBackgroundColor(
                                theme.navBackgroundColor);
                        // The footer height is given in dp. For example, density 2.0 × height 50 =
                        // 100 px, and the int cast truncates any fraction.
                        float webViewHeight =
                                getResources().getDisplayMetrics().density *
                                        footerInfo.height;
                        AbsListView.LayoutParams params =
                                new AbsListView
                                        .LayoutParams(
                                        AbsListView.LayoutParams.MATCH_PARENT,
                                        (int) webViewHeight);

                        DrawerActivity.this.footerView.setLayoutParams(params);
                    }
                    // The footer is added to the list only after it is fully configured.
                    leftDrawerList.addFooterView(footerView);
                }
            } else if (footerView != null) {
                // hide the footer
                DrawerActivity.this.footerView.setVisibility(View.GONE);
            }

            // Only themes without a navIcon request one: the user menu URL from menuData is loaded
            // as a 44 dp square, for example 132 px at density 3.0, with the int cast truncating
            // fractions. This needs menuData.getUserMenu() to be non-null.
            if (theme.navIcon == null) {
                float navIconDp = 44;
                int px = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, navIconDp,
                        getResources().getDisplayMetrics());

                z request = v.a().a(menuData.getUserMenu().getUrl());
                request.b.a(px, px);
                request.a(navIconCallback);
            }

            // Each call installs a new adapter built from the latest menuData.
            leftDrawerList.setAdapter(new MenuAdapter(menuData,
                    true));
            // enable the drawer indicator
            c_2 toggle = drawerToggle;
            // This block runs once per toggle: flag f guards it and is then set;
            // toggle.b.e(Gravity.START) chooses between fields i and h.
            if (!toggle.f) {
                toggle.a(toggle.c, toggle.b.e(Gravity.START) ? toggle.i : toggle.h);
                toggle.f = true;
            }
            supportInvalidateOptionsMenu();
            // Unlocks the drawer that onCreate locked closed, now that entries exist.
            drawerLayout.setDrawerLockMode(DrawerLayout
                    .LOCK_MODE_UNLOCKED);
            if (searchView != null) {
                // getDimension returns pixels, with 0 when the attribute is missing; the
                // TypedArray must be recycled after use. The search header is then kept at least
                // as tall as the action bar.
                TypedArray attributes = getTheme().obtainStyledAttributes(
                                new int[] {
                                        android.R.attr.actionBarSize});
                int actionbarHeight = (int) attributes.getDimension(0, 0);
                attributes.recycle();
                searchView.setMinimumHeight(actionbarHeight);
            }
        });
    }

    /**
     * A null menu only drops the popup reference; the anchor tag keeps the old MenuData, so
     * onPrepareOptionsMenu still sees it. A non-null menu tints the popup background and works out
     * the width: 280 dp at density 2.0 gives 560 px, truncated by the int cast. It then requests
     * the icon, creates the popup once and stores the data on the anchor, all on the UI thread.
     */
    public void setupUserMenu(final MenuData menuData) {
        if (menuData != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_usermenu);
            if (AppConfig.getTheme() != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(AppConfig.getTheme()
                        .navBackgroundColor, PorterDuff.Mode.MULTIPLY));
            }

            final float fixedPixelWidth =
                    getResources().getDisplayMetrics().density * MENU_WIDTH;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    z request = v.a().a(menuData.getUserMenu().getUrl());
                    request.b.a(userMenuIconSize, userMenuIconSize);
                    // show the default user icon while the image loads
                    int placeholderResId = R.drawable.menu_user;
                    // Each check throws before field f is assigned: flag e must be set, the
                    // resource id must be non-zero (always true for a generated R id) and j must
                    // be null.
                    if (!request.e) {
                        throw new IllegalStateException("Already explicitly declared as no placeholder.");
                    }
                    if (placeholderResId == 0) {
                        throw new IllegalArgumentException("Placeholder image resource invalid.");
                    }
                    if (request.j != null) {
                        throw new IllegalStateException("Placeholder image already set.");
                    }
                    request.f = placeholderResId;
                    request.a(userMenuCallback);

                    // The popup is created on the first non-null menu and then reused; the anchor
                    // view and fixedPixelWidth are stored in its fields t and f.
                    if (userMenuPopup == null) {
                        userMenuPopup =
                                new j0(
                                        DrawerActivity.this,
                                        null,
                                        b.a.a_2.listPopupWindowStyle,
                                        0
                                );
                        userMenuPopup.a(true);
                        userMenuPopup.t = findViewById(R.id.anchor);
                        userMenuPopup.f = (int) fixedPixelWidth;
                    }

                    if (userMenuItem != null
                            && !TextUtils.isEmpty(menuData.getLabel())) {

                        // Only API levels above O take the MenuItem path, so O itself falls back
                        // to the action view and skips the description when there is none.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                            userMenuItem.setContentDescription(menuData.getLabel());
                        } else if (userMenuItem.getActionView() != null) {
                            userMenuItem.getActionView()
                                    .setContentDescription(menuData.getLabel());
                        }
                    }
                    userMenuPopup.F.setBackgroundDrawable(drawable);
                    // Storing the data on the anchor is what makes onPrepareOptionsMenu enable and
                    // fill the user item.
                    findViewById(R.id.anchor).setTag(menuData);
                }
            });
        } else {
            // no user menu, drop the popup
            if (userMenuPopup != null) {
                userMenuPopup = null;
            }
        }
    }

    /**
     * Does nothing once finishing. A ModuleActivity also has its loading fragment hidden when that
     * fragment exists and its u() check is true. The snackbar reference is kept after a(3), and
     * showBottomLoader tests e() to decide whether to make a new one.
     */
    public void hideBottomLoader() {
        if (isFinishing()) { return; }
        if (this instanceof ModuleActivity) {
            ModuleActivity activity = (ModuleActivity) this;
            b.l.a.e_2 loadingFragment = activity.getLoadingFragment();
            if (loadingFragment != null
                    && loadingFragment.u()) {
                activity.hideLoadingFragment();
            }
        }
        if (snackbar == null) { return; }

        if (snackbar.e()) {
            // dismiss manually
            snackbar.a(3);
        }
    }

    public void showBottomLoader() {
        // The indefinite length keeps the loader visible until hideBottomLoader is called.
        showBottomLoader(BaseTransientBottomBar.LENGTH_INDEFINITE);
    }

    /**
     * Does nothing once finishing. A new snackbar is made on content_frame only when none exists
     * or the current one's e() check is false, so repeated calls while it shows do not stack
     * loaders.
     */
    public void showBottomLoader(int duration) {
        if (isFinishing()) { return; }
        if (snackbar == null || ! snackbar.e()) {
            snackbar = AppSnackbar.make(
                    findViewById(R.id.content_frame),
                            duration);

            snackbar.c_4.setPadding(0, 0, 0, 0);
            snackbar.i();
        }
    }

    /**
     * Uses the same e() test that showBottomLoader and hideBottomLoader use.
     */
    public boolean isLoadingNow() {
        return (getSnackbar() != null && getSnackbar().e());
    }

    public AppSnackbar getSnackbar() { return snackbar; }
    public Toolbar getToolbar() { return toolbar; }

    /**
     * Null data is ignored. For a ModuleActivity with a pending reload, the flag is cleared and
     * the loading fragment is hidden on the UI thread, so whichever of the two update callbacks
     * arrives first uses up the flag.
     */
    @Override
    public void navigationMenuUpdate(MenuData data) {
        if (data != null) {
            if (this.reloadPending && this instanceof ModuleActivity) {
                final ModuleActivity activity =
                        (ModuleActivity) this;
                this.reloadPending = false;
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoadingFragment();
                            }
                        });
            }
            this.setupNavigationMenu(data);
            this.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Same flow as navigationMenuUpdate, but applies the data through setupUserMenu.
     */
    @Override
    public void userMenuUpdate(MenuData data) {
        if (data != null) {
            if (this.reloadPending && this instanceof ModuleActivity) {
                final ModuleActivity activity =
                        (ModuleActivity) this;
                this.reloadPending = false;
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoadingFragment();
                            }
                        });
            }
            this.setupUserMenu(data);
            this.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Within this class it is only read and cleared, by navigationMenuUpdate and userMenuUpdate.
     */
    public boolean reloadPending = false;

}
