package com.ss.android.newmedia;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Loads a link into a web view; a javascript: link is run in the page instead of being loaded.
 */
public class WebViewLoader {

    public static void loadUrl(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }
}
