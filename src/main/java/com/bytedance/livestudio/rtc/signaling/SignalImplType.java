package com.bytedance.livestudio.rtc.signaling;

/** Which link-mic signalling the RTC controller uses: the vendor's (Agora) or the app's own negotiation. */
public enum SignalImplType {
    AGARO,
    SELF
}
