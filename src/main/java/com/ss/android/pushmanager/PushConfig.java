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
}
