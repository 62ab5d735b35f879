/*
 * Adapts a list of StickerItem into square image views for the sticker list. setStickers swaps the
 * list and refreshes it, and each view loads its sticker's picture through the image chooser.
 */
package com.ss.android.essay.base.videoedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ss.android.essay.lib.media.chooser.ImageChooser;
import com.ss.android.essay.lib.stickers.StickerItem;

import java.util.ArrayList;
import java.util.List;

/** The frame editor's sticker list: each sticker's picture. */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ImageChooser chooser;
    private List<StickerItem> stickers = new ArrayList<StickerItem>();

    public StickerAdapter(Context context, ImageChooser chooser) {
        this.context = context;
        this.chooser = chooser;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setStickers(List stickers) {
        // The given list is kept by reference; null becomes an empty list, so getCount returns 0
        // instead of failing.
        this.stickers = stickers == null ? new ArrayList<StickerItem>() : stickers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public StickerItem getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Every cell is a square whose side comes from the dimension resource, read again on each
        // getView.
        int size = context.getResources().getDimensionPixelOffset(com.ss.android.essay.base.R.dimen.video_edit_sticker_item_size);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // FIT_CENTER shows the whole sticker inside its square, unlike the frame strip's
        // CENTER_CROP.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = stickers.get(position).getImagePath();
        chooser.loadImage(view, path, path, false);
        return view;
    }
}
