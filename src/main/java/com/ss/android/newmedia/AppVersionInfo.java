/*
 * Builds a version string by concatenating MessageHelper.MessageInfo.getVersion() with the
 * platform's Build.VERSION.INCREMENTAL, with no separator between them.
 */
package com.ss.android.newmedia;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.message.MessageHelper;

public final class AppVersionInfo {
    public static ChangeQuickRedirect changeRedirect = null;

    public static String getBuildVersion() {
        if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 11517, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 11517, new Class[0], String.class);
        }
        StringBuilder buildVersion = new StringBuilder();
        // Any exception is swallowed, so the result may be empty or hold only the part appended
        // before the failure.
        try {
            buildVersion.append(MessageHelper.MessageInfo.getVersion()).append(Build.VERSION.INCREMENTAL);
        } catch (Exception e) {
        }
        return buildVersion.toString();
    }
}
