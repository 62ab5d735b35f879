package com.ss.android.pushmanager;

/** A push configuration version that the push settings are brought to (PushSetting.update). */
public final class PushConfig {
    private final int version;

    private PushConfig(int version) {
        this.version = version;
    }

    public static PushConfig of(int version) {
        return new PushConfig(version);
    }

    public int getVersion() {
        return version;
    }

    /** From Android 8 the notification channel, not the app, owns the sound. */
    public static boolean isNotifySoundManagedBySystem() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    /** Devices whose system push channel shows the app's notifications itself. */
    public static boolean isNotifyManagedBySystem() {
        String maker = android.os.Build.MANUFACTURER;
        return "xiaomi".equalsIgnoreCase(maker) || "huawei".equalsIgnoreCase(maker) || "meizu".equalsIgnoreCase(maker);
    }

    /** From Android 6 a window over other apps needs the user's leave. */
    public static boolean isFloatWindowRestricted() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /** From Android 8 notification settings live in the system's channel settings. */
    public static boolean isNotifySettingsHidden() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }
}
