/*
 * Holds a flat set of settings values that fastjson fills from one JSON object, one property per
 * snake_case key. It also has a nested SpModel under "sp" and GuideSettings given both as a single
 * value and as a list. Each key is bound through @JSONField on the field, on its setter, or on
 * both, and five properties carry their key on the setter alone. Accessors only store and return
 * values, with no checks, conversion or cross-field rules. A key missing from the JSON therefore
 * leaves the Java default (false, 0 or null), except the audio-live flag, which starts true.
 */
package com.ss.android.ies.live.sdk.app.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class LiveSettings {
    /**
     * Static and unannotated, so it is not one of the per-instance settings that JSON binding
     * fills; nothing in the shown code reads or writes it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Unlike most fields, the guide fields and the bitrate and fps fields are package-private, so
     * code in the same package can reach them without going through the accessors.
     */
    @JSONField(name = "guide_setting")
    GuideSettings guideSettings;
    @JSONField(name = "guide_setting_list")
    List<GuideSettings> guideSettingsList;
    @JSONField(name = "pay_grade_url")
    private String payGradeUrl;

    @JSONField(name = "feed_follow_red_point_priority")
    private int feedFollowRedPointPriority;

    @JSONField(name = "gift_repeat_timeout")
    private int giftRepeatTimeout;

    /**
     * This is the only long-typed setting, so values beyond int range fit here; it is 0 when the
     * key is absent.
     */
    @JSONField(name = "max_draw_money")
    private long mMaxDrawMoney;

    @JSONField(name = "rate_on_withdraw_success")
    private int mRateOnWithdrawSuccess;
    /**
     * The key is declared on both this field and setEnableWSS, so a rename of the key has to
     * change both annotations or the two bindings drift apart.
     */
    @JSONField(name = "enable_wss")
    private boolean enableWss;

    /**
     * enable print data of player to log
     */
    @JSONField(name = "enable_player_log")
    private boolean enablePlayerLog;

    /**
     * enable print data of broadcaster to log
     */
    @JSONField(name = "enable_upstream_log")
    private boolean enableBroadcasterLog;

    /**
     * The three bitrate values are stored independently; nothing here enforces min <= init <= max,
     * so a reader relying on that order has to check it itself.
     */
    @JSONField(name = "init_encode_bitrate")
    int initEncodeBitrate;

    @JSONField(name = "min_encode_bitrate")
    int minEncodeBitrate;

    @JSONField(name = "max_encode_bitrate")
    int maxEncodeBitrate;

    /**
     * As with the bitrates, the capture fps value and its min and max bounds are kept as parsed,
     * with no clamping of one against the others.
     */
    @JSONField(name = "tt_capture_fps")
    int ttCaptureFps;

    @JSONField(name = "tt_min_capture_fps")
    int ttMinCaptureFps;

    @JSONField(name = "tt_max_capture_fps")
    int ttMaxCaptureFps;

    @JSONField(name = "enable_hardware_encode")
    private boolean enableHardwareEncode;

    @JSONField(name = "push_message_display_time")
    private int pushMessageDisplayTime;

    @JSONField(name = "room_follow_notice_duration")
    private int roomFollowNoticeDuration;

    private int mRoomPingInterval;
    private int mAudiencePingInterval;
    private int mDiggDelay;
    private int mRedPacketDisplayDuration;

//    feed流开播角标
    @JSONField(name = "feed_live_icon_type")
    private int feedLiveIconType;

    // default close
    @JSONField(name = "enable_own_player")
    private boolean useTTPlayer;
    /**
     * The JSON key enable_own_player_process differs from the field name, so the annotation, not
     * the name, decides binding.
     */
    @JSONField(name = "enable_own_player_process")
    private boolean enableTTPlayerMultiProcess;

    @JSONField(name = "doodle_min_count")
    private int doodleMinCount;
    @JSONField(name = "doodle_max_count")
    private int doodleMaxCount;

    @JSONField(name = "fetch_message_interval")
    private int fetchMessageInterval;
    /**
     * This is an int despite the is prefix; the key sun_daily_rank_show supplies it, and this
     * class gives no meaning to particular values.
     */
    @JSONField(name = "sun_daily_rank_show")
    private int isShowDailyRank;

    // nei han
    @JSONField(name = "neihan_live_force_upgrade")
    private boolean mForceUpgradeNeihanLive;
    /**
     * The download_url key is declared both here and on its setter, so either binding path fills
     * the same field.
     */
    @JSONField(name = "download_url")
    private String mLiveAppDownloadUrlInNeihan;

    /**
     * This has no field annotation; it is set only through setSpModel's "sp" binding and stays
     * null until the JSON carries that object.
     */
    private SpModel mSpModel;

    @JSONField(name = "live_mosaic_stay_time")
    private int mosaicStayTime;

    //是否打开个人主页/信息混排
    @JSONField(name = "enable_profile_recommend_user")
    private int enableRecOtherUser;

    //是否开启指芝验证
    @JSONField(name = "enable_zhima_verify")
    private int mEnableZhimaVerify;
    
    /**
     * This is the only field with an initializer, so an absent enable_live_audio key leaves it
     * true, while an explicit false in the JSON overrides it through the setter.
     */
    @JSONField(name = "enable_live_audio")
    private boolean mEnableAudioLive = true;

    //任务红包说明的h5链接地址
    @JSONField(name = "task_gift_desc_url")
    private String mTaskGiftDescUrl;

    public boolean isEnableTTPlayerMultiProcess() {
        return enableTTPlayerMultiProcess;
    }

    public void setEnableTTPlayerMultiProcess(boolean enableTTPlayerMultiProcess) {
        this.enableTTPlayerMultiProcess = enableTTPlayerMultiProcess;
    }

    public int getPushMessageDisplayTime() {
        return pushMessageDisplayTime;
    }

    public void setPushMessageDisplayTime(int pushMessageDisplayTime) {
        this.pushMessageDisplayTime = pushMessageDisplayTime;
    }


    public int getIsShowDailyRank() {
        return isShowDailyRank;
    }

    public void setIsShowDailyRank(int isShowDailyRank) {
        this.isShowDailyRank = isShowDailyRank;
    }

    public String getLiveAppDownloadUrlInNeihan() {
        return this.mLiveAppDownloadUrlInNeihan;
    }

    /**
     * This repeats the field's download_url key; both must stay in step if the key changes.
     */
    @JSONField(name = "download_url")
    public void setLiveAppDownloadUrlInNeihan(String url) {
        this.mLiveAppDownloadUrlInNeihan = url;
    }

    public int getFetchMessageInterval() {
        return fetchMessageInterval;
    }

    public void setFetchMessageInterval(int fetchMessageInterval) {
        this.fetchMessageInterval = fetchMessageInterval;
    }

    public int getDiggDelay() {
        return mDiggDelay;
    }

    @JSONField(name = "digg_delay")
    public void setDiggDelay(int mDiggDelay) {
        this.mDiggDelay = mDiggDelay;
    }

    public int getRoomPingInterval() {
        return mRoomPingInterval;
    }

    /**
     * The key room_ping_interval lives only on this setter, so it is the sole binding for
     * mRoomPingInterval.
     */
    @JSONField(name = "room_ping_interval")
    public void setRoomPingInterval(int mRoomPingInterval) {
        this.mRoomPingInterval = mRoomPingInterval;
    }

    public boolean isEnablePlayerLog() {
        return this.enablePlayerLog;
    }

    public void setEnablePlayerLog(boolean value) {
        this.enablePlayerLog = value;
    }

    public boolean isEnableBroadcasterLog() {
        return this.enableBroadcasterLog;
    }

    public void setEnableBroadcasterLog(boolean value) {
        this.enableBroadcasterLog = value;
    }

    public boolean isEnableHardwareEncode() {
        return this.enableHardwareEncode;
    }

    public void setEnableHardwareEncode(boolean value) {
        this.enableHardwareEncode = value;
    }

    public int getTtMaxCaptureFps() {
        return ttMaxCaptureFps;
    }

    public void setTtMaxCaptureFps(int ttMaxCaptureFps) {
        this.ttMaxCaptureFps = ttMaxCaptureFps;
    }

    public int getTtCaptureFps() {
        return ttCaptureFps;
    }

    public void setTtCaptureFps(int ttCaptureFps) {
        this.ttCaptureFps = ttCaptureFps;
    }

    public int getTtMinCaptureFps() {
        return ttMinCaptureFps;
    }

    public void setTtMinCaptureFps(int ttMinCaptureFps) {
        this.ttMinCaptureFps = ttMinCaptureFps;
    }

    public int getInitEncodeBitrate() {
        return this.initEncodeBitrate;
    }

    public void setInitEncodeBitrate(int value) {
        this.initEncodeBitrate = value;
    }

    public int getMinEncodeBitrate() {
        return this.minEncodeBitrate;
    }

    public void setMinEncodeBitrate(int value) {
        this.minEncodeBitrate = value;
    }

    public int getMaxEncodeBitrate() {
        return this.maxEncodeBitrate;
    }

    public void setMaxEncodeBitrate(int value) {
        this.maxEncodeBitrate = value;
    }

    /**
     * This reads the enable_wss flag, but unlike the other accessors its name has no get or is
     * prefix.
     */
    public boolean enableWSS() {
        return this.enableWss;
    }

    @JSONField(name = "enable_wss")
    public void setEnableWSS(boolean value) {
        this.enableWss = value;
    }

    public int getAudiencePingInterval() {
        return mAudiencePingInterval;
    }

    @JSONField(name = "audience_ping_interval")
    public void setAudiencePingInterval(int mAudiencePingInterval) {
        this.mAudiencePingInterval = mAudiencePingInterval;
    }

    public int getRedPacketDisplayDuration() {
        return mRedPacketDisplayDuration;
    }

    /**
     * The JSON key luckymoney_disappear_duration differs from the accessor names and is the only
     * binding for mRedPacketDisplayDuration.
     */
    @JSONField(name = "luckymoney_disappear_duration")
    public void setRedPacketDisplayDuration(int mRedPacketDisplayDuration) {
        this.mRedPacketDisplayDuration = mRedPacketDisplayDuration;
    }

    public int getRoomFollowNoticeDuration() {
        return this.roomFollowNoticeDuration;
    }

    public void setRoomFollowNoticeDuration(int roomFollowNoticeDuration) {
        this.roomFollowNoticeDuration = roomFollowNoticeDuration;
    }

    public SpModel getSpModel() {
        return mSpModel;
    }

    /**
     * This is the only route by which the nested "sp" object reaches mSpModel, since the field
     * itself carries no key.
     */
    @JSONField(name = "sp")
    public void setSpModel(SpModel mSpModel) {
        this.mSpModel = mSpModel;
    }

    public GuideSettings getGuideSettings() {
        return guideSettings;
    }

    public void setGuideSettings(GuideSettings guideSettings) {
        this.guideSettings = guideSettings;
    }

    public List<GuideSettings> getGuideSettingsList() {
        return guideSettingsList;
    }

    /**
     * The list reference is stored as given and returned unchanged by the getter, so changes made
     * through either side are visible to the other.
     */
    public void setGuideSettingsList(List<GuideSettings> guideSettingsList) {
        this.guideSettingsList = guideSettingsList;
    }


    public int getFeedFollowRedPointPriority() {
        return feedFollowRedPointPriority;
    }

    public void setFeedFollowRedPointPriority(int feedFollowRedPointPriority) {
        this.feedFollowRedPointPriority = feedFollowRedPointPriority;
    }

    public int getGiftRepeatTimeout() {
        return giftRepeatTimeout;
    }

    @JSONField(name = "gift_repeat_timeout")
    public void setGiftRepeatTimeout(int giftRepeatTimeout) {
        this.giftRepeatTimeout = giftRepeatTimeout;
    }

    public long getMaxDrawMoney() {
        return mMaxDrawMoney;
    }

    public void setMaxDrawMoney(long maxDrawMoney) {
        this.mMaxDrawMoney = maxDrawMoney;
    }

    public int getMosaicStayTime() {
        return mosaicStayTime;
    }

    @JSONField(name = "live_mosaic_stay_time")
    public void setMosaicStayTime(int mosaicStayTime) {
        this.mosaicStayTime = mosaicStayTime;
    }

    public String getPayGradeUrl() {
        return payGradeUrl;
    }

    public void setPayGradeUrl(String payGradeUrl) {
        this.payGradeUrl = payGradeUrl;
    }

    public int getDoodleMinCount() {
        return doodleMinCount;
    }

    public void setDoodleMinCount(int doodleMinCount) {
        this.doodleMinCount = doodleMinCount;
    }

    public int getDoodleMaxCount() {
        return doodleMaxCount;
    }

    public void setDoodleMaxCount(int doodleMaxCount) {
        this.doodleMaxCount = doodleMaxCount;
    }

    /**
     * This returns the enable_own_player flag; the boolean uses a get prefix rather than is.
     */
    public boolean getUseTTPlayer() {
        return useTTPlayer;
    }

    public void setUseTTPlayer(boolean useTTPlayer) {
        this.useTTPlayer = useTTPlayer;
    }

    /**
     * The same key is declared on the field, this getter and the setter, so all three annotations
     * have to agree.
     */
    @JSONField(name = "rate_on_withdraw_success")
    public int getRateOnWithdrawSuccess() {
        return mRateOnWithdrawSuccess;
    }

    @JSONField(name = "rate_on_withdraw_success")
    public void setRateOnWithdrawSuccess(int mRateOnWithdrawSuccess) {
        this.mRateOnWithdrawSuccess = mRateOnWithdrawSuccess;
    }

    public int getEnableRecOtherUser() {
        return enableRecOtherUser;
    }

    public void setEnableRecOtherUser(int enableRecOtherUser) {
        this.enableRecOtherUser = enableRecOtherUser;
    }

    public void setFeedLiveIconType(int feedLiveIconType){
        this.feedLiveIconType = feedLiveIconType;
    }

    public int getFeedLiveIconType() {
        return feedLiveIconType;
    }

    public String getTaskGiftDescUrl() {
        return mTaskGiftDescUrl;
    }

    @JSONField(name = "task_gift_desc_url")
    public void setTaskGiftDescUrl(String taskGiftDescUrl) {
        this.mTaskGiftDescUrl = taskGiftDescUrl;
    }

    /**
     * The flag is an int, not a boolean, and no particular value is interpreted in this class.
     */
    public int getEnableZhimaVerify() {
        return mEnableZhimaVerify;
    }

    @JSONField(name = "enable_zhima_verify")
    public void setEnableZhimaVerify(int enableZhimaVerify) {
        this.mEnableZhimaVerify = enableZhimaVerify;
    }

    public boolean isForceUpgradeNeihanLive() {
        return mForceUpgradeNeihanLive;
    }

    @JSONField(name = "neihan_live_force_upgrade")
    public void setForceUpgradeNeihanLive(boolean forceUpgradeNeihanLive) {
        this.mForceUpgradeNeihanLive = forceUpgradeNeihanLive;
    }

    public boolean isEnableAudioLive() {
        return mEnableAudioLive;
    }

    /**
     * A JSON false arriving here is what turns off the flag that otherwise starts true.
     */
    @JSONField(name = "enable_live_audio")
    public void setEnableAudioLive(boolean enableAudioLive) {
        this.mEnableAudioLive = enableAudioLive;
    }
}
