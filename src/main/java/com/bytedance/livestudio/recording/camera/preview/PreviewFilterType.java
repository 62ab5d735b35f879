package com.bytedance.livestudio.recording.camera.preview;

/**
 * The preview effects the scheduler switches, with the code its renderer takes: none, face beauty,
 * sticker, colour filter (the kept range, 0 to 3), and the "switch it off" code of each effect.
 */
public enum PreviewFilterType {
    PREVIEW_NONE(0),
    PREVIEW_SENSETIME_FACE_BEAUTY(1),
    PREVIEW_SENSETIME_STICKER(2),
    PREVIEW_SENSETIME_FILTER(3),
    PREVIEW_SENSETIME_FACE_BEAUTY_NONE(-1),
    PREVIEW_SENSETIME_STICKER_NONE(-2),
    PREVIEW_SENSETIME_FILTER_NONE(-3);

    private final int value;

    PreviewFilterType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
