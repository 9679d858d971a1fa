/*
 * Extends the AppCompat toolbar with a way to hide or show its navigation button. The button is
 * found by scanning the child views for the ImageButton whose drawable is the current navigation
 * icon.
 */
package modolabs.kurogo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * The toolbar, whose drawer (navigation) button can be hidden.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideDrawerButton() {
        setDrawerButtonVisibility(GONE);
    }

    public void showDrawerButton() {
        setDrawerButtonVisibility(VISIBLE);
    }

    private void setDrawerButtonVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageButton
                    && ((ImageButton) child).getDrawable() == getNavigationIcon()) {
                child.setVisibility(visibility);
            }
        }
    }
}
