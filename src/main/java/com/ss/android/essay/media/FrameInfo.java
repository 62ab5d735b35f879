package com.ss.android.essay.media;

import com.ss.android.essay.media.io.EditFile;
import com.ss.android.essay.media.stickers.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * One slot of a video's frame strip: the video frames it covers (first and last) and the stickers
 * laid on them.
 */
public class FrameInfo {
    private final int startFrame;
    private final int endFrame;
    private final List<Sticker> stickers = new ArrayList<Sticker>();

    public FrameInfo(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public boolean isEdited() {
        return !stickers.isEmpty();
    }

    /** No step of the media maker deletes a slot. */
    public boolean isDeleted() {
        return false;
    }

    /** The slot's state as EditFile names it: edited (stickers laid) or normal. */
    public int getEditInfo() {
        return isEdited() ? EditFile.FRAME_IS_EDITED : EditFile.FRAME_IS_NORMAL;
    }
}
