package com.ss.android.medialib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The cut screen's strip of thumbnails, one for every started 3 s of the video: each a square of the
 * given height, the last one only as wide as its part of 3 s; a thumbnail not decoded yet is grey.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {
    private static final int THUMB_MS = 3000;

    private final Context context;
    private final List<Bitmap> thumbs;
    private final int height;
    private final int duration;

    public ThumbAdapter(Context context, List<Bitmap> thumbs, int height, int duration) {
        this.context = context;
        this.thumbs = thumbs;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundColor(Color.DKGRAY);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        int width = height;
        int rest = duration - position * THUMB_MS;
        if (rest < THUMB_MS) {
            width = Math.max(1, height * Math.max(rest, 0) / THUMB_MS);
        }
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        ((ImageView) holder.itemView).setImageBitmap(thumbs.get(position));
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(ImageView view) {
            super(view);
        }
    }
}
