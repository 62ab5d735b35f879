/*
 * Builds an EditFile from two frame ranges, the second carrying a sticker, and checks entries of
 * its per-frame state array and that hasEditFrame() sees the edit.
 */
package com.ss.android.essay.media.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.essay.media.FrameInfo;
import com.ss.android.essay.media.stickers.Sticker;

import org.junit.Test;

/** The frame strip's ranges handed to the edit info, one with a sticker laid on it. */
public class EditFileTest {
    @Test
    public void aRangeWithAStickerKeepsItsEditedState() {
        FrameInfo plain = new FrameInfo(0, 9);
        FrameInfo stickered = new FrameInfo(10, 19);
        // The sticker goes on the range's own list, and that is what counts as an edit.
        stickered.getStickers().add(new Sticker("smile"));
        // Both constructor arguments are null, and only the frames are set.
        EditFile editFile = new EditFile(null, null);
        editFile.setFrames(new FrameInfo[]{plain, stickered});

        assertEquals(EditFile.FRAME_IS_NORMAL, editFile.getFramesState()[0]);
        assertEquals(EditFile.FRAME_IS_EDITED, editFile.getFramesState()[3]);
        assertTrue(editFile.hasEditFrame());
    }
}
