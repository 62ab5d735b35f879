/*
 * Adapts a list of Frame objects into image views for the editor's strip. setSize records the
 * video's dimensions, and setFrames swaps the list and refreshes it. setSelected only records the
 * position, so the dimming changes on the next getView. Each view loads the stickered picture when
 * its cache path is non-empty, else the frame's own picture.
 */
package com.ss.android.essay.base.videoedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ss.android.essay.lib.media.chooser.ImageChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame editor's strip of frames: each frame's picture (with its stickers once it has them) at
 * the video's shape and the strip's height; the selected frame is shown full, the others dimmed.
 */
public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final ImageChooser chooser;
    private final int height;
    /**
     * Both start at 1 and setSize clamps them to at least 1, so the width computed in getView
     * never divides by zero.
     */
    private int videoWidth = 1;
    private int videoHeight = 1;
    private List<Frame> frames = new ArrayList<Frame>();
    private int selected;

    public FrameAdapter(Context context, ImageChooser chooser, int height) {
        this.context = context;
        this.chooser = chooser;
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.videoWidth = Math.max(1, width);
        this.videoHeight = Math.max(1, height);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setFrames(List frames) {
        // The caller's list is kept by reference, so later changes to it show after the next
        // refresh; null becomes an empty list.
        this.frames = frames == null ? new ArrayList<Frame>() : frames;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Frame getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // The item height is the configured height, capped by the parent's height once the parent
        // has one; a configured height of 0 or less falls back to 100 px. For example, height 120
        // and parent 90 give 90.
        int itemHeight = height > 0 ? Math.min(height, parent.getHeight() > 0 ? parent.getHeight() : height) : 100;
        // The width keeps the video's aspect ratio with integer division: 90 high for a 720×1280
        // video gives 90*720/1280 = 50.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemHeight * videoWidth / videoHeight, itemHeight));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Frame frame = frames.get(position);
        String cache = frame.getCachePath();
        String path = cache != null && !cache.isEmpty() ? cache : frame.getImagePath();
        chooser.loadImage(view, path, path, true);
        view.setAlpha(position == selected ? 1f : 0.5f);
        return view;
    }
}
