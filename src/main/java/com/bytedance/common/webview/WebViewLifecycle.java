/*
 * Forwards pause and resume to a WebView, ignoring null and swallowing anything the WebView
 * throws, so callers need no guards.
 */
package com.bytedance.common.webview;

import android.webkit.WebView;

/** Pauses and resumes a WebView together with its page. */
public class WebViewLifecycle {

    public static void pause(WebView webView) {
        if (webView != null) {
            try {
                webView.onPause();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            try {
                webView.onResume();
            } catch (Throwable ignored) {
            }
        }
    }
}
