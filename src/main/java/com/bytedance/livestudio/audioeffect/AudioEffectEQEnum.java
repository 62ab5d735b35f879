package com.bytedance.livestudio.audioeffect;

/** The equaliser settings of the audio effect; STANDARD is flat. */
public enum AudioEffectEQEnum {
    STANDARD
}
