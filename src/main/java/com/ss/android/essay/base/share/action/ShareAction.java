package com.ss.android.essay.base.share.action;

import android.app.Activity;
import android.content.Context;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.base.share.base.model.SimpleShareContent;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.sdk.data.ShareInfo;
import com.ss.android.share.core.channel.ShareChannel;

/**
 * Shares a web page (what a page registered through the JS bridge, or the page's own title and
 * url): to one channel at once, or through a share panel showing the channels. Like
 * EssayShareController, each share builds its own content and handler.
 */
public class ShareAction {
    private final Activity activity;
    private final ShareInfo shareInfo;
    /** Where the share starts (logged with it); may be empty. */
    private final String source;

    public ShareAction(Activity activity, ShareInfo shareInfo, String source) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.source = source;
    }

    /** Binds the page's channels to the panel and shows it. */
    public void show(CommentDialogView dialog) {
        if (dialog == null || activity == null || shareInfo == null) {
            return;
        }
        dialog.bindCommentData(createShareHandler());
        dialog.show();
    }

    /** Shares the page to one channel; true when the channel took it. */
    public boolean share(ShareChannel channel) {
        if (channel == null || activity == null || shareInfo == null) {
            return false;
        }
        return createShareHandler().share(channel);
    }

    ShareDataSource createShareHandler() {
        return new WebShareHandler(activity, new WebShareContent(activity, shareInfo), source);
    }

    /** The page as share content: its url, title, description and image. */
    static class WebShareContent extends SimpleShareContent {
        private final ShareInfo info;

        WebShareContent(Context context, ShareInfo info) {
            super(context, info.getShareUrl(), info.getTitle(), info.getDesc(), info.getImageUrl());
            this.info = info;
        }

        @Override
        public boolean isVideo() {
            return info.isVideo();
        }
    }

    /** Hands the web content to the channel; logs the share under "share_web". */
    static class WebShareHandler extends BaseShareController {
        private final String source;

        WebShareHandler(Activity activity, SimpleShareContent content, String source) {
            super(activity);
            this.shareCallback = content;
            this.source = source;
            // a web page is not shared into private messages
            this.imEnabled = false;
        }

        @Override
        public boolean doShare(ShareChannel channel) {
            String pop = getPopName(channel);
            if (pop != null) {
                org.json.JSONObject extra = new org.json.JSONObject();
                try {
                    extra.put("source", source);
                } catch (org.json.JSONException ignored) {
                }
                EventTracker.getInstance().onEvent(getActivity(), "share_web", pop, 0L, 0L, extra);
            }
            WeixinEntry.sendWeixinEntry(channel);
            if (!isImageShareable(channel)) {
                return false;
            }
            return statsHelper.share(activity, channel, shareCallback, null);
        }
    }
}
