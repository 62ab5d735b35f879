/*
 * Keeps server-driven live settings in memory, caches them in the SharedPreferences file
 * "sp_live_setting", and refreshes them from the network no more than about once an hour. One
 * process-wide instance is registered with setInstance and read with getInstance. The usual order
 * is: loadFromPrefs seeds the fields from the cache, then refreshIfStale starts a SettingsFetcher
 * with this object as its callback. On success, applySettings merges the fetched LiveSettings
 * through updateFromSettings and saves only when a stored value changed. Success and onFailure
 * both clear fetching, set settingsLoaded and notify settingsCallback.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.loader.callback.LoadCallback;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.SettingsFetcher;
import com.ss.android.ies.live.sdk.app.model.LiveSettings;

/**
 * 维护服务器端的setting
 *
 */
public class LiveSettingsManager implements LoadCallback<Object> {
    /**
     * Each patchable method checks this redirect first and, when a patch supports the call,
     * returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect sPatchRedirect;

    /**
     * Set only through setInstance, which rejects null. getInstance throws until that has
     * happened, and a later setInstance replaces the earlier object.
     */
    private static LiveSettingsManager sInstance;

    protected Context context;

    /**
     * These initializers apply only until loadFromPrefs runs, and most of them match the defaults
     * used there. Fields with no initializer, such as audiencePingInterval, read 0 until then,
     * although loadFromPrefs would default that one to 120.
     */
    private int diggDelay = 1;

    private int roomPingInterval = 30;

    private boolean playerLogSwitch = true;
    private boolean broadcasterLogSwitch = true;
    private boolean hardwareEncode = false;
    private int messageFetchInterval = 5;
    private int ttMaxCaptureFps;
    private int ttCaptureFps;
    private int ttMinCaptureFps;
    private int initEncodeBitrate;
    private int minEncodeBitrate;
    private int maxEncodeBitrate;
    private boolean enableWss = false;
    private int audiencePingInterval;
    private int luckyMoneyDisappearDuration;
    private String liveDownloadUrlInNeihan = "";
    private int roomFollowNoticeDuration;
    /**
     * Updated only on a successful fetch, so a failed fetch leaves the one-hour staleness window
     * open. Because it starts at 0, the first refreshIfStale call always passes the staleness
     * check.
     */
    protected long lastSyncTime = 0; // 上次同步时间
    /**
     * Set when a fetch starts, whatever its outcome. It throttles network attempts to one per two
     * minutes, which spaces out retries after failures.
     */
    protected long lastFetchTime = 0; // 上次拉取setting的时间

    /**
     * Prevents overlapping fetches. Both applySettings and onFailure clear it.
     */
    protected boolean fetching = false; // 是否正在拉取setting
    /**
     * Means that a fetch attempt has finished, not that the values are fresh, because onFailure
     * sets it too. Nothing here resets it to false.
     */
    protected boolean settingsLoaded = false; // setting拉取是否已结束（配合settingsCallback使用）

    private int sunDailyRankShow;
    private int pushMessageDisplayTime;
    private int doodleMinCount;
    private int doodleMaxCount;
    private String payGradeUrl;
    private boolean useTtPlayer;
    private boolean enableTtPlayerMultiProcess;
    private int giftRepeatTimeout; // 礼物连击间隔超时时间
    private int rateOnWithdrawSuccess;
    private int liveMosaicStayTime; // 直播Mosaic控件停留时间
    private int enableProfileRecommendUser; // 线上是否展示个人信息页对于他人推荐的用户

    /**
     * getMaxDrawMoney falls back to 20000 whenever this is zero or negative, so a stored 0 still
     * yields a usable limit.
     */
    private long maxDrawMoney = 20000;

    private int feedLiveIconType = 1;

    private String taskGiftDescUrl;//任务礼物说明页面地址

    private int enableZhimaVerify;//是否开启芝麻认证
    private boolean liveForceUpgrade;//强制更新
    /**
     * Not read by loadFromPrefs or written by saveToPrefs. Each process starts with true until a
     * fetched value arrives.
     */
    private boolean enableAudioLive = true;//是否开启语音直播

    /**
     * Non-null only while a fetch is in flight, because both outcome handlers set it back to null.
     * The next refresh therefore creates a new fetcher.
     */
    private SettingsFetcher settingsFetcher; // 正在使用的setting拉取器

    /**
     * Called once per finished fetch attempt, after settingsLoaded is set. onFinished does not say
     * whether the fetch succeeded.
     */
    protected SettingsCallback settingsCallback;

    public interface SettingsCallback {
        void onFinished();
    }

    /**
     * Rejecting null here guarantees that getInstance never hands out null once registration has
     * happened.
     */
    public static void setInstance(LiveSettingsManager instance) {
        if (PatchProxy.isSupport(new Object[]{instance}, null, sPatchRedirect, true, 7350, new Class[]{LiveSettingsManager.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{instance}, null, sPatchRedirect, true, 7350, new Class[]{LiveSettingsManager.class}, Void.TYPE);
            return;
        }
        if (instance == null) {
            throw new IllegalArgumentException();
        }
        sInstance = instance;
    }

    /**
     * Fails fast with IllegalStateException instead of returning null, so any use before
     * registration shows up at the call site.
     */
    public static LiveSettingsManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, sPatchRedirect, true, 7351, new Class[0], LiveSettingsManager.class)) {
            return (LiveSettingsManager) PatchProxy.accessDispatch(new Object[0], null, sPatchRedirect, true, 7351, new Class[0], LiveSettingsManager.class);
        }
        if (sInstance == null) {
            throw new IllegalStateException("Must registerVideoPlayControlService LiveSettingsManager in AppData.");
        }
        return sInstance;
    }

    public LiveSettingsManager(Context context) {
        this.context = context;
    }

    /**
     * The checks run from cheapest to most restrictive: an in-flight fetch or a successful sync
     * within the last hour stops here. Next, no network stops here without consuming the throttle.
     * Last, an attempt within two minutes stops here. For example, if a fetch fails at time t,
     * lastSyncTime stays old, calls before t+120000 ms return, and the first call after that
     * starts a new fetch.
     */
    public void refreshIfStale() {
        if (PatchProxy.isSupport(new Object[0], this, sPatchRedirect, false, 7352, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, sPatchRedirect, false, 7352, new Class[0], Void.TYPE);
            return;
        }
        // 3600000 ms is 60 × 60 × 1000, one hour since the last successful sync.
        long withinLimitedFetchTime = 3600000L; // 1hour
        long currentTime = System.currentTimeMillis();
        if (fetching || currentTime - lastSyncTime <= withinLimitedFetchTime) {
            return;
        }
        // This check comes before lastFetchTime is written, so calls made while offline do not
        // start the two-minute throttle.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // 1000 * 60 * 2 = 120000 ms, the minimum gap between fetch attempts.
        if (currentTime - lastFetchTime <= 1000 * 60 * 2) {
            return;
        }
        // Recorded before the fetch begins, so the throttle also applies if the fetch later fails.
        lastFetchTime = currentTime;

        if (settingsFetcher == null) {
            settingsFetcher = new SettingsFetcher();
        }
        // Registers this object so that results come back through onSuccess or onFailure.
        settingsFetcher.setCallback(this);
        // getSettingsClass picks the model the fetcher builds. onSuccess casts whatever it
        // delivers to LiveSettings.
        settingsFetcher.fetch(getSettingsClass());
        fetching = true;
    }

    /**
     * 从 SharedPreferences 加载缓存过的setting
     */
    public void loadFromPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, sPatchRedirect, false, 7353, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, sPatchRedirect, false, 7353, new Class[0], Void.TYPE);
            return;
        }
        // A key that is missing, as on first launch, takes the default given here. For example,
        // audiencePingInterval becomes 120, roomFollowNoticeDuration 180 and rateOnWithdrawSuccess
        // -1. The keys must stay identical to those in saveToPrefs, or saved values would never be
        // read back.
        SharedPrefHelper cache = SharedPrefHelper.from(context, "sp_live_setting");
        diggDelay = cache.getInt("digg_delay", 1);
        roomPingInterval = cache.getInt("room_ping_interval", 30);
        playerLogSwitch = cache.getBoolean("player_log_switch", true);
        broadcasterLogSwitch = cache.getBoolean("broadcaster_log_switch", true);
        hardwareEncode = cache.getBoolean("hardware_encode", false);
        messageFetchInterval = cache.getInt("message_fetch_interval", 5);
        ttMaxCaptureFps = cache.getInt("tt_max_capture_fps", 0);
        ttCaptureFps = cache.getInt("tt_capture_fps", 0);
        ttMinCaptureFps = cache.getInt("tt_min_capture_fps", 0);
        initEncodeBitrate = cache.getInt("init_encode_bitrate", 0);
        minEncodeBitrate = cache.getInt("min_encode_bitrate", 0);
        maxEncodeBitrate = cache.getInt("max_encode_bitrate", 0);
        enableWss = cache.getBoolean("enable_wss", false);
        audiencePingInterval = cache.getInt("audience_ping_interval", 120);
        luckyMoneyDisappearDuration = cache.getInt("luckymoney_disappear_duration", 5);
        liveDownloadUrlInNeihan = cache.getString("live_download_url_in_neihan", "");
        roomFollowNoticeDuration = cache.getInt("room_follow_notice_duration", 180);
        sunDailyRankShow = cache.getInt("sun_daily_rank_show", 1);
        pushMessageDisplayTime = cache.getInt("push_message_display_time", 3);
        payGradeUrl = cache.getString("pay_grade_url", "");
        doodleMinCount = cache.getInt("doodle_min_count", 10);
        doodleMaxCount = cache.getInt("doodle_max_count", 100);
        useTtPlayer = cache.getBoolean("use_tt_player", false);
        enableTtPlayerMultiProcess = cache.getBoolean("enable_tt_player_multi_process", true);
        giftRepeatTimeout = cache.getInt("gift_repeat_timeout", 3);
        rateOnWithdrawSuccess = cache.getInt("rate_on_withdraw_success", -1);
        liveMosaicStayTime = cache.getInt("live_mosaic_stay_time", 600);
        enableProfileRecommendUser = cache.getInt("enable_profile_recommend_user", 1);
        maxDrawMoney = cache.getLong("max_draw_money", 20000L);
        feedLiveIconType = cache.getInt("feed_live_icon_type", 1);
        taskGiftDescUrl = cache.getString("task_gift_desc_url", "");
        enableZhimaVerify = cache.getInt("enable_zhima_verify", 0);
        liveForceUpgrade = cache.getBoolean("live_force_upgrade", false);
    }

    /**
     * 保存setting到 SharedPreferences
     */
    public void saveToPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, sPatchRedirect, false, 7354, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, sPatchRedirect, false, 7354, new Class[0], Void.TYPE);
            return;
        }
        // Writes every persisted field in one chained batch that ends with commit. Adding a new
        // setting needs a matching key here, in loadFromPrefs and in updateFromSettings.
        SharedPrefHelper.from(context, "sp_live_setting")
                .put("digg_delay", Integer.valueOf(diggDelay))
                .put("room_ping_interval", Integer.valueOf(roomPingInterval))
                .put("player_log_switch", Boolean.valueOf(playerLogSwitch))
                .put("broadcaster_log_switch", Boolean.valueOf(broadcasterLogSwitch))
                .put("hardware_encode", Boolean.valueOf(hardwareEncode))
                .put("message_fetch_interval", Integer.valueOf(messageFetchInterval))
                .put("tt_max_capture_fps", Integer.valueOf(ttMaxCaptureFps))
                .put("tt_capture_fps", Integer.valueOf(ttCaptureFps))
                .put("tt_min_capture_fps", Integer.valueOf(ttMinCaptureFps))
                .put("init_encode_bitrate", Integer.valueOf(initEncodeBitrate))
                .put("min_encode_bitrate", Integer.valueOf(minEncodeBitrate))
                .put("max_encode_bitrate", Integer.valueOf(maxEncodeBitrate))
                .put("enable_wss", Boolean.valueOf(enableWss))
                .put("audience_ping_interval", Integer.valueOf(audiencePingInterval))
                .put("luckymoney_disappear_duration", Integer.valueOf(luckyMoneyDisappearDuration))
                .put("live_download_url_in_neihan", (Object) liveDownloadUrlInNeihan)
                .put("room_follow_notice_duration", Integer.valueOf(roomFollowNoticeDuration))
                .put("sun_daily_rank_show", Integer.valueOf(sunDailyRankShow))
                .put("push_message_display_time", Integer.valueOf(pushMessageDisplayTime))
                .put("pay_grade_url", (Object) payGradeUrl)
                .put("doodle_min_count", Integer.valueOf(doodleMinCount))
                .put("doodle_max_count", Integer.valueOf(doodleMaxCount))
                .put("use_tt_player", Boolean.valueOf(useTtPlayer))
                .put("enable_tt_player_multi_process", Boolean.valueOf(enableTtPlayerMultiProcess))
                .put("gift_repeat_timeout", Integer.valueOf(giftRepeatTimeout))
                .put("rate_on_withdraw_success", Integer.valueOf(rateOnWithdrawSuccess))
                .put("live_mosaic_stay_time", Integer.valueOf(liveMosaicStayTime))
                .put("enable_profile_recommend_user", Integer.valueOf(enableProfileRecommendUser))
                .put("max_draw_money", Long.valueOf(maxDrawMoney))
                .put("feed_live_icon_type", Integer.valueOf(feedLiveIconType))
                .put("task_gift_desc_url", (Object) taskGiftDescUrl)
                .put("enable_zhima_verify", Integer.valueOf(enableZhimaVerify))
                .put("live_force_upgrade", Boolean.valueOf(liveForceUpgrade))
                .commit();
    }

    @Override
    public void onSuccess(Object o) {
        // The cast throws ClassCastException if the fetcher delivers anything other than a
        // LiveSettings. There is no patch check here because applySettings does its own.
        applySettings((LiveSettings) o);
    }

    /**
     * 拉取到 LiveSettings 后，使用 {@link LiveSettingsManager#updateFromSettings(LiveSettings)} 更新值，有改变时保存
     */
    public void applySettings(LiveSettings liveSettings) {
        if (PatchProxy.isSupport(new Object[]{liveSettings}, this, sPatchRedirect, false, 7355, new Class[]{LiveSettings.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{liveSettings}, this, sPatchRedirect, false, 7355, new Class[]{LiveSettings.class}, Void.TYPE);
            return;
        }
        // The in-flight state is cleared before merging. lastSyncTime restarts the one-hour window
        // even when no value changed.
        settingsFetcher = null;
        fetching = false;
        lastSyncTime = System.currentTimeMillis();

        // 只要有一个值发生了改变，就保存到 SharePreferences
        if (updateFromSettings(liveSettings)) {
            saveToPrefs();
        }

        // Set before the callback runs, so onFinished already sees the attempt as complete.
        settingsLoaded = true;

        if (settingsCallback != null) {
            settingsCallback.onFinished();
        }
    }

    /**
     * 将 LiveSettings 的值赋到相关的变量，有需要保存的值发生改变时返回 true，否则返回 false
     */
    public boolean updateFromSettings(LiveSettings liveSettings) {
        if(PatchProxy.isSupport(new Object[]{liveSettings}, this, sPatchRedirect, false, 7356, new Class[]{LiveSettings.class}, Boolean.TYPE)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{liveSettings}, this, sPatchRedirect, false, 7356, new Class[]{LiveSettings.class}, Boolean.TYPE);
        }
        // Becomes true when any persisted field changes. Some fields accept only a positive
        // incoming value: messageFetchInterval, sunDailyRankShow, pushMessageDisplayTime, the
        // doodle counts, giftRepeatTimeout and liveMosaicStayTime. A 0 or negative value keeps the
        // cached one. The other fields take whatever arrives. For example, an incoming doodle min
        // count of 0 keeps 10, while an incoming digg delay of 0 sets diggDelay to 0.
        boolean updated = false;
        if (diggDelay != liveSettings.getDiggDelay()) {
            diggDelay = liveSettings.getDiggDelay();
            updated = true;
        }
        if (roomPingInterval != liveSettings.getRoomPingInterval()) {
            roomPingInterval = liveSettings.getRoomPingInterval();
            updated = true;
        }
        if (playerLogSwitch != liveSettings.isEnablePlayerLog()) {
            playerLogSwitch = liveSettings.isEnablePlayerLog();
            updated = true;
        }
        if (broadcasterLogSwitch != liveSettings.isEnableBroadcasterLog()) {
            broadcasterLogSwitch = liveSettings.isEnableBroadcasterLog();
            updated = true;
        }
        if (hardwareEncode != liveSettings.isEnableHardwareEncode()) {
            hardwareEncode = liveSettings.isEnableHardwareEncode();
            updated = true;
        }
        if (messageFetchInterval != liveSettings.getFetchMessageInterval() // 当新的数据和缓存不一致
                && liveSettings.getFetchMessageInterval() > 0) { // 并且新的数据值大于0
            messageFetchInterval = liveSettings.getFetchMessageInterval();
            updated = true;
        }
        if (ttMaxCaptureFps != liveSettings.getTtMaxCaptureFps()) {
            ttMaxCaptureFps = liveSettings.getTtMaxCaptureFps();
            updated = true;
        }
        if (ttCaptureFps != liveSettings.getTtCaptureFps()) {
            ttCaptureFps = liveSettings.getTtCaptureFps();
            updated = true;
        }
        if (ttMinCaptureFps != liveSettings.getTtMinCaptureFps()) {
            ttMinCaptureFps = liveSettings.getTtMinCaptureFps();
            updated = true;
        }
        if (initEncodeBitrate != liveSettings.getInitEncodeBitrate()) {
            initEncodeBitrate = liveSettings.getInitEncodeBitrate();
            updated = true;
        }
        if (minEncodeBitrate != liveSettings.getMinEncodeBitrate()) {
            minEncodeBitrate = liveSettings.getMinEncodeBitrate();
            updated = true;
        }
        if (maxEncodeBitrate != liveSettings.getMaxEncodeBitrate()) {
            maxEncodeBitrate = liveSettings.getMaxEncodeBitrate();
            updated = true;
        }
        if (enableWss != liveSettings.enableWSS()) {
            enableWss = liveSettings.enableWSS();
            updated = true;
        }
        if (audiencePingInterval != liveSettings.getAudiencePingInterval()) {
            audiencePingInterval = liveSettings.getAudiencePingInterval();
            updated = true;
        }
        if (luckyMoneyDisappearDuration != liveSettings.getRedPacketDisplayDuration()) {
            luckyMoneyDisappearDuration = liveSettings.getRedPacketDisplayDuration();
            updated = true;
        }
        if (!StringUtils.equal(liveDownloadUrlInNeihan, liveSettings.getLiveAppDownloadUrlInNeihan())) {
            liveDownloadUrlInNeihan = liveSettings.getLiveAppDownloadUrlInNeihan();
            updated = true;
        }
        if (roomFollowNoticeDuration != liveSettings.getRoomFollowNoticeDuration()) {
            roomFollowNoticeDuration = liveSettings.getRoomFollowNoticeDuration();
            updated = true;
        }

        if (liveSettings.getIsShowDailyRank() > 0 && sunDailyRankShow != liveSettings.getIsShowDailyRank()) {
            sunDailyRankShow = liveSettings.getIsShowDailyRank();
            updated = true;
        }
        if (liveSettings.getPushMessageDisplayTime() > 0 && pushMessageDisplayTime != liveSettings.getPushMessageDisplayTime()) {
            pushMessageDisplayTime = liveSettings.getPushMessageDisplayTime();
            updated = true;
        }
        // TextUtils.equals treats a null and "" as different, so a null URL from the server
        // replaces a cached "" with null.
        if (!TextUtils.equals(payGradeUrl, liveSettings.getPayGradeUrl())) {
            payGradeUrl = liveSettings.getPayGradeUrl();
            updated = true;
        }
        if (liveSettings.getDoodleMinCount() > 0
                && doodleMinCount != liveSettings.getDoodleMinCount()) {
            doodleMinCount = liveSettings.getDoodleMinCount();
            updated = true;
        }
        if (liveSettings.getDoodleMaxCount() > 0
                && doodleMaxCount != liveSettings.getDoodleMaxCount()) {
            doodleMaxCount = liveSettings.getDoodleMaxCount();
            updated = true;
        }
        // When this flag changes, it is also pushed into SharePrefCache.
        if (liveSettings.getUseTTPlayer() != useTtPlayer) { // determine if it have changed
            useTtPlayer = liveSettings.getUseTTPlayer();
            SharePrefCache.inst().setUseTTPlayer(useTtPlayer);
            updated = true;
        }
        if (liveSettings.isEnableTTPlayerMultiProcess() != enableTtPlayerMultiProcess) {
            enableTtPlayerMultiProcess = liveSettings.isEnableTTPlayerMultiProcess();
            updated = true;
        }
        if (liveSettings.getGiftRepeatTimeout() > 0 && giftRepeatTimeout != liveSettings.getGiftRepeatTimeout()) {
            giftRepeatTimeout = liveSettings.getGiftRepeatTimeout();
            updated = true;
        }
        if (liveSettings.getRateOnWithdrawSuccess() != rateOnWithdrawSuccess) {
            rateOnWithdrawSuccess = liveSettings.getRateOnWithdrawSuccess();
            updated = true;
        }
        if (liveSettings.getMosaicStayTime() > 0 && liveMosaicStayTime != liveSettings.getMosaicStayTime()) {
            liveMosaicStayTime = liveSettings.getMosaicStayTime();
            updated = true;
        }
        // When this value changes, it is also mirrored into SharePrefCache.
        if (liveSettings.getEnableRecOtherUser() != enableProfileRecommendUser) {
            enableProfileRecommendUser = liveSettings.getEnableRecOtherUser();
            SharePrefCache.inst().setmMyEnableRecUser(enableProfileRecommendUser);
            updated = true;
        }
        // Any incoming value is taken, including 0 or a negative number, and getMaxDrawMoney then
        // substitutes 20000.
        if (maxDrawMoney !=  liveSettings.getMaxDrawMoney()) {
            maxDrawMoney = liveSettings.getMaxDrawMoney();
            updated = true;
        }
        if (feedLiveIconType != liveSettings.getFeedLiveIconType()) {
            feedLiveIconType = liveSettings.getFeedLiveIconType();
            updated = true;
        }

        if (!TextUtils.equals(liveSettings.getTaskGiftDescUrl(), taskGiftDescUrl)) {
            taskGiftDescUrl = liveSettings.getTaskGiftDescUrl();
            updated = true;
        }

        if (liveSettings.getEnableZhimaVerify() != enableZhimaVerify) {
            enableZhimaVerify = liveSettings.getEnableZhimaVerify();
            updated = true;
        }

        if (liveSettings.isForceUpgradeNeihanLive() != liveForceUpgrade) {
            liveForceUpgrade = liveSettings.isForceUpgradeNeihanLive();
            updated = true;
        }

        // 该值不保存，其改变不影响返回值
        if (liveSettings.isEnableAudioLive() != enableAudioLive) {
            enableAudioLive = liveSettings.isEnableAudioLive();
        }

        return updated;
    }

    @Override
    public void onFailure(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, sPatchRedirect, false, 7357, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, sPatchRedirect, false, 7357, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        // lastSyncTime is left unchanged, so the next refreshIfStale call after the two-minute
        // throttle retries. settingsLoaded is still set, so waiters are not left blocked after a
        // failure.
        settingsLoaded = true;
        fetching = false;
        settingsFetcher = null;

        if (settingsCallback != null) {
            settingsCallback.onFinished();
        }
    }

    public int getRoomPingInterval() {
        return roomPingInterval;
    }



    public boolean isBroadcasterLogEnabled() {
        return broadcasterLogSwitch;
    }

    public boolean isHardwareEncodeEnabled() {
        return hardwareEncode;
    }

    public int getMaxEncodeBitrate() {
        return maxEncodeBitrate;
    }

    public int getMinEncodeBitrate() {
        return minEncodeBitrate;
    }

    public int getTtMinCaptureFps() {
        return ttMinCaptureFps;
    }

    public int getTtMaxCaptureFps() {
        return ttMaxCaptureFps;
    }

    public boolean isWssEnabled() {
        return enableWss;
    }

    public int getAudiencePingInterval() {
        return audiencePingInterval;
    }

    public int getLuckyMoneyDisappearDuration() {
        return luckyMoneyDisappearDuration;
    }
    public int getRoomFollowNoticeDuration() {
        return roomFollowNoticeDuration;
    }

    /**
     * A hook that can be overridden to choose which model the fetcher builds. applySettings still
     * expects the result to be a LiveSettings.
     */
    public Class getSettingsClass() {
        return LiveSettings.class;
    }


    public String getPayGradeUrl() {
        return payGradeUrl;
    }

    public int getDoodleMinCount() {
        return doodleMinCount;
    }

    public int getDoodleMaxCount() {
        return doodleMaxCount;
    }

    public boolean isTtPlayerMultiProcessEnabled() {
        return enableTtPlayerMultiProcess;
    }

    public int getGiftRepeatTimeout() {
        return giftRepeatTimeout;
    }

    public long getMaxDrawMoney() {
        // A stored 0 or -5 returns 20000, while 50000 is returned as is.
        return maxDrawMoney <= 0 ? 20000 : maxDrawMoney;
    }

    public int getLiveMosaicStayTime() {
        return liveMosaicStayTime;
    }

    public int getFeedLiveIconType() {
        return feedLiveIconType;
    }

    public boolean isZhimaVerifyEnabled() {
        // Only exactly 1 counts as enabled, so 0, 2 or -1 all return false.
        return enableZhimaVerify == 1;
    }

    public boolean isLiveForceUpgrade() {
        return liveForceUpgrade;
    }

    /**
     * This value is not persisted, so it is true after every restart until a fetch sets it.
     */
    public boolean isAudioLiveEnabled() {
        return enableAudioLive;
    }
}
