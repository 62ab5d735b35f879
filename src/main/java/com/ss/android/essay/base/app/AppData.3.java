package com.ss.android.essay.base.app;

import android.content.SharedPreferences;
import android.text.TextUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.push.window.oppo.OppoPushSettings;
import com.ss.android.sdk.app.AppHost;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App-wide settings holder. loadData fills its fields from SharedPreferences, and it also serves
 * as the update listener and the AppHost.
 */
public class AppData extends EssayAppData implements AppUpdateListener, AppHost {
  public static ChangeQuickRedirect changeQuickRedirect;
  private boolean mAdInstallDialogShow;
  protected String mAdReportStr;
  private boolean mAdVpnEnable;
  private boolean mAnchorHintShow;
  private boolean mAuditArea;
  private boolean mAutoPosition;
  private String mCategoryETag;
  private int mCategoryEnable;
  private String mDefaultShareTitleJsonString;
  private String mDefaultShareTitleMain;
  private String mDefaultShareTitleSub;
  private int mDetailAdShowAfterHotComment;
  private boolean mDetailEnterMonitor;
  private boolean mDontShowMyGameEntry;
  private boolean mEnableTongdun;
  private String mEssayShowCategoryETag;
  private boolean mExtraNeedLogin;
  private String mExtraTitle;
  private String mExtraUrl;
  private int mFeedPreLoadmoreNum;
  private long mFirstOpenTime;
  private String mFloatVideoDevice;
  private boolean mGameNeedLogin;
  private String mGameTitle;
  private String mGameUrl;
  protected String mGroupReportStr;
  private boolean mHasNewChannel;
  private boolean mHasNewDongtai;
  private boolean mHasPublish;
  private boolean mHasRemindAddGroupCreateGroup;
  private boolean mHasRemindDiscoveryNearby;
  private boolean mHasRemindMessageTabAddGroup;
  private boolean mHasShowSource;
  protected String mItemReportStr;
  private String mLabelResStr;
  private long mLastRemindTime;
  private boolean mNeihanMainTabRedBadge;
  private int mNeihanMainTabTipDelay;
  private int mOpenTiems;
  private boolean mShowBottomShare;
  private boolean mShowGamePop;
  private boolean mSplashInstantAdDisable;
  protected String mUserReportStr;
  private boolean mVideoAutoPlayDefault;
  private boolean mVideoCdnFirst;
  private boolean mVideoEditHardware;
  private int mVideoPlaybackLogThreshold;
  protected boolean mAppGuidShowed;
  private boolean mUgcPublishEssayNew;
  private boolean mUgcVoteEssayNew;
  private boolean mHasShowRefreshTip;
  private boolean mUgcVoteSlideGuide;
  private int mLoadImagePref;
  private int mFontSizePref;
  private boolean mAutoPlayGif;
  private boolean mAutoPlayVideo;
  private boolean mSavePosition;
  private boolean mRecordFirstTime;
  private boolean mMimeImage;
  private String mVideoPath;
  private long mImageLastTime;
  private long mOriginImageLastTime;
  private long mOriginEssayLastTime;
  private String mUgcDraftContent;
  private String mUgcPresetText;
  private String mUgcPlaceholder;
  private int mSlideShowTime;
  private long mMobileUploadMaxSize;
  private long mWifiUploadMaxSize;
  private int mLastChooseSex;
  private boolean mAudit4Guests;
  private boolean mRememberPosition;
  private boolean mEnableTTmonitor;
  private boolean mEnableTTplayer;
  private boolean mEnableTTplayerIP;
  private boolean mEnableTTplayerForGif;
  private boolean mEnableTTplayerForGifIP;
  private int mLastTabPosition;
  private boolean mTabLiveNew;
  private long mNotificationCheckInterval;
  private int mEnableFarbricLibrary;
  private String mWXShareStyle;
  private long mDetailAdTimeout;
  private boolean mFantasyOpen;
  private boolean mFantasyProfileShow;
  private boolean mLocationPublic;
  private boolean mAllowPMPush;
  private int mPMReceiveType;
  private boolean mNearbySexFilterShowed;
  private boolean mShowDiscoveryRedPoint;
  private long mFeedTipRefreshInterval;
  private long mFeedBadgeRefreshInterval;
  private long mBackToRecommendInterval;
  private long mFeedTipDisplayDuration;
  private long mPmPullIntervalWithPush;
  private long mPmPullIntervalNoPush;
  private long mPmPullIntervalNoPushChat;
  private boolean mOperationEntryOpen;
  private String mMaskAvatarUrl;
  private String mMaskAvatarFileDirPath;
  private long mRequestMyFavoriteListTime;
  protected int mAllowMessageCache;
  private boolean mNeedRemindLive;
  private boolean mLiveUseTTPlayer;
  private boolean mLiveTTPlayerEnableIp;
  private boolean mWalletShowWXWithdraw;
  private boolean mSyncToToutiao;
  private boolean mShouldShowAgreementNotify;
  private boolean mShouldShowAgreementDialog;
  private int mShowAgreementDialogThreshold;
  private boolean mHasShowedAgreementDialog;
  private String mEventSenderHost;
  private long mEventSenderHostRecordTime;
  protected String mAdVpnWhiteListStr;
  protected List<String> mAdVpnWhiteList;
  private int mFeedAdBottomType;
  private boolean mBackToRefresh;
  private String mFeedActivityButton;
  private HashMap<String, Long> mLastRefreshCache;
  private boolean mEnableMusicSearch;

  /**
   * Reads every persisted setting into its field, and a missing key yields the default given at
   * each call. The collections are cleared before they are refilled, so calling this again gives
   * the same result as a first load.
   */
  @Override
  public void loadData(SharedPreferences paramSharedPreferences) {
    // Robust hot-patch dispatch
    if (PatchProxy.isSupport(new Object[]{paramSharedPreferences}, this, changeQuickRedirect, false, 683, new Class[]{SharedPreferences.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{paramSharedPreferences}, this, changeQuickRedirect, false, 683, new Class[]{SharedPreferences.class}, Void.TYPE);
      return;
    }
    // The base class loads its own state first. Fields set below without a declaration here, such
    // as mUpdateSdk and mVideoEditSenseMe, are inherited.
    super.loadData(paramSharedPreferences);
    LiveService localLiveService = ServiceLocator.getService(LiveService.class);
    // The service lookup can return null. The pause is then simply skipped and loading goes on.
    if (localLiveService != null) {
      localLiveService.pause();
    }
    // The default depends on the channel flag: 2 when sChannelYidong is set, otherwise -1. A
    // stored value always wins over either default.
    this.mUpdateSdk = paramSharedPreferences.getInt("update_sdk", sChannelYidong ? 2 : -1);
    this.mFloatVideoDevice = paramSharedPreferences.getString("neihan_float_video_device", "");
    this.mVideoEditHardware = paramSharedPreferences.getBoolean("neihan_video_edit_hardware", false);
    this.mVideoEditSenseMe = paramSharedPreferences.getBoolean("neihan_video_edit_senseme", true);
    this.mVideoAutoPlayDefault = paramSharedPreferences.getBoolean("neihan_auto_play_switch_default", false);
    this.mShowPurchaseNetwork = paramSharedPreferences.getBoolean("neihan_is_show_purchase_network", true);
    this.mVideoEditRateControl = paramSharedPreferences.getInt("neihan_video_rate_control", 10000);
    this.mVideoCdnFirst = paramSharedPreferences.getBoolean("neihan_video_cdn_first", false);
    this.mEnableMusicSearch = paramSharedPreferences.getBoolean("essay_enable_music_search", true);
    this.mLoadImagePref = paramSharedPreferences.getInt("load_image_pref", 2);
    this.mFontSizePref = paramSharedPreferences.getInt("font_size_pref", 2);
    this.mSavePosition = paramSharedPreferences.getBoolean("save_list_position2", true);
    this.mRecordFirstTime = paramSharedPreferences.getBoolean("record_video_first_time", true);
    this.mMimeImage = paramSharedPreferences.getBoolean("image_to_be_uploaded", true);
    this.mVideoPath = paramSharedPreferences.getString("ideo_path_to_be_uploaded", null);
    this.mAutoPlayGif = paramSharedPreferences.getBoolean("auto_play_gif", true);
    this.mAutoPlayVideo = paramSharedPreferences.getBoolean("auto_play_video", false);
    this.mUgcPublishEssayNew = paramSharedPreferences.getBoolean("ugc_publish_essay_new", true);
    this.mUgcVoteEssayNew = paramSharedPreferences.getBoolean("ugc_vote_essay_new", true);
    this.mUgcDraftContent = paramSharedPreferences.getString("ugc_draft_content", "");
    this.mUgcPresetText = paramSharedPreferences.getString("ugc_presettext", "");
    this.mUgcPlaceholder = paramSharedPreferences.getString("ugc_placeholder", "");
    this.mImageLastTime = paramSharedPreferences.getLong("gallery_last_time", 0L);
    this.mOriginImageLastTime = paramSharedPreferences.getLong("origin_image_last_time", 0L);
    this.mOriginEssayLastTime = paramSharedPreferences.getLong("origin_essay_last_time", 0L);
    this.mSlideShowTime = paramSharedPreferences.getInt("slide_show_time", 0);
    this.mFeedTipRefreshInterval = paramSharedPreferences.getLong("feed_tip_refresh_interval", 300L);
    this.mFeedBadgeRefreshInterval = paramSharedPreferences.getLong("feed_badge_refresh_interval", 60L);
    // The default 28800 is 8 × 3600.
    this.mBackToRecommendInterval = paramSharedPreferences.getLong("back_to_recommend_interval", 28800L);
    this.mFeedTipDisplayDuration = paramSharedPreferences.getLong("feed_tip_display_duration", 15L);
    this.mLabelResStr = paramSharedPreferences.getString("extra_labels", "");
    // The label string is parsed as soon as it is read, even when it is empty.
    parseLabelIconRes(this.mLabelResStr);
    this.mHasShowRefreshTip = paramSharedPreferences.getBoolean("has_show_refresh_tip", false);
    // The flag lives under a key with a version suffix. Renaming the key makes every install read
    // false again.
    this.mAppGuidShowed = paramSharedPreferences.getBoolean("app_guid_showed_V6.0.0", false);
    // The default 512000 is 500 × 1024. The Wi-Fi default below, 4194304, is 4 × 1024 × 1024.
    this.mMobileUploadMaxSize = paramSharedPreferences.getLong("mobile_max_upload_size", 512000L);
    this.mWifiUploadMaxSize = paramSharedPreferences.getLong("wifi_max_upload_size", 4194304L);
    this.mExtraTitle = paramSharedPreferences.getString("title", "");
    this.mExtraUrl = paramSharedPreferences.getString("url", "");
    this.mExtraNeedLogin = paramSharedPreferences.getBoolean("need_login", false);
    this.mGameTitle = paramSharedPreferences.getString("game_title", "");
    this.mGameUrl = paramSharedPreferences.getString("game_url", "");
    this.mGameNeedLogin = paramSharedPreferences.getBoolean("game_need_login", false);
    this.mOperationEntryOpen = paramSharedPreferences.getBoolean("operation_entry", false);
    this.mUgcVoteSlideGuide = paramSharedPreferences.getBoolean("ugc_vote_slide_guide", false);
    this.mMaskAvatarUrl = paramSharedPreferences.getString("url", "");
    this.mMaskAvatarFileDirPath = paramSharedPreferences.getString("mask_avatar_file_dir_path", "");
    this.mLastChooseSex = paramSharedPreferences.getInt("last_choose_sex", -2);
    this.mAudit4Guests = paramSharedPreferences.getBoolean("auditing_for_guests", false);
    this.mLocationPublic = paramSharedPreferences.getBoolean("location_public", true);
    this.mAllowPMPush = paramSharedPreferences.getBoolean("pm_push", true);
    this.mPMReceiveType = paramSharedPreferences.getInt("pm_receive_type", 0);
    this.mNearbySexFilterShowed = paramSharedPreferences.getBoolean("nearby_sex_filter_tip", false);
    this.mShowDiscoveryRedPoint = paramSharedPreferences.getBoolean("show_discovery_red_point", true);
    this.mPmPullIntervalNoPush = paramSharedPreferences.getLong("message_check_interval", 30L);
    this.mPmPullIntervalNoPushChat = paramSharedPreferences.getLong("message_check_in_chat_interval", 10L);
    this.mPmPullIntervalWithPush = paramSharedPreferences.getLong("message_check_enable_push_interval", 30L);
    this.mVideoPlaybackLogThreshold = paramSharedPreferences.getInt("video_playback_log_threshold", 80);
    this.mNotificationCheckInterval = paramSharedPreferences.getLong("notification_check_interval", 600L);
    this.mEnableFarbricLibrary = paramSharedPreferences.getInt("enable_android_fabric_library", 1);
    this.mDetailAdTimeout = paramSharedPreferences.getLong("detail_ad_timeout", 1200L);
    this.mEventSenderHost = paramSharedPreferences.getString("event_sender_host", "");
    this.mEventSenderHostRecordTime = paramSharedPreferences.getLong("event_sender_host_record_time", 0L);
    this.mLastTabPosition = paramSharedPreferences.getInt("tab_position", 0);
    this.mTabLiveNew = paramSharedPreferences.getBoolean("tab_live_new", true);
    this.mCategoryETag = paramSharedPreferences.getString("category_etag", "");
    this.mEssayShowCategoryETag = paramSharedPreferences.getString("essay_show_category_etag", "");
    this.mAnchorHintShow = paramSharedPreferences.getBoolean("anchor_hint_show", true);
    this.mRememberPosition = paramSharedPreferences.getBoolean("remember_position", false);
    this.mEnableTTmonitor = paramSharedPreferences.getBoolean("enable_ttmonitor", false);
    this.mAuditArea = paramSharedPreferences.getBoolean("audit_area", true);
    this.mEnableTTplayer = paramSharedPreferences.getBoolean("enable_ttplayer", true);
    this.mEnableTTplayerIP = paramSharedPreferences.getBoolean("enable_ttplayer_ip", true);
    this.mEnableTTplayerForGif = paramSharedPreferences.getBoolean("enable_ttplayer_for_gif", false);
    this.mEnableTTplayerForGifIP = paramSharedPreferences.getBoolean("enable_ttplayer_for_gif_ip", true);
    this.mFirstDislikeShow = paramSharedPreferences.getBoolean("first_dislike_show", true);
    this.mShareHotCommentGuideShowed = paramSharedPreferences.getBoolean("share_hot_comment_guide_show", false);
    this.mRenderFirstFrameMsgNotSent = paramSharedPreferences.getInt("render_first_frame_msg_not_send", 0);
    // Derived from the counter just read: 0, 1 or 2 gives true, and 3 or more gives false.
    this.mSupportRenderFirstFrameMessageSent = this.mRenderFirstFrameMsgNotSent < 3;
    this.mHasNewChannel = paramSharedPreferences.getBoolean("has_new_channel", false);
    this.mWXShareStyle = paramSharedPreferences.getString("weixin_share_style", "normal");
    this.mHasNewDongtai = paramSharedPreferences.getBoolean("has_new_dongtai", false);
    this.mAutoPosition = paramSharedPreferences.getBoolean("essay_auto_position", true);
    this.mRequestMyFavoriteListTime = paramSharedPreferences.getLong("request_my_favorite_time", 0L);
    this.mAdInstallDialogShow = paramSharedPreferences.getBoolean("essay_ad_install_dialog_show", true);
    this.mFeedAdBottomType = paramSharedPreferences.getInt("neihan_feed_button_type", 0);
    this.mBackToRefresh = paramSharedPreferences.getBoolean("neihan_back_to_refresh", false);
    this.mAdVpnEnable = paramSharedPreferences.getBoolean("essay_ad_vpn_enable", true);
    this.mAdVpnWhiteListStr = paramSharedPreferences.getString("neihan_ad_vpn_white_list", "");
    try {
      // Cleared before parsing so a repeated load replaces the list instead of appending to it. If
      // the stored JSON is malformed, the JSONArray constructor throws before any element is
      // added, and the list stays empty.
      this.mAdVpnWhiteList.clear();
      // An empty or missing string skips parsing, which leaves the whitelist empty.
      if (!TextUtils.isEmpty(this.mAdVpnWhiteListStr)) {
        parseStringList(new JSONArray(this.mAdVpnWhiteListStr), this.mAdVpnWhiteList);
      }
    } catch (Exception localException) {
    }
    this.mFeedActivityButton = paramSharedPreferences.getString("neihan_feed_activity_button", "");
    this.mFeedPreLoadmoreNum = paramSharedPreferences.getInt("essay_feed_pre_loadmore_num", 0);
    this.mNeihanMainTabTipDelay = paramSharedPreferences.getInt("neihan_main_tab_tip_delay", -1);
    this.mNeihanMainTabRedBadge = paramSharedPreferences.getBoolean("neihan_main_tab_red_badge", false);
    this.mDetailEnterMonitor = paramSharedPreferences.getBoolean("essay_detail_enter_monitor", false);
    this.mSplashInstantAdDisable = paramSharedPreferences.getBoolean("neihan_splash_ad_instant_switch", false);
    this.mCategoryEnable = paramSharedPreferences.getInt("neihan_category_enable", 0);
    this.mOpenTiems = paramSharedPreferences.getInt("open_times", 0);
    this.mLastRemindTime = paramSharedPreferences.getLong("last_remind", 0L);
    this.mHasPublish = paramSharedPreferences.getBoolean("has_publish", false);
    this.mFirstOpenTime = paramSharedPreferences.getLong("first_open_time", 0L);
    this.mHasShowSource = paramSharedPreferences.getBoolean("has_show_source", false);
    this.mSyncToToutiao = paramSharedPreferences.getBoolean("sync_to_toutiao", true);
    this.mShouldShowAgreementNotify = paramSharedPreferences.getBoolean("should_show_agreement_notify", false);
    this.mShouldShowAgreementDialog = paramSharedPreferences.getBoolean("should_show_agreement_dialog", false);
    this.mShowAgreementDialogThreshold = paramSharedPreferences.getInt("show_agreement_threshold", -1);
    this.mHasShowedAgreementDialog = paramSharedPreferences.getBoolean("has_showed_agreement_dialog", false);
    this.mFantasyOpen = paramSharedPreferences.getBoolean("neihan_enable_f", false);
    this.mFantasyProfileShow = paramSharedPreferences.getBoolean("neihan_enable_profile_f", false);
    this.mDontShowMyGameEntry = paramSharedPreferences.getBoolean("neihan_show_my_game_entry", false);
    this.mShowBottomShare = paramSharedPreferences.getBoolean("neihan_show_bottom_share", false);
    this.mShowGamePop = paramSharedPreferences.getBoolean("neihan_show_game_pop", false);
    this.mEnableTongdun = paramSharedPreferences.getBoolean("neihan_enable_tongdun", false);
    this.mDetailAdShowAfterHotComment = paramSharedPreferences.getInt("hot_comment_ad_postion", 0);
    // Cleared first so that pages no longer listed in the preferences don't keep timestamps from
    // an earlier load.
    this.mLastLeaveTimeStampMap.clear();
    // Page ids are stored as a comma-separated list, each with its own timestamp key
    String str = paramSharedPreferences.getString("last_leave_timestamp_pages", "");
    if (!TextUtils.isEmpty(str)) {
      String[] arrayOfString = str.split(",");
      int i = arrayOfString.length;
      // The loop runs once per comma-separated piece. String.split drops trailing empty pieces,
      // but an empty piece in the middle reaches the parse and is skipped there.
      for (int j = 0; ; j++) {
        if (j >= i) {
          break;
        }
        String page = arrayOfString[j];
        try {
          // A piece that is not a plain integer throws here and is skipped alone. Padding such as
          // " 3" also throws. For example, "1,2,x" keeps pages 1 and 2.
          int k = Integer.valueOf(page).intValue();
          // The key is built from the raw piece, not the parsed int. So "01" reads
          // "last_leave_timestamp_01" but is stored under page 1.
          long l = paramSharedPreferences.getLong("last_leave_timestamp_" + page, -1L);
          // The -1 default marks a missing timestamp key. Only values of zero or more go into the
          // map, so such a page is left out.
          if (l >= 0L) {
            this.mLastLeaveTimeStampMap.put(k, l);
          }
        } catch (NumberFormatException localNumberFormatException) {
        }
      }
    }
    // Emptied here so that loadLastRefreshTimeFromSp fills the cache from the preferences alone,
    // with no entries left from a previous load.
    this.mLastRefreshCache.clear();
    loadLastRefreshTimeFromSp(paramSharedPreferences);
    // The default 1 applies when the key has never been written.
    this.mAllowMessageCache = paramSharedPreferences.getInt("essay_allow_message_cache", 1);
    this.mNeedRemindLive = paramSharedPreferences.getBoolean("essay_need_remind_live", true);
    this.mLiveUseTTPlayer = paramSharedPreferences.getBoolean("neihan_live_use_ttplayer", false);
    this.mLiveTTPlayerEnableIp = paramSharedPreferences.getBoolean("neihan_live_ttplayer_enable_ip", false);
    this.mWalletShowWXWithdraw = paramSharedPreferences.getBoolean("neihan_wallet_show_wx_withdraw", false);
    // The report option strings default to null, not "", so callers can tell an absent key from an
    // empty value.
    this.mItemReportStr = paramSharedPreferences.getString("report_options", null);
    this.mUserReportStr = paramSharedPreferences.getString("report_user_options", null);
    this.mAdReportStr = paramSharedPreferences.getString("report_ad_options", null);
    this.mGroupReportStr = paramSharedPreferences.getString("neihan_im_group_report_options", null);
    this.mDefaultShareTitleJsonString = paramSharedPreferences.getString("neihan_default_share_title", null);
    // On an empty string or unparsable JSON, the main and sub titles are not reset and keep
    // whatever they held before this call. optString gives "" for a field that is absent.
    if (!TextUtils.isEmpty(this.mDefaultShareTitleJsonString)) {
      try {
        JSONObject localJSONObject = new JSONObject(this.mDefaultShareTitleJsonString);
        this.mDefaultShareTitleMain = localJSONObject.optString("main_title");
        // Both titles come from one JSON object, so they are only updated together.
        this.mDefaultShareTitleSub = localJSONObject.optString("sub_title");
      } catch (Exception localException1) {
      }
    }
    this.mHasRemindDiscoveryNearby = paramSharedPreferences.getBoolean("key_has_remind_discovery_nearby", false);
    this.mHasRemindMessageTabAddGroup = paramSharedPreferences.getBoolean("key_has_remind_message_tab_add_group", false);
    this.mHasRemindAddGroupCreateGroup = paramSharedPreferences.getBoolean("key_has_remind_add_group_create_group", false);
    // Push settings for this vendor are read from the same preferences, after all fields of this
    // class are set.
    OppoPushSettings.getInstance(this.mContext).loadData(paramSharedPreferences);
  }
}
