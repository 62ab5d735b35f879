/*
 * Passes page start, page finish and load error callbacks to the WebViewClient supplied by
 * BaseAppData, if any, while every other callback keeps the JsBridge client's behaviour.
 */
package com.ss.android.essay.module.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.ies.web.jsbridge.JsBridgeWebViewClient;
import com.ss.android.newmedia.BaseAppData;

public class DelegatingWebViewClient extends JsBridgeWebViewClient {

    private WebViewClient delegateClient;

    /**
     * The delegate is read once per instance. A delegate set later is not seen by clients already
     * built, and a null delegate makes the three overrides do nothing.
     */
    public DelegatingWebViewClient() {
        delegateClient = BaseAppData.inst().getWebViewClientDelegate();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if(delegateClient != null){
            delegateClient.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if(delegateClient != null){
            delegateClient.onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if(delegateClient != null){
            delegateClient.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }
}
