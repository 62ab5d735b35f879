package com.ss.android.newmedia.app;

/**
 * Switch (from the server's fix_imm_memory_leak) for releasing the views that the input method
 * manager keeps of a destroyed activity; set from the app settings.
 */
public class ImmLeakFix {
    private static volatile boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
