package com.ss.android.permission.checker;

import android.content.Context;

/** Whether all given permissions are granted. */
public interface PermissionChecker {
    boolean check(Context context, String... permissions);
}
