package com.ss.android.essay.base.app;

import android.text.TextUtils;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.base.report.ReportOption;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.mi_update.UpdateSettingsHost;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.push.window.oppo.OppoPushSettings;
import com.ss.android.sdk.app.AppHost;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds app settings taken from the settings JSON. Each value read is compared with the stored
 * one, and only a difference is stored and counted as a change.
 */
public class AppData extends EssayAppData implements UpdateSettingsHost, AppHost {

    public static interface BooleanCallback{
        public void onResult(boolean value);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean mAdInstallDialogShow;
    protected List<ReportOption> mAdReportItems;
    protected String mAdReportStr;
    private boolean mAdVpnEnable;
    private boolean mAuditArea;
    private int mCategoryEnable;
    protected List<ReportOption> mCommentReportItems;
    private String mDefaultShareTitleJsonString;
    private String mDefaultShareTitleMain;
    private String mDefaultShareTitleSub;
    private int mDetailAdShowAfterHotComment;
    private boolean mDetailEnterMonitor;
    private boolean mDontShowMyGameEntry;
    private boolean mEnableTongdun;
    private boolean mExtraNeedLogin;
    private String mExtraTitle;
    private String mExtraUrl;
    private int mFeedPreLoadmoreNum;
    private String mFloatVideoDevice;
    private boolean mGameNeedLogin;
    private String mGameTitle;
    private String mGameUrl;
    protected List<ReportOption> mGroupReportItems;
    protected String mGroupReportStr;
    protected List<ReportOption> mItemReportItems;
    protected String mItemReportStr;
    private String mLabelResStr;
    private boolean mNeihanMainTabRedBadge;
    private int mNeihanMainTabTipDelay;
    private boolean mShowBottomShare;
    private boolean mShowGamePop;
    private boolean mSplashInstantAdDisable;
    protected List<ReportOption> mUserReportItems;
    protected String mUserReportStr;
    private boolean mVideoAutoPlayDefault;
    private boolean mVideoCdnFirst;
    private boolean mVideoEditHardware;
    private int mVideoPlaybackLogThreshold;
    protected List<ReportOption> mVideoReportItems;
    private boolean mAudit4Guests;
    private boolean mRememberPosition;
    private boolean mEnableTTmonitor;
    private boolean mEnableTTplayer;
    private boolean mEnableTTplayerIP;
    private boolean mEnableTTplayerForGif;
    private boolean mEnableTTplayerForGifIP;
    private long mNotificationCheckInterval;
    private int mEnableFarbricLibrary;
    private String mWXShareStyle;
    private long mDetailAdTimeout;
    private boolean mFantasyOpen;
    private boolean mFantasyProfileShow;
    private long mFeedTipRefreshInterval;
    private long mFeedBadgeRefreshInterval;
    private long mBackToRecommendInterval;
    private long mFeedTipDisplayDuration;
    private long mPmPullIntervalWithPush;
    private long mPmPullIntervalNoPush;
    private long mPmPullIntervalNoPushChat;
    private String mMaskAvatarUrl;
    private String mMaskAvatarFileDirPath;
    protected int mAllowMessageCache;
    private boolean mLiveUseTTPlayer;
    private boolean mLiveTTPlayerEnableIp;
    private boolean mWalletShowWXWithdraw;
    protected String mAdVpnWhiteListStr;
    protected List<String> mAdVpnWhiteList;
    private int mFeedAdBottomType;
    private boolean mBackToRefresh;
    private String mFeedActivityButton;
    private boolean mEnableMusicSearch;
    private int mVideoEditRateControl;
    private boolean mVideoEditSenseMe;
    private boolean mShowPurchaseNetwork;
    protected int mUpdateSdk;

    @Override
    public boolean tryUpdateAppSetting(JSONObject jsonObject) {
        // When PatchProxy reports a handler for method 719, that handler's Boolean is returned and
        // none of the steps below run. Any change to this method's signature must keep the
        // argument and return class arrays in step with it.
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 719, new Class[]{JSONObject.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 719, new Class[]{JSONObject.class}, Boolean.TYPE)).booleanValue();
        }
        boolean showUfpTab = false;
        // The parent's result starts the flag, so the method reports true when either the parent's
        // settings or any field here changed.
        boolean tryUpdateAppSetting = super.tryUpdateAppSetting(jsonObject);
        // When the key is missing, the default is 2 if sChannelYidong is set and 1 otherwise.
        int updateSdk = jsonObject.optInt("update_sdk", sChannelYidong ? 2 : 1);
        if (updateSdk != this.mUpdateSdk) {
            this.mUpdateSdk = updateSdk;
            tryUpdateAppSetting = true;
        }
        // Any value above 0 turns the tab on, and anything else turns it off.
        if (getSettingIntValue(jsonObject, "show_ufp_tab") > 0) {
            showUfpTab = true;
        }
        if (showUfpTab != this.mShowUFPTab) {
            this.mShowUFPTab = showUfpTab;
            tryUpdateAppSetting = true;
        }
        boolean enableMusicSearch = getSettingBooleanValue(jsonObject, "essay_enable_music_search");
        if (enableMusicSearch != mEnableMusicSearch) {
            mEnableMusicSearch = enableMusicSearch;
            tryUpdateAppSetting = true;
        }
        boolean videoCdnFirst = getSettingBooleanValue(jsonObject, "neihan_video_cdn_first");
        if (videoCdnFirst != mVideoCdnFirst) {
            mVideoCdnFirst = videoCdnFirst;
            tryUpdateAppSetting = true;
        }
        String floatVideoDevice = getSettingStringValue(jsonObject, "neihan_float_video_device");
        // An empty or missing device string never replaces the stored one.
        if (!TextUtils.isEmpty(floatVideoDevice) && !floatVideoDevice.equals(mFloatVideoDevice)) {
            mFloatVideoDevice = floatVideoDevice;
            tryUpdateAppSetting = true;
        }
        boolean videoEditHardware = getSettingBooleanValue(jsonObject, "neihan_video_edit_hardware");
        if (videoEditHardware != mVideoEditHardware) {
            mVideoEditHardware = videoEditHardware;
            tryUpdateAppSetting = true;
        }
        boolean videoEditSenseMe = getSettingBooleanValue(jsonObject, "neihan_video_edit_senseme");
        if (videoEditSenseMe != mVideoEditSenseMe) {
            mVideoEditSenseMe = videoEditSenseMe;
            tryUpdateAppSetting = true;
        }
        // This reads the raw key with optInt rather than the settings helper. A missing key gives
        // 0, which means off.
        boolean autoPlayDefault = jsonObject.optInt("neihan_auto_play_switch_default") > 0;
        if (autoPlayDefault != mVideoAutoPlayDefault) {
            mVideoAutoPlayDefault = autoPlayDefault;
            tryUpdateAppSetting = true;
        }
        boolean showPurchaseNetwork = getSettingBooleanValue(jsonObject, "neihan_is_show_purchase_network");
        if (showPurchaseNetwork != mShowPurchaseNetwork) {
            mShowPurchaseNetwork = showPurchaseNetwork;
            tryUpdateAppSetting = true;
        }
        int videoRateControl = getSettingIntValue(jsonObject, "neihan_video_rate_control");
        if (videoRateControl != mVideoEditRateControl) {
            mVideoEditRateControl = videoRateControl;
            tryUpdateAppSetting = true;
        }
        long feedTipRefreshInterval = getSettingLongValue(jsonObject, "feed_tip_refresh_interval");
        // A value of -1 means "keep the current value" for this interval and the three after it. A
        // zero or any other number is stored. For example, -1 leaves mFeedTipRefreshInterval as it
        // is, and 0 sets it to 0.
        if (-1 != feedTipRefreshInterval && feedTipRefreshInterval != this.mFeedTipRefreshInterval) {
            this.mFeedTipRefreshInterval = feedTipRefreshInterval;
            tryUpdateAppSetting = true;
        }
        long feedBadgeRefreshInterval = getSettingLongValue(jsonObject, "feed_badge_refresh_interval");
        if (-1 != feedBadgeRefreshInterval && feedBadgeRefreshInterval != this.mFeedBadgeRefreshInterval) {
            this.mFeedBadgeRefreshInterval = feedBadgeRefreshInterval;
            tryUpdateAppSetting = true;
        }
        long backToRecommendInterval = getSettingLongValue(jsonObject, "back_to_recommend_interval");
        if (-1 != backToRecommendInterval && backToRecommendInterval != this.mBackToRecommendInterval) {
            this.mBackToRecommendInterval = backToRecommendInterval;
            tryUpdateAppSetting = true;
        }
        long feedTipDisplayDuration = getSettingLongValue(jsonObject, "feed_tip_display_duration");
        if (-1 != feedTipDisplayDuration && feedTipDisplayDuration != this.mFeedTipDisplayDuration) {
            this.mFeedTipDisplayDuration = feedTipDisplayDuration;
            tryUpdateAppSetting = true;
        }
        // One single-slot array serves as the out flag for all six report option calls. changed[0]
        // is read right after each call, so every call must set it to true or false, not only to
        // true, or a stale true would mark the next list as changed.
        boolean[] changed = new boolean[1];
        this.mItemReportStr = updateReportOptions(changed, jsonObject, "report_options", this.mItemReportStr);
        if (changed[0]) {
            // The parsed list is dropped so that no list built from the old option string stays in
            // use once the string has changed.
            this.mItemReportItems = null;
            tryUpdateAppSetting = true;
        }
        this.mUserReportStr = updateReportOptions(changed, jsonObject, "report_user_options", this.mUserReportStr);
        if (changed[0]) {
            this.mUserReportItems = null;
            tryUpdateAppSetting = true;
        }
        this.mAdReportStr = updateReportOptions(changed, jsonObject, "report_ad_options", this.mAdReportStr);
        if (changed[0]) {
            this.mAdReportItems = null;
            tryUpdateAppSetting = true;
        }
        this.mGroupReportStr = updateReportOptions(changed, jsonObject, "neihan_im_group_report_options", this.mGroupReportStr);
        if (changed[0]) {
            this.mGroupReportItems = null;
            tryUpdateAppSetting = true;
        }
        this.mVideoReportStr = updateReportOptions(changed, jsonObject, "report_video_options", this.mVideoReportStr);
        if (changed[0]) {
            this.mVideoReportItems = null;
            tryUpdateAppSetting = true;
        }
        this.mCommentReportStr = updateReportOptions(changed, jsonObject, "report_comment_options", this.mCommentReportStr);
        if (changed[0]) {
            this.mCommentReportItems = null;
            tryUpdateAppSetting = true;
        }
        // The label text is stored before parseLabelIconRes runs, and parsing only happens when
        // the array is present and its text differs. A missing array keeps the old labels.
        JSONArray extraLabels = jsonObject.optJSONArray("extra_labels");
        if (extraLabels != null) {
            String labelResStr = extraLabels.toString();
            if (!StringUtils.isEmpty(labelResStr) && !labelResStr.equals(this.mLabelResStr)) {
                this.mLabelResStr = labelResStr;
                parseLabelIconRes(this.mLabelResStr);
                tryUpdateAppSetting = true;
            }
        }
        // optString gives an empty string for a missing key, so the null checks below always pass.
        // A link object without "url" or "title" overwrites the stored value with empty text.
        JSONObject extraLink = jsonObject.optJSONObject("extra_link");
        if (extraLink != null) {
            String url = extraLink.optString("url");
            if (url != null && !url.equals(this.mExtraUrl)) {
                this.mExtraUrl = url;
                tryUpdateAppSetting = true;
            }
            String title = extraLink.optString("title");
            if (title != null && !title.equals(this.mExtraTitle)) {
                this.mExtraTitle = title;
                tryUpdateAppSetting = true;
            }
            boolean needLogin = extraLink.optBoolean("need_login");
            if (needLogin != this.mExtraNeedLogin) {
                this.mExtraNeedLogin = needLogin;
                tryUpdateAppSetting = true;
            }
        } else {
            this.mExtraUrl = "";
            this.mExtraTitle = "";
            this.mExtraNeedLogin = false;
            tryUpdateAppSetting = true;
        }
        JSONObject gameLink = jsonObject.optJSONObject("extra_link2");
        if (gameLink != null) {
            String gameUrl = gameLink.optString("url");
            if (gameUrl != null && !gameUrl.equals(this.mGameUrl)) {
                this.mGameUrl = gameUrl;
                tryUpdateAppSetting = true;
            }
            String gameTitle = gameLink.optString("title");
            if (gameTitle != null && !gameTitle.equals(this.mGameTitle)) {
                this.mGameTitle = gameTitle;
                tryUpdateAppSetting = true;
            }
            boolean gameNeedLogin = gameLink.optBoolean("need_login");
            if (gameNeedLogin != this.mGameNeedLogin) {
                this.mGameNeedLogin = gameNeedLogin;
                tryUpdateAppSetting = true;
            }
        } else {
            this.mGameTitle = "";
            this.mGameUrl = "";
            this.mGameNeedLogin = false;
            tryUpdateAppSetting = true;
        }
        // Only the first watermark entry is read. A new download into the app's files directory
        // starts only when its URL differs from the stored one, so resending the same URL starts
        // nothing.
        JSONArray watermarks = jsonObject.optJSONArray("essay_king_watermark");
        if (watermarks != null && watermarks.length() > 0) {
            JSONObject watermark = watermarks.optJSONObject(0);
            String maskAvatarUrl = watermark != null ? watermark.optString("url") : null;
            if (maskAvatarUrl != null && !maskAvatarUrl.equals(this.mMaskAvatarUrl)) {
                this.mMaskAvatarUrl = maskAvatarUrl;
                this.mMaskAvatarFileDirPath = this.mContext.getFilesDir().getAbsolutePath();
                new MaskAvatarDownloader(this, this.mMaskAvatarUrl, this.mMaskAvatarFileDirPath).start();
                tryUpdateAppSetting = true;
            }
        }
        // Any value above 0 turns this on, and a missing key reads as 0.
        boolean audit4Guests = jsonObject.optInt("auditing_for_guests") > 0;
        if (audit4Guests != this.mAudit4Guests) {
            this.mAudit4Guests = audit4Guests;
            tryUpdateAppSetting = true;
        }
        // A missing key or a non-boolean value gives false for both of these flags.
        boolean fantasyOpen = jsonObject.optBoolean("neihan_enable_f", false);
        if (fantasyOpen != this.mFantasyOpen) {
            this.mFantasyOpen = fantasyOpen;
            tryUpdateAppSetting = true;
        }
        boolean fantasyProfileShow = jsonObject.optBoolean("neihan_enable_profile_f", false);
        if (fantasyProfileShow != this.mFantasyProfileShow) {
            this.mFantasyProfileShow = fantasyProfileShow;
            tryUpdateAppSetting = true;
        }
        int playbackLogThreshold = jsonObject.optInt("video_playback_log_threshold");
        // Only thresholds from 1 to 100 are taken. A missing key reads as 0 and, like 150, keeps
        // the old threshold.
        if (playbackLogThreshold > 0 && playbackLogThreshold <= 100 && playbackLogThreshold != this.mVideoPlaybackLogThreshold) {
            this.mVideoPlaybackLogThreshold = playbackLogThreshold;
            tryUpdateAppSetting = true;
        }
        // the value is read but not used
        if (jsonObject.optInt("use_baidu_location") > 0) {
        }
        long pullIntervalWithPush = getSettingLongValue(jsonObject, "message_check_enable_push_interval");
        // There is no -1 or positive filter on the three message intervals, so any value read,
        // including whatever the helper yields for a missing key, replaces the stored one.
        if (pullIntervalWithPush != getPmPullIntervalWithPush()) {
            this.mPmPullIntervalWithPush = pullIntervalWithPush;
            tryUpdateAppSetting = true;
        }
        long pullIntervalNoPush = getSettingLongValue(jsonObject, "message_check_interval");
        if (pullIntervalNoPush != getPmPullIntervalNoPush()) {
            this.mPmPullIntervalNoPush = pullIntervalNoPush;
            tryUpdateAppSetting = true;
        }
        long pullIntervalNoPushChat = getSettingLongValue(jsonObject, "message_check_in_chat_interval");
        if (pullIntervalNoPushChat != getPmPullIntervalNoPushChat()) {
            this.mPmPullIntervalNoPushChat = pullIntervalNoPushChat;
            tryUpdateAppSetting = true;
        }
        boolean rememberPosition = getSettingIntValue(jsonObject, "remember_position") > 0;
        if (rememberPosition != isRememberPosition()) {
            this.mRememberPosition = rememberPosition;
            tryUpdateAppSetting = true;
        }
        boolean enableTTmonitor = getSettingBooleanValue(jsonObject, "enable_ttmonitor");
        if (enableTTmonitor != isEnableTTmonitor()) {
            this.mEnableTTmonitor = enableTTmonitor;
            tryUpdateAppSetting = true;
        }
        boolean auditArea = getSettingBooleanValue(jsonObject, "audit_area");
        if (auditArea != isAuditArea()) {
            this.mAuditArea = auditArea;
            tryUpdateAppSetting = true;
        }
        long notificationCheckInterval = getSettingLongValue(jsonObject, "notification_check_interval");
        // Only positive intervals are stored, so 0 or a negative value leaves the current interval
        // in place.
        if (notificationCheckInterval > 0 && notificationCheckInterval != getNotificationCheckInterval()) {
            this.mNotificationCheckInterval = notificationCheckInterval;
            tryUpdateAppSetting = true;
        }
        int enableFabricLibrary = getSettingIntValue(jsonObject, "enable_android_fabric_library");
        if (enableFabricLibrary != getEnableFarbricLibrary()) {
            this.mEnableFarbricLibrary = enableFabricLibrary;
            tryUpdateAppSetting = true;
        }
        long detailAdTimeout = getSettingLongValue(jsonObject, "detail_ad_timeout");
        // As with the interval above, a timeout of 0 or less is ignored.
        if (detailAdTimeout > 0 && detailAdTimeout != getDetailAdTimeout()) {
            this.mDetailAdTimeout = detailAdTimeout;
            tryUpdateAppSetting = true;
        }
        String wxShareStyle = getSettingStringValue(jsonObject, "weixin_share_style");
        if (!this.mWXShareStyle.equals(wxShareStyle)) {
            this.mWXShareStyle = wxShareStyle;
            tryUpdateAppSetting = true;
        }
        boolean showMyGameEntry = getSettingBooleanValue(jsonObject, "neihan_show_my_game_entry");
        if (showMyGameEntry != this.mDontShowMyGameEntry) {
            this.mDontShowMyGameEntry = showMyGameEntry;
            tryUpdateAppSetting = true;
        }
        int hotCommentAdPosition = getSettingIntValue(jsonObject, "hot_comment_ad_postion");
        if (hotCommentAdPosition != this.mDetailAdShowAfterHotComment) {
            this.mDetailAdShowAfterHotComment = hotCommentAdPosition;
            tryUpdateAppSetting = true;
        }
        boolean showBottomShare = getSettingBooleanValue(jsonObject, "neihan_show_bottom_share");
        if (showBottomShare != this.mShowBottomShare) {
            this.mShowBottomShare = showBottomShare;
            tryUpdateAppSetting = true;
        }
        boolean showGamePop = getSettingBooleanValue(jsonObject, "neihan_show_game_pop");
        if (showGamePop != this.mShowGamePop) {
            this.mShowGamePop = showGamePop;
            tryUpdateAppSetting = true;
        }
        boolean enableTongdun = getSettingBooleanValue(jsonObject, "neihan_enable_tongdun");
        if (this.mEnableTongdun != enableTongdun) {
            this.mEnableTongdun = enableTongdun;
            tryUpdateAppSetting = true;
        }
        boolean enableTTplayer = getSettingBooleanValue(jsonObject, "enable_ttplayer");
        if (enableTTplayer != isEnableTTplayer()) {
            this.mEnableTTplayer = enableTTplayer;
            tryUpdateAppSetting = true;
        }
        boolean enableTTplayerIP = getSettingBooleanValue(jsonObject, "enable_ttplayer_ip");
        if (enableTTplayerIP != isEnableTTplayerIP()) {
            this.mEnableTTplayerIP = enableTTplayerIP;
            tryUpdateAppSetting = true;
        }
        boolean enableTTplayerForGif = getSettingBooleanValue(jsonObject, "enable_ttplayer_for_gif");
        if (enableTTplayerForGif != isEnableTTplayerForGif()) {
            this.mEnableTTplayerForGif = enableTTplayerForGif;
            tryUpdateAppSetting = true;
        }
        boolean enableTTplayerForGifIP = getSettingBooleanValue(jsonObject, "enable_ttplayer_for_gif_ip");
        if (enableTTplayerForGifIP != isEnableTTplayerForGifIP()) {
            this.mEnableTTplayerForGifIP = enableTTplayerForGifIP;
            tryUpdateAppSetting = true;
        }
        boolean adInstallDialogShow = getSettingBooleanValue(jsonObject, "essay_ad_install_dialog_show");
        if (adInstallDialogShow != isAdInstallDialogShow()) {
            this.mAdInstallDialogShow = adInstallDialogShow;
            tryUpdateAppSetting = true;
        }
        int feedAdBottomType = getSettingIntValue(jsonObject, "neihan_feed_button_type");
        if (feedAdBottomType != getFeedAdBottomType()) {
            this.mFeedAdBottomType = feedAdBottomType;
            tryUpdateAppSetting = true;
        }
        boolean backToRefresh = getSettingBooleanValue(jsonObject, "neihan_back_to_refresh");
        if (backToRefresh != getBackToRefresh()) {
            this.mBackToRefresh = backToRefresh;
            tryUpdateAppSetting = true;
        }
        boolean adVpnEnable = getSettingBooleanValue(jsonObject, "essay_ad_vpn_enable");
        if (adVpnEnable != isAdVpnEnable()) {
            this.mAdVpnEnable = adVpnEnable;
            tryUpdateAppSetting = true;
        }
        try {
            JSONArray whiteList = jsonObject.optJSONArray("neihan_ad_vpn_white_list");
            // A missing array is turned into an empty string. Text that differs from what is
            // stored clears the list and parses it again from the new array. Any exception in this
            // block is swallowed and the rest of the settings still apply.
            String whiteListStr = whiteList != null ? whiteList.toString() : "";
            if (!whiteListStr.equals(this.mAdVpnWhiteListStr)) {
                this.mAdVpnWhiteList.clear();
                this.mAdVpnWhiteListStr = whiteListStr;
                parseStringList(whiteList, this.mAdVpnWhiteList);
                tryUpdateAppSetting = true;
            }
        } catch (Exception e) {
        }
        try {
            // The button object is kept only as its JSON text, with an empty string for a missing
            // object. Exceptions are swallowed so later settings still run.
            JSONObject activityButton = jsonObject.optJSONObject("neihan_feed_activity_button");
            String activityButtonStr = activityButton != null ? activityButton.toString() : "";
            if (!activityButtonStr.equals(this.mFeedActivityButton)) {
                this.mFeedActivityButton = activityButtonStr;
                tryUpdateAppSetting = true;
            }
        } catch (Exception e) {
        }
        boolean splashInstantAdDisable = getSettingBooleanValue(jsonObject, "neihan_splash_ad_instant_switch");
        if (splashInstantAdDisable != isSplashInstantAdDisable()) {
            this.mSplashInstantAdDisable = splashInstantAdDisable;
            tryUpdateAppSetting = true;
        }
        int preLoadmoreNum = getSettingIntValue(jsonObject, "essay_feed_pre_loadmore_num");
        if (preLoadmoreNum != this.mFeedPreLoadmoreNum) {
            this.mFeedPreLoadmoreNum = preLoadmoreNum;
            tryUpdateAppSetting = true;
        }
        int categoryEnable = getSettingIntValue(jsonObject, "neihan_category_enable");
        if (categoryEnable != this.mCategoryEnable) {
            this.mCategoryEnable = categoryEnable;
            tryUpdateAppSetting = true;
        }
        int mainTabTipDelay = getSettingIntValue(jsonObject, "neihan_main_tab_tip_delay");
        if (mainTabTipDelay != this.mNeihanMainTabTipDelay) {
            this.mNeihanMainTabTipDelay = mainTabTipDelay;
            tryUpdateAppSetting = true;
        }
        boolean mainTabRedBadge = getSettingBooleanValue(jsonObject, "neihan_main_tab_red_badge");
        if (mainTabRedBadge != this.mNeihanMainTabRedBadge) {
            this.mNeihanMainTabRedBadge = mainTabRedBadge;
            tryUpdateAppSetting = true;
        }
        // A missing key reads as 1. A negative value is never stored, so -1 keeps the current
        // cache setting.
        int allowMessageCache = getSettingIntValue(jsonObject, "essay_allow_message_cache", 1);
        if (allowMessageCache != this.mAllowMessageCache && allowMessageCache >= 0) {
            this.mAllowMessageCache = allowMessageCache;
            tryUpdateAppSetting = true;
        }
        boolean detailEnterMonitor = getSettingBooleanValue(jsonObject, "essay_detail_enter_monitor");
        if (detailEnterMonitor != this.mDetailEnterMonitor) {
            this.mDetailEnterMonitor = detailEnterMonitor;
            tryUpdateAppSetting = true;
        }
        boolean liveUseTTPlayer = getSettingBooleanValue(jsonObject, "neihan_live_use_ttplayer");
        if (this.mLiveUseTTPlayer != liveUseTTPlayer) {
            this.mLiveUseTTPlayer = liveUseTTPlayer;
            tryUpdateAppSetting = true;
        }
        boolean liveTTPlayerEnableIp = getSettingBooleanValue(jsonObject, "neihan_live_ttplayer_enable_ip");
        if (this.mLiveTTPlayerEnableIp != liveTTPlayerEnableIp) {
            this.mLiveTTPlayerEnableIp = liveTTPlayerEnableIp;
            tryUpdateAppSetting = true;
        }
        boolean walletShowWXWithdraw = getSettingBooleanValue(jsonObject, "neihan_wallet_show_wx_withdraw");
        if (this.mWalletShowWXWithdraw != walletShowWXWithdraw) {
            this.mWalletShowWXWithdraw = walletShowWXWithdraw;
            tryUpdateAppSetting = true;
        }
        // Whatever the push settings object reports as a change is folded into the same result
        // flag.
        if (OppoPushSettings.getInstance(this.mContext).tryUpdateSettings(jsonObject)) {
            tryUpdateAppSetting = true;
        }
        // a changed default share title always reports an update
        boolean result = tryUpdateAppSetting;
        // The main and sub titles are read again only when the whole JSON text of the object
        // differs. A missing object keeps the old titles.
        JSONObject shareTitle = jsonObject.optJSONObject("neihan_default_share_title");
        if (shareTitle != null) {
            String shareTitleStr = shareTitle.toString();
            if (shareTitleStr != null && !shareTitleStr.equals(this.mDefaultShareTitleJsonString)) {
                this.mDefaultShareTitleJsonString = shareTitleStr;
                this.mDefaultShareTitleMain = shareTitle.optString("main_title");
                this.mDefaultShareTitleSub = shareTitle.optString("sub_title");
                result = true;
            }
        }
        // The service gets the raw JSON on every call, after the fields above are set, whether or
        // not anything changed. When no service is registered, this step is skipped.
        FantasyService fantasyService = ModuleRouter.getInstance().getService(FantasyService.class);
        if (fantasyService != null) {
            fantasyService.onAppSettingsUpdated(jsonObject);
        }
        // True when at least one stored setting changed during this call.
        return result;
    }

}
