package com.bytedance.common.utility.display;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * Sets the window brightness of the activity, given from 0 to 255 (the system scale);
     * values outside are clamped.
     */
    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        int value = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = value / 255f;
        window.setAttributes(params);
    }
}
