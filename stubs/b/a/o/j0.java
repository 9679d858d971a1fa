// Stand-in for the AppCompat library's list popup window, under the shrunk names the app calls: a
// platform PopupWindow holding a list, dropped down from its anchor.
package b.a.o;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

public class j0 {

    private final Context context;
    /** the popup window */
    public final PopupWindow F;
    /** the list, made at the first show */
    public ListView d;
    /** the anchor */
    public View t;
    /** the width in px */
    public int f = ViewGroup.LayoutParams.WRAP_CONTENT;

    public j0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        F = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Sets whether the popup is modal. */
    public void a(boolean modal) {
        F.setFocusable(modal);
    }

    /** Shows the popup, or updates it when it is showing. */
    public void b() {
        if (d == null) {
            d = new ListView(context);
            F.setContentView(d);
        }
        F.setWidth(f);
        F.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (F.isShowing()) {
            F.update(t, f, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // No offsets are given, where the library drops down by its horizontal and vertical
            // offsets.
            F.showAsDropDown(t);
        }
    }

    /** Whether the popup is showing. */
    public boolean c() {
        return F.isShowing();
    }

    public void dismiss() {
        F.dismiss();
    }
}
