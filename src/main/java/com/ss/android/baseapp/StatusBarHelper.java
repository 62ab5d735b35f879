/*
 * Switches the status bar between dark and light icons, returning whether the request could be
 * applied. setLightStatusBarFlag does nothing and returns false below API 19. On MIUI devices it
 * toggles SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and then returns the result of the reflective MIUI call,
 * setMiuiStatusBarDarkMode. On other devices at API 23 or above it toggles the same flag and
 * returns true.
 */
package com.ss.android.baseapp;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.ss.android.common.util.DownloadFileUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar helper class.
 *
 */
public class StatusBarHelper {

    public static boolean setLightStatusBar(Activity activity){
        return setLightStatusBarFlag(activity,true);
    }

    public static boolean setLightStatusBarFlag(Activity activity,boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int changedIndex=0;
            // The MIUI check comes first, so MIUI devices at API 23 or above also take this branch
            // and report the MIUI call's result.
            if (DownloadFileUtils.isMiui()) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status
                // bar icons.
                changedIndex |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // Read-modify-write keeps every other visibility bit: OR sets only the light flag,
                // and AND with its complement clears only that bit.
                int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                if(lightStatusBar){
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility|changedIndex);
                }else{
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility & (~ changedIndex));
                }
                return setMiuiStatusBarDarkMode(activity.getWindow(),lightStatusBar);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                changedIndex |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                if(lightStatusBar){
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility|changedIndex);
                }else{
                    activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility & (~ changedIndex));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the MIUI flag and setExtraFlags by reflection and calls setExtraFlags(value, mask)
     * with the flag as mask. It passes the flag as value to set it and 0 to clear it. Returns
     * false for a null window or when any reflective step throws.
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkMode){
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if(darkMode){
                    extraFlagField.invoke(window,darkModeFlag,darkModeFlag);//状态栏黑色字体
                }else{
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result=true;
            }catch (Exception e){
                // MIUI window flags are not available
            }
        }
        return result;
    }
}
