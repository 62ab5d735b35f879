/*
 * Sends each frame-editor button to its activity action by the clicked view's id: leave, confirm,
 * step to the previous or next frame, open the bubble or picture sticker list, ask which stickers
 * to clear, or close the list.
 */
package com.ss.android.essay.base.videoedit;

import android.view.View;

import com.ss.android.essay.base.R;

/** The frame editor's buttons: back, done, previous/next frame, bubble and picture stickers, clear, close the list. */
class ButtonClickListener implements View.OnClickListener {
    private final VideoEditActivity activity;

    ButtonClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through with no action.
        int id = v.getId();
        if (id == R.id.back) {
            activity.closeActivity();
        } else if (id == R.id.confirm) {
            activity.confirmEdit();
        } else if (id == R.id.switch_left) {
            activity.selectPreviousFrame();
        } else if (id == R.id.switch_right) {
            activity.selectNextFrame();
        } else if (id == R.id.text_sticker) {
            activity.showStickerBubbles();
        } else if (id == R.id.image_sticker) {
            activity.showStickerImages();
        } else if (id == R.id.edit_clear) {
            activity.showStickerActionDialog();
        } else if (id == R.id.close) {
            activity.hideStickerList();
        }
    }
}
