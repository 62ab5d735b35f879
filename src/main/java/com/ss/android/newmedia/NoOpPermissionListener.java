/*
 * Permission callback whose granted and denied handlers both do nothing, so either outcome is
 * ignored.
 */
package com.ss.android.newmedia;

import com.ss.android.permission.callback.PermissionCallback;

public final class NoOpPermissionListener implements PermissionCallback {

    @Override
    public void onGranted(String... permissions) {
    }

    @Override
    public void onDenied(String... permissions) {
    }

    NoOpPermissionListener() {
    }
}
