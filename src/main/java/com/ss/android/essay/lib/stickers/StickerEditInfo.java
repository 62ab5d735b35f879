package com.ss.android.essay.lib.stickers;

/** A placed sticker as it can be rebuilt later: its kind, data, and place (centre, scale, turn, mirror). */
public class StickerEditInfo {
    private final StickerType type;
    private final TextStickerData stickerInfo;
    final float centerX;
    final float centerY;
    final float scale;
    final float rotation;
    final boolean mirror;

    public StickerEditInfo(StickerType type, TextStickerData stickerInfo, float centerX, float centerY, float scale,
                           float rotation, boolean mirror) {
        this.type = type;
        this.stickerInfo = stickerInfo;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.rotation = rotation;
        this.mirror = mirror;
    }

    public StickerType getType() {
        return type;
    }

    public TextStickerData getStickerInfo() {
        return stickerInfo;
    }
}
