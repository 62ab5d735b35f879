/*
 * A live room as fastjson fills it from the @JSONField keys, with a plain getter and setter per
 * field. Nested values (owner, cover, streamUrl, stats, topFanTickets, feedRoomLabel) are other
 * model types and stay null when their key is missing. requestId and userFrom are also written on
 * the client: LivePlayActivity copies its own values onto a room fetched through
 * requestRoomStatus, so the refetched room keeps the entry's request id and origin.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;

/** A live room: its anchor, stream, title, cover and figures. */
public class Room {
    /**
     * LivePlayActivity compares this with the intent's room id to decide whether the room in
     * RoomHolder is the one being opened. It stays 0 if the key is missing.
     */
    @JSONField(name = "id")
    private long id;
    /**
     * A separate number from id. Nothing in this class relates the two.
     */
    @JSONField(name = "stream_id")
    private long streamId;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "owner")
    private User owner;
    @JSONField(name = "cover")
    private ImageModel cover;
    @JSONField(name = "user_count")
    private int userCount;
    @JSONField(name = "create_time")
    private long createTime;
    @JSONField(name = "finish_time")
    private long finishTime;
    @JSONField(name = "share_url")
    private String shareUrl;
    @JSONField(name = "stream_url")
    private StreamUrl streamUrl;
    @JSONField(name = "stats")
    private RoomStats stats;
    /**
     * Like with_linkmic below, this is false when its key is absent.
     */
    @JSONField(name = "live_type_audio")
    private boolean liveTypeAudio;
    @JSONField(name = "with_linkmic")
    private boolean withLinkMic;
    @JSONField(name = "private_info")
    private String privateInfo;
    /**
     * The JSON key top_fans maps to topFanTickets. The list is null when the key is missing, not
     * empty.
     */
    @JSONField(name = "top_fans")
    private java.util.List<TopFanTicket> topFanTickets;
    @JSONField(name = "feed_room_label")
    private ImageModel feedRoomLabel;
    /**
     * LivePlayActivity reads this on entry, saves it in onSaveInstanceState, and sets it back onto
     * a room fetched later.
     */
    @JSONField(name = "request_id")
    private String requestId;
    /**
     * This is carried the same way as requestId.
     */
    @JSONField(name = "user_from")
    private int userFrom;
    /**
     * The int's values are not interpreted anywhere in this class.
     */
    @JSONField(name = "status")
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * When this is null, LivePlayActivity asks ChatRoomManager for the room's status to fetch the
     * full room.
     */
    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public ImageModel getCover() {
        return cover;
    }

    public void setCover(ImageModel cover) {
        this.cover = cover;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public StreamUrl getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(StreamUrl streamUrl) {
        this.streamUrl = streamUrl;
    }

    public RoomStats getStats() {
        return stats;
    }

    public void setStats(RoomStats stats) {
        this.stats = stats;
    }

    public boolean isLiveTypeAudio() {
        return liveTypeAudio;
    }

    public void setLiveTypeAudio(boolean liveTypeAudio) {
        this.liveTypeAudio = liveTypeAudio;
    }

    public boolean isWithLinkMic() {
        return withLinkMic;
    }

    public void setWithLinkMic(boolean withLinkMic) {
        this.withLinkMic = withLinkMic;
    }

    public String getPrivateInfo() {
        return privateInfo;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public java.util.List<TopFanTicket> getTopFanTickets() {
        return topFanTickets;
    }

    public void setTopFanTickets(java.util.List<TopFanTicket> topFanTickets) {
        this.topFanTickets = topFanTickets;
    }

    public ImageModel getFeedRoomLabel() {
        return feedRoomLabel;
    }

    public void setFeedRoomLabel(ImageModel feedRoomLabel) {
        this.feedRoomLabel = feedRoomLabel;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * LivePlayActivity.handleMsg calls this on the fetched room before storing it in RoomHolder.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(int userFrom) {
        this.userFrom = userFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
