package com.ss.android.newmedia.ui.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings of the app's web views: JavaScript and DOM storage on, pages fitted to the
 * screen, and hardware drawing unless a page needs it off. Also builds the link that loads the
 * ad tracking script into an ad's page.
 */
public class WebViewConfigurator {
    private final Context mContext;
    private boolean mHardwareAcceleration = true;

    private WebViewConfigurator(Context context) {
        this.mContext = context;
    }

    public static WebViewConfigurator with(Context context) {
        return new WebViewConfigurator(context);
    }

    public static WebViewConfigurator from(Context context) {
        return new WebViewConfigurator(context);
    }

    public WebViewConfigurator enableHardwareAcceleration(boolean enable) {
        this.mHardwareAcceleration = enable;
        return this;
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        if (!mHardwareAcceleration) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void configure(WebView webView) {
        apply(webView);
    }

    /**
     * The javascript: link that adds the ad tracking script (jsUrl, with the ad's id) to the page;
     * null without a script or an ad.
     */
    public static String buildAdJsUrl(String jsUrl, long adId) {
        if (TextUtils.isEmpty(jsUrl) || adId <= 0) {
            return null;
        }
        String src = jsUrl + (jsUrl.contains("?") ? "&" : "?") + "ad_id=" + adId;
        return "javascript:(function(){var s=document.createElement('script');s.src='" + src.replace("'", "%27")
                + "';document.body.appendChild(s);})()";
    }
}
