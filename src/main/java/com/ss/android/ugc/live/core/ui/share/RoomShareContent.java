/*
 * Share payload for a live room. Title and description are fixed at construction, thumbnail bytes,
 * path and URL come from a ThumbnailProvider, and the share URL is built on demand from the room
 * and a source tag. The source starts empty and must be set through setSource before getShareUrl
 * to tag the target channel.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.share.core.content.BaseShareContent;
import com.ss.android.ugc.live.core.ui.R;

public class RoomShareContent extends BaseShareContent {

    private final Room room;
    private final String title;
    private final String desc;
    private final Context context;
    private final ThumbnailProvider thumbnail;
    /**
     * Not final so the same content object can be retagged per channel before each share.
     */
    private String source;

    public RoomShareContent(Context context, Room room, String title, String desc) {
        this.room = room;
        this.title = title;
        this.desc = desc;
        this.context = context;
        // The thumbnail URL comes from the owner's large avatar. A null owner passes null to
        // FrescoHelper.getImageUrl, and the provider's getLocalPath can then fall back to the
        // share icon path.
        thumbnail = new ThumbnailProvider(context, FrescoHelper.getImageUrl(this.room.getOwner() == null ? null : this.room.getOwner().getAvatarLarge()));
        source = "";
    }

    /**
     * Lets a subclass supply its own provider, as WeiboShareContent does.
     */
    public RoomShareContent(Context context, Room room, String title, String desc, ThumbnailProvider thumbnail) {
        this.room = room;
        this.title = title;
        this.desc = desc;
        this.context = context;
        this.thumbnail = thumbnail;
        source = "";
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getShareUrl() {
        // Built on every call, so a source changed with setSource applies to the next URL.
        return ShareController.buildShareUrl(context, room, source);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    @Override
    public byte[] getThumbnailBytes() {
        // The provider caches the bytes after the first non-empty encode.
        return thumbnail.getImageBytes();
    }

    @Override
    public String getThumbnailPath() {
        return thumbnail.getLocalPath();
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnail.getImageUrl();
    }

    @Override
    public final long getId() {
        return room.getId();
    }
}
