/*
 * Tests the drawer screen end to end against a local HTTP server. Each test registers JSON or
 * image bodies by path in site, starts ModuleActivity under Robolectric, then drives the main
 * looper until the menus, theme and icons have been applied. The server records every request
 * path, so tests can check which menu endpoint was called and how often. Because AppConfig is
 * static, setUp clears its listeners and resets the theme and menus before each test; otherwise an
 * earlier test's activity and data would leak into the next.
 */
package app.module;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.R;
import app.core.config.AppConfig;
import app.core.menu.model.MenuData;
import modolabs.kurogo.activity.ModuleActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /**
     * This is the shared user-menu section, whose userMenu URL points at the PNG served in setUp.
     * serve turns its single quotes into double quotes.
     */
    private static final String USER = "'user':{'title':'Guest','items':[{'title':'Help','url':'help'}]"
            + ",'userMenu':{'url':'me.png'}}";

    /**
     * Maps each path to its response body. It is written by the test and read by the server's
     * thread, hence the concurrent map, and a test can replace a body midway to change the next
     * response.
     */
    private final Map<String, byte[]> site = new ConcurrentHashMap<>();
    /**
     * Appended to on the server's thread and read on the test thread.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private ModuleActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = site.get(exchange.getRequestURI().getPath());
            // A missing body gives 404 with length -1, meaning no body. HttpURLConnection then
            // throws from getInputStream, so MenuRequest takes its failure path.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Points PreferenceUtils.baseUrl at this server, so every MenuTag resolves here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baseUrl", base).commit();
        // Clearing the listeners first means the null resets below reach no activity from an
        // earlier test. The null theme is still posted to the main looper, but it finds an empty
        // list.
        AppConfig.listeners.clear();
        AppConfig.setTheme(null);
        AppConfig.setNavigationMenu(null);
        AppConfig.setUserMenu(null);
        // An 8x8 blank PNG is served as me.png, the user-menu icon URL used by the fixtures.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        site.put("/me.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String json) {
        // Swapping single quotes for double quotes lets fixtures be written without escaping.
        // getBytes uses the platform charset.
        site.put(path, json.replace('\'', '"').getBytes());
    }

    /**
     * Six-digit colours parse with full alpha, so the tests compare against 0xFF112233 and
     * 0xFF445566.
     */
    private static final String THEME =
            "'theme':{'actionBarColor':'#112233','navBackgroundColor':'#445566','dark':false}";

    /** A navigation menu with one item and more keys. */
    private static String nav(String more) {
        // more is inserted just before userMenu, so any non-empty value must end with a comma, for
        // example "'footer':{...},".
        return "'navigation':{'label':'Menu','items':[{'title':'News','url':'news'}]," + more
                + "'userMenu':{'url':'me.png'}}";
    }

    /** The default response: theme, navigation menu with more keys, user menu. */
    private static String menu(String more) {
        // menu("") gives {theme, navigation, user} once serve has swapped the quotes, the full
        // body a signed-out start expects from menu/default.
        return "{" + THEME + "," + nav(more) + "," + USER + "}";
    }

    private static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("signedIn", true).commit();
    }

    private void start() {
        // setup runs create, start and resume, so the listener is registered and the load started
        // before this returns.
        activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();
    }

    /**
     * Fails the test after five seconds. The last idle runs anything posted by the change that met
     * the condition, such as a theme notification.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    private void waitForDrawer() throws InterruptedException {
        // The drawer counts as ready when its list has an adapter, the drawer panel is not visible
        // and the toolbar is shown.
        waitFor(() -> activity.leftDrawerList.getAdapter() != null
                && activity.leftDrawer.getVisibility() != View.VISIBLE
                && activity.toolbar.getVisibility() == View.VISIBLE);
    }

    private View navButton() {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                return activity.toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** The drawer row (or header or footer) at this list position. */
    private View row(int position) {
        // No convert view is passed, so each call inflates a new row that reflects the current
        // theme.
        return activity.leftDrawerList.getAdapter().getView(position, null,
                activity.leftDrawerList);
    }

    private String page() {
        View content = ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        // Returns null when nothing has been opened, since child 0 is then not a WebView.
        return content instanceof WebView ? shadowOf((WebView) content).getLastLoadedUrl() : null;
    }

    private MenuItem profile() {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_profile);
    }

    @Test
    public void startShowsLoadingScreenAndAFailedLoadIsTriedAgainWhenTheDrawerOpens()
            throws Exception {
        // The item URL contains a space, so URI resolution throws while the menu is parsed. The
        // whole response is discarded, including its valid theme, as the null assertions below
        // check.
        serve("/menu/default", "{" + THEME + ",'navigation':{'items':[{'url':'a b'}]}}");
        start();
        // Before any menu arrives, the toolbar is invisible rather than gone.
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());
        assertTrue(activity.getLoadingFragment().u());
        navButton().performClick();
        assertFalse("locked closed", activity.drawerLayout.j(activity.leftDrawer));
        // Waits until the failed request has been made; the extra idle lets any posted work run
        // before the test checks that nothing was applied.
        waitFor(() -> requests.contains("/menu/default"));
        shadowOf(getMainLooper()).idle();
        assertNull(AppConfig.getTheme());
        assertNull(AppConfig.getNavigationMenu());
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());

        // A valid body is served before the next step, so the retry it leads to succeeds. Exactly
        // two requests to menu/default are expected in all.
        serve("/menu/default", menu(""));
        activity.drawerLayout.k(activity.leftDrawer);
        waitFor(() -> activity.toolbar.getVisibility() == View.VISIBLE);
        assertEquals(2, requests.stream().filter("/menu/default"::equals).count());
        assertFalse(activity.getLoadingFragment().u());
    }

    @Test
    public void navigationMenuFillsTheDrawerAndAnItemOpensItsPage() throws Exception {
        serve("/menu/default", menu(""));
        start();
        waitForDrawer();
        // Waits until the toolbar's navigation icon is a bitmap, meaning an image was loaded into
        // it.
        waitFor(() -> activity.toolbar.getNavigationIcon() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, navButton().getVisibility());
        navButton().performClick();
        assertTrue(activity.drawerLayout.j(activity.leftDrawer));
        TextView news = (TextView) row(0);
        assertEquals("News", news.getText().toString());
        news.performClick();
        assertFalse(activity.drawerLayout.j(activity.leftDrawer));
        // "news" was resolved against base when the menu was parsed, so the page is base + "news".
        assertEquals(base + "news", page());
    }

    @Test
    public void menuWithoutItemsHidesTheDrawerButton() throws Exception {
        // An empty items array gives the drawer nothing to list. The empty theme object exercises
        // every SiteTheme default.
        serve("/menu/default", "{'theme':{},'navigation':{'items':[],'userMenu':{'url':'me.png'}}}");
        start();
        waitForDrawer();
        assertEquals(View.GONE, navButton().getVisibility());
    }

    @Test
    public void signedInUserLoadsNavigationThenUserMenuAtTheFirstProfileClick() throws Exception {
        signIn();
        // When signed in, the navigation and user menus come from separate endpoints, and
        // menu/default is never requested.
        serve("/menu/navigation", "{" + THEME + "," + nav("") + "}");
        serve("/menu/user", "{" + USER + "}");
        start();
        waitForDrawer();
        // The first two requests must be the navigation menu and then its user-menu icon;
        // menu/user is not fetched until the profile action is used.
        assertEquals(List.of("/menu/navigation", "/me.png"), requests.subList(0, 2));
        assertTrue(profile().isEnabled());
        // The first selection is expected to return false and start loading the user menu. The
        // profile title becomes the user menu's title once that menu arrives.
        assertFalse(activity.onOptionsItemSelected(profile()));
        waitFor(() -> "Guest".equals(String.valueOf(profile().getTitle())));
        assertTrue(requests.contains("/menu/user"));
        assertFalse(requests.contains("/menu/default"));
    }

    @Test
    public void siteThemeColoursTheScreenAndDarkThemeGivesTheDarkUserIcon() throws Exception {
        // Removing the icon makes me.png a 404. Replacing "false" with "true" turns the theme's
        // dark flag on, since the fixture contains no other "false".
        site.remove("/me.png");
        serve("/menu/default", menu("").replace("false", "true"));
        start();
        waitForDrawer();
        waitFor(() -> activity.findViewById(R.id.anchor).getTag() != null);
        assertEquals(0xFF112233, ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) activity.leftDrawer.getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) row(0).getBackground()).getColor());
        // With no downloadable icon and a dark theme, the profile item is expected to use the dark
        // resource icon.
        assertEquals(R.drawable.menu_user_dark,
                shadowOf(profile().getIcon()).getCreatedFromResId());
    }

    @Test
    public void layoutWithoutToolbarTakesTheThemeAndTheMenu() throws Exception {
        // No menu is served yet, so the first request gets a 404 and nothing is applied.
        start();
        activity.toolbar = null; // as a supplied layout without a toolbar leaves it
        waitFor(() -> requests.contains("/menu/default"));
        serve("/menu/default", menu(""));
        activity.drawerLayout.k(activity.leftDrawer);
        // The icon request shows the menus were applied; the row colour then shows the theme
        // reached the adapter even without a toolbar.
        waitFor(() -> requests.contains("/me.png"));
        assertEquals(0xFF445566, ((ColorDrawable) row(0).getBackground()).getColor());
    }

    @Test
    public void menuThatArrivesBeforeTheThemeIsShownWhenTheThemeLands() throws Exception {
        signIn();
        // The navigation response has no theme. The theme arrives only with menu/user, which is
        // fetched on the profile click.
        serve("/menu/navigation", "{" + nav("") + "}");
        serve("/menu/user", menu(""));
        start();
        waitFor(() -> activity.toolbar.getVisibility() == View.VISIBLE);
        // Without a theme, the drawer list is left with no adapter even though the navigation menu
        // has arrived.
        assertNull(activity.leftDrawerList.getAdapter());
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        waitForDrawer();
        assertEquals("News", ((TextView) row(0)).getText().toString());
    }

    @Test
    public void searchOpensTheEncodedQueryAndAnEmptyQueryDoesNothing() throws Exception {
        serve("/menu/default", menu(
                "'search':{'hint':'Find','url':'search','queryParameter':'q'},"));
        start();
        waitForDrawer();
        navButton().performClick();
        EditText query = activity.searchView.findViewById(b.a.f_2.search_src_text);
        assertEquals("Find", query.getHint().toString());
        // An empty query neither loads a page nor closes the drawer.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(page());
        assertTrue(activity.drawerLayout.j(activity.leftDrawer));
        query.setText("a b");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(activity.drawerLayout.j(activity.leftDrawer));
        // The space in "a b" is percent-encoded as %20 in the query, not as "+".
        assertEquals(base + "search?q=a%20b", page());
    }

    @Test
    public void textFooterLinkOpensItsPageWithoutUserMenuAndLaterMenuWithoutFooterHidesIt()
            throws Exception {
        signIn();
        serve("/menu/navigation",
                "{" + THEME + "," + nav("'footer':{'text':'<b>About</b>','url':'about'},") + "}");
        start();
        waitForDrawer();
        assertEquals(1, activity.leftDrawerList.getFooterViewsCount());
        navButton().performClick();
        TextView footer = (TextView) activity.footerView;
        assertEquals("About", footer.getText().toString());
        footer.performClick();
        assertFalse(activity.drawerLayout.j(activity.leftDrawer));
        assertEquals(base + "about", page());

        // Sets a menu without a footer directly, bypassing the server. The listener runs
        // synchronously here, and the idle then runs anything it posted.
        AppConfig.setNavigationMenu(new MenuData(new JSONObject(menu("")
                .replace('\'', '"')).getJSONObject("navigation")));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, footer.getVisibility());
        // The footer view stays attached to the list and is only hidden.
        assertEquals(1, activity.leftDrawerList.getFooterViewsCount());
    }

    @Test
    public void htmlFooterIsAWebViewOfTheGivenHeight() throws Exception {
        serve("/menu/default", menu("'footer':{'html':'<p>Hi</p>','height':50},"));
        start();
        waitForDrawer();
        assertTrue(activity.footerView instanceof WebView);
        float density = activity.getResources().getDisplayMetrics().density;
        // The height of 50 dp is multiplied by the density and truncated; at density 2, for
        // example, that is 100 pixels.
        assertEquals((int) (50 * density), activity.footerView.getLayoutParams().height);
    }

    @Test
    public void profileActionShowsTheUserMenuAndAChoiceOpensItsPage() throws Exception {
        serve("/menu/default", menu(""));
        start();
        waitForDrawer();
        // Waits for the drawer layout's tag, after which the profile item is expected to show the
        // user menu's title and the downloaded icon.
        waitFor(() -> activity.drawerLayout.getTag(R.id.drawer_layout) != null);
        assertEquals("Guest", profile().getTitle().toString());
        assertTrue(profile().getIcon() instanceof BitmapDrawable);
        // With the user menu already loaded, selecting the profile action is expected to return
        // true and show the popup.
        assertTrue(activity.onOptionsItemSelected(profile()));
        assertTrue(activity.isUserMenuShowing());
        // Builds the first row from the adapter of the list at userMenuPopup.d, passing no convert
        // view.
        View help = activity.userMenuPopup.d.getAdapter().getView(0, null, activity.userMenuPopup.d);
        assertEquals("Help", ((TextView) help).getText().toString());
        help.performClick();
        assertFalse(activity.isUserMenuShowing());
        assertEquals(base + "help", page());
    }

    @Test
    public void bottomLoaderShowsOnceWhileAPageLoads() throws Exception {
        serve("/menu/default", menu(""));
        start();
        waitForDrawer();
        row(0).performClick();
        WebView content = (WebView) ((ViewGroup) activity.findViewById(R.id.content_frame))
                .getChildAt(0);
        // Counts the content frame's children before any loader has been added.
        int children = ((ViewGroup) content.getParent()).getChildCount();
        // Two starts in a row must add only one loader view, so the child count rises by exactly
        // one.
        shadowOf(content).getWebViewClient().onPageStarted(content, base + "news", null);
        shadowOf(content).getWebViewClient().onPageStarted(content, base + "news", null);
        assertTrue(activity.isLoadingNow());
        assertEquals(children + 1, ((ViewGroup) content.getParent()).getChildCount());
        // A single finish removes the loader, even after two starts.
        shadowOf(content).getWebViewClient().onPageFinished(content, base + "news");
        assertFalse(activity.isLoadingNow());
        assertEquals(children, ((ViewGroup) content.getParent()).getChildCount());
    }
}
