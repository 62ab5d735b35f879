/*
 * Turns a tapped list position into a sticker on the current frame. The item's picture is decoded;
 * if that works, it is added as an editable text bubble with the item's text and style in bubble
 * mode, or else as a plain image. The list then closes.
 */
package com.ss.android.essay.base.videoedit;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.ss.android.essay.lib.stickers.StickerItem;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.essay.lib.stickers.TextStickerData;

/**
 * A sticker tapped in the list is laid on the frame (a bubble as a text bubble sticker, else as a
 * picture sticker), and the list closes.
 */
class StickerItemClickListener implements AdapterView.OnItemClickListener {
    private final VideoEditActivity activity;

    StickerItemClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's stickerItems, which must be in the same order as the
        // list shows.
        StickerItem item = (StickerItem) activity.stickerItems.get(position);
        TextStickerData data = new TextStickerData();
        data.bitmap = BitmapFactory.decodeFile(item.getImagePath());
        data.copyable = true;
        // A picture that cannot be decoded stops here: nothing is added and the list stays open.
        if (data.bitmap == null) {
            return;
        }
        if (activity.stickerType == StickerMode.STICKER_BUBBLE_TYPE) {
            // A null text becomes an empty string.
            data.text = item.getText() == null ? "" : item.getText();
            data.textStyle = item.getTextStyle();
            data.editable = true;
            activity.stickersFrameLayout.addSticker(StickerType.TEXT_BUBBLE, data);
        } else {
            activity.stickersFrameLayout.addSticker(StickerType.IMAGE, data);
        }
        activity.hideStickerList();
    }
}
