/*
 * Each click decodes the sticker drawable afresh, wraps it as copyable sticker data and adds it to
 * the activity's sticker layer as an IMAGE sticker.
 */
package com.ss.android.essay.base.activity;

import android.graphics.BitmapFactory;
import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.essay.lib.stickers.TextStickerData;

/** The picture editor's picture-sticker button: adds the app's picture sticker (copyable) over the photo. */
class EditImageStickersListener implements View.OnClickListener {
    private final UgcEditImageActivity activity;

    EditImageStickersListener(UgcEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextStickerData data = new TextStickerData();
        data.bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ugc_edit_image_sticker);
        data.copyable = true;
        activity.stickersLayout.addSticker(StickerType.IMAGE, data);
        // The listener is set again on every click, so the layer's text-edit requests open the
        // text editor with false.
        activity.stickersLayout.setStickerListener(new EditImageStickerListener(activity));
    }
}
