package com.bytedance.livestudio.rtc.engine;

/** Which media engine carries link-mic audio and video. */
public enum RTCEngineImplType {
    AGARO
}
