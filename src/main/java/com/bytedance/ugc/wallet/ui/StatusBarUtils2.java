/*
 * Tries to give the status bar dark icons and text for a light background, and reports whether it
 * worked so PayBaseActivity can fall back to tinting the bar. On MIUI it sets the platform
 * light-status-bar flag and also the MIUI window's dark-mode extra flag, which it looks up by
 * reflection. On other systems it uses only the platform flag, which needs Android 6.0 (API 23).
 */
package com.bytedance.ugc.wallet.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import com.ss.android.common.util.DownloadFileUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean setLightStatusBar(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, true, 9077, new Class[]{Activity.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, 9077, new Class[]{Activity.class}, Boolean.TYPE);
        }

        // Below API 19 nothing is tried and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DownloadFileUtils.isMiui()) {
                View decorView = activity.getWindow().getDecorView();
                int ui = decorView.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // On MIUI the result depends only on the reflective call. If that call fails the
                // method returns false, even though the platform flag has already been set.
                activity.getWindow().getDecorView().setSystemUiVisibility(ui);
                // MIUI 可以设置白底黑字
                return setMiuiDarkMode(activity.getWindow(), true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                int ui = decorView.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(ui);
                return true;
            }
        }
        return false;
    }

    /**
     * setExtraFlags takes a value and a mask, with the mask always set to the dark-mode flag.
     * darkmode true passes the flag as the value to set it, and false passes 0 to clear it.
     */
    public static boolean setMiuiDarkMode(Window window, boolean darkmode) {
        if (PatchProxy.isSupport(new Object[]{window, new Byte(darkmode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9078, new Class[]{Window.class, boolean.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{window, new Byte(darkmode ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9078, new Class[]{Window.class, boolean.class}, Boolean.TYPE);
        }

        if (window != null) {
            Class clazz = window.getClass();
            try {
                // The class, field and method come from MIUI builds. Any lookup or invoke failure
                // falls into the catch below and leads to a return of false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

}
