/*
 * Launcher screen that initialises preferences, covers the content frame with a loading fragment,
 * registers itself with AppConfig and starts the menu load. Pages chosen from the drawer, the user
 * popup or a search all go through open. open creates a single WebView lazily, places it beneath
 * the frame's other children and loads the tag's URL into it.
 */
package modolabs.kurogo.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.core.R;
import app.core.config.AppConfig;
import app.core.tag.MenuTag;
import app.core.util.PreferenceUtils;
import app.core.web.AppWebViewClient;
import app.module.DrawerActivity;
import b.l.a.e_2;

/**
 * The launcher: a drawer screen that shows a loading screen until the site's menus arrive, and
 * opens pages in a WebView in the content.
 */
public class ModuleActivity extends DrawerActivity {

    /** The loading screen over the content. */
    public static class LoadingFragment extends e_2 {
        /**
         * A light, full-size, clickable layer with a centred spinner. Being clickable keeps
         * touches from reaching the views beneath it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setBackgroundResource(android.R.color.background_light);
            view.setClickable(true);
            view.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            return view;
        }
    }

    private final e_2 loadingFragment = new LoadingFragment();
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs first, so that every later step, including building the menu request's URL,
        // can read preferences.
        PreferenceUtils.init(this);
        super.onCreate(savedInstanceState);
        // commitNow adds the fragment synchronously, so it is in place before the load starts. The
        // state-loss variant avoids throwing if state has already been saved.
        getFragmentManager().beginTransaction().add(R.id.content_frame, loadingFragment)
                .commitNowAllowingStateLoss();
        reloadPending = true;
        // Registering before the load starts means no update produced by that load can be missed.
        AppConfig.listeners.add(this);
        new NavigationMenuLoadTask().execute();
    }

    public e_2 getLoadingFragment() {
        return loadingFragment;
    }

    /**
     * Hiding rather than removing keeps the same fragment instance returned by getLoadingFragment.
     * toolbar can be null when the layout has none.
     */
    public void hideLoadingFragment() {
        getFragmentManager().beginTransaction().hide(loadingFragment)
                .commitNowAllowingStateLoss();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void menuClick(View v) {
        open(getMenuTag(v));
    }

    @Override
    public void runSearch(MenuTag menuTag) {
        open(menuTag);
    }

    private void open(MenuTag menuTag) {
        if (webView == null) {
            webView = new WebView(this);
            webView.getSettings().setUserAgentString(PreferenceUtils.userAgent());
            webView.setWebViewClient(new AppWebViewClient());
            ((ViewGroup) findViewById(R.id.content_frame)).addView(webView, 0);
        }
        webView.loadUrl(menuTag.getUrl());
    }
}
