/*
 * Stand-in for the maker's push library class com.ss.android.push.window.oppo.OppoPushSettings
 * (the in-front push window of one phone vendor; not available). It keeps the one switch of the
 * window (from the server settings, saved with the app's preferences) and, in place of a system
 * overlay, hands the pushed view its click listener; nothing is drawn over other apps.
 */
package com.ss.android.push.window.oppo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONObject;

public class OppoPushSettings {
    private static final String KEY_WINDOW_ENABLED = "oppo_push_window_enabled";

    private static OppoPushSettings sInstance;

    private boolean mWindowEnabled;
    private int mShownId;
    private View mShownView;

    private OppoPushSettings() {
    }

    public static synchronized OppoPushSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OppoPushSettings();
        }
        return sInstance;
    }

    public void loadData(SharedPreferences prefs) {
        mWindowEnabled = prefs.getBoolean(KEY_WINDOW_ENABLED, false);
    }

    public void save(SharedPreferences.Editor editor) {
        editor.putBoolean(KEY_WINDOW_ENABLED, mWindowEnabled);
    }

    /** Takes the switch from the server settings; true when it changed. */
    public boolean tryUpdateSettings(JSONObject settings) {
        if (settings == null || !settings.has(KEY_WINDOW_ENABLED)) {
            return false;
        }
        boolean enabled = settings.optInt(KEY_WINDOW_ENABLED, 0) > 0;
        if (enabled == mWindowEnabled) {
            return false;
        }
        mWindowEnabled = enabled;
        return true;
    }

    public boolean isWindowEnabled() {
        return mWindowEnabled;
    }

    /** Binds the click of the pushed view; with autoClose a click also hides it. */
    public void showWindow(int notifyId, final View view, final View.OnClickListener listener, final boolean autoClose) {
        mShownId = notifyId;
        mShownView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoClose) {
                    v.setVisibility(View.GONE);
                }
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    /** Hides the window shown last (the screen went off); true when one was showing. */
    public boolean hideWindow() {
        View view = mShownView;
        mShownView = null;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.setVisibility(View.GONE);
        return true;
    }
}
