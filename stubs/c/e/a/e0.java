// Stand-in for the image loader's target, under the shrunk names the app calls.
package c.e.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface e0 {
    /** The image has loaded. */
    void a(Bitmap bitmap, v.c_2 from);

    /** The image has failed. */
    void a(Exception e, Drawable errorDrawable);

    /** The load has started, with the placeholder. */
    void a(Drawable placeHolderDrawable);
}
