package com.ss.android.essay.base.share.hotcomment;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ss.android.common.util.UIUtils;
import com.ss.android.essay.base.R;

/**
 * The generated image's download: shown, the save and share bar comes up; failed, the cached
 * copies are dropped (so a retry loads it afresh) and the retry button shows.
 */
public class ImageControllerListener extends BaseControllerListener<ImageInfo> {
    final ShareHotCommentActivity activity;
    final ImageRequest request;
    final Uri uri;

    ImageControllerListener(ShareHotCommentActivity activity, ImageRequest request, Uri uri) {
        this.activity = activity;
        this.request = request;
        this.uri = uri;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        activity.hideLoading();
        activity.opBar.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.GONE);
        activity.logResult("share_godcomment", "download_success");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        activity.clearImageCache(request, uri);
        activity.hideLoading();
        activity.opBar.setVisibility(View.GONE);
        activity.scrollView.setVisibility(View.GONE);
        activity.retryButton.setVisibility(View.VISIBLE);
        UIUtils.displayToast(activity, R.string.hot_comment_image_load_fail);
        activity.logResult("share_godcomment", "download_fail");
    }
}
