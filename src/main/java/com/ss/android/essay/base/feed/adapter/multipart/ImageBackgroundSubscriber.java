/*
 * Receives a decoded bitmap from an image pipeline request and turns it into the background of a
 * video item's cover image. The bitmap is first passed through BitmapUtils2.transform, and the
 * work on the views is then posted to the holder's root view. When it runs, it stores the drawable
 * in the holder's playingBackground field and applies it to coverImageView. It also hands the
 * drawable to the play control service if that service exists and usingCoverBackground is set.
 * Failures are ignored.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.download.BitmapUtils2;

public class ImageBackgroundSubscriber extends BaseBitmapDataSubscriber {
    public static ChangeQuickRedirect patchRedirect;
    final VideoContentViewHolder adapter;

    /**
     * Keeps the holder whose views and playback state the callbacks change.
     */
    ImageBackgroundSubscriber(VideoContentViewHolder adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNewResultImpl(final Bitmap bitmap) {
        // Route the call to a hot patch when one is installed
        if (PatchProxy.isSupport(new Object[]{bitmap}, this, patchRedirect, false, 3868, new Class[]{Bitmap.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bitmap}, this, patchRedirect, false, 3868, new Class[]{Bitmap.class}, Void.TYPE);
        } else if (bitmap != null) {
            // The transform can yield null or an already recycled bitmap, so the next check drops
            // both rather than wrapping an unusable bitmap in a drawable.
            final Bitmap scaled = BitmapUtils2.transform(bitmap, 7);
            if (scaled != null && !scaled.isRecycled()) {
                // View.post queues the view updates onto the main thread, because the pipeline can
                // deliver results on another thread.
                this.adapter.rootView.post(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3870, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3870, new Class[0], Void.TYPE);
                            return;
                        }
                        // Storing the drawable in the holder lets the cover view and the play
                        // control service share one instance.
                        ImageBackgroundSubscriber.this.adapter.playingBackground = new BitmapDrawable(scaled);
                        ImageBackgroundSubscriber.this.adapter.coverImageView.setBackgroundDrawable(ImageBackgroundSubscriber.this.adapter.playingBackground);
                        // Without a service, or with usingCoverBackground unset, only the cover
                        // view shows the new background.
                        if (ImageBackgroundSubscriber.this.adapter.playControlService != null && ImageBackgroundSubscriber.this.adapter.usingCoverBackground) {
                            ImageBackgroundSubscriber.this.adapter.playControlService.setPlayingBackground(ImageBackgroundSubscriber.this.adapter.playingBackground);
                        }
                    }
                });
            }
        }
    }

    /**
     * On failure the cover keeps whatever background it already had.
     */
    @Override
    public void onFailureImpl(DataSource dataSource) {
    }
}
