/*
 * On confirm, a non-GIF picture is taken in its current rotation and its stickers are merged onto
 * it at the picture's on-screen position and scale. The result is written as JPEG on a worker
 * thread while a non-cancelable progress dialog shows. Success is reported to the activity's
 * handler as message 0. Failure goes back to the UI thread to dismiss the dialog and show a toast.
 */
package com.ss.android.essay.base.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.essay.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The picture editor's confirm: the turned picture with its stickers drawn on is written to the
 * destination (JPEG) off the main thread, then message 0 ends the screen with the sticker flags.
 * A GIF is only viewed: it ends at once.
 */
class EditImageConfirmListener implements View.OnClickListener {
    private final UgcEditImageActivity activity;

    EditImageConfirmListener(UgcEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GIFs skip composing and saving, so no file is written for them.
        if (activity.isGif) {
            activity.activityHelper.getHandler().sendEmptyMessage(0);
            return;
        }
        Bitmap turned = activity.imageView.getCurrentRotateBitmap();
        // Without a rotated bitmap the click does nothing and no dialog opens, so the user can tap
        // again.
        if (turned == null) {
            return;
        }
        activity.stickersLayout.clearSelection();
        activity.hasImageStickers = activity.stickersLayout.hasImageSticker();
        activity.hasTextStickers = activity.stickersLayout.hasTextSticker();
        // the stickers' layer point of the picture's corner, and picture pixels per layer pixel
        RectF rect = activity.imageView.getRotateImageRect();
        // Scale maps sticker-layer pixels to picture pixels. For example, a 2000-pixel-wide bitmap
        // shown 500 pixels wide gives 4. A zero-width rect falls back to 1 to avoid dividing by
        // zero.
        float scale = rect.width() > 0 ? turned.getWidth() / rect.width() : 1f;
        // The rect's corner is truncated to whole layer pixels before it is passed as the offset.
        final Bitmap composed = activity.stickersLayout.composeStickers(turned, null, (int) rect.left, (int) rect.top, scale);
        final File target = new File(activity.destDir, activity.destName);
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.ss_loading));
        progress.setCancelable(false);
        progress.show();
        // The dialog is kept on the activity so the failure path below can dismiss and clear it.
        activity.dialog = progress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    // Any failure to create the folder or open the file is caught below and leaves
                    // saved false.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // compress returns false without throwing when encoding fails, and that
                        // also counts as a failed save. The quality is 90 of 100.
                        saved = composed.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    Logger.e("UgcEditImageActivity", "cannot save " + target + ": " + e);
                }
                if (saved) {
                    activity.activityHelper.getHandler().sendEmptyMessage(0);
                } else {
                    // The dialog and the toast have to be handled on the UI thread. On failure the
                    // screen stays open so the user can try again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.dialog != null) {
                                activity.dialog.dismiss();
                                activity.dialog = null;
                            }
                            ToastUtils.showToast(activity, R.string.edit_image_save_failed);
                        }
                    });
                }
            }
        }, "edit-image-save").start();
    }
}
