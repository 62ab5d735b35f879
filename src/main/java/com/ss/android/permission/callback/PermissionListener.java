package com.ss.android.permission.callback;

/** The user's answer to a permission panel (rationale or settings prompt). */
public interface PermissionListener {
    void onAccept();

    void onDeny();
}
