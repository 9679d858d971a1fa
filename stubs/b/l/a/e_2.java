// Stand-in for the AndroidX fragment, under the shrunk names the app calls: the platform's fragment.
package b.l.a;

import android.app.Fragment;

/**
 * Extends the platform Fragment, which the AndroidX fragment does not.
 */
public class e_2 extends Fragment {

    /** Whether the fragment is visible. */
    public boolean u() {
        return isVisible();
    }
}
