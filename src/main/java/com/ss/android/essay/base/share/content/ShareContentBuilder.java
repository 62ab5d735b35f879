/*
 * Builds the share for one picture of the large-image viewer and hands it to the share panel. bind
 * wraps the builder's fields in an ImageShareContent (link, text, local picture, thumb with a
 * mark) and an ImageShareHandler, gives the handler to the dialog, then shows the dialog. When a
 * channel is picked, the handler either shows the notice and stops (canShare false) or logs the
 * tap and sends the picture. The handler is an inner class, so it reads the builder's canShare,
 * groupId and position directly.
 */
package com.ss.android.essay.base.share.content;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.essay.base.share.base.model.SimpleShareContent;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.share.core.channel.ShareChannel;

/**
 * One picture of the large-image viewer as a share: the picture (its local file as the thumb, a
 * GIF or video mark by its kind), the post's link and text; bound to the share panel and shown.
 * A post that may not be shared shows the notice instead of sharing.
 */
public class ShareContentBuilder {
    private final Activity activity;
    private final String imagePath;
    private final long groupId;
    private final int position;
    private final ShareThumbHelper.AdditionIconType iconType;
    private final String shareUrl;
    private final boolean canShare;
    private final String content;

    public ShareContentBuilder(Activity activity, String imagePath, long groupId, int position,
                               ShareThumbHelper.AdditionIconType iconType, String shareUrl, boolean canShare,
                               String content) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.groupId = groupId;
        this.position = position;
        this.iconType = iconType;
        this.shareUrl = shareUrl;
        this.canShare = canShare;
        this.content = content;
    }

    /** Binds the picture's share to the panel and shows it. */
    public void bind(CommentDialogView dialog) {
        // Nothing is bound or shown when either is missing, since the handler and the content both
        // need the activity.
        if (dialog == null || activity == null) {
            return;
        }
        // The handler is built around the content, so the panel's channels act on exactly this
        // picture.
        dialog.bindCommentData(new ImageShareHandler(activity, new ImageShareContent(activity, this)));
        dialog.show();
    }

    static class ImageShareContent extends SimpleShareContent {
        private final ShareThumbHelper thumb;

        ImageShareContent(Context context, ShareContentBuilder b) {
            // No title is given; the post's text goes where the description goes, and the local
            // path serves as the image.
            super(context, b.shareUrl, null, b.content, b.imagePath);
            // The thumb comes from the same local file, with the mark that iconType selects.
            this.thumb = new ShareThumbHelper(context, b.imagePath, b.iconType);
        }

        @Override
        public boolean isVideo() {
            return false;
        }

        @Override
        public byte[] getThumbBytes() {
            // The thumb bytes come from the helper rather than the plain image.
            return thumb.getThumbData();
        }
    }

    class ImageShareHandler extends BaseShareController {
        ImageShareHandler(Activity activity, SimpleShareContent content) {
            super(activity);
            this.shareCallback = content;
        }

        @Override
        public boolean doShare(ShareChannel channel) {
            // A blocked post stops here, before any event is logged or anything is sent.
            if (!canShare) {
                Toast.makeText(getActivity(), R.string.ugc_safe_content_share_notice, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The tap is logged with the post id and the picture's position before the send is
            // tried.
            EventTracker.getInstance().onEvent(getActivity(), "large_image", getPopName(channel), groupId, position);
            WeixinEntry.sendWeixinEntry(channel);
            // Short-circuit: statsHelper.share runs only when the channel can take an image;
            // otherwise the result is false.
            return isImageShareable(channel) && statsHelper.share(activity, channel, shareCallback, null);
        }
    }
}
