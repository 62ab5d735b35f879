package com.ss.android.newmedia.ui.webview;

import android.webkit.WebViewClient;

/**
 * The base client of the app's own web views (e.g. the anti-spam check page): the screens extend
 * it with their resource and URL handling; what they leave alone is the WebView's default.
 */
public class BaseWebViewClient extends WebViewClient {
}
