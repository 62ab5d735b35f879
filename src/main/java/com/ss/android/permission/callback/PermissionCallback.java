package com.ss.android.permission.callback;

/** The outcome of a permission request. */
public interface PermissionCallback {
    /** Every asked permission is granted. */
    void onGranted(String... permissions);

    /** At least one asked permission stays denied (nothing to do unless overridden). */
    default void onDenied(String... permissions) {
    }
}
