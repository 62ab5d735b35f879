package com.ss.android.essay.base.event;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.app.ImagePreviewDialog;
import com.ss.android.newmedia.app.ImagePreviewManager;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tap on a picture of a feed item or of a comment: the screen that gets it shows the pictures
 * large, from the one tapped.
 */
public class ImageCommentEvent implements ContextAction {
    public final FeedItem item;
    public final List<ImageInfo> images;
    public final int startIndex;
    /** Shown with the thumbnails first (a comment's pictures). */
    public final boolean preferThumb;
    /** Whether the item may be shared from the large view (one picture of an item). */
    public final boolean canShare;
    public final CommentItem comment;

    public ImageCommentEvent(FeedItem item, List<ImageInfo> images, int startIndex, boolean preferThumb,
                             CommentItem comment) {
        this.item = item;
        this.images = images != null ? images : new ArrayList<ImageInfo>();
        this.startIndex = startIndex;
        this.preferThumb = preferThumb;
        this.canShare = false;
        this.comment = comment;
    }

    public ImageCommentEvent(FeedItem item, ImageInfo image, boolean canShare, CommentItem comment) {
        this.item = item;
        this.images = image != null ? Collections.singletonList(image) : new ArrayList<ImageInfo>();
        this.startIndex = 0;
        this.preferThumb = false;
        this.canShare = canShare;
        this.comment = comment;
    }

    @Override
    public void perform(Context ctx) {
        if (!(ctx instanceof Activity) || images.isEmpty() || ((Activity) ctx).isFinishing()) {
            return;
        }
        ImageConfig config = new ImageConfig(ctx);
        ImagePreviewDialog dialog = new ImagePreviewDialog(ctx, config, true);
        dialog.setPreviewManager(new ImagePreviewManager(ctx, new ImageCache(), config, dialog, dialog));
        dialog.setImages(images, Math.max(0, Math.min(startIndex, images.size() - 1)));
        dialog.show();
        dialog.onShown();
    }
}
