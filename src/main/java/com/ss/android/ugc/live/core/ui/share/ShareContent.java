/*
 * Gives the share SDK the title, description, link, thumbnail and item id for one live room. The
 * link is rebuilt on each getTargetUrl call from the room and the current channel, so setChannel
 * must run before sharing for tt_from and utm_source to name the right platform. The thumbnail
 * bytes, image URL and path come from the ShareImage, which caches the thumbnail.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.share.core.content.BaseShareContent;
import com.ss.android.ugc.live.core.ui.R;

/**
 * Content shared for a live room.
 */
public class ShareContent extends BaseShareContent {
    private final Room room;
    private final Context context;
    private final String title;
    private final String description;
    private String channel;
    private final ShareImage image;

    public ShareContent(Context context, Room room, String shareTitle, String shareContent) {
        this.room = room;
        this.title = shareTitle;
        this.description = shareContent;
        this.context = context;
        // This constructor takes the image from the owner's large avatar, so the room must have a
        // non-null owner.
        image = new ShareImage(context, FrescoHelper.getImageUrl(this.room.getOwner().getAvatarLarge()));
        // Stays empty until setChannel is called; buildShareUrl then passes the empty string as
        // tt_from and utm_source.
        this.channel = "";
    }


    public ShareContent(Context context, Room room, String shareTitle, String shareContent, ShareImage shareImage) {
        this.room = room;
        this.title = shareTitle;
        this.description = shareContent;
        this.context = context;
        this.image = shareImage;
        this.channel = "";
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getTargetUrl() {
        return ShareManager.buildShareUrl(context, room, channel);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    @Override
    public byte[] getThumbData() {
        return image.getImageData();
    }

    @Override
    public String getImageUrl() {
        return image.getImageUrl();
    }

    @Override
    public String getImagePath() {
        return image.getImagePath();
    }

    @Override
    public final long getItemId() {
        return room.getId();
    }
}
