package com.bytedance.ies.web.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that hands the bridge's own urls (bytedance://...) to the JsBridge it belongs
 * to instead of loading them.
 */
public class JsBridgeWebViewClient extends WebViewClient {

    private JsBridge mBridge;

    void setBridge(JsBridge bridge) {
        mBridge = bridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mBridge != null && mBridge.isBridgeUrl(url)) {
            mBridge.handleBridgeUri(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
