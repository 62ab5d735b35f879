package com.bytedance.ies.uikit.theme;

import android.content.Context;
import android.os.Build;

public class ThemeUtils {

    /** Notifications get the material (light) background from Lollipop on. */
    public static boolean useMaterialBackground(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
