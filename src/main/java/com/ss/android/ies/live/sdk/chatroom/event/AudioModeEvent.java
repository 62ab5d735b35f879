package com.ss.android.ies.live.sdk.chatroom.event;

/** Posted when the room switches between audio only and video. */
public class AudioModeEvent {
    private final boolean audio;

    public AudioModeEvent(boolean audio) {
        this.audio = audio;
    }

    public boolean isAudio() {
        return audio;
    }
}
