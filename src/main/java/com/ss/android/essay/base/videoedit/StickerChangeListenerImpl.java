/*
 * Reacts to any change of a placed sticker by invalidating the activity's sticker layout so that
 * it redraws; the changed item itself is not used.
 */
package com.ss.android.essay.base.videoedit;

import com.ss.android.essay.lib.stickers.StickerItem;

/** A placed list sticker changed: the frame being edited is redrawn. */
class StickerChangeListenerImpl implements com.ss.android.essay.lib.stickers.StickerChangeListener {
    private final VideoEditActivity activity;

    StickerChangeListenerImpl(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerChanged(StickerItem item) {
        // Skipped when the activity has no sticker layout set.
        if (activity.stickersFrameLayout != null) {
            activity.stickersFrameLayout.invalidate();
        }
    }
}
