package com.ss.android.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** Install-time permissions (below API 23): each must be held by the app's process. */
public class LegacyChecker implements PermissionChecker {
    @Override
    public boolean check(Context context, String... permissions) {
        for (String p : permissions) {
            if (p != null && context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
