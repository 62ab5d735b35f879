package com.ss.android.essay.base.share.hotcomment;

import android.app.Activity;
import android.content.Context;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.base.share.base.model.SimpleShareContent;
import com.ss.android.share.core.channel.ShareChannel;

/**
 * The share panel's channels for the generated hot-comment image: the image goes to the chosen
 * channel (logged under "share_godcomment" with the post's id).
 */
public class ShareActionListener extends BaseShareController {
    private final long groupId;

    static class ImageContent extends SimpleShareContent {
        ImageContent(Context context, String imageUrl) {
            super(context, imageUrl, null, null, imageUrl);
        }

        @Override
        public boolean isVideo() {
            return false;
        }
    }

    public ShareActionListener(Activity activity, long groupId, String imageUrl) {
        super(activity);
        this.groupId = groupId;
        this.shareCallback = imageUrl == null ? null : new ImageContent(activity, imageUrl);
        // an image of a comment is not sent as a private message
        this.imEnabled = false;
    }

    @Override
    public boolean doShare(ShareChannel channel) {
        EventTracker.getInstance().onEvent(getActivity(), "share_godcomment", getPopName(channel), groupId, 0L);
        WeixinEntry.sendWeixinEntry(channel);
        return isImageShareable(channel) && statsHelper.share(activity, channel, shareCallback, null);
    }
}
