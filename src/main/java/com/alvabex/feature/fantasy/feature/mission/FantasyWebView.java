/*
 * A WebView that enables JavaScript, turns off zoom and extra windows, and routes page navigation
 * through an inner client. Each constructor calls init, which creates the JsBridge bound to this
 * view and installs the client. registerJsHandler forwards handler names to that bridge. The
 * client passes URLs the bridge recognises to it and leaves the rest to default handling. It also
 * calls the load-finish listener, if one is set, when a page finishes.
 */
package com.alvabex.feature.fantasy.feature.mission;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.feature.mission.jsbridge.JsBridge;
import com.alvabex.feature.fantasy.feature.mission.jsbridge.JsHandler;

public class FantasyWebView extends WebView {
    private static boolean debugEnabled = Logger.debug();
    private JsBridge jsBridge;
    private LoadFinishListener loadFinishListener;

    public FantasyWebView(Context context) {
        super(context);
        init();
    }

    public FantasyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FantasyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        jsBridge = new JsBridge(this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(true);
        setWebViewClient(new WebClient());
    }

    public void registerJsHandler(String func, JsHandler handler) {
        if (jsBridge != null) {
            jsBridge.registerHandler(func, handler);
        }
    }

    /**
     * An inner class, so it reads the enclosing view's jsBridge and loadFinishListener at call
     * time; a listener set after construction is therefore still used.
     */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (Logger.debug()) {
                Logger.d("FantasyWebView", "shouldOverrideUrlLoading " + url);
            }

            Uri uri = Uri.parse(url);
            // Only URLs with a non-empty scheme are examined; otherwise handled stays false and
            // the WebView loads the URL itself.
            if (!TextUtils.isEmpty(uri.getScheme().toLowerCase())) {
                if (jsBridge != null && jsBridge.isBridgeUri(uri)) {
                    // Returning true for a bridge URL stops the WebView from navigating to it, so
                    // the page stays loaded while the bridge reads the message.
                    handled = true;
                    jsBridge.handleUri(uri);
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadFinishListener != null) {
                loadFinishListener.onLoadFinished();
            }
        }
    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }
}
