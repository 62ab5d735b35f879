/*
 * Background thread that fills the cut screen's thumbnail list with frames at 0, 3000, 6000 ms and
 * so on, telling the strip's adapter each filled slot, until thumbCount or cancelled.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.graphics.Bitmap;

import com.ss.android.medialib.FFmpegManager2;

/** Decodes the cut screen's thumbnails (the frame at every 3 s) one by one, until done or the screen goes. */
class ThumbThread extends Thread {
    private final CutVideoActivity activity;

    ThumbThread(CutVideoActivity activity) {
        super("cut-thumbs");
        this.activity = activity;
    }

    @Override
    public void run() {
        // Checked before each frame, so cancelling stops it at the next one.
        for (int i = 0; i < activity.thumbCount && !activity.cancelled; i++) {
            Bitmap frame = FFmpegManager2.getInstance().getFrameAt(i * 3000);
            // A null frame leaves its slot as it was.
            if (frame == null) {
                continue;
            }
            final int index = i;
            synchronized (activity) {
                activity.thumbs.set(i, frame);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.thumbAdapter != null) {
                        activity.thumbAdapter.notifyItemChanged(index);
                    }
                }
            });
        }
    }
}
