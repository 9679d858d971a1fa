// Stand-in for an image loader, under the shrunk names the app calls: it fetches an image over
// HTTP on a background thread and hands it to its target on the main thread, unless cancelled.
package c.e.a;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class v {

    /** Where an image came from. */
    public enum c_2 { MEMORY, DISK, NETWORK }

    private static v instance;

    final ExecutorService executor = Executors.newCachedThreadPool();
    final Handler main = new Handler(Looper.getMainLooper());
    /** the request each target waits for */
    final Map<e0, z> requests = new ConcurrentHashMap<>();

    /** The shared loader. */
    public static synchronized v a() {
        if (instance == null) {
            instance = new v();
        }
        return instance;
    }

    /** A request for the image at this URL. */
    public z a(String url) {
        return new z(this, url);
    }

    /** Cancels what this target waits for. */
    public void a(e0 target) {
        requests.remove(target);
    }
}
