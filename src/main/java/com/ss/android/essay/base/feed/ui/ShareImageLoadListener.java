/*
 * Reacts to the end of an image load in ShareHotCommentActivity. On failure it passes the failed
 * request and uri to the activity for eviction and marks loading as finished. It then shows the
 * fail view in place of the image and the action bar, toasts an error and logs download_fail. On
 * success it marks loading as finished, shows the image, hides the fail view and logs success,
 * while other load callbacks keep BaseControllerListener's behaviour.
 */
package com.ss.android.essay.base.feed.ui;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class ShareImageLoadListener extends com.facebook.drawee.controller.BaseControllerListener<ImageInfo> {

    public static ChangeQuickRedirect patchRedirect;
    final ShareHotCommentActivity activity;
    /**
     * The request and uri fixed at construction are the ones evicted on failure, so each listener
     * belongs to one load.
     */
    final ImageRequest request;
    final Uri uri;

    ShareImageLoadListener(ShareHotCommentActivity activity, ImageRequest request, Uri uri) {
        this.activity = activity;
        this.request = request;
        this.uri = uri;
    }

    // Image failed to load
    @Override
    public void onFailure(String id, Throwable throwable) {
        if (PatchProxy.isSupport(new Object[]{id, throwable}, this, patchRedirect, false, 3634, new Class[]{String.class, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id, throwable}, this, patchRedirect, false, 3634, new Class[]{String.class, Throwable.class}, Void.TYPE);
            return;
        }
        // Eviction is handed the stored request and uri, not the id this callback receives.
        this.activity.evictFailedImage(this.request, this.uri);
        this.activity.onImageLoadFinished();
        this.activity.loadFailView.setVisibility(View.VISIBLE);
        this.activity.shareImageView.setVisibility(View.GONE);
        // The action layout is hidden here on failure but not shown again on success, so after a
        // success its visibility stays whatever it was before.
        this.activity.actionLayout.setVisibility(View.GONE);
        UIUtils.displayToast(this.activity, R.string.hot_comment_image_load_fail);
        this.activity.logEvent("share_godcomment", "download_fail");
    }

    // Final image is set
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (PatchProxy.isSupport(new Object[]{id, imageInfo, animatable}, this, patchRedirect, false, 3633, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id, imageInfo, animatable}, this, patchRedirect, false, 3633, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE);
            return;
        }
        this.activity.onImageLoadFinished();
        // Shows the image and hides the fail view, which undoes the image and fail-view part of an
        // earlier failure.
        this.activity.shareImageView.setVisibility(View.VISIBLE);
        this.activity.loadFailView.setVisibility(View.GONE);
        this.activity.logEvent("share_godcomment", "success");
    }

}
