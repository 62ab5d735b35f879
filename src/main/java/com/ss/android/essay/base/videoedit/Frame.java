package com.ss.android.essay.base.videoedit;

import com.ss.android.essay.lib.stickers.StickerEditInfo;
import com.ss.android.essay.lib.stickers.StickerItem;

import java.util.ArrayList;

/**
 * One frame picture of the video being edited: its picture, the picture with its stickers drawn on
 * (empty when it has none), the stickers placed on it, and the list sticker it carries.
 */
public class Frame {
    private String imagePath;
    private String cachePath = "";
    private ArrayList<StickerEditInfo> editInfo = new ArrayList<StickerEditInfo>();
    private StickerItem stickerItem;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public ArrayList<StickerEditInfo> getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(ArrayList<StickerEditInfo> editInfo) {
        this.editInfo = editInfo == null ? new ArrayList<StickerEditInfo>() : editInfo;
    }

    /** Drops the frame's stickers and the picture drawn with them. */
    public void clearEditInfo() {
        editInfo.clear();
        if (cachePath != null && !cachePath.isEmpty()) {
            new java.io.File(cachePath).delete();
        }
        cachePath = "";
        stickerItem = null;
    }

    public StickerItem getStickerItem() {
        return stickerItem;
    }

    public void setStickerItem(StickerItem stickerItem) {
        this.stickerItem = stickerItem;
    }
}
