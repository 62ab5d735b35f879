package com.ss.android.essay.media.stickers;

/** A sticker laid on a slot of the media maker's frame strip: the picture's name in StickerManager. */
public class Sticker {
    private final String name;

    public Sticker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
