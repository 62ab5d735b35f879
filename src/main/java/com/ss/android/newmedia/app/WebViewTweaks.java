package com.ss.android.newmedia.app;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Work-arounds for WebView faults, switched by the server settings (tweak_webview_bug,
 * tweak_webview_devicemotion, tweak_webview_drawing_cache; above 0 on, -1 not set): how a page is
 * paused when its screen pauses and how a WebView is torn down.
 */
public class WebViewTweaks {
    private static volatile int sBug = -1;
    private static volatile int sDeviceMotion = -1;
    private static volatile int sDrawingCache = -1;

    public static void setBug(int value) {
        sBug = value;
    }

    public static void setDeviceMotion(int value) {
        sDeviceMotion = value;
    }

    public static void setDrawingCache(int value) {
        sDrawingCache = value;
    }

    public static void applyBugTweak(int value) {
        setBug(value);
    }

    public static void applyDeviceMotionTweak(int value) {
        setDeviceMotion(value);
    }

    public static void applyDrawingCacheTweak(int value) {
        setDrawingCache(value);
    }

    /**
     * Pauses the page of a pausing screen. With the bug tweak a page of a finishing screen also
     * stops loading.
     */
    public static void pauseWebView(Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.onPause();
        if (sBug > 0 && activity != null && activity.isFinishing()) {
            webView.stopLoading();
        }
    }

    /** Takes the WebView out of its parent and destroys it (without its drawing cache first). */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (sDrawingCache > 0) {
            webView.setDrawingCacheEnabled(false);
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
