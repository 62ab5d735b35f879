/*
 * Wraps the system clipboard behind a lazily created singleton that keeps the application context
 * instead of the caller's context. setText and clear both replace the primary clip with a
 * plain-text clip, and getText reads the first item of the primary clip as text. Each of the three
 * clipboard methods catches and logs any Throwable, so clipboard failures never reach callers.
 */
package com.alvabex.feature.fantasy.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.bytedance.common.utility.Logger;

public class ClipboardHelper {
    private static final String TAG = ClipboardHelper.class.getSimpleName();

    private final Context appContext;
    private final ClipboardManager clipboardManager;

    @SuppressLint("StaticFieldLeak")
    private static volatile ClipboardHelper instance;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads. Once the instance exists, the context passed on later calls is ignored.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }
        return instance;
    }

    private ClipboardHelper(Context context) {
        appContext = context.getApplicationContext();
        clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * A null text or a missing clipboard service leaves the current clip unchanged.
     */
    public void setText(CharSequence text) {
        try {
            if (clipboardManager != null && text != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", text));
            }
        } catch (Throwable t) {
            Logger.e(TAG, Log.getStackTraceString(t));
        }
    }

    /**
     * Returns null when the service is missing, when there is no clip or no item, or when reading
     * throws. coerceToText turns non-text items such as URIs into text.
     */
    public CharSequence getText() {
        CharSequence result = null;
        try {
            if (clipboardManager != null) {
                ClipData data = clipboardManager.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    result = data.getItemAt(0).coerceToText(appContext);
                }
            }
        } catch (Throwable t) {
            Logger.e(TAG, Log.getStackTraceString(t));
        }
        return result;
    }

    /**
     * Clears by writing an empty plain-text clip, so a later getText returns an empty string
     * rather than null.
     */
    public void clear() {
        try {
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Throwable t) {
            Logger.e(TAG, Log.getStackTraceString(t));
        }
    }

}
