/*
 * Gives the AlertDialog theme the night-mode state, read from ThemeConfig on each call rather than
 * stored.
 */
package com.ss.android.essay.base.app;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;

public class NightModeChecker implements AlertDialog.ThemeProvider {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication host;

    NightModeChecker(BaseApplication host) {
        this.host = host;
    }

    @Override
    public boolean isNightMode() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 410, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 410, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The host is not consulted, so the answer is the same for every dialog that asks at the
        // same moment.
        return ThemeConfig.isNightModeToggled();
    }
}
