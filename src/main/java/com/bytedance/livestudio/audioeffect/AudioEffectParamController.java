package com.bytedance.livestudio.audioeffect;

/** Makes the audio effect of a style and equaliser. */
public final class AudioEffectParamController {
    private static final AudioEffectParamController INSTANCE = new AudioEffectParamController();

    private AudioEffectParamController() {
    }

    public static AudioEffectParamController getInstance() {
        return INSTANCE;
    }

    /** A new effect of this style and equaliser, at full voice volume, for no recording yet. */
    public AudioEffect extractParam(AudioEffectStyleEnum style, AudioEffectEQEnum eq) {
        return new AudioEffect(style, eq);
    }
}
