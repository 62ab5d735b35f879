/*
 * Runs a JavaScript string in a WebView, choosing an evaluator once at class load by Android
 * version. From KitKat on it uses evaluateJavascript; before that it loads the string as a URL.
 * Both paths ignore a null view and swallow errors.
 */
package com.alvabex.feature.fantasy.feature.mission.jsbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class JsEvaluator {

    static LegacyEvaluator evaluator;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluator = new ModernEvaluator();
        } else {
            evaluator = new LegacyEvaluator();
        }
    }

    public static void evaluate(WebView webView, String js) {
        evaluator.evaluate(webView, js);
    }

    private static class LegacyEvaluator {
        public void evaluate(WebView webView, String js) {
            if (webView != null) {
                try {
                    webView.loadUrl(js);
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    @TargetApi(19)
    private static class ModernEvaluator extends LegacyEvaluator {

        @Override
        public void evaluate(WebView webView, String js) {
            if (webView != null) {
                boolean handled = false;
                // Only javascript: strings go to evaluateJavascript. Any other string, or a call
                // that throws, falls back to loadUrl in the parent class.
                if (js != null && js.startsWith("javascript:")) {
                    try {
                        webView.evaluateJavascript(js, null);
                        handled = true;
                    } catch (Throwable t) {
                        if (t instanceof IllegalStateException) {
                        }
                    }
                }

                if (!handled) {
                    super.evaluate(webView, js);
                }
            }
        }
    }
}
