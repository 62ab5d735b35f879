package com.bytedance.common.webview;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtils {

    /** The WebView's default user agent, or the VM's http.agent when no WebView is available. */
    public static String getDefaultUserAgent(Context context) {
        if (context != null) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable ignored) {
            }
        }
        return System.getProperty("http.agent");
    }
}
