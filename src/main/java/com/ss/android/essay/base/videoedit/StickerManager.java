package com.ss.android.essay.base.videoedit;

import com.ss.android.essay.lib.stickers.StickerItem;

import java.util.ArrayList;
import java.util.List;

/** The stickers placed in the video being edited, each with where it stands; one editing session at a time. */
public class StickerManager {
    private static final StickerManager INSTANCE = new StickerManager();

    private final List<StickerItem> items = new ArrayList<StickerItem>();
    private final List<StickerPosition> positions = new ArrayList<StickerPosition>();

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addSticker(StickerItem item, StickerPosition position) {
        items.add(item);
        positions.add(position);
    }

    /** Where this sticker stands, or null when it is not placed. */
    public synchronized StickerPosition getPosition(StickerItem item) {
        int i = items.indexOf(item);
        return i < 0 ? null : positions.get(i);
    }

    public synchronized void clear() {
        items.clear();
        positions.clear();
    }
}
