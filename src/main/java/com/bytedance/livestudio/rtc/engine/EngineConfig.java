package com.bytedance.livestudio.rtc.engine;

/** The RTC engine's session settings: the user id the engine joined with. */
public class EngineConfig {
    public int mUid;
}
