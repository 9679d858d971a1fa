// Stand-in for the AppCompat library's action bar, under the shrunk name the app calls; it works on
// the platform's action bar.
package androidx.appcompat.app;

/**
 * Concrete here, while the library's ActionBar is abstract.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Makes the home (navigation) button usable. */
    public void f() {
        bar.setHomeButtonEnabled(true);
    }
}
