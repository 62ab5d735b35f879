package com.ss.android.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;

/** Runtime permissions (API 23 and up): each must be granted to the app now. */
public class MarshmallowChecker implements PermissionChecker {
    @Override
    public boolean check(Context context, String... permissions) {
        for (String p : permissions) {
            if (p != null && context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
