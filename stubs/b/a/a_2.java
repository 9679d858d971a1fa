// Stand-in for the AppCompat library's attributes, under the shrunk names the app calls.
package b.a;

public final class a_2 {
    public static final int listPopupWindowStyle = android.R.attr.listPopupWindowStyle;
}
