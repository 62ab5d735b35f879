package com.bytedance.livestudio.audioeffect;

import java.io.Serializable;

/**
 * The parameters of the voice effect the recording studio applies: its style and equaliser, the
 * recording it works on ({@link AudioInfo}) and the voice volume. The processing itself is native
 * (the decoder and the studio are handed this object).
 */
public class AudioEffect implements Serializable {
    private static final long serialVersionUID = 1L;

    private AudioEffectStyleEnum style;
    private AudioEffectEQEnum eq;
    private AudioInfo audioInfo;
    private float audioVolume = 1.0f;

    public AudioEffect(AudioEffectStyleEnum style, AudioEffectEQEnum eq) {
        this.style = style;
        this.eq = eq;
    }

    /** A copy of another effect's parameters. */
    public AudioEffect(AudioEffect other) {
        this(other.style, other.eq);
        this.audioInfo = other.audioInfo;
        this.audioVolume = other.audioVolume;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public AudioEffectStyleEnum getStyle() {
        return style;
    }

    public AudioEffectEQEnum getEq() {
        return eq;
    }
}
