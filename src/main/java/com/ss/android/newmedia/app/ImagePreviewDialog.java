/*
 * Keeps either an image list with a current index or a single local picture with text: setImages
 * clears the picture fields and setContent clears the list. The caller sets a preview manager and
 * one of these, then calls onShown, which runs showCurrent; each tap on the root goes through
 * showNext. List images are handed to the preview manager, and its results come back through
 * onImageLoaded or onImageFailed, which act only while that image is still the current one. The
 * local picture is decoded on its own thread.
 */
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
    /**
     * Index into images; setImages keeps it within 0..size-1, and it is 0 when the list is empty.
     */
    private int current;
    /** A single local picture shown with a line of text (setContent) instead of the image list. */
    private String contentPath;
    private Bitmap contentThumbnail;
    private String contentText;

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
        // Keeps the image from taking taps, so a tap anywhere reaches the root's listener and
        // advances.
        imageView.setClickable(false);
        setContentView(root);
    }

    public void setPreviewManager(ImagePreviewManager previewManager) {
        this.previewManager = previewManager;
    }

    /**
     * Shows one local picture with its text (a feedback's picture): the thumbnail at once, the
     * picture file once it is read.
     */
    public void setContent(String text, String imagePath, Bitmap thumbnail) {
        // Only stores state; nothing on screen changes until onShown runs showCurrent.
        images.clear();
        current = 0;
        contentText = text;
        contentPath = imagePath;
        contentThumbnail = thumbnail;
    }

    public void setImages(List<ImageInfo> list, int position) {
        contentPath = null;
        contentThumbnail = null;
        contentText = null;
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        // Clamps the start position, e.g. with 3 images a position of 5 gives 2 and -1 gives 0.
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
        // With 3 images and current 2, 3 < 3 fails and the dialog closes instead of wrapping
        // around.
        if (current + 1 < images.size()) {
            current++;
            showCurrent();
        } else {
            dismiss();
        }
    }

    private void showCurrent() {
        // Clears the previous bitmap so it does not stay visible while the next image loads.
        imageView.setImageDrawable(null);
        // Content mode applies only when the image list is empty; an empty list with no picture or
        // thumbnail shows a blank counter.
        if (images.isEmpty() && (contentPath != null || contentThumbnail != null)) {
            showContent();
            return;
        }
        if (images.isEmpty()) {
            indexView.setText("");
            return;
        }
        // Counter is one-based, e.g. current 1 of 5 shows "2/5".
        indexView.setText((current + 1) + "/" + images.size());
        // Without a manager the counter still updates but the image stays empty.
        if (previewManager != null) {
            previewManager.load(images.get(current));
        }
    }

    private void showContent() {
        indexView.setText(contentText == null ? "" : contentText);
        if (contentThumbnail != null) {
            imageView.setImageBitmap(contentThumbnail);
        }
        final String path = contentPath;
        // A null path, or one that is not a regular file, leaves only the thumbnail showing.
        if (path == null || !new java.io.File(path).isFile()) {
            return;
        }
        new Thread("preview-content") {
            @Override
            public void run() {
                // This first decode reads only the dimensions into bounds, without allocating
                // pixels.
                android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(path, bounds);
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inSampleSize = 1;
                int longest = Math.max(bounds.outWidth, bounds.outHeight);
                // Doubles the sample size until the longest side fits 2048, e.g. 5000 px: 5000 >
                // 2048 gives 2, 2500 > 2048 gives 4, and 1250 stops. If the bounds decode failed,
                // its sizes are negative and the loop is skipped.
                while (longest / options.inSampleSize > 2048) {
                    options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
                }
                final Bitmap picture = android.graphics.BitmapFactory.decodeFile(path, options);
                if (picture != null) {
                    // Views are touched only on the main thread; the path check drops the result
                    // if setContent or setImages replaced the picture meanwhile.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(contentPath)) {
                                imageView.setImageBitmap(picture);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onImageLoaded(ImageInfo info, Bitmap bitmap) {
        // Compares by reference, so a result for any other ImageInfo object, even one with the
        // same key, is ignored.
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
