package com.ss.android.essay.base.app;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.util.SparseArray;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.ss.android.essay.base.feed.data.LabelRes;
import com.ss.android.essay.base.message.MessageCountLoader;
import com.ss.android.essay.base.message.MessageListManager;
import com.ss.android.essay.base.report.ReportOption;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.sdk.app.AppHost;
import java.util.List;

/**
 * Holds app-wide settings and state. Each KEY_, SP_KEY_ and ST_ string is a stored name, so
 * changing a value's text means data saved under the old text is no longer read.
 */
public class AppData extends EssayAppData implements AppUpdateListener, AppHost
{
    /**
     * Brackets the move to the background: onEnterBackBegin comes before onEnterBackEnd. Only one
     * listener is held, in mEnterBackListener, so setting another replaces the first.
     */
    public interface AppStateListener
    {
        void onEnterBackBegin();
        void onEnterBackEnd();
    }

    /**
     * Single-result callback; mThemeChangedListeners holds a collection of these.
     */
    public interface BooleanCallback
    {
        void onResult(boolean value);
    }
    /**
     * Offset added to the red, green and blue channels on the 0–255 scale, so every pixel drops by
     * 30 before clamping.
     */
    private static final float CF_bright = -30.0F;
    private static final float CF_contr = 1.0F;
    public final static String MASK_AVATAR_FILE_NAME = "mask.png";
    // Lowers the brightness of feed images in night mode
    protected final static ColorFilter mFeedNightColorFilter;
    public static final String TAG = "AppData";
    /**
     * Runs once when the class loads, so every instance shares the same filter object.
     */
    static
    {
        // This is a row-major 4x5 matrix. Each output channel is one row dotted with (R, G, B, A,
        // 1). The identity diagonal keeps each channel as it is, and the fifth column adds
        // CF_bright to red, green and blue only. The alpha row has no offset, so transparency
        // never changes. Results are clamped to 0–255: 200 becomes 170 and 20 becomes 0, so
        // near-black areas lose detail.
        mFeedNightColorFilter = new ColorMatrixColorFilter(new float[] {1.0f, 0.0f, 0.0f, 0.0f, CF_bright, 0.0f, 1.0f, 0.0f, 0.0f, CF_bright, 0.0f, 0.0f, 1.0f, 0.0f, CF_bright, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }
    /**
     * -1 is a sentinel, kept apart from the non-negative codes that name an actual choice, NONE
     * included.
     */
    public static final int UPDATE_SDK_INVALID = -1;
    public static final int UPDATE_SDK_NONE = 0;
    public static final int UPDATE_SDK_SS = 1;
    public static final int UPDATE_SDK_MM = 2;
    public static final String MOBILE_MAX_UPLOAD_SIZE = "mobile_max_upload_size";
    public static final String WIFI_MAX_UPLOAD_SIZE = "wifi_max_upload_size";
    /**
     * The version text is part of the key. Changing it leaves the earlier flag unread, so the
     * guide counts as not yet shown.
     */
    public static final String KEY_APP_GUID_SHOWED = "app_guid_showed_V6.0.0";

    private static final String KEY_VIDEO_PLAYBAC_LOG_THRESHOLD = "video_playback_log_threshold";
    private static final String KEY_UGC_VOTE_SLIDE_GUIDE = "ugc_vote_slide_guide";
    private static final String KEY_TAB_LIVE_NEW = "tab_live_new";
    private static final String KEY_RENDER_FIRST_FRAME_MSG_NOT_SENT = "render_first_frame_msg_not_send";
    private static final String KEY_FLOAT_VIDEO_DEVICE = "neihan_float_video_device";
    private static final String KEY_LIVE_TTPLAYER_ENABLE_IP = "neihan_live_ttplayer_enable_ip";
    private static final String KEY_LIVE_USE_TTPLAYER = "neihan_live_use_ttplayer";
    private static final String KEY_ENABLE_TTPLAYER_FOR_GIF_IP = "enable_ttplayer_for_gif_ip";
    private static final String KEY_ENABLE_TTPLAYER_FOR_GIF = "enable_ttplayer_for_gif";
    private static final String KEY_ENABLE_TTPLAYER_IP = "enable_ttplayer_ip";
    private static final String KEY_ENABLE_TTPLAYER = "enable_ttplayer";
    private static final String KEY_ENABLE_TTMONITOR = "enable_ttmonitor";
    private static final String KEY_SPLASH_AD_INSTANT_DISABLE = "neihan_splash_ad_instant_switch";
    private static final String KEY_NEIHAN_MAIN_TAB_RED_BADGE = "neihan_main_tab_red_badge";
    private static final String KEY_NEIHAN_MAIN_TAB_TIP_DELAY = "neihan_main_tab_tip_delay";
    private static final String KEY_BD_LOCATION_PRIORITY = "use_baidu_location";
    private static final String KEY_AUTO_PLAY_SWITCH_DEFAULT = "neihan_auto_play_switch_default";
    private static final String KEY_FEED_ACTIVITY_BUTTON = "neihan_feed_activity_button";
    private static final String KEY_FEED_AD_BOTTOM_TYPE = "neihan_feed_button_type";
    private static final String KEY_VIDEO_EDIT_HARDWARE = "neihan_video_edit_hardware";
    private static final String KEY_HAS_REMIND_DISCOVERY_NEARBY = "key_has_remind_discovery_nearby";
    private static final String KEY_HAS_REMIND_MESSAGE_TAB_ADD_GROUP = "key_has_remind_message_tab_add_group";
    private static final String KEY_HAS_REMIND_ADD_GROUP_CREATE_GROUP = "key_has_remind_add_group_create_group";
    private static final String KEY_VIDEO_EDIT_SENSEME = "neihan_video_edit_senseme";
    protected static final String KEY_FEED_BADGE_REFRESH_INTERVAL = "feed_badge_refresh_interval";
    private static final String KEY_DETAIL_ENTER_MONITOR = "essay_detail_enter_monitor";
    protected static final String KEY_EXTRA_LABEL = "extra_labels";
    private static final String KEY_ALLOW_MESSAGE_CACHE = "essay_allow_message_cache";
    private static final String KEY_ENABLE_MUSIC_SEARCH = "essay_enable_music_search";
    private static final String KEY_HAS_NEW_DONGTAI = "has_new_dongtai";
    private static final String KEY_HAS_NEW_CHANNEL = "has_new_channel";
    private static final String KEY_UGC_PRESETTEXT = "ugc_presettext";
    private static final String KEY_UGC_PLACEHOLDER = "ugc_placeholder";
    private static final String KEY_UGC_PUBLISH_ESSAY_NEW = "ugc_publish_essay_new";
    private static final String KEY_UGC_VOTE_ESSAY_NEW = "ugc_vote_essay_new";
    private static final String KEY_UGC_DRAFT_CONTENT = "ugc_draft_content";
    /**
     * The stored key must stay exactly as written, or the saved path will not be found.
     */
    private static final String KEY_UGC_VIDEO_PATH = "ideo_path_to_be_uploaded";
    private static final String KEY_ORIGIN_IMAGE_LAST_TIME = "origin_image_last_time";
    private static final String KEY_ORIGIN_ESSAY_LAST_TIME = "origin_essay_last_time";
    private static final String KEY_SHOW_GAME_POP = "neihan_show_game_pop";
    private static final String KEY_SHOW_MY_GAME_ENTRY = "neihan_show_my_game_entry";
    private static final String KEY_HAS_SHOW_VIDEO_PLAY_NOTICE = "has_show_video_play_notice";
    private static final String KEY_SLIDE_SHOW_TIME = "slide_show_time";
    private static final String KEY_FIRST_DISLIKE_SHOW = "first_dislike_show";
    private static final String KEY_RECORD_VIDEO_FIRST_TIME = "record_video_first_time";
    private static final String KEY_HAS_PUBLISH = "has_publish";
    private static final String KEY_REQUEST_MY_FAVORITE_TIME = "request_my_favorite_time";
    private static final String KEY_NEABY_SEX_FILTER_TIP = "nearby_sex_filter_tip";
    private static final String KEY_LAST_CHOOSE_SEX = "last_choose_sex";
    private static final String KEY_HAS_SHOW_SOURCE = "has_show_source";
    private static final String KEY_NEIHAN_DEFAULT_SHARE_TITLE = "neihan_default_share_title";
    private static final String KEY_NEIHAN_DEFAULT_SHARE_TITLE_MAIN = "main_title";
    private static final String KEY_NEIHAN_DEFAULT_SHARE_TITLE_SUB = "sub_title";
    private static final String KEY_VIDEO_RATE_CONTROL = "neihan_video_rate_control";

    private static final String KEY_ENABLE_TONGDUN = "neihan_enable_tongdun";
    private static final String KEY_WEIXIN_SHARE_STYLE = "weixin_share_style";
    private static final String KEY_DETAIL_AD_TIMEOUT = "detail_ad_timeout";
    private static final String KEY_EVENT_SENDER_HOST = "event_sender_host";
    private static final String KEY_EVENT_SENDER_HOST_RECORD_TIME = "event_sender_host_record_time";

    /**
     * Holds the same text as KEY_ESSAY_KING_WATERMARK_URL, so the two stay distinct only when read
     * from different stored objects.
     */
    protected static final String KEY_EXTRA_URL = "url";
    protected static final String KEY_EXTRA_TITLE = "title";
    protected static final String KEY_EXTRA_NEED_LOGIN = "need_login";
    private static final String KEY_FANTASY_OPEN = "neihan_enable_f";
    private static final String KEY_FANTASY_PROFILE_SHOW = "neihan_enable_profile_f";
    private static final String KEY_SHOW_PURCHASE_NETWORK = "neihan_is_show_purchase_network";
    private static final String KEY_SHOW_BOTTOM_SHARE = "neihan_show_bottom_share";
    private static final String KEY_CATEGORY_ENABLE = "neihan_category_enable";
    private static final String KEY_CATEGORY_ETAG = "category_etag";
    private static final String KEY_ESSAY_SHOW_CATEGORY_ETAG = "essay_show_category_etag";
    private static final String KEY_BACK_TO_REFRESH = "neihan_back_to_refresh";
    private static final String KEY_AUDIT_AREA = "audit_area";
    private static final String KEY_AUDITING_FOR_GUESTS = "auditing_for_guests";
    /**
     * Joins several ids into the one string stored under KEY_LAST_REFRESH_TIME_IDS. An id
     * containing a comma would split into two.
     */
    private static final String LAST_REFRESH_TIME_ID_SPLITER = ",";
    private static final String KEY_LAST_REFRESH_TIME_IDS = "last_refresh_time_ids";
    /**
     * Joined directly to an id to form its own key: id 12 gives "last_refresh_time_12".
     */
    private static final String KEY_LAST_REFRESH_TIME_PREFIX = "last_refresh_time_";
    /**
     * Seven days: 7 × 24 × 3600 = 604800 seconds.
     */
    private static final long MAX_REFRESH_INTERVAL_SECONDS = 604800L;
    /**
     * Like KEY_LAST_REFRESH_TIME_PREFIX, this ends in an underscore so a page name can be appended
     * directly. The list of pages lives under KEY_LAST_LEAVE_TIMESTAMP_PAGES.
     */
    private static final String KEY_LAST_LEAVE_TIMESTAMP = "last_leave_timestamp_";
    private static final String KEY_LAST_LEAVE_TIMESTAMP_PAGES = "last_leave_timestamp_pages";
    private static final String KEY_AD_VPN_WHITE_LIST = "neihan_ad_vpn_white_list";
    private static final String KEY_AD_VPN_ENABLE = "essay_ad_vpn_enable";
    private static final String KEY_AD_INSTALL_DIALOG_SHOW = "essay_ad_install_dialog_show";
    private static final String KEY_IMAGE_LAST_TIME = "gallery_last_time";
    private static final String KEY_MIME_TYPE_IMG = "image_to_be_uploaded";
    //操作入口是否开启
    protected static final String SP_KEY_OPERATION_ENTRY = "operation_entry";
    private static final String KEY_FEED_PRE_LOADMORE_NUM = "essay_feed_pre_loadmore_num";
    protected static final String KEY_BACK_TO_RECOMMEND_INTERVAL = "back_to_recommend_interval";
    protected static final String SP_KEY_EXTRA_GAME_TITLE = "game_title";
    protected static final String SP_KEY_EXTRA_GAME_URL = "game_url";
    protected static final String SP_KEY_EXTRA_GAME_NEED_LOGIN = "game_need_login";

    protected static final String KEY_FEED_TIP_DISPLAY_DURATION = "feed_tip_display_duration";
    protected static final String KEY_FEED_TIP_REFRESH_INTERVAL = "feed_tip_refresh_interval";
    private static final String KEY_ENABLE_FABRIC = "enable_android_fabric_library";
    private static final String KEY_WALLET_SHOW_WX_WITHDRAW = "neihan_wallet_show_wx_withdraw";
    protected static final String KEY_HAS_SHOWED_AGREEMENT_DIALOG = "has_showed_agreement_dialog";
    /**
     * The constant's name and its stored text differ. Only the text "show_agreement_threshold"
     * matters for reading saved data, and the same holds for KEY_SHOULD_SHOW_SYNC_DIALOG.
     */
    protected static final String  KEY_SHOW_SYNC_THRESHOLD = "show_agreement_threshold";
    protected static final String  KEY_SYNC_TO_TOUTIAO = "sync_to_toutiao";
    protected static final String KEY_SHOULD_SHOW_SYNC_DIALOG = "should_show_agreement_dialog";
    protected static final String KEY_SHOULD_SHOW_AGREEMENT_NOTIFY = "should_show_agreement_notify";
    protected static final String KEY_HAS_SHOW_REFRESH_TIP = "has_show_refresh_tip";
    private static final String KEY_ANCHOR_HINT_SHOW = "anchor_hint_show";
    private static final String KEY_AUTO_PLAY_CLICKED = "essay_auto_play_clicked";
    private static final String KEY_AUTO_PLAY_GIF = "auto_play_gif";
    private static final String KEY_AUTO_PLAY_VIDEO = "auto_play_video";
    private static final String KEY_AUTO_POSITION = "essay_auto_position";
    private static final String KEY_ESSAY_KING_WATERMARK = "essay_king_watermark";
    /**
     * Same text as KEY_EXTRA_URL; see there.
     */
    private static final String KEY_ESSAY_KING_WATERMARK_URL = "url";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private static final String KEY_FONT_SIZE_PREF = "font_size_pref";
    private static final String KEY_LAST_REMIND = "last_remind";
    private static final String KEY_LOAD_IMAGE_PREF = "load_image_pref";
    private static final String KEY_LOCATION_PUBLIC = "location_public";
    private static final String KEY_MASK_AVATAR_FILE_DIR_PATH = "mask_avatar_file_dir_path";
    private static final String KEY_NEED_REMIND_LIVE = "essay_need_remind_live";
    private static final String KEY_NEIHAN_NEW_SETTING = "key_neihan_new_setting";
    private static final String KEY_NOTIFICATION_CHECK_INTERVAL = "notification_check_interval";
    private static final String KEY_NOTIFY_SOUND_ENABLED = "notify_sound_enabled";
    private static final String KEY_OPEN_TIEMS = "open_times";
    private static final String KEY_PM_PULL_INTERVAL_NO_PUSH = "message_check_interval";
    private static final String KEY_PM_PULL_INTERVAL_NO_PUSH_CHAT = "message_check_in_chat_interval";
    private static final String KEY_PM_PULL_INTERVAL_WITH_PUSH = "message_check_enable_push_interval";
    private static final String KEY_PM_PUSH = "pm_push";
    private static final String KEY_PM_RECEIVE_TYPE = "pm_receive_type";
    private static final String KEY_REMEMBER_POSITION = "remember_position";
    private static final String KEY_REPORT_ITEM_JSON = "report_item_json";
    /**
     * The "2" suffix makes this a separate slot from anything saved under "save_list_position".
     */
    private static final String KEY_SAVE_LIST_POSITION = "save_list_position2";
    private static final String KEY_SHARE_COMMENT_GUIDE_SHOWED = "share_hot_comment_guide_show";
    /**
     * The stored key must stay exactly as written, or the saved position will not be read back.
     */
    private static final String KEY_SHOW_AFTER_HOT_COMMENT = "hot_comment_ad_postion";
    private static final String KEY_SHOW_DISCOVERY_RED_POINT = "show_discovery_red_point";
    private static final String KEY_TAB_POSITION = "tab_position";
    protected static final String ST_GIF_AUTO_PLAY = "gif_auto_play";
    protected static final String ST_LOAD_IMAGE = "load_image";
    protected static final String ST_SAVE_POSTION = "save_position";
    protected static final String ST_VIDEO_AUTO_PLAY = "video_auto_play";
    /**
     * Report options, one list per target kind. The matching m...ReportStr fields exist only for
     * user, item, ad and group.
     */
    protected List<ReportOption> mVideoReportItems;
    protected List<ReportOption> mUserReportItems;
    protected List<ReportOption> mItemReportItems;
    protected List<ReportOption> mCommentReportItems;
    protected List<ReportOption> mAdReportItems;
    protected List<ReportOption> mGroupReportItems;
    protected String mUserReportStr;
    protected String mItemReportStr;
    protected String mAdReportStr;
    protected String mGroupReportStr;
    private String mNewSetting;
    private boolean mUgcPublishEssayNew;
    private boolean mVideoCdnFirst;
    private boolean mUgcVoteEssayNew;

    private String mUgcDraftContent;
    private String mUgcPresetText;
    private String mUgcPlaceholder;
    private int mOpenTiems;
    private long mFirstOpenTime;
    private boolean mShowGamePop;
    private boolean mNeihanMainTabRedBadge;
    private int mNeihanMainTabTipDelay;
    private boolean mShowBottomShare;
    private boolean mSplashInstantAdDisable;
    private boolean mHasShowedAgreementDialog;
    private boolean mIsNormalQuit;
    private boolean mSyncToToutiao;
    private int mShowAgreementDialogThreshold;
    private boolean mShouldShowAgreementDialog;
    private boolean mShouldShowAgreementNotify;
    private boolean mVideoAutoPlayDefault;
    private boolean mVideoEditHardware;
    private boolean mDontShowMyGameEntry;
    private long mRequestMyFavoriteListTime;
    private int mLastChooseSex;
    private boolean mNearbySexFilterShowed;
    private boolean mHasPublish;
    private boolean mHasNewDongtai;
    private boolean mHasNewChannel;
    private int mMaxGlImageHeight;
    private String mCategoryETag;
    private int mCategoryEnable;
    private String mDefaultShareTitleMain;
    private String mDefaultShareTitleSub;
    private String mDefaultShareTitleJsonString;
    private boolean mTabLiveNew;
    private boolean mHasShowSource;
    private boolean isSwipeAvailable;
    private String mLabelResStr;
    private String mWXShareStyle;

    private String mGameTitle;
    private String mGameUrl;

    private boolean mGameNeedLogin;
    private boolean mUgcVoteSlideGuide;
    private int mSlideShowTime;
    private boolean mHasShowRefreshTip;
    private boolean mHasRemindMessageTabAddGroup;
    private boolean mHasRemindAddGroupCreateGroup;
    private boolean mHasRemindDiscoveryNearby;
    /*package*/ boolean userClicked;
    private StringBuilder mSavedListId;
    private boolean mAutoPosition;
    private long mDetailAdTimeout;
    private String mEventSenderHost;
    private long mEventSenderHostRecordTime;
    private int mLoadImagePref;
    private int mFontSizePref;
    private boolean mAutoPlayGif;
    private boolean mAutoPlayVideo;
    private boolean mSavePosition;
    private int mMixType;
    private boolean mRecordFirstTime;
    private String mVideoPath;
    private boolean mMimeImage;
    private int mEssayShowCurrentVisibleFeedId;
    private String mEssayShowCategoryETag;
    private long mImageLastTime;
    private long mOriginImageLastTime;
    private long mOriginEssayLastTime;
    private long mMobileUploadMaxSize;
    private long mWifiUploadMaxSize;
    private boolean mAuditArea;
    private boolean mAudit4Guests;
    private boolean mRememberPosition;
    private boolean mEnableTTmonitor;
    private boolean mEnableTTplayer;
    private boolean mEnableTTplayerIP;
    private boolean mEnableTTplayerForGif;
    private boolean mEnableTTplayerForGifIP;
    private boolean mLiveUseTTPlayer;
    private boolean mLiveTTPlayerEnableIp;
    private int mEnableFarbricLibrary;
    private boolean mWalletShowWXWithdraw;

    private long mNotificationCheckInterval;
    private boolean mEnableTongdun;
    private boolean mFantasyOpen;
    private boolean mFantasyProfileShow;
    private boolean mLocationPublic;
    private boolean mAllowPMPush;
    private boolean mNeedRemindLive;
    private int mPMReceiveType;
    private boolean mHasShowNetworkChangeWhilePlayVideo;
    protected boolean mAppGuidShowed;
    public boolean mFantasyProfileShowed;
    public boolean mFantasyFloatShowed;
    public boolean mFantasyActivityBannerShowed;
    private int mLastTabPosition;
    private boolean mShowDiscoveryRedPoint;
    private long mFeedTipDisplayDuration;
    private String mExtraTitle;
    private String mExtraUrl;
    private boolean mExtraNeedLogin;
    private boolean mAnchorHintShow;
    private boolean mAdVpnEnable;
    private int mDetailAdShowAfterHotComment;
    private boolean mDetailEnterMonitor;
    private int mFeedPreLoadmoreNum;
    private long mBackToRecommendInterval;
    private long mFeedBadgeRefreshInterval;
    private long mFeedTipRefreshInterval;
    public String mActivitySchema;
    private String activityDetailPageEventId;
    private String mainPageCurrentTabEventId;
    private MessageCountLoader mActivityCountHelper;
    private long mPmPullIntervalWithPush;
    private long mPmPullIntervalNoPush;
    private long mPmPullIntervalNoPushChat;
    private boolean mAdInstallDialogShow;
    private long mLastVideoPlayGroupId;
    private int mLastVideoPlayPosition;
    private boolean mLastVideoStopByAppBackground;
    private boolean mOperationEntryOpen;
    private String mMaskAvatarUrl;
    private String mMaskAvatarFileDirPath;
    /**
     * Keyed by int with no boxing. get on a missing key returns null, so lookups must handle an
     * absent label.
     */
    private SparseArray<LabelRes> mLabelResMap;
    private long mLastRemindTime;
    private long mLastRefreshSettingTime;
    private long mLastTryRefreshSettingTime;
    private long mLastRefreshUserSettingTime;
    private long mLastTryRefreshUserSettingTime;
    private String mFloatVideoDevice;
    private boolean mHasEnterH5Ad;
    private int mVideoPlaybackLogThreshold;
    private boolean mEnableDiscoveryWeex;
    protected int mAllowMessageCache;
    /**
     * One manager per int key. A missing key yields null from get, not a new manager.
     */
    private SparseArray<MessageListManager> mMessageListMgrMap;
    public boolean mHasQueryPoint;
    private boolean mNeedRefreshMyPublishList;
    private WeixinEntry mWeinxinEntry;
    protected boolean mIsReloadTheme;
    /**
     * Theme-change listeners may be many, unlike the single mEnterBackListener.
     */
    private ListenerCollection<BooleanCallback> mThemeChangedListeners;

    private AppStateListener mEnterBackListener;

}
