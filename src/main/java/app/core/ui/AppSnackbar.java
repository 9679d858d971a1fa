/*
 * Builds a transient bottom bar whose content is a FrameLayout holding one indeterminate
 * horizontal progress bar. make assembles that view and passes it, with the parent and duration,
 * to the base class.
 */
package app.core.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * A bottom bar that holds a progress bar, shown while a page loads.
 */
public class AppSnackbar extends BaseTransientBottomBar {

    private AppSnackbar(ViewGroup parent, ViewGroup view, int duration) {
        super(parent, view, duration);
    }

    /**
     * The parent is cast to ViewGroup, so passing any other kind of view throws
     * ClassCastException.
     */
    public static AppSnackbar make(View parent, int duration) {
        FrameLayout bar = new FrameLayout(parent.getContext());
        ProgressBar progress = new ProgressBar(parent.getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        bar.addView(progress);
        return new AppSnackbar((ViewGroup) parent, bar, duration);
    }
}
