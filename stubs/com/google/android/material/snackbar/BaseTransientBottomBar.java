// Stand-in for the Material library's bottom bar, under the shrunk names the app calls: its view is
// laid at the bottom of the parent while shown.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseTransientBottomBar {

    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final int duration;
    /** the bar's view */
    public final ViewGroup c_4;

    protected BaseTransientBottomBar(ViewGroup parent, ViewGroup view, int duration) {
        this.parent = parent;
        this.duration = duration;
        c_4 = view;
    }

    /** Shows the bar; a timed one dismisses itself. */
    public void i() {
        parent.addView(c_4, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Only a positive duration times out here, where the library also times out LENGTH_SHORT
        // and LENGTH_LONG, its -1 and 0.
        if (duration > 0) {
            c_4.postDelayed(() -> a(2), duration);
        }
    }

    /** Whether the bar is shown. */
    public boolean e() {
        return c_4.getParent() != null;
    }

    /** Dismisses the bar, for the given reason. */
    public void a(int event) {
        parent.removeView(c_4);
    }
}
