// Stand-in for the AndroidX drawer layout, under the shrunk names the app calls: the child laid out
// at layout_gravity="start" is the drawer, hidden while closed and shown over the content while open.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    /** Drawer listener: a(drawer) when opened, b(drawer) when closed. */
    public interface d {
        void a(View drawerView);

        void b(View drawerView);
    }

    private final List<d> listeners = new ArrayList<>();
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (gravity(child) == Gravity.START) {
            child.setVisibility(GONE);
        }
    }

    private static int gravity(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity;
    }

    public void a(d listener) {
        listeners.add(listener);
    }

    public void setDrawerLockMode(int lockMode) {
        // Locking closed leaves an open drawer open here, while the library closes it.
        this.lockMode = lockMode;
    }

    /**
     * The gravity is ignored, so one lock mode serves every edge, where the library keeps one per
     * edge.
     */
    public int getDrawerLockMode(int gravity) {
        return lockMode;
    }

    /** Opens the drawer. */
    public void k(View drawer) {
        // Opens at once and tells the listeners within this call, without the library's slide.
        if (!j(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            for (d listener : new ArrayList<>(listeners)) {
                listener.a(drawer);
            }
        }
    }

    /** Closes the drawer. */
    public void a(View drawer) {
        if (j(drawer)) {
            drawer.setVisibility(GONE);
            for (d listener : new ArrayList<>(listeners)) {
                listener.b(drawer);
            }
        }
    }

    /** Whether the drawer is open. */
    public boolean j(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** Whether the drawer at this gravity is open. */
    public boolean e(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && j(drawer);
    }

    public View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (gravity(getChildAt(i)) == gravity) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
