/*
 * Ties a WebView's page-load callbacks to the bottom loader of the DrawerActivity that hosts it:
 * the loader is shown when a page starts and hidden when it finishes.
 */
package app.core.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.module.DrawerActivity;

/**
 * Shows the hosting drawer screen's bottom loader while a page loads.
 */
public class AppWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The context check makes the client do nothing for a WebView created with any other
        // context.
        if (view.getContext() instanceof DrawerActivity) {
            ((DrawerActivity) view.getContext()).showBottomLoader();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view.getContext() instanceof DrawerActivity) {
            ((DrawerActivity) view.getContext()).hideBottomLoader();
        }
    }
}
