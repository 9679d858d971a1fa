// Stand-in for an image loader's request, under the shrunk names the app calls.
package c.e.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class z {

    /** Target size. */
    public static class d {
        int width;
        int height;

        public void a(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final v loader;
    private final String url;
    /** the size */
    public final d b = new d();
    /** whether a placeholder is allowed */
    public boolean e = true;
    /** the placeholder resource */
    public int f;
    /** the placeholder drawable */
    public Drawable j;

    z(v loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    /** Loads the image into the target, in place of what it waited for. */
    public void a(e0 target) {
        loader.requests.put(target, this);
        target.a(j);
        loader.executor.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                if (b.width > 0 && b.height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, b.width, b.height, true);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap loaded = bitmap;
            Exception failed = error;
            loader.main.post(() -> {
                if (loader.requests.remove(target, this)) {
                    if (failed == null) {
                        target.a(loaded, v.c_2.NETWORK);
                    } else {
                        target.a(failed, null);
                    }
                }
            });
        });
    }
}
