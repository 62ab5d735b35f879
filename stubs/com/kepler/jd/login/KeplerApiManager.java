/*
 * Stand-in for the JD Kepler SDK's entry point (com.kepler.jd.login.KeplerApiManager; the SDK is
 * not served on Maven Central). There is no JD web view here: once the SDK was started with
 * asyncInitSdk, a JD page is opened as a plain link by the system; before that the web view
 * service is absent (null), as it is in the SDK until its start has finished.
 */
package com.kepler.jd.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

public class KeplerApiManager {
    private static KeplerApiManager sWebViewService;

    private final Context appContext;

    private KeplerApiManager(Context appContext) {
        this.appContext = appContext;
    }

    /** Starts the SDK for the application; the listener hears the outcome. */
    public static void asyncInitSdk(Context context, String appKey, String keySecret, AsyncInitListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        synchronized (KeplerApiManager.class) {
            sWebViewService = new KeplerApiManager(context.getApplicationContext());
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** The page service, or null while the SDK has not been started. */
    public static synchronized KeplerApiManager getWebViewService() {
        return sWebViewService;
    }

    /** Opens a JD page (the extra parameter of the SDK is not used here). */
    public void openJDUrlWebViewPage(String url, String extra) throws KeplerBufferOverflowException {
        if (TextUtils.isEmpty(url)) {
            throw new KeplerBufferOverflowException("empty url");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new KeplerBufferOverflowException("no page for " + url);
        }
    }
}
