package com.ss.android.medialib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of video frame thumbnails, each a square of the given size; a slot whose frame is not
 * decoded yet (null) stays grey.
 */
public class FrameThumbAdapter extends RecyclerView.Adapter<FrameThumbAdapter.FrameHolder> {
    private final Context context;
    private final int thumbSize;
    /** The longest video the strip stands for, in ms. */
    private final int maxDuration;
    private List<Bitmap> frames;

    public FrameThumbAdapter(Context context, List<Bitmap> frames, int thumbSize, int maxDuration) {
        this.context = context;
        this.frames = frames == null ? new ArrayList<Bitmap>() : frames;
        this.thumbSize = thumbSize;
        this.maxDuration = maxDuration;
    }

    /** The frames to show (slots not decoded yet are null). */
    public void setVideoFrameBitmap(List<Bitmap> frames) {
        this.frames = frames == null ? new ArrayList<Bitmap>() : frames;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(thumbSize, thumbSize));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundColor(Color.DKGRAY);
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        FrameHolder(ImageView view) {
            super(view);
        }
    }
}
