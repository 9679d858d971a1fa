// Stand-in for the AppCompat library's ids, under the shrunk names the app calls.
package b.a;

public final class f_2 {
    public static final int search_src_text = android.R.id.edit;
    public static final int search_close_btn = android.R.id.closeButton;
}
