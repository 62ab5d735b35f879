package com.ss.android.newmedia.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that shows a list of images one at a time: a tap shows the next one, a tap on the
 * last one closes it. The images are loaded by the preview manager it is given.
 */
public class ImagePreviewDialog extends Dialog implements ImagePreviewManager.Target,
        ImagePreviewManager.FailureListener {
    private final List<ImageInfo> images = new ArrayList<ImageInfo>();
    private final ImageView imageView;
    private final TextView indexView;
    private ImagePreviewManager previewManager;
    private int current;

    public ImagePreviewDialog(Context context, ImageConfig imageConfig, boolean cancelable) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(indexView, indexParams);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        imageView.setClickable(false);
        setContentView(root);
    }

    public void setPreviewManager(ImagePreviewManager previewManager) {
        this.previewManager = previewManager;
    }

    public void setImages(List<ImageInfo> list, int position) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        current = images.isEmpty() ? 0 : Math.max(0, Math.min(position, images.size() - 1));
    }

    /** Starts loading the current image once the dialog is up. */
    public void onShown() {
        showCurrent();
    }

    public int getCurrentIndex() {
        return current;
    }

    void showNext() {
        if (current + 1 < images.size()) {
            current++;
            showCurrent();
        } else {
            dismiss();
        }
    }

    private void showCurrent() {
        imageView.setImageDrawable(null);
        if (images.isEmpty()) {
            indexView.setText("");
            return;
        }
        indexView.setText((current + 1) + "/" + images.size());
        if (previewManager != null) {
            previewManager.load(images.get(current));
        }
    }

    @Override
    public void onImageLoaded(ImageInfo info, Bitmap bitmap) {
        if (!images.isEmpty() && images.get(current) == info) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageFailed(ImageInfo info) {
        if (!images.isEmpty() && images.get(current) == info) {
            imageView.setImageDrawable(null);
        }
    }
}
