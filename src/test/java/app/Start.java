/*
 * Drives the launcher under Robolectric as a scripted walk-through, not an assertion test. It
 * seeds the signed-in preference from a system property, starts ModuleActivity, waits on the main
 * looper for the menus and writes screenshots to target. It then clicks through the drawer, the
 * search and the profile menu as directed by the optional -D properties, printing each row's title
 * and the URL the content WebView last loaded. The helper run idles the looper until a condition
 * holds or five seconds pass, and it never fails the run.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.R;
import modolabs.kurogo.activity.ModuleActivity;

/**
 * The start, not a test: Robolectric, as the host, starts the launcher activity (signed in with
 * -DsignedIn=true) against the site at the app's site URL, runs its main looper until the menus have arrived and saves the window as
 * target/screen.png; then it taps the drawer button (target/drawer.png), taps the drawer item
 * -Dopen=TITLE, searches for -Dsearch=QUERY, taps the profile action and its item -Dprofile=TITLE,
 * each if given, and prints the page that the content loads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, so any value other than "true" stores
        // false. commit writes synchronously, before the activity reads the preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("signedIn", Boolean.getBoolean("signedIn")).commit();
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        ListView list = activity.leftDrawerList;
        // Waits for drawer rows and for a tag on the drawer layout. run gives up silently after
        // five seconds, so the screenshot can show an unfinished state.
        run(() -> list.getCount() > 0 && activity.drawerLayout.getTag(R.id.drawer_layout) != null);
        save(activity, "screen.png");
        // Clicks every ImageButton child of the toolbar, which includes the navigation button.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        run(() -> true); // one pass of the main looper lays out the open drawer
        save(activity, "drawer.png");
        // Without -Dopen, title is null, so no row matches and the rows are only listed.
        choose(activity, "drawer item", list, System.getProperty("open"));
        if (System.getProperty("search") != null) {
            EditText query = activity.searchView.findViewById(b.a.f_2.search_src_text);
            query.setText(System.getProperty("search"));
            // Sending the search action to the field directly runs the search without a keyboard.
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            System.out.println("content loads: " + page(activity));
        }
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        // Waits until either the popup is showing or the anchor view carries a tag.
        run(() -> activity.isUserMenuShowing() || activity.findViewById(R.id.anchor).getTag() != null);
        if (!activity.isUserMenuShowing()) { // the first click loaded the user menu
            shadowOf(activity).clickMenuItem(R.id.menu_profile);
        }
        choose(activity, "user menu item", activity.userMenuPopup.d, System.getProperty("profile"));
    }

    /** Lists the rows, and taps the one with this title. */
    private static void choose(ModuleActivity activity, String what, ListView list, String title) {
        // Each row is built fresh from the adapter rather than read from the laid-out list, so
        // rows that are off screen are listed too.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView) {
                System.out.println(what + ": " + ((TextView) row).getText());
                if (((TextView) row).getText().toString().equals(title)) {
                    row.performClick();
                    System.out.println("content loads: " + page(activity));
                }
            }
        }
    }

    private static String page(ModuleActivity activity) {
        // Assumes child 0 of the content frame is the WebView, which open inserts at index 0. The
        // cast throws if no page has been opened.
        View page = ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        return shadowOf((WebView) page).getLastLoadedUrl();
    }

    private static void run(BooleanSupplier until) throws InterruptedException {
        // The condition is checked only after at least one idle pass. Reaching the deadline just
        // returns rather than failing.
        long deadline = System.currentTimeMillis() + 5000;
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        } while (!until.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    private static void save(ModuleActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The window is laid out for the 360x640 dp xhdpi qualifier, so at density 2 the bitmap is
        // 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name);
    }
}
