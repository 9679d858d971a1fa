// Stand-in for the AppCompat library's activity, under the name the app calls: the support action
// bar is the platform's, set from the toolbar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Wraps the platform bar anew on each call, where the library returns the same bar object.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public void supportInvalidateOptionsMenu() {
        runOnUiThread(this::invalidateOptionsMenu);
    }
}
