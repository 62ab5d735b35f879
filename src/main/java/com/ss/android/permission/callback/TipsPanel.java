package com.ss.android.permission.callback;

import android.app.Activity;

/** A panel shown before a permission request (rationale) or before the settings screen. */
public interface TipsPanel {
    /**
     * @param permissions all permissions of the request
     * @param ungranted   those still missing
     */
    void show(Activity activity, PermissionListener listener, String[] permissions, String[] ungranted);
}
