package com.ss.android.essay.media;

import android.graphics.Bitmap;

/**
 * The frame strip's items as the cover step reads them: a slot's picture and its first video
 * frame; a view's tag names the item it shows.
 */
public class FrameModel {

    public static class FrameItem extends FrameList.FrameItem {
        final int frameIndex;
        Bitmap bitmap;

        FrameItem(int frameIndex) {
            this.frameIndex = frameIndex;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getFrameIndex() {
            return frameIndex;
        }
    }

    public static class FrameTag extends FrameList.FrameTag {
        public FrameItem item;
    }
}
