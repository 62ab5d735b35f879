package com.bytedance.livestudio.recording;

/** How the recording studio captures and encodes: through the platform's camera and codecs. */
public enum RecordingImplType {
    ANDROID_PLATFORM
}
