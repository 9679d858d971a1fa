// Stand-in for the AppCompat library's drawer toggle, under the shrunk names the app calls: the
// toolbar's navigation button opens and closes the start drawer, unless it is locked closed.
package b.a.k;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class c_2 implements DrawerLayout.d {

    private final Activity activity;
    private final Toolbar toolbar;
    /** the drawer layout */
    public final DrawerLayout b;
    /** the drawer indicator */
    public Drawable c;
    /** the up indicator */
    public Drawable e_4;
    /** whether the drawer indicator is on */
    public boolean f;
    /** whether the up indicator is a custom one */
    public boolean g;
    /** open and close descriptions */
    public final int h;
    public final int i;

    public c_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes,
            int closeRes) {
        this.activity = activity;
        this.toolbar = toolbar;
        b = drawerLayout;
        h = openRes;
        i = closeRes;
        // A fixed platform icon, where the library draws an arrow that turns as the drawer slides.
        c = activity.getDrawable(android.R.drawable.ic_menu_sort_by_size);
        e_4 = a();
        // Toggles even while f is false, where the library, with its drawer indicator off, leaves
        // the drawer alone.
        toolbar.setNavigationOnClickListener(v -> toggle());
    }

    private void toggle() {
        View drawer = b.drawer(Gravity.START);
        if (b.j(drawer)) {
            b.a(drawer);
        } else if (b.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            b.k(drawer);
        }
    }

    @Override
    public void a(View drawerView) {
        if (f) {
            toolbar.setNavigationContentDescription(i);
        }
    }

    @Override
    public void b(View drawerView) {
        if (f) {
            toolbar.setNavigationContentDescription(h);
        }
    }

    /** The theme's up indicator. */
    public Drawable a() {
        TypedArray array = activity.obtainStyledAttributes(
                new int[] {android.R.attr.homeAsUpIndicator});
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        return drawable;
    }

    /** Syncs the navigation button with the indicator and the drawer's state. */
    public void b() {
        a(f ? c : e_4, b.e(Gravity.START) ? i : h);
    }

    public void a(Drawable icon, int descriptionRes) {
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationContentDescription(descriptionRes);
    }

    /** The home item toggles the drawer. */
    public boolean a(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && f) {
            toggle();
            return true;
        }
        return false;
    }
}
