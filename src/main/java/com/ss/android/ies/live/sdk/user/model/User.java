/*
 * Data bean for a user that fastjson builds from JSON and writes back to JSON. Each field is bound
 * to the key in its JSONField annotation, so a Java name may differ from the wire key it reads.
 * Nested objects (avatars, pay grade, counts, room standing, own-room attributes, room counts, top
 * fans) are parsed into their own types, and each top fan is a full User in turn. Any key the
 * answer leaves out keeps Java's default: 0, false or null. A few getters derive values from
 * stored fields instead of holding their own, and fall back to 0 or null when the source field is
 * absent.
 */
package com.ss.android.ies.live.sdk.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.image.ImageModel;

/** A user of the live service as the server sends it (sender of messages, anchor, viewer). */
public class User {
    /**
     * The numeric account id, 0 when the key is missing; getIdStr turns it into text.
     */
    @JSONField(name = "id")
    private long id;
    /**
     * short_id is a separate key from id; nothing in this class derives one from the other.
     */
    @JSONField(name = "short_id")
    private long shortId;
    /**
     * Read from the key nickname, all lower case, while the Java name is nickName.
     */
    @JSONField(name = "nickname")
    private String nickName;
    @JSONField(name = "gender")
    private int gender;
    @JSONField(name = "signature")
    private String signature;
    @JSONField(name = "level")
    private int level;
    /**
     * birthday and birthday_valid arrive as separate keys, and getBirthday returns birthday
     * whatever birthday_valid holds.
     */
    @JSONField(name = "birthday")
    private long birthday;
    @JSONField(name = "birthday_valid")
    private boolean birthdayValid;
    @JSONField(name = "constellation")
    private String constellation;
    @JSONField(name = "age_level_description")
    private String ageLevelDescription;
    @JSONField(name = "city")
    private String city;
    /**
     * createTime is a long whose unit the class does not state or convert.
     */
    @JSONField(name = "create_time")
    private long createTime;
    /**
     * Three sizes of avatar, each its own ImageModel; only avatarThumb feeds getAvatarUrl.
     */
    @JSONField(name = "avatar_thumb")
    private ImageModel avatarThumb;
    @JSONField(name = "avatar_medium")
    private ImageModel avatarMedium;
    @JSONField(name = "avatar_large")
    private ImageModel avatarLarge;
    /**
     * verified and hotSoonVerified come from different keys (verified and is_verified) and are
     * stored independently of each other.
     */
    @JSONField(name = "verified")
    private boolean verified;
    @JSONField(name = "verified_reason")
    private String verifiedReason;
    @JSONField(name = "verify_status")
    private int verifyStatus;
    @JSONField(name = "is_verified")
    private boolean hotSoonVerified;
    /**
     * hotsoon_verified_reason is kept apart from verified_reason; neither is filled from the
     * other.
     */
    @JSONField(name = "hotsoon_verified_reason")
    private String hotSoonVerifiedReason;
    @JSONField(name = "ugc_verify")
    private String ugcVerify;
    @JSONField(name = "follow_status")
    private int followStatus;
    /**
     * A long, so counts beyond the int range fit.
     */
    @JSONField(name = "fan_ticket_count")
    private long fanTicketCount;
    /**
     * The pay grade arrives under pay_grade. When that key is missing the field is null, and
     * getGradeLevel and getGradeIcon fall back to 0 and null.
     */
    @JSONField(name = "pay_grade")
    private UserHonor userHonor;
    @JSONField(name = "allow_status")
    private int allowStatus;
    @JSONField(name = "allow_video_status")
    private int allowVideoStatus;
    @JSONField(name = "allow_download_video")
    private boolean allowDownloadVideo;
    @JSONField(name = "share_url")
    private String shareUrl;
    @JSONField(name = "share_title")
    private String shareTitle;
    @JSONField(name = "share_desc")
    private String shareDesc;
    /**
     * duanzi_id is kept as a String, unlike the long id.
     */
    @JSONField(name = "duanzi_id")
    private String duanziId;
    @JSONField(name = "link_mic_percent")
    private int linkMicPercent;
    /**
     * Each fan is parsed as a whole User, so a fan can carry its own top_fans list and the nesting
     * goes as deep as the JSON does. A missing key leaves null, not an empty list.
     */
    @JSONField(name = "top_fans")
    private java.util.List<User> topFans;
    /**
     * needProfileGuide and showWalletInviteTips are plain booleans from the answer; a missing key
     * reads as false.
     */
    @JSONField(name = "need_profile_guide")
    private boolean needProfileGuide;
    @JSONField(name = "show_wallet_invite_tips")
    private boolean showWalletInviteTips;
    @JSONField(name = "allow_show_location")
    private boolean allowShowLocation;
    @JSONField(name = "allow_show_in_gossip")
    private boolean allowShowInGossip;
    @JSONField(name = "allow_find_by_contacts")
    private boolean allowFindByContacts;
    /**
     * The enable_*_push flags are independent booleans; none is derived from another, and a
     * missing key reads as false.
     */
    @JSONField(name = "enable_live_push")
    private boolean enableLivePush;
    @JSONField(name = "enable_comment_push")
    private boolean enableCommentPush;
    @JSONField(name = "enable_digg_push")
    private boolean enableDiggPush;
    @JSONField(name = "enable_follow_push")
    private boolean enableFollowPush;
    @JSONField(name = "enable_video_recommend_push")
    private boolean enableVideoRecommendPush;
    @JSONField(name = "enable_video_recommend_follow_push")
    private boolean enableVideoRecommendFollowPush;
    @JSONField(name = "enable_relative_live_push")
    private boolean enableRelativeLivePush;
    @JSONField(name = "stats")
    private UserStats stats;
    /**
     * user_attr fills roomAttrs and own_room fills selfAttrs, both keys differing from the field
     * names; each stays null when its key is absent.
     */
    @JSONField(name = "user_attr")
    private RoomAttrs roomAttrs;
    @JSONField(name = "own_room")
    private SelfAttrs selfAttrs;
    /**
     * RoomStats belongs to the chatroom model package and is named here with its full path.
     */
    @JSONField(name = "room_stats")
    private com.ss.android.ies.live.sdk.chatroom.model.RoomStats roomStats;

    public long getId() {
        return id;
    }

    /**
     * Every setter in this class only assigns its argument, with no checks or copies, so any value
     * is accepted, including null lists and images.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getShortId() {
        return shortId;
    }

    public void setShortId(long shortId) {
        this.shortId = shortId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public boolean isBirthdayValid() {
        return birthdayValid;
    }

    public void setBirthdayValid(boolean birthdayValid) {
        this.birthdayValid = birthdayValid;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getAgeLevelDescription() {
        return ageLevelDescription;
    }

    public void setAgeLevelDescription(String ageLevelDescription) {
        this.ageLevelDescription = ageLevelDescription;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ImageModel getAvatarThumb() {
        return avatarThumb;
    }

    /**
     * Replacing the thumb changes what getAvatarUrl returns on its next call; nothing is cached.
     */
    public void setAvatarThumb(ImageModel avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public ImageModel getAvatarMedium() {
        return avatarMedium;
    }

    public void setAvatarMedium(ImageModel avatarMedium) {
        this.avatarMedium = avatarMedium;
    }

    public ImageModel getAvatarLarge() {
        return avatarLarge;
    }

    public void setAvatarLarge(ImageModel avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }

    public void setVerifiedReason(String verifiedReason) {
        this.verifiedReason = verifiedReason;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public boolean isHotSoonVerified() {
        return hotSoonVerified;
    }

    public void setHotSoonVerified(boolean hotSoonVerified) {
        this.hotSoonVerified = hotSoonVerified;
    }

    public String getHotSoonVerifiedReason() {
        return hotSoonVerifiedReason;
    }

    public void setHotSoonVerifiedReason(String hotSoonVerifiedReason) {
        this.hotSoonVerifiedReason = hotSoonVerifiedReason;
    }

    public String getUgcVerify() {
        return ugcVerify;
    }

    public void setUgcVerify(String ugcVerify) {
        this.ugcVerify = ugcVerify;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public long getFanTicketCount() {
        return fanTicketCount;
    }

    public void setFanTicketCount(long fanTicketCount) {
        this.fanTicketCount = fanTicketCount;
    }

    public UserHonor getUserHonor() {
        return userHonor;
    }

    /**
     * Setting null here makes getGradeLevel return 0 and getGradeIcon return null.
     */
    public void setUserHonor(UserHonor userHonor) {
        this.userHonor = userHonor;
    }

    /** The pay grade's level; 0 when the user has no grade. */
    @JSONField(serialize = false, deserialize = false)
    public int getGradeLevel() {
        // serialize = false and deserialize = false keep fastjson from writing or reading a
        // gradeLevel key, so the value is always recomputed from userHonor. A grade of level 12
        // gives 12. No grade gives 0, which is also what a grade with a missing level key gives.
        return userHonor != null ? userHonor.getLevel() : 0;
    }

    /** The pay grade's badge shown on the avatar in the room; null when the user has no grade. */
    @JSONField(serialize = false, deserialize = false)
    public ImageModel getGradeIcon() {
        // Returns the grade's liveIcon as stored, which may itself be null even when a grade is
        // present.
        return userHonor != null ? userHonor.getLiveIcon() : null;
    }

    public int getAllowStatus() {
        return allowStatus;
    }

    public void setAllowStatus(int allowStatus) {
        this.allowStatus = allowStatus;
    }

    public int getAllowVideoStatus() {
        return allowVideoStatus;
    }

    public void setAllowVideoStatus(int allowVideoStatus) {
        this.allowVideoStatus = allowVideoStatus;
    }

    public boolean isAllowDownloadVideo() {
        return allowDownloadVideo;
    }

    public void setAllowDownloadVideo(boolean allowDownloadVideo) {
        this.allowDownloadVideo = allowDownloadVideo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getDuanziId() {
        return duanziId;
    }

    public void setDuanziId(String duanziId) {
        this.duanziId = duanziId;
    }

    public int getLinkMicPercent() {
        return linkMicPercent;
    }

    public void setLinkMicPercent(int linkMicPercent) {
        this.linkMicPercent = linkMicPercent;
    }

    public java.util.List<User> getTopFans() {
        return topFans;
    }

    /**
     * The list is stored as passed, so later changes to it through the caller or through
     * getTopFans show up in this User.
     */
    public void setTopFans(java.util.List<User> topFans) {
        this.topFans = topFans;
    }

    public boolean isNeedProfileGuide() {
        return needProfileGuide;
    }

    public void setNeedProfileGuide(boolean needProfileGuide) {
        this.needProfileGuide = needProfileGuide;
    }

    public boolean isShowWalletInviteTips() {
        return showWalletInviteTips;
    }

    public void setShowWalletInviteTips(boolean showWalletInviteTips) {
        this.showWalletInviteTips = showWalletInviteTips;
    }

    public boolean isAllowShowLocation() {
        return allowShowLocation;
    }

    public void setAllowShowLocation(boolean allowShowLocation) {
        this.allowShowLocation = allowShowLocation;
    }

    public boolean isAllowShowInGossip() {
        return allowShowInGossip;
    }

    public void setAllowShowInGossip(boolean allowShowInGossip) {
        this.allowShowInGossip = allowShowInGossip;
    }

    public boolean isAllowFindByContacts() {
        return allowFindByContacts;
    }

    public void setAllowFindByContacts(boolean allowFindByContacts) {
        this.allowFindByContacts = allowFindByContacts;
    }

    public boolean isEnableLivePush() {
        return enableLivePush;
    }

    public void setEnableLivePush(boolean enableLivePush) {
        this.enableLivePush = enableLivePush;
    }

    public boolean isEnableCommentPush() {
        return enableCommentPush;
    }

    public void setEnableCommentPush(boolean enableCommentPush) {
        this.enableCommentPush = enableCommentPush;
    }

    public boolean isEnableDiggPush() {
        return enableDiggPush;
    }

    public void setEnableDiggPush(boolean enableDiggPush) {
        this.enableDiggPush = enableDiggPush;
    }

    public boolean isEnableFollowPush() {
        return enableFollowPush;
    }

    public void setEnableFollowPush(boolean enableFollowPush) {
        this.enableFollowPush = enableFollowPush;
    }

    public boolean isEnableVideoRecommendPush() {
        return enableVideoRecommendPush;
    }

    public void setEnableVideoRecommendPush(boolean enableVideoRecommendPush) {
        this.enableVideoRecommendPush = enableVideoRecommendPush;
    }

    public boolean isEnableVideoRecommendFollowPush() {
        return enableVideoRecommendFollowPush;
    }

    public void setEnableVideoRecommendFollowPush(boolean enableVideoRecommendFollowPush) {
        this.enableVideoRecommendFollowPush = enableVideoRecommendFollowPush;
    }

    public boolean isEnableRelativeLivePush() {
        return enableRelativeLivePush;
    }

    public void setEnableRelativeLivePush(boolean enableRelativeLivePush) {
        this.enableRelativeLivePush = enableRelativeLivePush;
    }

    public UserStats getStats() {
        return stats;
    }

    public void setStats(UserStats stats) {
        this.stats = stats;
    }

    /**
     * May be null when the answer had no user_attr.
     */
    public RoomAttrs getRoomAttrs() {
        return roomAttrs;
    }

    public void setRoomAttrs(RoomAttrs roomAttrs) {
        this.roomAttrs = roomAttrs;
    }

    /**
     * May be null when the answer had no own_room.
     */
    public SelfAttrs getSelfAttrs() {
        return selfAttrs;
    }

    public void setSelfAttrs(SelfAttrs selfAttrs) {
        this.selfAttrs = selfAttrs;
    }

    public com.ss.android.ies.live.sdk.chatroom.model.RoomStats getRoomStats() {
        return roomStats;
    }

    public void setRoomStats(com.ss.android.ies.live.sdk.chatroom.model.RoomStats roomStats) {
        this.roomStats = roomStats;
    }

    /** The first address of the small avatar (what chat screens show), null when there is none. */
    public String getAvatarUrl() {
        // The checks run left to right and stop at the first miss, so isEmpty is only asked once
        // getUrls is known to be non-null. A thumb with no urls gives null; with several urls only
        // the first is used.
        if (avatarThumb == null || avatarThumb.getUrls() == null || avatarThumb.getUrls().isEmpty()) {
            return null;
        }
        return String.valueOf(avatarThumb.getUrls().get(0));
    }

    /** The id as the link-mic signalling names accounts (decimal). */
    public String getIdStr() {
        // Goes through getId rather than the field; id 1234567 gives "1234567", with no padding or
        // grouping, and a negative id keeps its minus sign.
        return String.valueOf(getId());
    }
}
