package com.bytedance.livestudio.audioeffect;

/** The voice styles of the recording studio's audio effect; ORIGINAL leaves the voice as it is. */
public enum AudioEffectStyleEnum {
    ORIGINAL,
    POPULAR
}
