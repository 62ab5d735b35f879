/*
 * Holds the app-wide settings and small pieces of shared UI state in one object on top of
 * EssayAppData, reached through inst(). Values arrive in three ways. loadData copies them out of
 * SharedPreferences at start-up. tryUpdateAppSetting and tryUpdateSetting merge a settings JSON
 * into the fields and report whether anything changed. saveData writes the same keys back, while
 * many single setters persist their own key at once. Parsed caches such as the report option
 * lists, label icons and the ad VPN white list are rebuilt whenever their stored JSON text
 * changes, and activity lifecycle callbacks drive session timing, settings refreshes and the live,
 * ad, badge and alert modules. Most methods first ask PatchProxy whether a replacement is
 * registered; if so they dispatch to it and skip their own body.
 */
package com.ss.android.essay.base.app;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.util.SparseArray;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.ss.android.essay.base.feed.data.LabelRes;
import com.ss.android.essay.base.message.MessageCountLoader;
import com.ss.android.essay.base.message.MessageListManager;
import com.ss.android.essay.base.report.BaseReportActivity.ReportOption;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.sdk.app.AppHost;
import java.util.List;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;
import com.ss.android.common.util.CommonUtilHelper;
import com.ss.android.download.load.BitmapCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.category.CategoryManager;
import com.ss.android.essay.base.web.JavascriptCallback;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.module.ad.AdAdapterLoader;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.content.SharedPreferences;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.base.live.bridge.LiveModuleBridge;
import com.ss.android.essay.base.live.bridge.UpdateModuleBridge;
import com.ss.android.essay.base.live.bridge.FaceModelProvider;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.push.window.oppo.OppoPushSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.ss.android.sdk.EssayMonitor;
import com.bytedance.common.utility.prefs.SharedPrefsEditorCompat;
import com.ss.android.download.DownloadEvent.DownloadEventConfig;
import com.ss.android.essay.base.web.AppAdJsBridge;
import com.ss.android.essay.base.web.EssayJsBridge;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.newmedia.app.TTAppDownloaderObject;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.shell.ModuleRouter;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.image.LoadImagePolicy;
import com.ss.android.newmedia.AbsDBHelper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.message.MessageInfo;
import com.ss.android.sdk.ItemType;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import com.bytedance.common.utility.compat.EditorCompat;
import com.ss.android.download.load.ImageLoader;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.settings.api.UserSettingsFetcher;
import com.ss.android.essay.base.user.AccountSettingFragment;
import com.ss.android.essay.base.user.LoginFragment;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import android.net.Uri;
import android.opengl.GLES10;
import android.webkit.WebView;
import com.ss.android.newmedia.app.MetaDataHelper;
import com.ss.android.usergrowth.AppTrackReader;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.ss.android.baseapp.BaseAppHelper;
import com.ss.android.common.activity.ActivityHelper;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.location.LocationReporter;
import com.ss.android.essay.base.push.FollowedLivingToastManager;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.module.ad.AdInstallTracker;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.message.MessageManager;
import com.ss.android.newmedia.ActivityTracker;
import com.ss.android.newmedia.AppConfig;
import com.ss.android.newmedia.redbadge.RedBadgeManager;
import java.lang.ref.WeakReference;

public class AppData extends EssayAppData implements AppUpdateListener, AppHost
{
    /**
     * Receives background switches from onAppBackgoundSwitch: onEnterBackBegin when the app goes
     * to the background, onEnterBackEnd when it returns. Only one listener is held at a time.
     */
    public interface AppStateListener
    {
        void onEnterBackBegin();
        void onEnterBackEnd();
    }

    /**
     * Single-value callback; changeTheme uses it to hand the new night-mode flag to each
     * registered theme listener.
     */
    public interface BooleanCallback
    {
        void onResult(boolean value);
    }
    /**
     * Offset added to the red, green and blue channels by the night filter built below, on the
     * 0..255 scale a ColorMatrix works in.
     */
    private static final float CF_bright = -30.0F;
    private static final float CF_contr = 1.0F;
    public final static String MASK_AVATAR_FILE_NAME = "mask.png";
    // Lowers the brightness of feed images in night mode
    protected final static ColorFilter mFeedNightColorFilter;
    public static final String TAG = "AppData";
    /**
     * Each of the red, green and blue rows of the 4x5 matrix keeps its own channel and adds
     * CF_bright, and the alpha row passes alpha through unchanged. A pixel (100, 200, 20)
     * therefore becomes (70, 170, 0), because results below 0 are clamped.
     */
    static
    {
        mFeedNightColorFilter = new ColorMatrixColorFilter(new float[] {1.0f, 0.0f, 0.0f, 0.0f, CF_bright, 0.0f, 1.0f, 0.0f, 0.0f, CF_bright, 0.0f, 0.0f, 1.0f, 0.0f, CF_bright, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }
    /**
     * Values of mUpdateSdk. canAutoUpdate accepts only UPDATE_SDK_SS. canManualUpdate refuses
     * UPDATE_SDK_NONE and UPDATE_SDK_INVALID and accepts anything else, UPDATE_SDK_MM included.
     */
    public static final int UPDATE_SDK_INVALID = -1;
    public static final int UPDATE_SDK_NONE = 0;
    public static final int UPDATE_SDK_SS = 1;
    public static final int UPDATE_SDK_MM = 2;
    /**
     * Preference keys for the two upload limits. loadData defaults them to 512000 for mobile
     * networks and 4194304 for Wi-Fi.
     */
    public static final String MOBILE_MAX_UPLOAD_SIZE = "mobile_max_upload_size";
    public static final String WIFI_MAX_UPLOAD_SIZE = "wifi_max_upload_size";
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
    private static final String LAST_REFRESH_TIME_ID_SPLITER = ",";
    /**
     * The refresh-time store is an index plus one long per entry. The ids key holds a
     * comma-separated list of full keys, each made of the prefix plus a category id, for example
     * last_refresh_time_-102.
     */
    private static final String KEY_LAST_REFRESH_TIME_IDS = "last_refresh_time_ids";
    private static final String KEY_LAST_REFRESH_TIME_PREFIX = "last_refresh_time_";
    /**
     * Seven days in seconds (7 * 24 * 3600). loadLastRefreshTimeFromSp applies the same limit as a
     * literal when it drops stale refresh times.
     */
    private static final long MAX_REFRESH_INTERVAL_SECONDS = 604800L;
    /**
     * Leave timestamps use the same index scheme. The pages key lists page ids separated by
     * commas, and each id keeps its own long under this prefix, for example
     * last_leave_timestamp_3.
     */
    private static final String KEY_LAST_LEAVE_TIMESTAMP = "last_leave_timestamp_";
    private static final String KEY_LAST_LEAVE_TIMESTAMP_PAGES = "last_leave_timestamp_pages";
    /**
     * JSON array of device model names. Its raw text is kept in mAdVpnWhiteListStr and its parsed
     * form in mAdVpnWhiteList, which isInVpnWhiteList compares against Build.MODEL.
     */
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
    private static final String KEY_SAVE_LIST_POSITION = "save_list_position2";
    private static final String KEY_SHARE_COMMENT_GUIDE_SHOWED = "share_hot_comment_guide_show";
    private static final String KEY_SHOW_AFTER_HOT_COMMENT = "hot_comment_ad_postion";
    private static final String KEY_SHOW_DISCOVERY_RED_POINT = "show_discovery_red_point";
    private static final String KEY_TAB_POSITION = "tab_position";
    /**
     * These are the same strings as the EXTRA_ change-set names that the preference setters add
     * and that checkSettingChanges reports.
     */
    protected static final String ST_GIF_AUTO_PLAY = "gif_auto_play";
    protected static final String ST_LOAD_IMAGE = "load_image";
    protected static final String ST_SAVE_POSTION = "save_position";
    protected static final String ST_VIDEO_AUTO_PLAY = "video_auto_play";
    /**
     * Parsed report reasons, one list per kind, built lazily from the matching JSON string. A null
     * list means "parse again on next access", and tryUpdateAppSetting sets it to null whenever
     * the string changes.
     */
    protected List<ReportOption> mVideoReportItems;
    protected List<ReportOption> mUserReportItems;
    protected List<ReportOption> mItemReportItems;
    protected List<ReportOption> mCommentReportItems;
    protected List<ReportOption> mAdReportItems;
    protected List<ReportOption> mGroupReportItems;
    /**
     * Raw JSON arrays of report options as received and as stored in preferences. These strings
     * are the source the lists above are parsed from.
     */
    protected String mUserReportStr;
    protected String mItemReportStr;
    protected String mAdReportStr;
    protected String mGroupReportStr;
    private String mNewSetting;
    private boolean mUgcPublishEssayNew = true;
    private boolean mVideoCdnFirst;
    private boolean mUgcVoteEssayNew = true;

    private String mUgcDraftContent = "";
    private String mUgcPresetText = "";
    private String mUgcPlaceholder = "";
    /**
     * Launch counter. plusOpenTimes increments and persists it, and loadData restores it.
     */
    private int mOpenTiems;
    private long mFirstOpenTime;
    private boolean mShowGamePop;
    private boolean mNeihanMainTabRedBadge;
    private int mNeihanMainTabTipDelay;
    private boolean mShowBottomShare;
    private boolean mSplashInstantAdDisable;
    private boolean mHasShowedAgreementDialog = false;
    private boolean mIsNormalQuit = false;
    private boolean mSyncToToutiao = true;
    /**
     * Stays -1 until a stored value or a user-settings reply provides a threshold through
     * setShowDialogThreshold.
     */
    private int mShowAgreementDialogThreshold = -1;
    private boolean mShouldShowAgreementDialog = false;
    private boolean mShouldShowAgreementNotify = false;
    private boolean mVideoAutoPlayDefault;
    private boolean mVideoEditHardware;
    private boolean mDontShowMyGameEntry;
    private long mRequestMyFavoriteListTime = 0;
    private int mLastChooseSex = -1;
    private boolean mNearbySexFilterShowed = true;
    private boolean mHasPublish;
    private boolean mHasNewDongtai;
    private boolean mHasNewChannel;
    /**
     * 0 means not yet queried. getMaxGlImageHeight fills it from GL_MAX_TEXTURE_SIZE on first use.
     */
    private int mMaxGlImageHeight;
    private String mCategoryETag;
    private int mCategoryEnable;
    private String mDefaultShareTitleMain = null;
    private String mDefaultShareTitleSub = null;
    /**
     * Raw JSON of the default share title. saveData stores this text, and the main and sub titles
     * above are parsed from it.
     */
    private String mDefaultShareTitleJsonString;
    private boolean mTabLiveNew = false;
    private boolean mHasShowSource;
    private boolean isSwipeAvailable = true;
    /**
     * Raw JSON array behind mLabelResMap. tryUpdateAppSetting compares it as text, so the map is
     * rebuilt only when the array text changes.
     */
    private String mLabelResStr;
    /**
     * Share style string. useNormalStyleInWeixinShare returns false only for the value "app".
     */
    private String mWXShareStyle = "normal";

    private String mGameTitle;
    private String mGameUrl;

    private boolean mGameNeedLogin;
    private boolean mUgcVoteSlideGuide = false;
    private int mSlideShowTime = 0;
    private boolean mHasShowRefreshTip = false;
    private boolean mHasRemindMessageTabAddGroup;
    private boolean mHasRemindAddGroupCreateGroup;
    private boolean mHasRemindDiscoveryNearby;
    /*package*/ boolean userClicked;
    /**
     * In-memory copy of the comma-separated refresh-time id list. It is null until
     * loadLastRefreshTimeFromSp runs; while it is null, saveLastRefreshTimeToSp still writes the
     * time but does not extend the stored id list.
     */
    private StringBuilder mSavedListId;
    private boolean mAutoPosition;
    private long mDetailAdTimeout = 0;
    private String mEventSenderHost = "";
    private long mEventSenderHostRecordTime = 0;
    /**
     * 0 never loads images, 1 always loads, 2 (the default) loads only on Wi-Fi, as isLoadImage
     * reads it. getLoadImagePolicy treats every value except 0 as ALWAYS.
     */
    private int mLoadImagePref = 2;
    /**
     * 1 is small, 2 (the default) medium and 3 large. getFontSizeInSp maps them to 16, 18 and 21
     * sp, and getFeedCommentFontSizeInSp maps them to 15, 16 and 17 sp.
     */
    private int mFontSizePref = 2;
    private boolean mAutoPlayGif = true;
    private boolean mAutoPlayVideo = false;
    private boolean mSavePosition = true;
    private int mMixType;
    private boolean mRecordFirstTime = true;
    private String mVideoPath = null;
    private boolean mMimeImage = true;
    private int mEssayShowCurrentVisibleFeedId;
    private String mEssayShowCategoryETag;
    private long mImageLastTime = 0;
    private long mOriginImageLastTime = 0;
    private long mOriginEssayLastTime = 0;
    private long mMobileUploadMaxSize = 0;
    private long mWifiUploadMaxSize = 0;
    private boolean mAuditArea;
    private boolean mAudit4Guests = false;
    private boolean mRememberPosition = false;
    private boolean mEnableTTmonitor = false;
    private boolean mEnableTTplayer = true;
    private boolean mEnableTTplayerIP = true;
    private boolean mEnableTTplayerForGif = false;
    private boolean mEnableTTplayerForGifIP = true;
    private boolean mLiveUseTTPlayer = false;
    private boolean mLiveTTPlayerEnableIp = false;
    private int mEnableFarbricLibrary = 0;
    private boolean mWalletShowWXWithdraw = false;

    /**
     * Kept in seconds. loadData's default of 600 comes back from getNotificationCheckInterval as
     * 600000.
     */
    private long mNotificationCheckInterval = 0;
    private boolean mEnableTongdun;
    private boolean mFantasyOpen = false;
    private boolean mFantasyProfileShow = false;
    private boolean mLocationPublic = true;
    private boolean mAllowPMPush = true;
    private boolean mNeedRemindLive = true;
    private int mPMReceiveType = 0;
    private boolean mHasShowNetworkChangeWhilePlayVideo = false;
    protected boolean mAppGuidShowed = false;
    public boolean mFantasyProfileShowed;
    public boolean mFantasyFloatShowed;
    public boolean mFantasyActivityBannerShowed;
    private int mLastTabPosition = 0;
    private boolean mShowDiscoveryRedPoint = false;
    private long mFeedTipDisplayDuration = 0;
    private String mExtraTitle;
    private String mExtraUrl;
    private boolean mExtraNeedLogin;
    private boolean mAnchorHintShow;
    private boolean mAdVpnEnable;
    private int mDetailAdShowAfterHotComment;
    private boolean mDetailEnterMonitor;
    private int mFeedPreLoadmoreNum;
    /**
     * These timing values are kept in seconds, and their getters multiply by 1000. loadData
     * defaults are 28800 here, 60 for badge refresh, 300 for tip refresh and 15 for tip display
     * duration.
     */
    private long mBackToRecommendInterval = 0;
    private long mFeedBadgeRefreshInterval = 0;
    private long mFeedTipRefreshInterval = 0;
    public String mActivitySchema;
    private String activityDetailPageEventId;
    private String mainPageCurrentTabEventId;
    /**
     * The single loader that getMYSocialUpdateCountHelper returns for isMine requests, whatever
     * page id later callers pass.
     */
    private MessageCountLoader mActivityCountHelper;
    /**
     * Message polling intervals as stored (loadData defaults 30, 30 and 10). Unlike the feed
     * intervals, their getters return them unchanged.
     */
    private long mPmPullIntervalWithPush = 0;
    private long mPmPullIntervalNoPush = 0;
    private long mPmPullIntervalNoPushChat = 0;
    private boolean mAdInstallDialogShow;
    /**
     * Last video group and position. setLastVideoPlayState records them, but the getters report
     * them only while mLastVideoStopByAppBackground is true and report 0 otherwise.
     */
    private long mLastVideoPlayGroupId = 0;
    private int mLastVideoPlayPosition = 0;
    private boolean mLastVideoStopByAppBackground = false;
    private boolean mOperationEntryOpen = false;
    /**
     * URL of the first watermark image from the settings JSON. A new value makes
     * tryUpdateAppSetting download it into mMaskAvatarFileDirPath.
     */
    private String mMaskAvatarUrl = "";
    private String mMaskAvatarFileDirPath = "";
    /**
     * Label icon URLs keyed by label id, rebuilt by parseLabelIconRes.
     */
    private SparseArray<LabelRes> mLabelResMap = new SparseArray<LabelRes>();
    private long mLastRemindTime;
    /**
     * Wall-clock millis. The success times and the try times gate tryRefreshSettings (12 h / 1 h)
     * and tryRefreshUserSettings (60 min / 5 min). None of them is persisted, so every new process
     * starts with both windows open.
     */
    private long mLastRefreshSettingTime = 0;
    private long mLastTryRefreshSettingTime = 0;
    private long mLastRefreshUserSettingTime = 0;
    private long mLastTryRefreshUserSettingTime = 0;
    private String mFloatVideoDevice;
    private boolean mHasEnterH5Ad;
    /**
     * tryUpdateAppSetting accepts this value only within 1..100; loadData's default is 80.
     */
    private int mVideoPlaybackLogThreshold;
    private boolean mEnableDiscoveryWeex = true;
    /**
     * A value of 0 or below makes getAllowMessageCache return false. tryUpdateAppSetting ignores
     * negative values, and loadData defaults it to 1.
     */
    protected int mAllowMessageCache = 1;
    /**
     * One MessageListManager per message type, created on the first request for that type and
     * reused afterwards.
     */
    private SparseArray<MessageListManager> mMessageListMgrMap = new SparseArray<MessageListManager>(4);
    public boolean mHasQueryPoint = false;
    private boolean mNeedRefreshMyPublishList = false;
    private WeixinEntry mWeinxinEntry = null;
    /**
     * Set by changeTheme and cleared only when a caller passes false to setReloadTheme.
     */
    protected boolean mIsReloadTheme = false;
    /**
     * Observers of night-mode switches. They are called synchronously on whichever thread calls
     * changeTheme.
     */
    private ListenerCollection<BooleanCallback> mThemeChangedListeners = new ListenerCollection<BooleanCallback>();

    /**
     * Single slot: setting a new listener replaces the old one, and null silences both callbacks.
     */
    private AppStateListener mEnterBackListener;

    /**
     * Passed to every PatchProxy check in this class; some methods also test it for null before
     * asking PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getActivityDetailPageEventId() {
        return activityDetailPageEventId;
    }

    public void setActivityDetailPageEventId(String activityDetailPageEventId) {
        this.activityDetailPageEventId = activityDetailPageEventId;
    }

    public int getMixType() {
        return mMixType;
    }

    public void setMixType(int mixType) {
        this.mMixType = mixType;
    }

    public String getMainPageCurrentTabEventId() {
        return mainPageCurrentTabEventId;
    }

    public void setMainPageCurrentTabEventId(String mainPageCurrentTabEventId) {
        this.mainPageCurrentTabEventId = mainPageCurrentTabEventId;
    }

    public int getEssayShowCurrentVisibleFeedId() {
        return mEssayShowCurrentVisibleFeedId;
    }

    public void setEssayShowCurrentVisibleFeedId(int feedId) {
        this.mEssayShowCurrentVisibleFeedId = feedId;
    }

    /**
     * Narrows both items to Essay and delegates. A SpipeItem that is not an Essay makes the cast
     * throw ClassCastException.
     */
    public void updateItemFields(SpipeItem oldItem, SpipeItem newItem) {
        this.updateItemFields((Essay) oldItem, (Essay) newItem);
    }

    public void addThemeChangedListener(BooleanCallback listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 671, new Class[]{BooleanCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 671, new Class[]{BooleanCallback.class}, Void.TYPE);
            return;
        }
        mThemeChangedListeners.add(listener);
    }

    public void removeThemeChangedListener(BooleanCallback listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 672, new Class[]{BooleanCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 672, new Class[]{BooleanCallback.class}, Void.TYPE);
            return;
        }
        mThemeChangedListeners.remove(listener);
    }

    /**
     * Order matters: night mode and the reload flag are set before the listeners run, so a
     * listener that reads them already sees the new state. Listeners are called in the order the
     * collection yields them.
     */
    public void changeTheme(Context context, boolean isNightMode) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isNightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 673, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(isNightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 673, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        setNightMode(isNightMode);
        setReloadTheme(true);
        for (BooleanCallback listener : mThemeChangedListeners) {
            listener.onResult(isNightMode);
        }
    }

    /**
     * Until loadData runs, mUpdateSdk is UPDATE_SDK_MM on the sChannelYidong channel and
     * UPDATE_SDK_INVALID elsewhere, so neither automatic nor manual update is allowed off that
     * channel. mAlertMgr is built from mContext, which the superclass constructor must already
     * have set.
     */
    public AppData(AppContext appContext, String processName, String manifestMetaKey) {
        super(appContext, processName, manifestMetaKey);
        this.mEnableTTmonitor = false;
        this.mUpdateSdk = sChannelYidong ? 2 : -1;
        this.mAlertMgr = new AlertManager(this.mContext, this);
    }

    /**
     * Kept in step: saveData writes the string, and loadData and tryUpdateAppSetting rebuild the
     * list from it.
     */
    protected String mAdVpnWhiteListStr = "";
    protected List<String> mAdVpnWhiteList = new ArrayList<String>();

    private int mFeedAdBottomType = 0;

    /**
     * Returns false when the server switch is 0 or below, or when Build.MANUFACTURER, lower-cased,
     * contains the substring checked below; an empty or null manufacturer passes that check.
     * Example: switch 1 on a device whose manufacturer lacks the substring returns true.
     */
    public boolean getAllowMessageCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 675, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 675, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean isOppo = false;
        if (this.mAllowMessageCache <= 0) {
            return false;
        }
        if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            isOppo = true;
        }
        return !isOppo;
    }
    private BitmapCache<String, Bitmap> mImageCache = new BitmapCache<String, Bitmap>(10);
    private boolean mBackToRefresh = false;
    private String mFeedActivityButton = "";
    /**
     * Last refresh time per category, keyed by the full preference key from getLastRefreshTimeKey.
     * It mirrors the stored values and moves only forward through setLastRefreshTime.
     */
    private HashMap<String, Long> mLastRefreshCache = new HashMap<String, Long>();

    private boolean mEnableMusicSearch = true;
    // Video comments scrolling over the player (danmaku): the server's switches
    private boolean mEnableDanmaku;
    private boolean mDisplayDanmakuDefault;
    private boolean mBlackLightEnableDanmaku;

    /**
     * delay is in seconds and converted to milliseconds for the handler, so a delay of 3 posts
     * VersionHintTask 3000 ms later. App-hint listeners are told at once, before the delayed task
     * runs.
     */
    @Override
    public void onVersionRefreshed(final int delay) {
        if (PatchProxy.isSupport(new Object[]{new Integer(delay)}, this, changeQuickRedirect, false, 668, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(delay)}, this, changeQuickRedirect, false, 668, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        notifyAppHintListeners();
        mHandler.postDelayed(new VersionHintTask(this), delay * 1000);
    }

    /**
     * Shows the update dialog over activity when a newer version is known and is not being
     * downloaded yet (VersionHintTask posts this once the version information is in).
     */
    public void tryShowVersionHint(AbsActivity activity) {
        UpdateService service = ModuleRouter.getInstance().getService(UpdateService.class);
        if (service != null && activity != null && service.isUpdateAvailable() && !service.isUpdating()) {
            service.showUpdateDialog(activity);
        }
    }

    /**
     * Uses the separate "app_setting" preference file rather than getSharedPreferences(mContext),
     * and writes only the key that isNotifySoundEnabled reads. The write is asynchronous through
     * apply().
     */
    public void setNotifySendEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 669, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 669, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("notify_sound_enabled", enabled).apply();
    }

    /**
     * Defaults to true when the key was never written.
     */
    public boolean isNotifySoundEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 670, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 670, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("notify_sound_enabled", true);
    }

    private int mVideoEditRateControl = 10000;// 压制速度控制
    private boolean mVideoEditSenseMe = true;
    private boolean mShowPurchaseNetwork = true;

    /**
     * Returns the instance the superclass keeps in mInstance. It throws IllegalStateException when
     * none exists yet or when it is not an AppData, so it must not be called before an AppData has
     * been constructed.
     */
    public static AppData inst() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 674, new Class[0], AppData.class)) {
            return (AppData) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 674, new Class[0], AppData.class);
        }
        if (mInstance != null && (mInstance instanceof AppData)) {
            return (AppData) mInstance;
        } else {
            throw new IllegalStateException("AppData not registerVideoPlayControlService or invalid");
        }
    }

    /**
     * True for the list types 50, 54, 62, 63 and 64 and for any type of 1000 or more; every other
     * value, negatives included, is false. A feed id from generateCategoryFeedId with main
     * category 1 and category 5, i.e. 1005, therefore counts as cached.
     */
    public static boolean hasListCache(int listType) {
        switch (listType) {
            case 50:
            case 54:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                if (listType >= 1000) {
                    return true;
                }
                return false;
        }
    }

    /**
     * Only Activity contexts get the DayNight theme, applied after the superclass init; other
     * contexts pass through unchanged. An activity theme only takes effect for views inflated
     * after it is set, so this must run before the activity inflates its content.
     */
    @Override
    public void tryInit(Context ctx) {
        if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 676, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 676, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        super.tryInit(ctx);
        if (ctx instanceof Activity) {
            ctx.setTheme(R.style.DayNightTheme);
        }
    }

    /**
     * Looks the class up through ServiceLocator. UpdateService and FantasyService are instead
     * fetched through ModuleRouter elsewhere in this class.
     */
    @Override
    public <T> T getService(Class<T> cls) {
        if (PatchProxy.isSupport(new Object[]{cls}, this, changeQuickRedirect, false, 677, new Class[]{Class.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{cls}, this, changeQuickRedirect, false, 677, new Class[]{Class.class}, Object.class);
        }
        return ServiceLocator.get(cls);
    }

    /**
     * Returns the superclass map itself, not a copy. Callers that modify it change the same data
     * that cleanAllListData and cleanListData act on.
     */
    public HashMap<String, FeedListData> getListDataMap() {
        return mListDataMap;
    }

    /**
     * Web-page bridges that want subscription, login and essay state changes. The notify methods
     * below walk this collection and skip null entries.
     */
    protected ListenerCollection<JavascriptCallback> mJavascriptCallbacks = new ListenerCollection<JavascriptCallback>();

    public void addJavascriptCallbackListener(JavascriptCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 678, new Class[]{JavascriptCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 678, new Class[]{JavascriptCallback.class}, Void.TYPE);
            return;
        }
        mJavascriptCallbacks.add(callback);
    }

    /**
     * Calls every registered callback in turn on the caller's thread. A callback that throws stops
     * the remaining ones, because nothing here catches the exception.
     */
    public void notifySubscribeStateChanged(String id, int status) {
        if (PatchProxy.isSupport(new Object[]{id, new Integer(status)}, this, changeQuickRedirect, false, 679, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id, new Integer(status)}, this, changeQuickRedirect, false, 679, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Iterator it = mJavascriptCallbacks.iterator();
        while (it.hasNext()) {
            JavascriptCallback next = (JavascriptCallback) it.next();
            if (next != null) {
                next.onSubscribeStateChanged(id, status);
            }
        }
    }

    /**
     * onAccountRefresh calls this last, passing the login state read from AccountManager, after
     * any user-settings refresh has been started.
     */
    private void notifyUserStateChanged(boolean isLogin) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 680, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 680, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        Iterator it = mJavascriptCallbacks.iterator();
        while (it.hasNext()) {
            JavascriptCallback next = (JavascriptCallback) it.next();
            if (next != null) {
                next.onUserStateChanged(isLogin);
            }
        }
    }

    public void notifyEssayStateChanged(String id, long groupId, int status) {
        if (PatchProxy.isSupport(new Object[]{id, new Long(groupId), new Integer(status)}, this, changeQuickRedirect, false, 681, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id, new Long(groupId), new Integer(status)}, this, changeQuickRedirect, false, 681, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Iterator it = mJavascriptCallbacks.iterator();
        while (it.hasNext()) {
            JavascriptCallback next = (JavascriptCallback) it.next();
            if (next != null) {
                next.onEssayStateChanged(id, groupId, status);
            }
        }
    }

    public boolean fantasyOpen() {
        return mFantasyOpen;
    }

    public boolean fantasyProfileShow() {
        return mFantasyProfileShow;
    }

    /**
     * Which update path applies, one of the UPDATE_SDK_ values. It is persisted under update_sdk
     * and replaced by the update_sdk field of each settings JSON.
     */
    protected int mUpdateSdk;

    /**
     * Receives onResume and onPause from the activity callbacks, and reset from onAppQuit.
     */
    protected final AlertManager mAlertMgr;
    // hot list value
    private List<ChannelItem> mHotChannelItem = new ArrayList<ChannelItem>();

    private boolean mFirstDislikeShow = true;
    private boolean mShareHotCommentGuideShowed = false;
    /**
     * Page id to timestamp. It holds only non-negative values loaded from preferences or set
     * through setLastLeaveTimeStamp; pages that are absent read as -1.
     */
    private final Map<Integer, Long> mLastLeaveTimeStampMap = new HashMap<>();

    /**
     * Number of times setRenderFirstFrameMsgNotSent was recorded. At 3 or more the feature stays
     * off across restarts, because loadData recomputes the support flag from this persisted count.
     */
    private int mRenderFirstFrameMsgNotSent = 0;
    private boolean mSupportRenderFirstFrameMessageSent = true;
    private SparseArray<MessageCountLoader> mCountHelperMap = new SparseArray<>(4);

    /**
     * Registers this object as an account listener, so onAccountRefresh calls start from here on.
     * The app-track JSON is read before that registration and before the channel and category
     * managers are created.
     */
    @Override
    public void doInit(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 682, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 682, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        super.doInit(context);
        AdAdapterLoader.ensureInitialized();
        setAppTrack(context);
        AccountManager.getInstance().addListener(this);

        ChannelManager.init(mContext);
        CategoryManager.getInstance(mContext);
        // The event sender starts only when getEventSenderHost returns a host still inside its
        // expiry window and isDebugEnable holds; otherwise CommonUtilHelper is disabled. Any
        // exception here is swallowed so init carries on.
        try {
            if (StringUtils.isEmpty(getEventSenderHost()) || !isDebugEnable()) {
                CommonUtilHelper.getInstance().setEnabled(false);
            } else {
                startEventSender();
            }
        } catch (Exception e) {
        }
    }

  /**
   * Reads every persisted field with its default. For keys that saveData also writes, the key and
   * the type must match on both sides, or the value is lost across restarts. The defaults here are
   * also what a fresh install sees.
   */
  @Override
  public void loadData(SharedPreferences sharedPreferences) {
    // Robust hot-patch dispatch
    if (PatchProxy.isSupport(new Object[]{sharedPreferences}, this, changeQuickRedirect, false, 683, new Class[]{SharedPreferences.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{sharedPreferences}, this, changeQuickRedirect, false, 683, new Class[]{SharedPreferences.class}, Void.TYPE);
      return;
    }
    super.loadData(sharedPreferences);
    LiveService liveService = ServiceLocator.getService(LiveService.class);
    if (liveService != null) {
      // The live module gets the app's side (login and its dialogs, the app version, the going-live
      // media facts, the browser and main screens, the app id and credentials), then the app context, which starts the live SDK (its
      // settings manager, loaded below, routes, share config) once; nothing handed it these.
      LiveModuleBridge liveBridge = new LiveModuleBridge();
      liveService.setEventListener(liveBridge);
      liveService.setDialogListener(liveBridge);
      liveService.setUserListener(new UpdateModuleBridge());
      liveService.setAppUtils(new FaceModelProvider());
      liveService.setBrowserActivity2(SimpleBrowserActivity.class);
      liveService.setMainActivity2(EssayTabActivity.class);
      liveService.setTitle(String.valueOf(getAppContext().getAid()));
      // the app's credentials: no partner id or key of its own (a pay's partner comes with its
      // order), and its WeChat app id, the key of the live SDK and its wallet
      liveService.showMessage(null, null, getWxAppId());
      liveService.setCallback(getAppContext());
      liveService.pause();
    }
    this.mUpdateSdk = sharedPreferences.getInt("update_sdk", sChannelYidong ? 2 : -1);
    this.mFloatVideoDevice = sharedPreferences.getString("neihan_float_video_device", "");
    this.mVideoEditHardware = sharedPreferences.getBoolean("neihan_video_edit_hardware", false);
    this.mVideoEditSenseMe = sharedPreferences.getBoolean("neihan_video_edit_senseme", true);
    this.mVideoAutoPlayDefault = sharedPreferences.getBoolean("neihan_auto_play_switch_default", false);
    this.mShowPurchaseNetwork = sharedPreferences.getBoolean("neihan_is_show_purchase_network", true);
    this.mVideoEditRateControl = sharedPreferences.getInt("neihan_video_rate_control", 10000);
    this.mVideoCdnFirst = sharedPreferences.getBoolean("neihan_video_cdn_first", false);
    this.mEnableMusicSearch = sharedPreferences.getBoolean("essay_enable_music_search", true);
    this.mEnableDanmaku = sharedPreferences.getBoolean("neihan_enable_danmaku", false);
    this.mDisplayDanmakuDefault = sharedPreferences.getBoolean("neihan_display_danmaku_default", false);
    this.mBlackLightEnableDanmaku = sharedPreferences.getBoolean("neihan_black_light_enable_danmaku", false);
    this.mLoadImagePref = sharedPreferences.getInt("load_image_pref", 2);
    this.mFontSizePref = sharedPreferences.getInt("font_size_pref", 2);
    this.mSavePosition = sharedPreferences.getBoolean("save_list_position2", true);
    this.mRecordFirstTime = sharedPreferences.getBoolean("record_video_first_time", true);
    this.mMimeImage = sharedPreferences.getBoolean("image_to_be_uploaded", true);
    this.mVideoPath = sharedPreferences.getString("ideo_path_to_be_uploaded", null);
    this.mAutoPlayGif = sharedPreferences.getBoolean("auto_play_gif", true);
    this.mAutoPlayVideo = sharedPreferences.getBoolean("auto_play_video", false);
    this.mUgcPublishEssayNew = sharedPreferences.getBoolean("ugc_publish_essay_new", true);
    this.mUgcVoteEssayNew = sharedPreferences.getBoolean("ugc_vote_essay_new", true);
    this.mUgcDraftContent = sharedPreferences.getString("ugc_draft_content", "");
    this.mUgcPresetText = sharedPreferences.getString("ugc_presettext", "");
    this.mUgcPlaceholder = sharedPreferences.getString("ugc_placeholder", "");
    this.mImageLastTime = sharedPreferences.getLong("gallery_last_time", 0L);
    this.mOriginImageLastTime = sharedPreferences.getLong("origin_image_last_time", 0L);
    this.mOriginEssayLastTime = sharedPreferences.getLong("origin_essay_last_time", 0L);
    this.mSlideShowTime = sharedPreferences.getInt("slide_show_time", 0);
    this.mFeedTipRefreshInterval = sharedPreferences.getLong("feed_tip_refresh_interval", 300L);
    this.mFeedBadgeRefreshInterval = sharedPreferences.getLong("feed_badge_refresh_interval", 60L);
    this.mBackToRecommendInterval = sharedPreferences.getLong("back_to_recommend_interval", 28800L);
    this.mFeedTipDisplayDuration = sharedPreferences.getLong("feed_tip_display_duration", 15L);
    this.mLabelResStr = sharedPreferences.getString("extra_labels", "");
    // Must follow the read above, because the label map is built only from mLabelResStr. An empty
    // string leaves the map as it was.
    parseLabelIconRes(this.mLabelResStr);
    this.mHasShowRefreshTip = sharedPreferences.getBoolean("has_show_refresh_tip", false);
    this.mAppGuidShowed = sharedPreferences.getBoolean("app_guid_showed_V6.0.0", false);
    this.mMobileUploadMaxSize = sharedPreferences.getLong("mobile_max_upload_size", 512000L);
    this.mWifiUploadMaxSize = sharedPreferences.getLong("wifi_max_upload_size", 4194304L);
    this.mExtraTitle = sharedPreferences.getString("title", "");
    this.mExtraUrl = sharedPreferences.getString("url", "");
    this.mExtraNeedLogin = sharedPreferences.getBoolean("need_login", false);
    this.mGameTitle = sharedPreferences.getString("game_title", "");
    this.mGameUrl = sharedPreferences.getString("game_url", "");
    this.mGameNeedLogin = sharedPreferences.getBoolean("game_need_login", false);
    this.mOperationEntryOpen = sharedPreferences.getBoolean("operation_entry", false);
    this.mUgcVoteSlideGuide = sharedPreferences.getBoolean("ugc_vote_slide_guide", false);
    this.mMaskAvatarUrl = sharedPreferences.getString("url", "");
    this.mMaskAvatarFileDirPath = sharedPreferences.getString("mask_avatar_file_dir_path", "");
    this.mLastChooseSex = sharedPreferences.getInt("last_choose_sex", -2);
    this.mAudit4Guests = sharedPreferences.getBoolean("auditing_for_guests", false);
    this.mLocationPublic = sharedPreferences.getBoolean("location_public", true);
    this.mAllowPMPush = sharedPreferences.getBoolean("pm_push", true);
    this.mPMReceiveType = sharedPreferences.getInt("pm_receive_type", 0);
    this.mNearbySexFilterShowed = sharedPreferences.getBoolean("nearby_sex_filter_tip", false);
    this.mShowDiscoveryRedPoint = sharedPreferences.getBoolean("show_discovery_red_point", true);
    this.mPmPullIntervalNoPush = sharedPreferences.getLong("message_check_interval", 30L);
    this.mPmPullIntervalNoPushChat = sharedPreferences.getLong("message_check_in_chat_interval", 10L);
    this.mPmPullIntervalWithPush = sharedPreferences.getLong("message_check_enable_push_interval", 30L);
    this.mVideoPlaybackLogThreshold = sharedPreferences.getInt("video_playback_log_threshold", 80);
    this.mNotificationCheckInterval = sharedPreferences.getLong("notification_check_interval", 600L);
    this.mEnableFarbricLibrary = sharedPreferences.getInt("enable_android_fabric_library", 1);
    this.mDetailAdTimeout = sharedPreferences.getLong("detail_ad_timeout", 1200L);
    this.mEventSenderHost = sharedPreferences.getString("event_sender_host", "");
    this.mEventSenderHostRecordTime = sharedPreferences.getLong("event_sender_host_record_time", 0L);
    this.mLastTabPosition = sharedPreferences.getInt("tab_position", 0);
    this.mTabLiveNew = sharedPreferences.getBoolean("tab_live_new", true);
    this.mCategoryETag = sharedPreferences.getString("category_etag", "");
    this.mEssayShowCategoryETag = sharedPreferences.getString("essay_show_category_etag", "");
    this.mAnchorHintShow = sharedPreferences.getBoolean("anchor_hint_show", true);
    this.mRememberPosition = sharedPreferences.getBoolean("remember_position", false);
    this.mEnableTTmonitor = sharedPreferences.getBoolean("enable_ttmonitor", false);
    this.mAuditArea = sharedPreferences.getBoolean("audit_area", true);
    this.mEnableTTplayer = sharedPreferences.getBoolean("enable_ttplayer", true);
    this.mEnableTTplayerIP = sharedPreferences.getBoolean("enable_ttplayer_ip", true);
    this.mEnableTTplayerForGif = sharedPreferences.getBoolean("enable_ttplayer_for_gif", false);
    this.mEnableTTplayerForGifIP = sharedPreferences.getBoolean("enable_ttplayer_for_gif_ip", true);
    this.mFirstDislikeShow = sharedPreferences.getBoolean("first_dislike_show", true);
    this.mShareHotCommentGuideShowed = sharedPreferences.getBoolean("share_hot_comment_guide_show", false);
    this.mRenderFirstFrameMsgNotSent = sharedPreferences.getInt("render_first_frame_msg_not_send", 0);
    // With the limit of 3, a stored count of 2 keeps the feature on and a count of 3 turns it off.
    // setRenderFirstFrameMsgNotSent raises the count.
    this.mSupportRenderFirstFrameMessageSent = this.mRenderFirstFrameMsgNotSent < 3;
    this.mHasNewChannel = sharedPreferences.getBoolean("has_new_channel", false);
    this.mWXShareStyle = sharedPreferences.getString("weixin_share_style", "normal");
    this.mHasNewDongtai = sharedPreferences.getBoolean("has_new_dongtai", false);
    this.mAutoPosition = sharedPreferences.getBoolean("essay_auto_position", true);
    this.mRequestMyFavoriteListTime = sharedPreferences.getLong("request_my_favorite_time", 0L);
    this.mAdInstallDialogShow = sharedPreferences.getBoolean("essay_ad_install_dialog_show", true);
    this.mFeedAdBottomType = sharedPreferences.getInt("neihan_feed_button_type", 0);
    this.mBackToRefresh = sharedPreferences.getBoolean("neihan_back_to_refresh", false);
    this.mAdVpnEnable = sharedPreferences.getBoolean("essay_ad_vpn_enable", true);
    this.mAdVpnWhiteListStr = sharedPreferences.getString("neihan_ad_vpn_white_list", "");
    // The list is cleared before parsing, so stale entries from an earlier load never survive. A
    // malformed stored array is swallowed by the catch below.
    try {
      this.mAdVpnWhiteList.clear();
      if (!TextUtils.isEmpty(this.mAdVpnWhiteListStr)) {
        parseStringList(new JSONArray(this.mAdVpnWhiteListStr), this.mAdVpnWhiteList);
      }
    } catch (Exception exception) {
    }
    this.mFeedActivityButton = sharedPreferences.getString("neihan_feed_activity_button", "");
    this.mFeedPreLoadmoreNum = sharedPreferences.getInt("essay_feed_pre_loadmore_num", 0);
    this.mNeihanMainTabTipDelay = sharedPreferences.getInt("neihan_main_tab_tip_delay", -1);
    this.mNeihanMainTabRedBadge = sharedPreferences.getBoolean("neihan_main_tab_red_badge", false);
    this.mDetailEnterMonitor = sharedPreferences.getBoolean("essay_detail_enter_monitor", false);
    this.mSplashInstantAdDisable = sharedPreferences.getBoolean("neihan_splash_ad_instant_switch", false);
    this.mCategoryEnable = sharedPreferences.getInt("neihan_category_enable", 0);
    this.mOpenTiems = sharedPreferences.getInt("open_times", 0);
    this.mLastRemindTime = sharedPreferences.getLong("last_remind", 0L);
    this.mHasPublish = sharedPreferences.getBoolean("has_publish", false);
    this.mFirstOpenTime = sharedPreferences.getLong("first_open_time", 0L);
    this.mHasShowSource = sharedPreferences.getBoolean("has_show_source", false);
    this.mSyncToToutiao = sharedPreferences.getBoolean("sync_to_toutiao", true);
    this.mShouldShowAgreementNotify = sharedPreferences.getBoolean("should_show_agreement_notify", false);
    this.mShouldShowAgreementDialog = sharedPreferences.getBoolean("should_show_agreement_dialog", false);
    this.mShowAgreementDialogThreshold = sharedPreferences.getInt("show_agreement_threshold", -1);
    this.mHasShowedAgreementDialog = sharedPreferences.getBoolean("has_showed_agreement_dialog", false);
    this.mFantasyOpen = sharedPreferences.getBoolean("neihan_enable_f", false);
    this.mFantasyProfileShow = sharedPreferences.getBoolean("neihan_enable_profile_f", false);
    this.mDontShowMyGameEntry = sharedPreferences.getBoolean("neihan_show_my_game_entry", false);
    this.mShowBottomShare = sharedPreferences.getBoolean("neihan_show_bottom_share", false);
    this.mShowGamePop = sharedPreferences.getBoolean("neihan_show_game_pop", false);
    this.mEnableTongdun = sharedPreferences.getBoolean("neihan_enable_tongdun", false);
    this.mDetailAdShowAfterHotComment = sharedPreferences.getInt("hot_comment_ad_postion", 0);
    // Cleared first, so a reload drops pages that are no longer in the stored list.
    this.mLastLeaveTimeStampMap.clear();
    // Page ids are stored as a comma-separated list, each with its own timestamp key
    String pageList = sharedPreferences.getString("last_leave_timestamp_pages", "");
    if (!TextUtils.isEmpty(pageList)) {
      String[] pages = pageList.split(",");
      int i = pages.length;
      // Entries that are not integers are skipped through the caught NumberFormatException, and a
      // page whose timestamp key is missing reads -1 and is skipped. Example: "3,7," yields pages
      // 3 and 7, because split drops the trailing empty piece.
      for (int j = 0; ; j++) {
        if (j >= i) {
          break;
        }
        String page = pages[j];
        try {
          int pageId = Integer.valueOf(page).intValue();
          long timestamp = sharedPreferences.getLong("last_leave_timestamp_" + page, -1L);
          if (timestamp >= 0L) {
            this.mLastLeaveTimeStampMap.put(pageId, timestamp);
          }
        } catch (NumberFormatException numberFormatException) {
        }
      }
    }
    // Cleared before reloading, so the cache holds only the entries that loadLastRefreshTimeFromSp
    // keeps.
    this.mLastRefreshCache.clear();
    loadLastRefreshTimeFromSp(sharedPreferences);
    this.mAllowMessageCache = sharedPreferences.getInt("essay_allow_message_cache", 1);
    this.mNeedRemindLive = sharedPreferences.getBoolean("essay_need_remind_live", true);
    this.mLiveUseTTPlayer = sharedPreferences.getBoolean("neihan_live_use_ttplayer", false);
    this.mLiveTTPlayerEnableIp = sharedPreferences.getBoolean("neihan_live_ttplayer_enable_ip", false);
    this.mWalletShowWXWithdraw = sharedPreferences.getBoolean("neihan_wallet_show_wx_withdraw", false);
    // Only the raw report JSON is loaded here. The option lists are parsed from these strings by
    // their getters on first access.
    this.mItemReportStr = sharedPreferences.getString("report_options", null);
    this.mUserReportStr = sharedPreferences.getString("report_user_options", null);
    this.mAdReportStr = sharedPreferences.getString("report_ad_options", null);
    this.mGroupReportStr = sharedPreferences.getString("neihan_im_group_report_options", null);
    this.mDefaultShareTitleJsonString = sharedPreferences.getString("neihan_default_share_title", null);
    // A malformed stored title leaves the main and sub titles as they were, which is null in a
    // fresh process.
    if (!TextUtils.isEmpty(this.mDefaultShareTitleJsonString)) {
      try {
        JSONObject jsonObject = new JSONObject(this.mDefaultShareTitleJsonString);
        this.mDefaultShareTitleMain = jsonObject.optString("main_title");
        this.mDefaultShareTitleSub = jsonObject.optString("sub_title");
      } catch (Exception localException1) {
      }
    }
    this.mHasRemindDiscoveryNearby = sharedPreferences.getBoolean("key_has_remind_discovery_nearby", false);
    this.mHasRemindMessageTabAddGroup = sharedPreferences.getBoolean("key_has_remind_message_tab_add_group", false);
    this.mHasRemindAddGroupCreateGroup = sharedPreferences.getBoolean("key_has_remind_add_group_create_group", false);
    // The push-window settings read from the same preference file through their own holder;
    // saveData mirrors this with save(editor).
    OppoPushSettings.getInstance(this.mContext).loadData(sharedPreferences);
  }

    public String getUgcDraftContent() {
        return mUgcDraftContent;
    }

    /**
     * Stores the draft at once with apply, because saveData does not write this key. A null draft
     * is passed to putString, which the platform treats as removing the key, and loadData then
     * reads the empty default.
     */
    public void saveUgcDraftContent(String mUgcDraftContent) {
        if (PatchProxy.isSupport(new Object[]{mUgcDraftContent}, this, changeQuickRedirect, false, 693, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mUgcDraftContent}, this, changeQuickRedirect, false, 693, new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.mUgcDraftContent = mUgcDraftContent;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putString("ugc_draft_content", this.mUgcDraftContent);
        PrefsUtil.apply(editor);
    }

    /**
     * Fills the given editor with the fields that loadData reads back, under the same keys; it
     * does not apply or commit the editor itself. A field added to loadData needs its put here as
     * well, unless a setter persists it on its own.
     */
    @Override
    public void saveData(SharedPreferences.Editor editor) {
        if (PatchProxy.isSupport(new Object[]{editor}, this, changeQuickRedirect, false, 684, new Class[]{SharedPreferences.Editor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editor}, this, changeQuickRedirect, false, 684, new Class[]{SharedPreferences.Editor.class}, Void.TYPE);
            return;
        }
        super.saveData(editor);
        LiveService liveService = ServiceLocator.getService(LiveService.class);
        if (liveService != null) {
            liveService.start();
        }
        editor.putInt("update_sdk", mUpdateSdk);
        editor.putString("neihan_float_video_device", mFloatVideoDevice);
        editor.putBoolean("essay_enable_music_search", mEnableMusicSearch);
        editor.putBoolean("neihan_enable_danmaku", mEnableDanmaku);
        editor.putBoolean("neihan_display_danmaku_default", mDisplayDanmakuDefault);
        editor.putBoolean("neihan_black_light_enable_danmaku", mBlackLightEnableDanmaku);
        editor.putBoolean("neihan_video_cdn_first", mVideoCdnFirst);
        editor.putBoolean("neihan_video_edit_hardware", mVideoEditHardware);
        editor.putBoolean("neihan_video_edit_senseme", mVideoEditSenseMe);
        editor.putBoolean("neihan_auto_play_switch_default", mVideoAutoPlayDefault);
        editor.putBoolean("neihan_is_show_purchase_network", mShowPurchaseNetwork);
        editor.putInt("neihan_video_rate_control", mVideoEditRateControl);

        editor.putInt("load_image_pref", mLoadImagePref);
        editor.putInt("font_size_pref", mFontSizePref);
        editor.putBoolean("save_list_position2", mSavePosition);
        editor.putBoolean("auto_play_gif", mAutoPlayGif);
        editor.putBoolean("auto_play_video", mAutoPlayVideo);
        editor.putBoolean("ugc_publish_essay_new", mUgcPublishEssayNew);
        editor.putBoolean("ugc_vote_essay_new", mUgcVoteEssayNew);
        editor.putLong("gallery_last_time", mImageLastTime);
        editor.putLong("origin_image_last_time", mOriginImageLastTime);
        editor.putLong("origin_essay_last_time", mOriginEssayLastTime);
        editor.putInt("slide_show_time", mSlideShowTime);
        editor.putBoolean("show_recommand_tab", mShowUFPTab);
        editor.putLong("feed_tip_refresh_interval", mFeedTipRefreshInterval);
        editor.putLong("feed_badge_refresh_interval", mFeedBadgeRefreshInterval);
        editor.putLong("back_to_recommend_interval", mBackToRecommendInterval);
        editor.putLong("feed_tip_display_duration", mFeedTipDisplayDuration);
        editor.putBoolean("has_show_refresh_tip", mHasShowRefreshTip);
        editor.putString("extra_labels", mLabelResStr);
        editor.putBoolean("app_guid_showed_V6.0.0", mAppGuidShowed);
        editor.putString("title", mExtraTitle);
        editor.putString("url", mExtraUrl);
        editor.putBoolean("need_login", mExtraNeedLogin);
        editor.putString("game_title", mGameTitle);
        editor.putString("game_url", mGameUrl);
        editor.putBoolean("game_need_login", mGameNeedLogin);
        editor.putBoolean("ugc_vote_slide_guide", mUgcVoteSlideGuide);
        editor.putString("url", mMaskAvatarUrl);
        editor.putString("mask_avatar_file_dir_path", mMaskAvatarFileDirPath);
        editor.putBoolean("record_video_first_time", mRecordFirstTime);
        editor.putBoolean("image_to_be_uploaded", mMimeImage);
        editor.putString("ideo_path_to_be_uploaded", mVideoPath);
        editor.putBoolean("auditing_for_guests", mAudit4Guests);
        editor.putBoolean("location_public", mLocationPublic);
        editor.putBoolean("pm_push", mAllowPMPush);
        editor.putInt("pm_receive_type", mPMReceiveType);
        editor.putLong("message_check_interval", mPmPullIntervalNoPush);
        editor.putLong("message_check_in_chat_interval", mPmPullIntervalNoPushChat);
        editor.putLong("message_check_enable_push_interval", mPmPullIntervalWithPush);
        editor.putInt("video_playback_log_threshold", mVideoPlaybackLogThreshold);
        editor.putLong("notification_check_interval", mNotificationCheckInterval);
        editor.putInt("enable_android_fabric_library", mEnableFarbricLibrary);
        editor.putLong("detail_ad_timeout", mDetailAdTimeout);
        editor.putString("event_sender_host", mEventSenderHost);
        editor.putLong("event_sender_host_record_time", mEventSenderHostRecordTime);
        editor.putBoolean("remember_position", mRememberPosition);

        editor.putBoolean("enable_ttmonitor", mEnableTTmonitor);
        editor.putBoolean("audit_area", mAuditArea);
        editor.putBoolean("enable_ttplayer", mEnableTTplayer);
        editor.putBoolean("enable_ttplayer_ip", mEnableTTplayerIP);
        editor.putBoolean("enable_ttplayer_for_gif", mEnableTTplayerForGif);
        editor.putBoolean("enable_ttplayer_for_gif_ip", mEnableTTplayerForGifIP);
        editor.putBoolean("first_dislike_show", mFirstDislikeShow);
        editor.putBoolean("share_hot_comment_guide_show", mShareHotCommentGuideShowed);
        editor.putInt("render_first_frame_msg_not_send", mRenderFirstFrameMsgNotSent);
        editor.putString("weixin_share_style", mWXShareStyle);
        editor.putBoolean("has_new_dongtai", mHasNewDongtai);
        editor.putBoolean("essay_ad_install_dialog_show", mAdInstallDialogShow);
        editor.putInt("neihan_feed_button_type", mFeedAdBottomType);
        editor.putBoolean("neihan_back_to_refresh", mBackToRefresh);
        editor.putBoolean("essay_ad_vpn_enable", mAdVpnEnable);
        editor.putString("neihan_ad_vpn_white_list", mAdVpnWhiteListStr);
        editor.putBoolean("neihan_splash_ad_instant_switch", mSplashInstantAdDisable);
        editor.putBoolean("essay_auto_position", mAutoPosition);
        editor.putInt("essay_feed_pre_loadmore_num", mFeedPreLoadmoreNum);
        editor.putInt("neihan_main_tab_tip_delay", mNeihanMainTabTipDelay);
        editor.putBoolean("neihan_main_tab_red_badge", mNeihanMainTabRedBadge);
        editor.putInt("essay_allow_message_cache", mAllowMessageCache);
        editor.putBoolean("essay_detail_enter_monitor", mDetailEnterMonitor);
        editor.putBoolean("neihan_live_use_ttplayer", mLiveUseTTPlayer);
        editor.putBoolean("neihan_live_ttplayer_enable_ip", mLiveTTPlayerEnableIp);
        editor.putBoolean("neihan_wallet_show_wx_withdraw", mWalletShowWXWithdraw);
        editor.putInt("neihan_category_enable", mCategoryEnable);
        editor.putBoolean("sync_to_toutiao", mSyncToToutiao);
        editor.putBoolean("should_show_agreement_dialog", mShouldShowAgreementDialog);
        editor.putBoolean("should_show_agreement_notify",mShouldShowAgreementNotify);
        editor.putInt("show_agreement_threshold", mShowAgreementDialogThreshold);
        editor.putBoolean("has_showed_agreement_dialog", mHasShowedAgreementDialog);
        editor.putBoolean("neihan_enable_f", mFantasyOpen);
        editor.putBoolean("neihan_enable_profile_f", mFantasyProfileShow);
        editor.putString("report_options", mItemReportStr);
        editor.putString("report_user_options", mUserReportStr);
        editor.putString("report_ad_options", mAdReportStr);
        editor.putString("neihan_im_group_report_options",mGroupReportStr);
        editor.putBoolean("neihan_show_my_game_entry", mDontShowMyGameEntry);
        editor.putBoolean("neihan_show_bottom_share", mShowBottomShare);
        editor.putBoolean("neihan_show_game_pop", mShowGamePop);
        editor.putBoolean("neihan_enable_tongdun", mEnableTongdun);
        editor.putInt("hot_comment_ad_postion", mDetailAdShowAfterHotComment);
        editor.putString("neihan_feed_activity_button",mFeedActivityButton);
        editor.putString("neihan_default_share_title",mDefaultShareTitleJsonString);
        OppoPushSettings.getInstance(mContext).save(editor);

    }

    public void setOnEnterBackListener(AppStateListener listener) {
        mEnterBackListener = listener;
    }

    /**
     * The superclass and EssayMonitor are told first. Then the listener gets onEnterBackBegin when
     * in_background is true and onEnterBackEnd when it is false; with no listener set, nothing
     * more happens.
     */
    @Override
    public void onAppBackgoundSwitch(boolean in_background) {
        if (PatchProxy.isSupport(new Object[]{new Byte(in_background ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 685, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(in_background ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 685, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onAppBackgoundSwitch(in_background);
        EssayMonitor.onAppBackgoundSwitch(in_background);
        if (in_background && mEnterBackListener != null) {
            mEnterBackListener.onEnterBackBegin();
        }
        if (!in_background && mEnterBackListener != null) {
            mEnterBackListener.onEnterBackEnd();
        }
    }

    /**
     * Replaces the contents of the held list rather than the list itself, so a reference already
     * obtained from getHotChannelItem sees the new items. A null argument keeps the old items.
     */
    public void setHotChannelItem(List<ChannelItem> channels) {
        if (PatchProxy.isSupport(new Object[]{channels}, this, changeQuickRedirect, false, 686, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channels}, this, changeQuickRedirect, false, 686, new Class[]{List.class}, Void.TYPE);
        } else {
            if (channels != null) {
                mHotChannelItem.clear();
                mHotChannelItem.addAll(channels);
            }
        }
    }

    /**
     * Returns the live list; see setHotChannelItem.
     */
    public List<ChannelItem> getHotChannelItem() {
        return mHotChannelItem;
    }

    @Override
    public void setListData(int pos, FeedListData data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), data}, this, changeQuickRedirect, false, 687, new Class[]{Integer.TYPE, FeedListData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos), data}, this, changeQuickRedirect, false, 687, new Class[]{Integer.TYPE, FeedListData.class}, Void.TYPE);
            return;
        }
        super.setListData(pos, data);
    }

    /**
     * Does nothing while the superclass has no map.
     */
    public void cleanAllListData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 688, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 688, new Class[0], Void.TYPE);
        } else {
            if (mListDataMap != null) {
                mListDataMap.clear();
            }
        }
    }

    /**
     * The map is keyed by the position as a decimal string, so position 3 removes the entry "3".
     */
    public void cleanListData(int categoryPosition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(categoryPosition)}, this, changeQuickRedirect, false, 689, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(categoryPosition)}, this, changeQuickRedirect, false, 689, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            if (mListDataMap != null) {
                mListDataMap.remove(String.valueOf(categoryPosition));
            }
        }
    }

    /**
     * Writes the preference only when the value changes, so repeated calls with the same flag cost
     * no disk write.
     */
    public void setHasNewDongtai(boolean hasNewDongtai) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasNewDongtai ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 690, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasNewDongtai ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 690, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (hasNewDongtai != mHasNewDongtai) {
            mHasNewDongtai = hasNewDongtai;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("has_new_dongtai", mHasNewDongtai);
            PrefsUtil.apply(editor);
        }
    }

    public boolean hasNewDongtai() {
        return mHasNewDongtai;
    }

    public void setHasEnterH5Ad(boolean hasEnterH5Ad) {
        mHasEnterH5Ad = hasEnterH5Ad;
    }

    public boolean hasEnterH5Ad() {
        return mHasEnterH5Ad;
    }

    public boolean showDiscoveryRedPoint() {
        return mShowDiscoveryRedPoint;
    }

    public void setShowDiscoveryRedPoint(boolean showDiscoveryRedPoint) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showDiscoveryRedPoint ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 691, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showDiscoveryRedPoint ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 691, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (mShowDiscoveryRedPoint != showDiscoveryRedPoint) {
            mShowDiscoveryRedPoint = showDiscoveryRedPoint;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("show_discovery_red_point", showDiscoveryRedPoint);
            PrefsUtil.apply(editor);
        }
    }


    public boolean isNearbySexFilterShowed() {
        return mNearbySexFilterShowed;
    }

    /**
     * One-way: it can only mark the tip as shown, and it rewrites the key on every call.
     */
    public void setNearbySexFilterShowed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 692, new Class[0], Void.TYPE);
        } else {
            mNearbySexFilterShowed = true;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("nearby_sex_filter_tip", true);
            PrefsUtil.apply(editor);
        }
    }

    public boolean getIsNormalQuit() {
        if (mIsNormalQuit) {}
        return mIsNormalQuit;
    }

    public void setIsNormalQuit(boolean isNormalQuit) {
        this.mIsNormalQuit = isNormalQuit;
    }

    //ugc相关数据存储
    public boolean getUgcPublishEssayNew() {
        return mUgcPublishEssayNew;
    }

    private static final String UGC_PUBLISH_ESSAY_NEW = "ugc_publish_essay_new";
    private static final String CATEGORY_ETAG = "category_etag";
    private static final String ESSAY_SHOW_CATEGORY_ETAG = "essay_show_category_etag";
    private static final String APP_GUID_SHOWED = "app_guid_showed_V6.0.0";
    private static final String OPERATION_ENTRY = "operation_entry";

    public void saveUgcPublishEssayNew(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 694, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 694, new Class[]{boolean.class}, void.class);
            return;
        }
        if (mUgcPublishEssayNew != isShow) {
            mUgcPublishEssayNew = isShow;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean(UGC_PUBLISH_ESSAY_NEW, mUgcPublishEssayNew);
            PrefsUtil.apply(editor);
        }
    }

    /**
     * A null etag is ignored and an equal one skips the write; otherwise memory and preferences
     * are updated together.
     */
    public void saveCategoryEtag(String etag) {
        if (PatchProxy.isSupport(new Object[]{etag}, this, changeQuickRedirect, false, 695,
                new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{etag}, this, changeQuickRedirect, false, 695,
                    new Class[]{String.class}, void.class);
            return;
        }
        if (etag != null && !etag.equals(mCategoryETag)) {
            mCategoryETag = etag;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putString(CATEGORY_ETAG, mCategoryETag);
            PrefsUtil.apply(editor);
        }
    }

    public void saveEssayShowCategoryEtag(String etag) {
        if (PatchProxy.isSupport(new Object[]{etag}, this, changeQuickRedirect, false, 696,
                new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{etag}, this, changeQuickRedirect, false, 696,
                    new Class[]{String.class}, void.class);
            return;
        }
        if (etag != null && !etag.equals(mEssayShowCategoryETag)) {
            mEssayShowCategoryETag = etag;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putString(ESSAY_SHOW_CATEGORY_ETAG, mEssayShowCategoryETag);
            PrefsUtil.apply(editor);
        }
    }

    public String getCategoryETag() {
        return mCategoryETag;
    }

    public String getEssayShowCategoryETag() {
        return mEssayShowCategoryETag;
    }

    public void saveOperationEntryOpen(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 697, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 697, new Class[]{boolean.class}, void.class);
            return;
        }
        mOperationEntryOpen = isShow;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(OPERATION_ENTRY, mOperationEntryOpen);
        PrefsUtil.apply(editor);
    }

    /**
     * True only when the app channel equals "local_test".
     */
    public boolean getOperationEntryOpen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 698, new Class[0], boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 698,
                    new Class[0], boolean.class)).booleanValue();
        }
        return StringUtils.equal("local_test", mAppContext.getChannel());
    }

    public void setAppGuidShowed(boolean isShowed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShowed ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 699, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShowed ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 699, new Class[]{boolean.class}, void.class);
            return;
        }
        mAppGuidShowed = isShowed;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(APP_GUID_SHOWED, mAppGuidShowed);
        PrefsUtil.apply(editor);
    }

    public boolean getAppGuidShowed() {
        return false;
    }

    public int getOpenTimes() {
        return mOpenTiems;
    }

    /**
     * Each call adds one and persists the new count at once. With 0 stored, three calls leave 3
     * both in memory and in preferences.
     */
    public void plusOpenTimes() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 700, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 700, new Class[0], void.class);
            return;
        }
        mOpenTiems++;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putInt("open_times", mOpenTiems);
        PrefsUtil.apply(editor);
    }

    public long getLastRemindTime() {
        return mLastRemindTime;
    }

    public void setLastRemindTime(long time) {
        if (PatchProxy.isSupport(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 701,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 701,
                    new Class[]{long.class}, void.class);
            return;
        }
        mLastRemindTime = time;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("last_remind", mLastRemindTime);
        PrefsUtil.apply(editor);
    }

    public boolean getHasPublish() {
        return mHasPublish;
    }

    public void setHasPublish(boolean has) {
        if (PatchProxy.isSupport(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 702, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 702, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasPublish = has;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("has_publish", mHasPublish);
        PrefsUtil.apply(editor);
    }

    public long getFirstOpenTime() {
        return mFirstOpenTime;
    }

    public void setFirstOpenTime(long time) {
        if (PatchProxy.isSupport(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 703,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 703,
                    new Class[]{long.class}, void.class);
            return;
        }
        mFirstOpenTime = time;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("first_open_time", mFirstOpenTime);
        PrefsUtil.apply(editor);
    }

    public boolean getHasShowSource() {
        return mHasShowSource;
    }

    public void setHasShowSource(boolean value) {
        if (PatchProxy.isSupport(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 704, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 704, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasShowSource = value;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("has_show_source", mHasShowSource);
        PrefsUtil.apply(editor);
    }

    public boolean getSyncToToutiao() {
        return mSyncToToutiao;
    }

    /**
     * Inverted flag: true unless mDontShowMyGameEntry is set.
     */
    public boolean showMyGameEntry() {
        return !mDontShowMyGameEntry;
    }

    /**
     * True only for the value 2; 0, 1 and any other value mean false.
     */
    public boolean isDetailAdShowAfterHotComment(){
        return mDetailAdShowAfterHotComment == 2;
    }

    public boolean showBottomShare() {
        return mShowBottomShare;
    }

    public boolean showGamePop() {
        return mShowGamePop;
    }

    public boolean isEnableTongdun() {
        return mEnableTongdun;
    }

    public boolean shouldShowSyncNotify() {
        return mShouldShowAgreementNotify;
    }

    public boolean shouldShowSyncDialog() {
        return mShouldShowAgreementDialog;
    }

    public int getAgreementDialogThreshold() {
        return mShowAgreementDialogThreshold;
    }

    public boolean hasShowedAgreementDialog() {
        return mHasShowedAgreementDialog;
    }

    public void setSyncToToutiao(boolean value) {
        if (PatchProxy.isSupport(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 705, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(value ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 705, new Class[]{boolean.class}, void.class);
            return;
        }
        mSyncToToutiao = value;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("sync_to_toutiao", value);
        PrefsUtil.apply(editor);
    }

    public void setHasShowedAgreementDialog(boolean hasShowedAgreementDialog) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasShowedAgreementDialog ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 706, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasShowedAgreementDialog ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 706, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasShowedAgreementDialog = hasShowedAgreementDialog;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("has_showed_agreement_dialog", hasShowedAgreementDialog);
        PrefsUtil.apply(editor);
    }

    public void setShouldShowAgreementNotify(boolean shouldShowSyncNotify) {
        if (PatchProxy.isSupport(new Object[]{new Byte(shouldShowSyncNotify ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 707, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(shouldShowSyncNotify ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 707, new Class[]{boolean.class}, void.class);
            return;
        }
        mShouldShowAgreementNotify = shouldShowSyncNotify;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("should_show_agreement_notify", shouldShowSyncNotify);
        PrefsUtil.apply(editor);
    }

    public void setMobileMaxUploadSize(long mobileMaxUploadSize) {
        if (PatchProxy.isSupport(new Object[]{new Long(mobileMaxUploadSize)}, this, changeQuickRedirect, false, 708,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(mobileMaxUploadSize)}, this, changeQuickRedirect, false,
                    708, new Class[]{long.class}, void.class);
            return;
        }
        mMobileUploadMaxSize = mobileMaxUploadSize;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("mobile_max_upload_size", mMobileUploadMaxSize);
        PrefsUtil.apply(editor);
    }

    public long getMobileMaxUploadSize() {
        return mMobileUploadMaxSize;
    }

    public void setWifiMaxUploadSize(long wifiMaxUploadSize) {
        if (PatchProxy.isSupport(new Object[]{new Long(wifiMaxUploadSize)}, this, changeQuickRedirect, false, 709,
                new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(wifiMaxUploadSize)}, this, changeQuickRedirect, false, 709,
                    new Class[]{long.class}, void.class);
            return;
        }
        mWifiUploadMaxSize = wifiMaxUploadSize;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong("wifi_max_upload_size", mWifiUploadMaxSize);
        PrefsUtil.apply(editor);
    }

    public long getWifiMaxUploadSize() {
        return mWifiUploadMaxSize;
    }


    private static final String KEY_REMIND_DISCOVERY_NEARBY = "key_has_remind_discovery_nearby";

    private static final String KEY_REMIND_MESSAGE_TAB_ADD_GROUP = "key_has_remind_message_tab_add_group";

    private static final String KEY_REMIND_ADD_GROUP_CREATE_GROUP = "key_has_remind_add_group_create_group";

    public void saveUgcVoteSlideGuide(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 710, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 710, new Class[]{boolean.class}, void.class);
            return;
        }
        if (isShow != mUgcVoteSlideGuide) {
            mUgcVoteSlideGuide = isShow;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("ugc_vote_slide_guide", mUgcVoteSlideGuide);
            PrefsUtil.apply(editor);
        }
    }
    public boolean hasRemindDiscoveryNearby() {
        return mHasRemindDiscoveryNearby;
    }

    public void setHasRemindDiscoveryNearby(boolean hasRemind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 711, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 711, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasRemindDiscoveryNearby = hasRemind;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_REMIND_DISCOVERY_NEARBY, mHasRemindDiscoveryNearby);
        PrefsUtil.apply(editor);
    }

    public boolean hasRemindMessageTabAddGroup() {
        return mHasRemindMessageTabAddGroup;
    }

    public void setHasRemindMessageTabAddGroup(boolean hasRemind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 712, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 712, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasRemindMessageTabAddGroup = hasRemind;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_REMIND_MESSAGE_TAB_ADD_GROUP, mHasRemindMessageTabAddGroup);
        PrefsUtil.apply(editor);
    }

    public boolean hasRemindAddGroupCreateGroup() {
        return mHasRemindAddGroupCreateGroup;
    }

    public void setHasRemindAddGroupCreateGroup(boolean hasRemind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 713, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasRemind ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 713, new Class[]{boolean.class}, void.class);
            return;
        }
        mHasRemindAddGroupCreateGroup = hasRemind;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_REMIND_ADD_GROUP_CREATE_GROUP, mHasRemindAddGroupCreateGroup);
        PrefsUtil.apply(editor);
    }

    public boolean getUgcVoteSlideGuide() {
        return mUgcVoteSlideGuide;
    }

    /**
     * Kept in memory only, so it starts as false again in each new process.
     */
    public void saveHasShowNetWorkChangeWilePlayVideo(boolean isNeedShow) {
        if (isNeedShow != mHasShowNetworkChangeWhilePlayVideo) {
            mHasShowNetworkChangeWhilePlayVideo = isNeedShow;
        }
    }

    public boolean getHasShowNetworkChangeWhilePlayVideo() {
        return mHasShowNetworkChangeWhilePlayVideo;
    }

    public boolean getUgcVoteEssayNew() {
        return mUgcVoteEssayNew;
    }

    /**
     * Change-set names shared by the preference setters and checkSettingChanges. Each setter adds
     * its name, and checkSettingChanges reports only the names present.
     */
    private static final String EXTRA_FONT_SIZE_LEVEL = "font_size";
    private static final String EXTRA_LOAD_IMAGE_MODE = "load_image";
    private static final String EXTRA_SAVE_POSITION = "save_position";
    private static final String EXTRA_GIF_AUTO_PLAY = "gif_auto_play";
    private static final String EXTRA_VIDEO_AUTO_PLAY = "video_auto_play";

    /**
     * The parameter shadows the field, so this.mUgcVoteEssayNew is the stored flag. The write
     * happens only on change.
     */
    public void saveUgcVoteEssayNew(boolean mUgcVoteEssayNew) {
        if (PatchProxy.isSupport(new Object[]{new Byte(mUgcVoteEssayNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 714, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(mUgcVoteEssayNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 714, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (this.mUgcVoteEssayNew != mUgcVoteEssayNew) {
            this.mUgcVoteEssayNew = mUgcVoteEssayNew;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("ugc_vote_essay_new", this.mUgcVoteEssayNew);
            SharedPrefsEditorCompat.apply(editor);
        }
    }

    public boolean isAudit4Guests() {
        return mAudit4Guests;
    }

    public boolean isRememberPosition() {
        return mRememberPosition;
    }

    @Override
    public boolean isEnableTTmonitor() {
        return mEnableTTmonitor;
    }

    public boolean isAuditArea() {
        return mAuditArea;
    }

    public boolean isEnableTTplayer() {
        return mEnableTTplayer;
    }

    public boolean isEnableTTplayerIP() {
        return mEnableTTplayerIP;
    }

    public boolean isEnableTTplayerForGif() {
        return mEnableTTplayerForGif;
    }

    public boolean isEnableTTplayerForGifIP() {
        return mEnableTTplayerForGifIP;
    }

    public boolean isAdInstallDialogShow() {
        return mAdInstallDialogShow;
    }

    public int getFeedAdBottomType() {
        return mFeedAdBottomType;
    }

    public boolean getBackToRefresh() {
        return mBackToRefresh;
    }

    public String geFeedActivityButton() {
        return mFeedActivityButton;
    }

    public boolean isAdVpnEnable() {
        return mAdVpnEnable;
    }

    @Override
    public boolean isSplashInstantAdDisable() {
        return mSplashInstantAdDisable;
    }

    public boolean isEnableMusicSearch() {
        return mEnableMusicSearch;
    }

    /** Whether the video player offers its comment overlay (danmaku) at all. */
    public boolean isEnableDanmaku() {
        return mEnableDanmaku;
    }

    /** Whether the overlay is on when a video starts. */
    public boolean isDisplayDanmakuDefault() {
        return mDisplayDanmakuDefault;
    }

    /** Whether the overlay is offered in the full-screen (lights off) player too. */
    public boolean getBlackLightEnableDanmaku() {
        return mBlackLightEnableDanmaku;
    }

    public boolean isVideoCdnFirst() {
        return mVideoCdnFirst;
    }

    public boolean isVideoEditHardware() {
        return mVideoEditHardware;
    }

    /**
     * Memory only. saveData persists it, and the next settings JSON may overwrite it, since
     * tryUpdateAppSetting reads neihan_video_edit_hardware.
     */
    public void setVideoEditHardware(boolean mVideoEditHardware) {
        this.mVideoEditHardware = mVideoEditHardware;
    }

    public String getFloatVideoDevice() {
        return mFloatVideoDevice;
    }

    public boolean isVideoEditSenseMe() {
        return mVideoEditSenseMe;
    }

    public boolean isVideoAutoPlayDefault() {
        return mVideoAutoPlayDefault;
    }

    public boolean isShowPurchaseNetwork() {
        return mShowPurchaseNetwork;
    }

    public int getVideoEditRateControl() {
        return mVideoEditRateControl;
    }

    /**
     * Checks in order. The brand tested first always yields false; an empty or missing list admits
     * any model; otherwise Build.MODEL must equal a non-empty list entry, ignoring case. Example:
     * list ["ABC-1"] on model "abc-1" returns true.
     */
    public boolean isInVpnWhiteList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 715, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 715, new Class[0], Boolean.TYPE);
        }
        if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        // An empty white list admits every device model
        if (mAdVpnWhiteList == null || mAdVpnWhiteList.size() == 0) {
            return true;
        }
        Iterator<String> iterator = mAdVpnWhiteList.iterator();
        while (iterator.hasNext()) {
            String model = iterator.next();
            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnableDiscoveryWeex() {
        return mEnableDiscoveryWeex;
    }

    public String getDefaultShareMainTitle() {
        return mDefaultShareTitleMain;
    }

    public String getDefaultShareSubTitle() {
        return mDefaultShareTitleSub;
    }

    /**
     * Reports changed local preferences in the server's encoding, but only for names the setters
     * put into mChangeSet. Font: pref 1 sends 1, 3 sends 2, 2 sends 0. Images: pref 0 sends 1, 1
     * sends 2, 2 sends 0. tryUpdateSetting applies the reverse mapping, so font pref 3 sent as 2
     * comes back as 3.
     */
    @Override
    public void checkSettingChanges() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 716, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 716, new Class[0], Void.TYPE);
            return;
        }
        super.checkSettingChanges();

        if (mChangeSet.contains(EXTRA_FONT_SIZE_LEVEL)) {
            addSettingItem(EXTRA_FONT_SIZE_LEVEL,
                    mFontSizePref == 1 ? 1 : (mFontSizePref == 3 ? 2 : 0)
            );
        }

        if (mChangeSet.contains(EXTRA_LOAD_IMAGE_MODE)) {
            int mode = 0;
            if (mLoadImagePref == 0) {
                mode = 1;
            } else if (mLoadImagePref == 1) {
                mode = 2;
            } else {
                mode = 0;
            }
            addSettingItem(EXTRA_LOAD_IMAGE_MODE, mode);
        }

        if (mChangeSet.contains(EXTRA_SAVE_POSITION)) {
            addSettingItem(EXTRA_SAVE_POSITION, mSavePosition ? 1 : 0);
        }

        if (mChangeSet.contains(EXTRA_GIF_AUTO_PLAY)) {
            addSettingItem(EXTRA_GIF_AUTO_PLAY, mAutoPlayGif ? 1 : 0);
        }

        if (mChangeSet.contains(EXTRA_VIDEO_AUTO_PLAY)) {
            addSettingItem(EXTRA_VIDEO_AUTO_PLAY, mAutoPlayVideo ? 1 : 0);
        }
    }

    /**
     * Each call builds a new bridge bound to this AppData, the given context and the download
     * event config.
     */
    @Override
    public GeolocationPromptDialog getTTAndroidObject(Context context, DownloadEventConfig config) {
        if (PatchProxy.isSupport(new Object[]{context, config}, this, changeQuickRedirect, false, 717, new Class[]{Context.class, DownloadEventConfig.class}, GeolocationPromptDialog.class)) {
            return (GeolocationPromptDialog) PatchProxy.accessDispatch(new Object[]{context, config}, this, changeQuickRedirect, false, 717, new Class[]{Context.class, DownloadEventConfig.class}, GeolocationPromptDialog.class);
        }
        return new EssayJsBridge(this, context, config);
    }

    @Override
    public TTAppDownloaderObject getTTAndroidObjectWithAppDownloader(Context context, IDownloadListener listener) {
        if (PatchProxy.isSupport(new Object[]{context,listener}, this, changeQuickRedirect, false, 718, new Class[]{Context.class,IDownloadListener.class}, TTAppDownloaderObject.class)) {
            return (TTAppDownloaderObject) PatchProxy.accessDispatch(new Object[]{context,listener}, this, changeQuickRedirect, false, 718, new Class[]{Context.class,IDownloadListener.class}, TTAppDownloaderObject.class);
        }
        return new AppAdJsBridge(this, context, listener);
    }

    /**
     * Merges one settings JSON into the fields and returns true when anything changed, so the
     * caller knows to save. Each key follows the same pattern: read it, compare it with the field,
     * assign it and raise the flag. Missing keys are not all treated alike: some checks skip -1 or
     * non-positive values, while plain boolean and int keys take whatever the getSetting helpers
     * return for a missing key.
     */
    @Override
    public boolean tryUpdateAppSetting(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 719, new Class[]{JSONObject.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 719, new Class[]{JSONObject.class}, Boolean.TYPE)).booleanValue();
        }
        boolean showUfpTab = false;
        // The superclass merges its own keys first, and its result seeds the flag.
        boolean tryUpdateAppSetting = super.tryUpdateAppSetting(jsonObject);
        // When update_sdk is absent the default is 1 (UPDATE_SDK_SS) off the sChannelYidong
        // channel, unlike the -1 used by the constructor and loadData. So a first response without
        // the key enables canAutoUpdate.
        int updateSdk = jsonObject.optInt("update_sdk", sChannelYidong ? 2 : 1);
        if (updateSdk != this.mUpdateSdk) {
            this.mUpdateSdk = updateSdk;
            tryUpdateAppSetting = true;
        }
        // Any positive show_ufp_tab turns the tab on; 0 or a negative value turns it off.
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
        boolean enableDanmaku = getSettingBooleanValue(jsonObject, "neihan_enable_danmaku");
        boolean displayDanmakuDefault = getSettingBooleanValue(jsonObject, "neihan_display_danmaku_default");
        boolean blackLightEnableDanmaku = getSettingBooleanValue(jsonObject, "neihan_black_light_enable_danmaku");
        // The three danmaku switches are compared together. If any one differs, all three are
        // copied, so the fields always come from the same response.
        if (enableDanmaku != mEnableDanmaku || displayDanmakuDefault != mDisplayDanmakuDefault
                || blackLightEnableDanmaku != mBlackLightEnableDanmaku) {
            mEnableDanmaku = enableDanmaku;
            mDisplayDanmakuDefault = displayDanmakuDefault;
            mBlackLightEnableDanmaku = blackLightEnableDanmaku;
            tryUpdateAppSetting = true;
        }
        boolean videoCdnFirst = getSettingBooleanValue(jsonObject, "neihan_video_cdn_first");
        if (videoCdnFirst != mVideoCdnFirst) {
            mVideoCdnFirst = videoCdnFirst;
            tryUpdateAppSetting = true;
        }
        String floatVideoDevice = getSettingStringValue(jsonObject, "neihan_float_video_device");
        // An empty device string is ignored rather than clearing the stored one.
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
        // Read with optInt, so a missing key counts as 0 and switches the default off.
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
        // -1 is skipped and the stored seconds stay. Example: 600 replaces the default 300, and
        // getFeedTipRefreshInterval then returns 600000.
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
        // One shared flag: updateReportOptions resets changed[0] before each check, so every if
        // below sees only its own key. A changed string drops the parsed list so that its getter
        // parses it again.
        boolean[] changed = new boolean[1];
        this.mItemReportStr = updateReportOptions(changed, jsonObject, "report_options", this.mItemReportStr);
        if (changed[0]) {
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
        // Compared as JSON text. An absent array, or an empty text, keeps the current labels.
        JSONArray extraLabels = jsonObject.optJSONArray("extra_labels");
        if (extraLabels != null) {
            String labelResStr = extraLabels.toString();
            if (!StringUtils.isEmpty(labelResStr) && !labelResStr.equals(this.mLabelResStr)) {
                this.mLabelResStr = labelResStr;
                parseLabelIconRes(this.mLabelResStr);
                tryUpdateAppSetting = true;
            }
        }
        // An absent extra_link clears url, title and login flag, and reports a change on every
        // call even when they were already empty. The same branch pattern repeats for extra_link2.
        JSONObject extraLink = jsonObject.optJSONObject("extra_link");
        if (extraLink != null) {
            String url = extraLink.optString("url");
            // optString returns "" rather than null for a missing url, so a link object without a
            // url clears the stored url.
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
        // Only the first watermark entry counts. A new URL records the app files directory as the
        // target and starts MaskAvatarDownloader for it; an unchanged URL downloads nothing.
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
        boolean audit4Guests = jsonObject.optInt("auditing_for_guests") > 0;
        if (audit4Guests != this.mAudit4Guests) {
            this.mAudit4Guests = audit4Guests;
            tryUpdateAppSetting = true;
        }
        // Read with optBoolean and a false default, so a missing key turns the feature off.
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
        // Accepted only within 1..100. Both 0, which is also what a missing key reads as, and 150
        // are ignored.
        if (playbackLogThreshold > 0 && playbackLogThreshold <= 100 && playbackLogThreshold != this.mVideoPlaybackLogThreshold) {
            this.mVideoPlaybackLogThreshold = playbackLogThreshold;
            tryUpdateAppSetting = true;
        }
        // the value is read but not used
        if (jsonObject.optInt("use_baidu_location") > 0) {
        }
        // The three polling intervals are copied whenever the value from getSettingLongValue
        // differs from the current one; no range check is applied.
        long pullIntervalWithPush = getSettingLongValue(jsonObject, "message_check_enable_push_interval");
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
        // Positive means on; 0 or a negative value means off.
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
        // Zero or negative intervals are ignored and the stored one stays.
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
        // The white list is compared as JSON text, and an absent array becomes "" and clears the
        // list. The list is cleared before parsing, and parse errors are swallowed.
        try {
            JSONArray whiteList = jsonObject.optJSONArray("neihan_ad_vpn_white_list");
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
            JSONObject activityButton = jsonObject.optJSONObject("neihan_feed_activity_button");
            // The activity button is stored as the object's JSON text, or as "" when the object is
            // absent.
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
        // Defaults to 1 when the key is missing. Negative values are ignored, so only 0 or above
        // is stored.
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
        // The push-window settings merge their own keys and report their own change.
        if (OppoPushSettings.getInstance(this.mContext).tryUpdateSettings(jsonObject)) {
            tryUpdateAppSetting = true;
        }
        // a changed default share title always reports an update
        boolean result = tryUpdateAppSetting;
        JSONObject shareTitle = jsonObject.optJSONObject("neihan_default_share_title");
        // A missing object keeps the current titles; a changed one replaces the raw text and both
        // parsed titles together.
        if (shareTitle != null) {
            String shareTitleStr = shareTitle.toString();
            if (shareTitleStr != null && !shareTitleStr.equals(this.mDefaultShareTitleJsonString)) {
                this.mDefaultShareTitleJsonString = shareTitleStr;
                this.mDefaultShareTitleMain = shareTitle.optString("main_title");
                this.mDefaultShareTitleSub = shareTitle.optString("sub_title");
                result = true;
            }
        }
        // FantasyService receives every response whole, changed or not, after all local fields
        // have been merged.
        FantasyService fantasyService = ModuleRouter.getInstance().getService(FantasyService.class);
        if (fantasyService != null) {
            fantasyService.onConfigReceived(jsonObject);
        }
        return result;
    }

	/**
	 * Returns the value to store and sets updated[0]. An absent array counts as null, so old text
	 * with no array in the response returns null and marks a change. Equal text returns oldValue
	 * with updated[0] false. Example: old "[]" and a new one-entry array returns the new text with
	 * updated[0] true.
	 */
	private String updateReportOptions(boolean[] updated, JSONObject json, String field, String oldValue) {
		if (PatchProxy.isSupport(new Object[]{updated, json, field, oldValue}, this, changeQuickRedirect, false, 720, new Class[]{boolean[].class, JSONObject.class, String.class, String.class}, String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[]{updated, json, field, oldValue}, this, changeQuickRedirect, false, 720, new Class[]{boolean[].class, JSONObject.class, String.class, String.class}, String.class);
		}
		updated[0] = false;
		String result = null;
		try {
			JSONArray arr = json.optJSONArray(field);
			if (arr != null) {
				result = arr.toString();
			}
		} catch (Exception e) {}
		if (! StringUtils.equal(result, oldValue)) {
			updated[0] = true;
		}
		else {
			result = oldValue;
		}
		return result;
	}

	/**
	 * With remove set, applies server-side user preferences only where the local value is still at
	 * its default, so a choice already made on this device is never overwritten. Example:
	 * font_size 2 with local pref 2 sets pref 3, while local pref 1 stays. Returns true when the
	 * superclass or any step here changed a value.
	 */
	@Override
	public boolean tryUpdateSetting(JSONObject jsonObj, boolean remove) {
		if (PatchProxy.isSupport(new Object[]{jsonObj, new Byte(remove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 721, new Class[]{JSONObject.class, Boolean.TYPE}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{jsonObj, new Byte(remove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 721, new Class[]{JSONObject.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
		}
		boolean result = super.tryUpdateSetting(jsonObj, remove);
		if (remove) {
			int v = getSettingIntValue(jsonObj, "font_size");
            if (mFontSizePref == 2 && v > 0 && v < 3) {
                if (v == 1) mFontSizePref = 1;
                if (v == 2) mFontSizePref = 3;
                result = true;
            }

			v = getSettingIntValue(jsonObj, "apn_notify");
			// Notifications can only be switched off here: apn_notify 0 clears the flag, and any
			// other value leaves it.
			if (mNotifyEnabled && v == 0) {
				mNotifyEnabled = false;
				result = true;
			}

			v = getSettingIntValue(jsonObj, "load_image");
			if (mLoadImagePref == 2 && v > 0 && v < 3) {
				if (v == 1) mLoadImagePref = 0;
				if (v == 2) mLoadImagePref = 1;
				result = true;
			}

			v = getSettingIntValue(jsonObj, "save_position");
			if (mSavePosition && v == 0) {
				mSavePosition = false;
				result = true;
			}

			v = getSettingIntValue(jsonObj, "gif_auto_play");
			if (mAutoPlayGif && v == 0) {
				mAutoPlayGif = false;
				result = true;
			}
			v = getSettingIntValue(jsonObj, "video_auto_play");
			// Video auto-play works the other way round: it starts off, and only v == 1 turns it
			// on.
			if ((!mAutoPlayVideo) && v == 1) {
				mAutoPlayVideo = true;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Does not persist by itself. It marks load_image in mChangeSet so that checkSettingChanges
	 * reports it, and saveData writes the value.
	 */
	public void setLoadImagePref(int loadImagePref) {
		if (PatchProxy.isSupport(new Object[]{new Integer(loadImagePref)}, this, changeQuickRedirect, false, 722, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(loadImagePref)}, this, changeQuickRedirect, false, 722, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("load_image");
		this.mLoadImagePref = loadImagePref;
	}

	public int getLoadImagePref() {
		return this.mLoadImagePref;
	}

	/**
	 * Only pref 0 maps to NEVER; both 1 and the Wi-Fi-only 2 map to ALWAYS. The network check
	 * lives in isLoadImage, not here.
	 */
	public LoadImagePolicy getLoadImagePolicy() {
		return mLoadImagePref == 0 ? LoadImagePolicy.NEVER : LoadImagePolicy.ALWAYS;
	}

	/**
	 * Pref 1 always loads, pref 2 loads only while NetworkUtils reports Wi-Fi for ctx, and 0 or
	 * any other value never loads.
	 */
	public boolean isLoadImage(Context ctx) {
		boolean result = false;
		if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 723, new Class[]{Context.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 723, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
		}
		if (mLoadImagePref == 1) {
			result = true;
		}
		else if (mLoadImagePref == 2) {
			result = NetworkUtils.isWifi(ctx);
		}
		return result;
	}

	/**
	 * Like setLoadImagePref: it marks font_size for checkSettingChanges and relies on saveData to
	 * persist the value.
	 */
	public void setFontSizePref(int fontSizePref) {
		if (PatchProxy.isSupport(new Object[]{new Integer(fontSizePref)}, this, changeQuickRedirect, false, 724, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(fontSizePref)}, this, changeQuickRedirect, false, 724, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("font_size");
		this.mFontSizePref = fontSizePref;
	}

	public int getFontSizePref() {
		return this.mFontSizePref;
	}

	/**
	 * Body text size by pref: 1 gives 16 sp, 3 gives 21 sp, and anything else gives 18 sp.
	 */
	public int getFontSizeInSp() {

		if (mFontSizePref == 1)
			return 16;
		if (mFontSizePref == 3)
			return 21;

		return 18;
	}

	/**
	 * Feed comment size by pref: 1 gives 15 sp, 3 gives 17 sp, and anything else gives 16 sp.
	 */
	public int getFeedCommentFontSizeInSp() {

		if (mFontSizePref == 1)
			return 15;
		if (mFontSizePref == 3)
			return 17;

		return 16;
	}

	/**
	 * Counts calls. Once the count passes 2 the slide is saved as shown through saveSlideShowed;
	 * the first two calls only persist the count. Example: from 0 stored, calls give 1, then 2,
	 * then 3, and the third saves the shown flag.
	 */
	@Override
	public void setSlideShowed(boolean slideShowed) {
		if (PatchProxy.isSupport(new Object[]{new Byte(slideShowed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 725, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(slideShowed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 725, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		super.setSlideShowed(slideShowed);
		mSlideShowTime++;
		if (mSlideShowTime > 2) {
			saveSlideShowed(mContext, true);
		} else {
			final SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
			edit.putInt("slide_show_time", mSlideShowTime);
			PrefsUtil.apply(edit);
		}
	}

	public boolean getHasShowRefreshTip() {
		return true;
	}

	public void setHasShowRefreshTip(boolean hasshowtip) {
		if (PatchProxy.isSupport(new Object[]{new Byte(hasshowtip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 726, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(hasshowtip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 726, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mHasShowRefreshTip = hasshowtip;
		final SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putBoolean("has_show_refresh_tip", true);
		PrefsUtil.apply(edit);
	}

	public boolean getSavePosition() {
		return this.mSavePosition;
	}

	public void setSavePosition(boolean savePosition) {
		if (PatchProxy.isSupport(new Object[]{new Byte(savePosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 727, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(savePosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 727, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("save_position");
		this.mSavePosition = savePosition;
	}

	public boolean getAutoPlayGif() {
		return this.mAutoPlayGif;
	}

	public void saveAutoPlayGif(boolean autoPlayGif) {
		if (PatchProxy.isSupport(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 728, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 728, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("gif_auto_play");
		this.mAutoPlayGif = autoPlayGif;
	}

	/**
	 * Returns the stored choice when it already equals the server default. If they differ and the
	 * user has never touched the switch (the preference written by setAutoPlayClicked), the field
	 * is reset to the server default, so a default change reaches users who never chose. Example:
	 * stored false, default true, never clicked: returns true and keeps true.
	 */
	public boolean getAutoPlayVideo() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 729, new Class[0], Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 729, new Class[0], Boolean.TYPE)).booleanValue();
		}
		if (mAutoPlayVideo == mVideoAutoPlayDefault) {
			return mAutoPlayVideo;
		}
		// userClicked caches only true, so the preference is read again on each call until the
		// user has clicked.
		if (!userClicked)
			userClicked = getSharedPreferences(mContext).getBoolean("essay_auto_play_clicked", false);
		if (!userClicked)
			mAutoPlayVideo = mVideoAutoPlayDefault;

		return mAutoPlayVideo;
	}

	/**
	 * Despite the parameter name, this sets the video flag and marks video_auto_play for
	 * checkSettingChanges. It does not record a user click; setAutoPlayClicked does that.
	 */
	public void saveAutoPlayVideo(boolean autoPlayGif) {
		if (PatchProxy.isSupport(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 730, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 730, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("video_auto_play");
		this.mAutoPlayVideo = autoPlayGif;
	}

	public WeixinEntry getWeinxinEntry() {
		return mWeinxinEntry;
	}
	public void setWeixinEntry(WeixinEntry weixinEntry) {
		mWeinxinEntry = weixinEntry;
	}

	/**
	 * Leaves identity, text and media of local alone. Null arguments, or the same object passed
	 * twice, make this a no-op.
	 */
	public void updateItemFields(Essay local, Essay remote) {
		if (PatchProxy.isSupport(new Object[]{local, remote}, this, changeQuickRedirect, false, 731, new Class[]{Essay.class, Essay.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{local, remote}, this, changeQuickRedirect, false, 731, new Class[]{Essay.class, Essay.class}, Void.TYPE);
			return;
		}
		// The stored essay takes the counts and the user's own actions of the fresh one.
		if (local == null || remote == null || local == remote) {
			return;
		}
		local.mDiggCount = remote.mDiggCount;
		local.mBuryCount = remote.mBuryCount;
		local.mCommentCount = remote.mCommentCount;
		local.mRepinCount = remote.mRepinCount;
		local.mShareCount = remote.mShareCount;
		local.mPlayTimes = remote.mPlayTimes;
		local.mUserDigg = remote.mUserDigg;
		local.mUserBury = remote.mUserBury;
		local.mUserRepin = remote.mUserRepin;
	}

    public void setReloadTheme(boolean isReloadTheme) {
        this.mIsReloadTheme = isReloadTheme;
    }

    public boolean isReloadTheme() {
        return mIsReloadTheme;
    }

    public void saveLastTabPosition(int position) {
		if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 732, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 732, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		this.mLastTabPosition = position;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putInt("tab_position", mLastTabPosition);
		PrefsUtil.apply(edit);
	}

	public int getLastTabPosition() {
		return mLastTabPosition;
	}

	/**
	 * A fresh install reads true, loadData's default, until this method writes false.
	 */
	public void setTabLiveNewFlag(boolean liveNew) {
		if (PatchProxy.isSupport(new Object[]{new Byte(liveNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 733, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(liveNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 733, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mTabLiveNew = liveNew;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putBoolean("tab_live_new", mTabLiveNew);
		PrefsUtil.apply(edit);
	}

	public boolean getTabLiveNewFlag() {
		return mTabLiveNew;
	}

	public void setAnchorHintShow(boolean show) {
		if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 734, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 734, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mAnchorHintShow = show;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putBoolean("anchor_hint_show", mAnchorHintShow);
		PrefsUtil.apply(edit);
	}

	public boolean getAnchorHintShow() {
		return mAnchorHintShow;
	}

	/**
	 * The item type is ignored: every type gets ChannelManager.getInstance(mContext).
	 */
	@Override
	public AbsDBHelper getDBHelper(ItemType type) {
		if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 735, new Class[]{ItemType.class}, AbsDBHelper.class)) {
			return (AbsDBHelper) PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 735, new Class[]{ItemType.class}, AbsDBHelper.class);
		}
		return ChannelManager.getInstance(mContext);
	}

	/**
	 * The red-badge settings update only when AppLog already has both a device id and an install
	 * id, and any error there is printed and ignored. Logged-in users then get a rate-limited
	 * user-settings refresh, and the web bridges learn the login state last.
	 */
	@Override
	public void onAccountRefresh(boolean loggedIn, int type) {
		if (PatchProxy.isSupport(new Object[]{new Byte(loggedIn ? (byte) 1 : (byte) 0), new Integer(type)}, this, changeQuickRedirect, false, 736, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(loggedIn ? (byte) 1 : (byte) 0), new Integer(type)}, this, changeQuickRedirect, false, 736, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
			return;
		}
		try {
			if(!StringUtils.isEmpty(AppLog.getDeviceId()) && !StringUtils.isEmpty(AppLog.getInstallId())){
				RedBadgeManager
				.getInstance(mContext).updateMessageSettings(MessageInfo.getInstance().getSettings());
				RedBadgeManager
				.getInstance(mContext).updateTrackerSettings(EventTracker.getInstance().getSettings());
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (AccountManager.getInstance().isLogin()) {
			tryRefreshUserSettings();
		}
		this.notifyUserStateChanged(AccountManager.getInstance().isLogin());
	}

	
	/**
	 * Starts a background settings refresh at most every 12 hours,
	 * trying no more than once per hour and only when the network is available.
	 * @param context
	 */
	public void tryRefreshSettings(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 737, new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 737, new Class[]{Context.class}, Void.TYPE);
			return;
		}
		// Example: a success at hour 0 and a failed try at hour 13 block further tries until hour
		// 14. Success counts only once applyNewSettings stamps it, so failed fetches keep retrying
		// at most hourly.
		long now = System.currentTimeMillis();
		if (now - mLastRefreshSettingTime < 1000l * 3600l * 12l)
			return;
		if (now - mLastTryRefreshSettingTime < 1000l * 3600l)
			return;
		if (!NetworkUtils.isNetworkAvailable(context))
			return;
		mLastTryRefreshSettingTime = now;
		// The thread receives the application context, so it keeps no reference to the calling
		// activity.
		Context ctx = context.getApplicationContext();
		new SettingsFetchThread(this, ctx).start();
	}

	public String getUgcPresetText() {
		return this.mUgcPresetText;
	}

	public String getUgcPlaceHolder() {
		return this.mUgcPlaceholder;
	}

	/**
	 * Stamps the success time that gates tryRefreshSettings, then stores both texts at once. Empty
	 * strings from a response without ugc data overwrite earlier text.
	 */
	void applyNewSettings(String presetText, String placeholder) {
		if (PatchProxy.isSupport(new Object[]{presetText, placeholder}, this, changeQuickRedirect, false, 738, new Class[]{String.class, String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{presetText, placeholder}, this, changeQuickRedirect, false, 738, new Class[]{String.class, String.class}, Void.TYPE);
			return;
		}
		this.mLastRefreshSettingTime = System.currentTimeMillis();
		mUgcPresetText = presetText;
		mUgcPlaceholder = placeholder;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putString("ugc_presettext", mUgcPresetText);
		edit.putString("ugc_placeholder", mUgcPlaceholder);
		PrefsUtil.apply(edit);
	}

	/**
	 * NetworkUtils.executeGet blocks, so this must not run on the main thread. The parsed texts go
	 * back through mHandler, so the fields change on the handler's thread. A message other than
	 * "success" logs and returns without a success stamp, and exceptions are passed to
	 * AppDownloadUtils.toErrorCode.
	 */
	void doRefreshSettings(Context ctx) {
		if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 739, new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 739, new Class[]{Context.class}, Void.TYPE);
			return;
		}
		try {
			String url = "https://api.example/2/essay/settings/";
			String content = NetworkUtils.executeGet(-1, url);
			JSONObject jsonObject = new JSONObject(content);
			Object msg = jsonObject.get("message");
			if (!"success".equals(msg)) {
				Logger.d("AppData", "get settings error: " + content);
				return;
			}
			JSONObject dataJson = jsonObject.optJSONObject("data");
			JSONObject ugcJson = null;
			if (dataJson != null) {
				ugcJson = dataJson.optJSONObject("ugc");
			}
			String presetText = "";
			String placeholder = "";
			if (ugcJson != null) {
				presetText = ugcJson.optString("presettext");
				placeholder = ugcJson.optString("placeholder");
			}
			SettingsApplyTask runnable = new SettingsApplyTask(this, presetText, placeholder);
			mHandler.post(runnable);
		} catch (Throwable t) {
			AppDownloadUtils.toErrorCode(ctx, t);
		}
	}
	public void setRequestMyFavoriteListTime(long currentTimeMillis) {
		if (PatchProxy.isSupport(new Object[]{new Long(currentTimeMillis)}, this, changeQuickRedirect, false, 740, new Class[]{Long.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Long(currentTimeMillis)}, this, changeQuickRedirect, false, 740, new Class[]{Long.TYPE}, Void.TYPE);
			return;
		}
		mRequestMyFavoriteListTime = currentTimeMillis;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putLong("request_my_favorite_time", mRequestMyFavoriteListTime);
		PrefsUtil.apply(edit);
	}
	public long getRequestMyFavoriteListTime() {
		return mRequestMyFavoriteListTime;
	}

	/**
	 * 删除我的段子
	 * 在新线程中批量删除,
	 * if you want to delete a single one in work thread, please use {@link #deleteMyEssay(FeedItem)}.
	 */
	public void deleteMyEssay(final List<FeedItem> essays) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{essays}, this, changeQuickRedirect, false, 741, new Class[]{List.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{essays}, this, changeQuickRedirect, false, 741, new Class[]{List.class}, Void.TYPE);
		}else if(mContext != null && essays != null){
			// One background thread deletes the whole list in order and reports nothing back. A
			// null list or a missing context starts no thread.
			new Thread(){
				public static ChangeQuickRedirect changeQuickRedirect;

				public void run() {
					if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], Void.TYPE);
					}else {
						doDeleteEssay(essays);
					}
				};
			}.start();
		}
	}

	/**
	 * 批量删除我的段子
	 * this method should not be called in ui thread.
	 */
	void doDeleteEssay(List<FeedItem> essays) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{essays}, this, changeQuickRedirect, false, 742, new Class[]{List.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{essays}, this, changeQuickRedirect, false, 742, new Class[]{List.class}, Void.TYPE);
		}else {
			// Sends one POST with the item's group_id per entry, in list order. Null entries, and
			// entries without an essay, are skipped; a failure is logged and the loop moves on, so
			// if the second of three posts fails the first and third are still sent.
			int count = essays.size();
			for (int i = 0; i < count; i++) {
				FeedItem e = essays.get(i);
				if(e != null && e.essay != null)
				{
					try {
						List<HttpParam> params = new ArrayList<HttpParam>();
						params.add(new HttpParam("group_id", String.valueOf(e.essay.mItemId)));
						String res = NetworkUtils.executePost(8192, AccountManager.DELETE_ESSAY_URL, params);;
						Logger.d("AppData", "delete essay response: " + res);
					} catch (Throwable t) {
						Logger.d("AppData", "delete essay exception: " + t);
					}
				}
			}
		}
	}

	/**
	 * 删除我的段子
	 * 
	 * @param essay 要删除的段子 <br/>this method is used for work thread.
	 */
	public void deleteMyEssay(FeedItem essay) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 743, new Class[]{FeedItem.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 743, new Class[]{FeedItem.class}, Void.TYPE);
		}else if(essay != null && essay.essay != null){
			try {
				List<HttpParam> params = new ArrayList<HttpParam>();
				params.add(new HttpParam("group_id", String.valueOf(essay.essay.mItemId)));
				String res = NetworkUtils.executePost(8192, AccountManager.DELETE_ESSAY_URL, params);;
				Logger.d("AppData", "delete essay response: " + res);
			} catch (Throwable t) {
				Logger.d("AppData", "delete essay exception: " + t);
			}
		}
	}

	
	/**
	 * 获得消息管理器
	 */
	public MessageListManager getMessageListManager(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 744, new Class[]{Context.class}, MessageListManager.class)) {
			return (MessageListManager) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 744, new Class[]{Context.class}, MessageListManager.class);
		}else {
			// Shortcut for message type 1, built with mContext.
			return getMessageListManager(mContext, 1);
		}
	}
	
	/**
	 * 获得消息管理器
	 * @param type 消息处理类型
	 */
	public MessageListManager getMessageListManager(Context context, int type) {
		// Creates one manager per type on first request and reuses it afterwards, so only the
		// context of the first request for a type is kept and later contexts are ignored.
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, type}, this, changeQuickRedirect, false, 745, new Class[]{Context.class, Integer.TYPE}, MessageListManager.class)) {
			return (MessageListManager) PatchProxy.accessDispatch(new Object[]{context, type}, this, changeQuickRedirect, false, 745, new Class[]{Context.class, Integer.TYPE}, MessageListManager.class);
		}
		MessageListManager m;
		if(mMessageListMgrMap.get(type) == null){
			m = new MessageListManager(context,0L ,type);
			mMessageListMgrMap.put(type, m);
		}else{
			m = mMessageListMgrMap.get(type);
		}
		return m;
	}

	@Override
	public boolean useIconForBackBtn() {
		return false;
	}

	@Override
	public boolean useBgForBackBtn() {
		return false;
	}

	@Override
	public Intent getUserProfileIntent(Context context, long userId) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Long(userId)}, this, changeQuickRedirect, false, 746, new Class[]{Context.class, Long.TYPE}, Intent.class)) {
			return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Long(userId)}, this, changeQuickRedirect, false, 746, new Class[]{Context.class, Long.TYPE}, Intent.class);
		}else {
			return ProfileActivity.createProfileIntent(context, userId);
		}
	}


	@Override
	public boolean useRealNightMode4Comment() {
		return true;
	}

	public ImageLoader<String, Bitmap> getImageCache() {
		return mImageCache;
	}

	@Override
	public Class<? extends AdsAppBaseActivity> getAdsAppActivity() {
		return AdsAppActivity.class;
	}

	public boolean getNeedRefreshMyPublishList() {
		return mNeedRefreshMyPublishList;
	}

	public void setNeedRefreshMyPublishList(boolean needRefresh) {
		mNeedRefreshMyPublishList = needRefresh;
	}

	@Override
	public boolean shouldShowSplashAdWhenResume() {
		return true;
	}

	/**
	 * Packs two ids into one int as mainCategoryId * 1000 + category, so 3 and 5 give 3005. The
	 * two parts stay separable only while category is within 0..999.
	 */
	public static int generateCategoryFeedId(int mainCategoryId, int category) {
		return mainCategoryId * 1000 + category;
	}

	/**
	 * Example: activity 2 and category 3 give 2,000,000 + 1000 + 3 = 2001003; the long result is
	 * cast to int.
	 */
	public static int generateActivityFeedId(long activityId, int category) {
		return (int) (1000000l * activityId + 1000l + category);
	}

	@Override
	public boolean needCommentReport() {
		return true;
	}

	// 以下间隔以秒保存,返回毫秒
	public long getFeedTipRefreshInterval() {
		return mFeedTipRefreshInterval * 1000l;
	}

	public long getFeedBadgeRefreshInterval() {
		return mFeedBadgeRefreshInterval * 1000l;
	}

	public long getBackToRecommendInterval() {
		return mBackToRecommendInterval * 1000l;
	}

	public long getFeedTipDisplayDuration() {
		return mFeedTipDisplayDuration * 1000l;
	}

	/** 外链数据 */
	public String getExtraTitle() {
		return mExtraTitle;
	}
	/** 外链数据 */
	public String getExtraUrl() {
		return mExtraUrl;
	}

	public boolean isExtraNeedLogin() {
		return mExtraNeedLogin;
	}
	/** 外链数据 */
	public String getGameTitle() {
		return mGameTitle;
	}
	/** 外链数据 */
	public String getGameUrl() {
		return mGameUrl;
	}

	public boolean isGameNeedLogin() {
		return mGameNeedLogin;
	}

	public String getMaskAvatarUrl() {
		return mMaskAvatarUrl;
	}

	public String getMaskAvatarFileDirPath() {
		return mMaskAvatarFileDirPath;
	}

	/**
	 * Rebuilds mLabelResMap from a JSON array of objects with label, day_url and night_url. The
	 * map is cleared only after the text parses as an array, so unparsable text keeps the old map.
	 * A later entry with the same label replaces an earlier one, and an error part-way through
	 * keeps the entries read before it.
	 */
	private void parseLabelIconRes(String jsonString) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{jsonString}, this, changeQuickRedirect, false, 747, new Class[]{String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{jsonString}, this, changeQuickRedirect, false, 747, new Class[]{String.class}, Void.TYPE);
			return;
		}
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONArray array = new JSONArray(jsonString);
				final int N = array.length();
				mLabelResMap.clear();
				for (int i = 0; i < N; i++) {
					JSONObject obj = array.getJSONObject(i);
					if (obj != null) {
						LabelRes res = new LabelRes();
						res.label = obj.optInt("label");
						res.dayUrl = obj.optString("day_url");
						res.nightUrl = obj.optString("night_url");
						mLabelResMap.put(res.label, res);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public SparseArray<LabelRes> getLabelResMap() {
		return mLabelResMap;
	}



	@Override
	public Fragment getLoginFragment() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 748, new Class[0], Fragment.class)) {
			return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 748, new Class[0], Fragment.class);
		}else {
			return new LoginFragment();
		}
	}

	@Override
	public boolean useLeftIconStyle() {
		return true;
	}

	@Override
	public boolean showDeleteBtnInCommentItem() {
		return true;
	}

	@Override
	public boolean useQuickActionWithIcon() {
		return true;
	}
	
	/**
	 * Binding reuses a fresh login fragment from getLoginFragment.
	 */
	@Override
	public Fragment getBindFragment(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 749, new Class[0], Fragment.class)) {
			return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 749, new Class[0], Fragment.class);
		}else {
			return getLoginFragment();
		}
	}

	public static ColorFilter getFeedNightColorFilter() {
		return mFeedNightColorFilter;
	}
	
	/**
	 * 上次选择的性别
	 */
	public int getLastChooseSex() {
		return mLastChooseSex;
	}
	/**
	 * 设置上次点击的性别
	 */
	public void setLastChooseSex(int sex) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(sex)}, this, changeQuickRedirect, false, 750, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(sex)}, this, changeQuickRedirect, false, 750, new Class[]{Integer.TYPE}, Void.TYPE);
		}else {
			mLastChooseSex = sex;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("last_choose_sex", mLastChooseSex);
			EditorCompat.apply(editor);
		}
	}

	/**
	 * 是否允许展示自己的地理位置
	 */
	public boolean isLocationPublic() {
		return mLocationPublic;
	}
	
	/**
	 * 设置地理位置的展示权限
	 */
	public void setLocationPublic(boolean isPublic) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 751, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 751, new Class[]{Boolean.TYPE}, Void.TYPE);
		}else if (mLocationPublic != isPublic) {
			mLocationPublic = isPublic;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putBoolean("location_public", mLocationPublic);
			EditorCompat.apply(editor);
		}
	}
	
	/**
	 * 消息推送是否打开
	 */
	public boolean isAllowPMPush() {
		return mAllowPMPush;
	}
	/**
	 * 设置消息推送权限
	 */
	public void setPMPushPermission(boolean allow) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(allow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 752, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(allow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 752, new Class[]{Boolean.TYPE}, Void.TYPE);
		}else if (mAllowPMPush != allow) {
			mAllowPMPush = allow;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putBoolean("pm_push", mAllowPMPush);
			EditorCompat.apply(editor);
		}
	}
	
	/**
	 * 接收消息的类型
	 */
	public int getPMReceiveType() {
		return mPMReceiveType;
	}

	/**
	 * 设置消息接收类型
	 */
	public void setPMReceiveType(int type) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 753, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 753, new Class[]{Integer.TYPE}, Void.TYPE);
		}else if (mPMReceiveType != type) {
			mPMReceiveType = type;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("pm_receive_type", mPMReceiveType);
			EditorCompat.apply(editor);
		}
	}

	/**设置是否显示协议弹窗*/
	public void setShouldShowAgreementDialog(boolean shouldShowAgreementDialog){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(shouldShowAgreementDialog ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 754, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(shouldShowAgreementDialog ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 754, new Class[]{Boolean.TYPE}, Void.TYPE);
		}else if (this.mShouldShowAgreementDialog != shouldShowAgreementDialog){
			this.mShouldShowAgreementDialog = shouldShowAgreementDialog;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putBoolean("should_show_agreement_dialog", mShouldShowAgreementDialog);
			EditorCompat.apply(editor);
		}
	}
	
	/**设置显示弹窗的阈值*/
	public void setShowDialogThreshold(int threshold){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(threshold)}, this, changeQuickRedirect, false, 755, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(threshold)}, this, changeQuickRedirect, false, 755, new Class[]{Integer.TYPE}, Void.TYPE);
		}else if (this.mShowAgreementDialogThreshold != threshold){
			this.mShowAgreementDialogThreshold = threshold;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("show_agreement_threshold", mShowAgreementDialogThreshold);
			EditorCompat.apply(editor);
		}
	}
	
	/**已登录时尝试刷新用户设置:距上次刷新至少 60 分钟,距上次尝试至少 5 分钟*/
	public void tryRefreshUserSettings(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 756, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 756, new Class[0], Void.TYPE);
		}else {
			if (AccountManager.getInstance().isLogin()) {
				// The success time is stamped only when handleMsg gets the reply, so a request
				// that never answers leaves the 5-minute try window as the only limit.
				final long nowTs = System.currentTimeMillis();
				if (nowTs - mLastRefreshUserSettingTime >= 3600 * 1000 && nowTs - mLastTryRefreshUserSettingTime >= 1000 * 60 * 5 && NetworkUtils.isNetworkAvailable(mContext)) {
					refreshUserSettings();
				}
			}
		}
	}
	
	/**
	 * Unconditional: it stamps the try time and starts UserSettingsFetcher with mHandler.
	 * tryRefreshUserSettings adds the login, time and network checks in front of it.
	 */
	public void refreshUserSettings(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 757, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 757, new Class[0], Void.TYPE);
		}else {
			mLastTryRefreshUserSettingTime = System.currentTimeMillis();
			new UserSettingsFetcher(mHandler).start();
		}
	}

	/**
	 * A user-settings reply is applied field by field through the setters, each of which writes
	 * its preference only on change. The IM group flag is saved only when it differs and an app
	 * context exists. The success time is stamped even when the payload is not a UserSettings
	 * object.
	 */
	@Override
	public void handleMsg(Message msg) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 758, new Class[]{Message.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 758, new Class[]{Message.class}, Void.TYPE);
			return;
		}
		super.handleMsg(msg);
		
		// 7991: 用户设置请求返回
		if (msg.what == 7991) {
			if (msg.obj instanceof UserSettingsFetcher.UserSettings) {
				UserSettingsFetcher.UserSettings settings = (UserSettingsFetcher.UserSettings) msg.obj;
				setLocationPublic(settings.locationVisible);
				setPMPushPermission(settings.allowPush);
				setPMReceiveType(settings.blockType);
				setShouldShowAgreementDialog(settings.showAgreementDialog);
				setShowDialogThreshold(settings.agreementThreshold);
				boolean isChanged = settings.openImGroup != mEnableImGroup;
				if (isChanged) {
					mEnableImGroup = settings.openImGroup;
					if (this.getAppContext() != null)
						saveOpenImGroup(this.getAppContext().getContext(), mEnableImGroup);
				}
			}
			mLastRefreshUserSettingTime = System.currentTimeMillis();
		} else if (msg.what == MSG_PLUGIN_INSTALL_FINISHED) {
			tryInitAdLib();
		}
	}
	
	/**
	 * Initializes the ad SDK only when the SDK switch checked below is on. Every Throwable is
	 * swallowed, so a failing SDK cannot break message handling.
	 */
	private void tryInitAdLib(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Void.TYPE);
		}else {
			try {
				if (isTaoBaoSdkEnable()) {
					AdAdapterLoader.initAdSdk(mContext.getApplicationContext());
				}
			} catch (Throwable e) {
				
			}
		}
	}

	@Override
	public Fragment getAccountFragment() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 760, new Class[0], Fragment.class)) {
			return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 760, new Class[0], Fragment.class);
		}else {
			return new AccountSettingFragment();
		}
	}

	/**
	 * A fragment takes precedence over an activity, so the result is delivered to the fragment;
	 * with both null nothing starts.
	 */
	@Override
	public void startGalleryForResult(Activity fromActivity,
			Fragment fromFragment, int requestCode) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fromActivity, fromFragment, new Integer(requestCode)}, this, changeQuickRedirect, false, 761, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{fromActivity, fromFragment, new Integer(requestCode)}, this, changeQuickRedirect, false, 761, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE);
		}else {
			if(fromFragment != null) {
				MediaChooser2.launch(fromFragment, requestCode, 2);
			} else if(fromActivity != null) {
				MediaChooser2.launch(fromActivity, requestCode, 2);
			}
		}
	}
    
    private static final String KEY_UTM_MEDIUM = "neihan_android";

    private static final String KEY_RENDER_FIRST_FRAME_MSG_NOT_SEND = "render_first_frame_msg_not_send";

    /**
     * Limit used by setRenderFirstFrameMsgNotSent; loadData compares with the same 3 as a literal.
     */
    private static final int MAX_RENDER_FIRST_FRAME_MSG_NOT_SEND = 3;

    public long getPmPullIntervalWithPush() {
        return mPmPullIntervalWithPush;
    }

    public long getPmPullIntervalNoPush() {
        return mPmPullIntervalNoPush;
    }

    public long getPmPullIntervalNoPushChat() {
        return mPmPullIntervalNoPushChat;
    }

    public boolean isSwipeAvailable() {
        return isSwipeAvailable;
    }

    public void setSwipeAvailable(boolean isSwipeAvailable) {
        this.isSwipeAvailable = isSwipeAvailable;
    }

    // stored in seconds, returned in milliseconds
    public long getNotificationCheckInterval() {
        return mNotificationCheckInterval * 1000L;
    }

    public int getEnableFarbricLibrary() {
        return mEnableFarbricLibrary;
    }

    public long getDetailAdTimeout() {
        return mDetailAdTimeout;
    }

	@Override
	public String getUtmMediumValue() {
		return KEY_UTM_MEDIUM;
	}

    public boolean isFirstDislikeShow() {
        return mFirstDislikeShow;
    }
    
    /**
     * Writes only on change, through PrefsUtil.commit rather than apply.
     */
    public void setFirstDislikeShow(boolean show) {
        if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 769, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 769, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (mFirstDislikeShow != show) {
            mFirstDislikeShow = show;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean(KEY_FIRST_DISLIKE_SHOW, mFirstDislikeShow);
            PrefsUtil.commit(editor);
        }
    }

    private static final String KEY_SHARE_HOT_COMMENT_GUIDE_SHOW = "share_hot_comment_guide_show";

    public boolean isShareHotCommentGuideShowed() {
        return mShareHotCommentGuideShowed;
    }

    public void setShareHotCommentGuideShowed(boolean showed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 770, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 770, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (mShareHotCommentGuideShowed != showed) {
            mShareHotCommentGuideShowed = showed;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean(KEY_SHARE_HOT_COMMENT_GUIDE_SHOW, mShareHotCommentGuideShowed);
            PrefsUtil.commit(editor);
        }
    }

    public static final String KEY_LAST_LEAVE_TIME_STAMP_PAGES = "last_leave_timestamp_pages";

    public static final String KEY_LAST_LEAVE_TIME_STAMP_PREFIX = "last_leave_timestamp_";

    /**
     * Returns -1 for a page that was never recorded.
     */
    public long getLastLeaveTimeStamp(int page) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 771, new Class[]{Integer.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 771, new Class[]{Integer.TYPE}, Long.TYPE)).longValue();
        }
        return mLastLeaveTimeStampMap.get(page) == null ? -1L : mLastLeaveTimeStampMap.get(page);
    }

    /**
     * Skips the write when the timestamp is unchanged. Otherwise it stores the page's value and
     * rewrites the whole page index from the map's keys, each followed by a comma, so pages 3 and
     * 7 give "3,7," in HashMap order, which loadData splits back. Setting -1 on a new page is a
     * no-op, because absent pages already read -1.
     */
    public void setLastLeaveTimeStamp(int page, long timestamp) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page), new Long(timestamp)}, this, changeQuickRedirect, false, 772, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(page), new Long(timestamp)}, this, changeQuickRedirect, false, 772, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        if (getLastLeaveTimeStamp(page) == timestamp) {
            return;
        }

        mLastLeaveTimeStampMap.put(page, timestamp);
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong(KEY_LAST_LEAVE_TIME_STAMP_PREFIX + page, timestamp);

        StringBuilder pages = new StringBuilder();
        Iterator iter = mLastLeaveTimeStampMap.keySet().iterator();
        while (iter.hasNext()) {
            pages.append(
                    (Integer.valueOf((Integer)iter.next()
                    )).intValue()
            ).append(",");
        }

        editor.putString(KEY_LAST_LEAVE_TIME_STAMP_PAGES, pages.toString());
        PrefsUtil.commit(editor);
    }

    /**
     * Raises and commits the count only while the feature is on, then turns it off once the count
     * reaches 3. Example: with 1 loaded, two calls store 2 and then 3, and the second call
     * disables it; later calls change nothing.
     */
    public void setRenderFirstFrameMsgNotSent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 773, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 773, new Class[0], Void.TYPE);
            return;
        }
        Logger.e("AppData", "setRenderFirstFrameMsgNotSent called");
        if (mSupportRenderFirstFrameMessageSent) {
            mRenderFirstFrameMsgNotSent ++ ;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putInt(KEY_RENDER_FIRST_FRAME_MSG_NOT_SEND, mRenderFirstFrameMsgNotSent);
            PrefsUtil.commit(editor);
        }

        if (mRenderFirstFrameMsgNotSent >= MAX_RENDER_FIRST_FRAME_MSG_NOT_SEND) {
            mSupportRenderFirstFrameMessageSent = false;
        }
    }

    /**
     * Also requires API level 17 (JELLY_BEAN_MR1) or newer.
     */
    public boolean supportRenderFirstFrameMessageSent() {
        return mSupportRenderFirstFrameMessageSent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * glGetIntegerv needs a GL context current on the calling thread. A 0 answer is not treated as
     * cached, so the query repeats on the next call until it yields a size.
     */
    public int getMaxGlImageHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 774, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 774, new Class[0], Integer.TYPE)).intValue();
        }
        if (mMaxGlImageHeight == 0) {
            int[] buffer = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, buffer, 0);
            mMaxGlImageHeight = buffer[0];
        }
        return mMaxGlImageHeight;
    }

    /**
     * Returns false while the live service reports playing, and false for any schema whose host is
     * private_message; every other schema is decided by the superclass.
     */
    @Override
    public boolean canShowNotifyWithWindow(String schema) {
        if (PatchProxy.isSupport(new Object[]{schema}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{schema}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        LiveService liveService = ServiceLocator.get(LiveService.class);
        if (liveService != null && liveService.isPlaying()) {
            return false;
        }
        if (!StringUtils.isEmpty(schema) && StringUtils.equal(Uri.parse(schema).getHost(), "private_message")) {
            String packageName = this.mContext.getPackageName();
            if (AppDownloadUtils.isAppInForeground(this.mContext, packageName, this)) {
                NetworkUtils.isNetworkAvailable(this.mContext);
            }
            // private message schemas never show a window notification
            return false;
        }
        return super.canShowNotifyWithWindow(schema);
    }

    /**
     * Appends a space, the channel, an underscore and the app version to the superclass agent, so
     * "UA" with channel c and version v becomes "UA c_v". An empty or null agent is returned as it
     * is.
     */
    @Override
    public String getCustomUserAgent(Context context, WebView view) {
        if (PatchProxy.isSupport(new Object[]{context, view}, this, changeQuickRedirect, false, 763, new Class[]{Context.class, WebView.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, view}, this, changeQuickRedirect, false, 763, new Class[]{Context.class, WebView.class}, String.class);
        }
        String userAgent = super.getCustomUserAgent(context, view);
        if (!StringUtils.isEmpty(userAgent)) {
            StringBuilder builder = new StringBuilder(userAgent);
            builder.append(" ").append(getAppContext().getChannel()).append("_").append(getAppContext().getVersion());
            userAgent = builder.toString();
        }
        return userAgent;
    }
    /**
     * Points CommonUtilHelper at the stored host and enables event sending. stopEventSender sets
     * the same host but disables sending.
     */
    public void startEventSender() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 764, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 764, new Class[0], Void.TYPE);
            return;
        }
        CommonUtilHelper.getInstance().setEventHost(this.mEventSenderHost);
        CommonUtilHelper.getInstance().setEventEnabled(true);
    }

    public void stopEventSender() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 765, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 765, new Class[0], Void.TYPE);
            return;
        }
        CommonUtilHelper.getInstance().setEventHost(this.mEventSenderHost);
        CommonUtilHelper.getInstance().setEventEnabled(false);
    }

    /**
     * Expiry is checked lazily here. An expired host is cleared in memory, and saveData later
     * writes the cleared values; a host recorded 49 hours ago therefore comes back as "".
     */
    public String getEventSenderHost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 766, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 766, new Class[0], String.class);
        }
        // a recorded host expires after two days
        if (System.currentTimeMillis() - this.mEventSenderHostRecordTime > 172800000) {
            this.mEventSenderHost = "";
            this.mEventSenderHostRecordTime = 0L;
        }
        return this.mEventSenderHost;
    }

    /**
     * A new non-null host restarts its expiry clock, while the same host keeps the old record
     * time. Sending then starts for a non-empty argument and stops for an empty or null one,
     * whatever was stored before.
     */
    public void setEventSenderHost(String eventSenderHost) {
        if (PatchProxy.isSupport(new Object[]{eventSenderHost}, this, changeQuickRedirect, false, 767, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventSenderHost}, this, changeQuickRedirect, false, 767, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (eventSenderHost != null && !eventSenderHost.equals(this.mEventSenderHost)) {
            this.mEventSenderHost = eventSenderHost;
            this.mEventSenderHostRecordTime = System.currentTimeMillis();
        }
        if (StringUtils.isEmpty(eventSenderHost)) {
            stopEventSender();
        } else {
            startEventSender();
        }
    }

    /**
     * True in debug logging builds, or when the channel meta-data entry read below equals
     * "local_test".
     */
    public boolean isDebugEnable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 768, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 768, new Class[0], Boolean.TYPE)).booleanValue();
        }
        MetaDataHelper updateConfig = MetaDataHelper.getInstance(this.mContext);
        return Logger.debug() || "local_test".equals(updateConfig.getMetaData("meta_umeng_channel"));
    }

    public boolean hasNewChannel() {
        return mHasNewChannel;
    }
    
    public void setHasNewChannel(boolean has) {
        if (PatchProxy.isSupport(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 775, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 775, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (mHasNewChannel == has) {
            return;
        }
        mHasNewChannel = has;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_HAS_NEW_CHANNEL, mHasNewChannel);
        PrefsUtil.commit(editor);     
    }

    /**
     * isFirstLaunch reads the same key with default true, so a fresh install counts as a first
     * launch until false is written.
     */
    public void setFirstLaunch(boolean isFirstLaunch) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFirstLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 776, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFirstLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 776, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch);
        PrefsUtil.commit(editor);
    }

    public boolean isFirstLaunch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 777, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 777, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return getSharedPreferences(mContext).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    /**
     * Two caches. isMine requests share one loader, created with the first pageId seen; other
     * requests get one loader per pageId. Example: (true, 5) and then (true, 9) both return the
     * loader built for page 5.
     */
    public MessageCountLoader getMYSocialUpdateCountHelper(Context context, boolean isMine, int pageId) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isMine ? (byte) 1 : (byte) 0), new Integer(pageId)}, this, changeQuickRedirect, false, 778, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE}, MessageCountLoader.class)) {
            return (MessageCountLoader) PatchProxy.accessDispatch(new Object[]{context, new Byte(isMine ? (byte) 1 : (byte) 0), new Integer(pageId)}, this, changeQuickRedirect, false, 778, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE}, MessageCountLoader.class);
        }
        if (isMine) {
            if (mActivityCountHelper == null) {
                mActivityCountHelper = new MessageCountLoader(context, true, pageId);
            }
            return mActivityCountHelper;
        }
        MessageCountLoader helper = mCountHelperMap.get(pageId);
        if (helper == null) {
            helper = new MessageCountLoader(context, false, pageId);
            mCountHelperMap.put(pageId, helper);
        }
        return helper;
    }
    
    /**
     * Stores both values unconditionally and logs them. They are reported back only while the
     * background-stop flag is set.
     */
    public void setLastVideoPlayState(long itemId, int position) {
        if (PatchProxy.isSupport(new Object[]{new Long(itemId), new Integer(position)}, this, changeQuickRedirect, false, 779, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(itemId), new Integer(position)}, this, changeQuickRedirect, false, 779, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Logger.d("AppData", "setLastVideoPlayState called group id " + itemId + " position " + position);
        mLastVideoPlayGroupId = itemId;
        mLastVideoPlayPosition = position;
    }
    
    public long getLastVideoPlayGroupId() {
        return !mLastVideoStopByAppBackground ? 0 : mLastVideoPlayGroupId;
    }
    
    public int getLastVideoPlayPosition() {
        return !mLastVideoStopByAppBackground ? 0 : mLastVideoPlayPosition;
    }
    
    /**
     * Gate for the two getters above: while it is false they return 0 even when a state was
     * stored.
     */
    public void setLastVideoStopByAppBackground(boolean last) {
        mLastVideoStopByAppBackground = last;
    }   
    
    /**
     * True for any style except "app", including the default "normal".
     */
    public boolean useNormalStyleInWeixinShare() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 780, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 780, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return !"app".equals(this.mWXShareStyle);
    }

    public boolean isAutoPosition() {

        return mAutoPosition;
    }

    public void setAutoPosition(boolean autoPosition) {
        if (PatchProxy.isSupport(new Object[]{new Byte(autoPosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 781, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(autoPosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 781, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (mAutoPosition != autoPosition) {
            mAutoPosition = autoPosition;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("essay_auto_position", mAutoPosition);
            PrefsUtil.commit(editor);
        }
    }

    /**
     * Records the click only in preferences. getAutoPlayVideo picks it up the next time it reads
     * the key.
     */
    public void setAutoPlayClicked() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 782, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 782, new Class[0], Void.TYPE);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean("essay_auto_play_clicked", true);
        PrefsUtil.commit(editor);
    }

    /**
     * Reads a JSON tracking string stored in the installed package file and passes it to AppLog. A
     * missing string does nothing, and any failure is logged as a warning.
     */
    private static void setAppTrack(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 783, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 783, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {
            String appTrack = AppTrackReader.readFromApk(context.getPackageCodePath());
            if (!TextUtils.isEmpty(appTrack)) {
                Logger.d("sem", "appTrack = " + appTrack);
                AppLog.setAppTrack(new JSONObject(appTrack));
            }
        } catch (Throwable t) {
            Logger.w("sem", "getJumpIntent:" + t.toString());
        }
    }

    /**
     * Moves only forward: 0 is ignored, and a time not later than the cached one changes nothing.
     * Example: with 1000 cached, 900 is dropped while 1200 is cached and written. A key seen for
     * the first time is also appended to the id index.
     */
    public void setLastRefreshTime(int pageType, long targetTime) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pageType), new Long(targetTime)}, this, changeQuickRedirect, false, 784, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pageType), new Long(targetTime)}, this, changeQuickRedirect, false, 784, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
        } else if (targetTime != 0) {
            String type = getLastRefreshTimeKey(pageType);
            Long lastRefreshTimeFromCache = mLastRefreshCache.get(type);
            if (lastRefreshTimeFromCache == null || lastRefreshTimeFromCache.longValue() < targetTime) {
                mLastRefreshCache.put(type, Long.valueOf(targetTime));
                saveLastRefreshTimeToSp(type, lastRefreshTimeFromCache, targetTime);
            }
        }
    }

    /**
     * Returns 0 for a category with no recorded time.
     */
    public long getLastRefreshTime(int categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 785, new Class[]{Integer.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 785, new Class[]{Integer.TYPE}, Long.TYPE)).longValue();
        }
        Long l = this.mLastRefreshCache.get(getLastRefreshTimeKey(categoryId));
        return l == null ? 0 : l.longValue();
    }

    /**
     * Rebuilds both the cache and mSavedListId from the id index, pruning as it goes; removals are
     * applied only if something was dropped. Ages are computed against the current time in
     * seconds, so a stored time 8 days old is removed unless its key is a feed id. An empty index
     * splits into one empty key, which is removed and triggers one apply.
     */
    private void loadLastRefreshTimeFromSp(SharedPreferences sp) {
        if (PatchProxy.isSupport(new Object[]{sp}, this, changeQuickRedirect, false, 786, new Class[]{SharedPreferences.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sp}, this, changeQuickRedirect, false, 786, new Class[]{SharedPreferences.class}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        String lastRefreshTimeIds = sp.getString("last_refresh_time_ids", "");
        this.mSavedListId = new StringBuilder();
        boolean flag = false;
        long now = System.currentTimeMillis() / 1000;
        for (String key : lastRefreshTimeIds.split(",")) {
            long refreshTime = sp.getLong(key, 0);
            // keep entries refreshed within the last 7 days, and feed entries always
            if ((refreshTime == 0 || now - refreshTime > 604800) && !checkIsFeedId(key)) {
                edit.remove(key);
                flag = true;
            } else {
                this.mLastRefreshCache.put(key, refreshTime);
                this.mSavedListId.append(key).append(",");
            }
        }
        if (flag) {
            PrefsUtil.apply(edit);
        }
    }

    /**
     * Treats keys whose category id after the prefix is -104 to -101, or -201, as feed entries
     * that never expire. A key no longer than the prefix yields id 0 and returns false. The suffix
     * must parse as an int, as keys from getLastRefreshTimeKey always do.
     */
    private boolean checkIsFeedId(String key) {
        int categoryId = 0;
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 787, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 787, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            if ("last_refresh_time_".length() < key.length()) {
                categoryId = Integer.valueOf(key.substring("last_refresh_time_".length()));
            }
            if ((categoryId >= -104 && categoryId <= -101) || categoryId == -201) {
                return true;
            }
            return false;
        }
    }

    /**
     * oldTime null means the key is new, so it is appended to the index and the whole index string
     * is rewritten with it. Keys already known only get their value updated.
     */
    private void saveLastRefreshTimeToSp(String key, Long oldTime, long time) {
        if (PatchProxy.isSupport(new Object[]{key, oldTime, new Long(time)}, this, changeQuickRedirect, false, 788, new Class[]{String.class, Long.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, oldTime, new Long(time)}, this, changeQuickRedirect, false, 788, new Class[]{String.class, Long.class, Long.TYPE}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
        if (oldTime == null && this.mSavedListId != null) {
            this.mSavedListId.append(key).append(",");
            edit.putString("last_refresh_time_ids", this.mSavedListId.toString());
        }
        edit.putLong(key, time);
        PrefsUtil.apply(edit);
    }

    /**
     * Example: category -102 gives last_refresh_time_-102.
     */
    private String getLastRefreshTimeKey(int categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 789, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 789, new Class[]{Integer.TYPE}, String.class);
        }
        return "last_refresh_time_" + categoryId;
    }

    public int getFeedPreLoadmoreNum() {
        return this.mFeedPreLoadmoreNum;
    }

    public int getNeihanMainTabTipDelay() {
        return this.mNeihanMainTabTipDelay;
    }

    public boolean getNeihanMainTabRedBadge() {
        return this.mNeihanMainTabRedBadge;
    }

    public boolean getDetailEnterMonitor() {
        return this.mDetailEnterMonitor;
    }

    public boolean ifNeedRemindLive() {
        return this.mNeedRemindLive;
    }

    public void setNeedRemindLive(boolean needRemindLive) {
        if (PatchProxy.isSupport(new Object[]{new Byte(needRemindLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 790, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(needRemindLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 790, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mNeedRemindLive = needRemindLive;
        SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
        edit.putBoolean("essay_need_remind_live", this.mNeedRemindLive);
        PrefsUtil.apply(edit);
    }

    public boolean isLiveUseTTPlayer() {
        return this.mLiveUseTTPlayer;
    }

    /**
     * Memory only; saveData persists it, and the next settings JSON may overwrite it.
     */
    public void setLiveUseTTPlayer(boolean liveUseTTPlayer) {
        this.mLiveUseTTPlayer = liveUseTTPlayer;
    }

    public boolean isLiveTTPlayerEnableIp() {
        return this.mLiveTTPlayerEnableIp;
    }

    public void setLiveTTPlayerEnableIp(boolean liveTTPlayerEnableIp) {
        this.mLiveTTPlayerEnableIp = liveTTPlayerEnableIp;
    }

    public boolean isWalletShowWXWithdraw() {
        return this.mWalletShowWXWithdraw;
    }

    public void setWalletShowWXWithdraw(boolean walletShowWXWithdraw) {
        this.mWalletShowWXWithdraw = walletShowWXWithdraw;
    }

    public int getCategoryEnable() {
        return this.mCategoryEnable;
    }

    /**
     * Records the activity and the resume time. If more than 180000 ms (3 minutes) passed since
     * the last pause, the session time restarts at 0.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 791, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 791, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        if (activity instanceof AbsActivity) {
            if (((AbsActivity) activity).enableMobClick()) {
                MobClickCombiner.onResume(activity);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.mActivityRef = new WeakReference<>(activity);
        this.mActivityResumeTime = currentTimeMillis;
        if (this.mActivityResumeTime - this.mActivityPauseTime > 180000) {
            this.mAppSessionTime = 0;
        }
        // A splash screen that does not yet allow network stops here, before any account refresh,
        // ad resume, settings fetch or location work. Every other resume also calls stop() on the
        // live service.
        if ((activity instanceof SplashBaseActivity) && !((SplashBaseActivity) activity).isAllowNetwork()) {
            return;
        }
        if (AccountManager.getInstance().isPendingRefresh()) {
            AccountManager.getInstance().refresh(activity);
        }
        AdModule.getInstance(this.mContext).resume();
        ActivityHelper.onResume(activity);
        ActivityTracker.track(activity);
        tryGetSettings();
        setActivityBrightness(activity);
        if (Logger.debug()) {
            Logger.i("LocationHelper", "BaseAppData onActivityResumed tryRefreshLocation()");
        }
        LocationProvider.getInstance(activity).refresh();
        BaseAppHelper.getInstance().refresh();
        RedBadgeManager.getInstance(activity).refresh();
        this.mAlertMgr.onResume(activity);
        LiveService liveService = ServiceLocator.getService(LiveService.class);
        if (liveService != null) {
            liveService.stop();
        }
        FollowedLivingToastManager.getInstance().pauseToast();
        ToastHelper.getInstance().pauseToast();
        LocationReporter.getInstance(activity).report();
    }

    /**
     * Adds the time the activity was visible to the active and session totals, and clears the
     * activity reference so the paused activity is no longer held.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 792, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 792, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        if (activity instanceof AbsActivity) {
            if (((AbsActivity) activity).enableMobClick()) {
                MobClickCombiner.onPause(activity);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Duration is counted in seconds since the matching resume. If the paused activity is not
        // the one last resumed it counts 5; if the whole seconds come to 0 or less it counts 2.
        // Example: resumed 800 ms ago gives 2, resumed 3500 ms ago gives 3.
        long duration = 5;
        Activity lastActivity = this.mActivityRef != null ? this.mActivityRef.get() : null;
        if (!(lastActivity == null || lastActivity != activity || (duration = (currentTimeMillis - this.mActivityResumeTime) / 1000) > 0)) {
            duration = 2;
        }
        this.mAppActiveTime += duration;
        this.mAppSessionTime += duration;
        this.mActivityPauseTime = currentTimeMillis;
        if (this.mActivityRef != null) {
            this.mActivityRef.clear();
        }
        if (!(activity instanceof SplashBaseActivity) || ((SplashBaseActivity) activity).isAllowNetwork()) {
            MessageManager.onPause(activity);
        }
        // A save requested earlier through mNeedSaveData is flushed here once, and the flag is
        // cleared.
        if (this.mNeedSaveData) {
            saveData(activity);
            this.mNeedSaveData = false;
        }
        RedBadgeManager.getInstance(activity).clear();
        this.mAlertMgr.onPause(activity);
        FollowedLivingToastManager.getInstance().dismiss();
        ToastHelper.getInstance().dismiss();
    }

    /**
     * False on any channel in AppConfig.NO_ONLINE_UPDATE_CHANNELS, compared ignoring case;
     * otherwise true only for UPDATE_SDK_SS.
     */
    public boolean canAutoUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 793, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 793, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String channel = this.mAppContext.getChannel();
        for (String noUpdateChannel : AppConfig.NO_ONLINE_UPDATE_CHANNELS) {
            if (noUpdateChannel.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        if (this.mUpdateSdk == 1) {
            return true;
        }
        return false;
    }

    /**
     * Same channel exclusion. After it, any update SDK value except UPDATE_SDK_NONE and
     * UPDATE_SDK_INVALID allows a manual update, so UPDATE_SDK_MM permits manual but not automatic
     * updates.
     */
    public boolean canManualUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 794, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 794, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String channel = this.mAppContext.getChannel();
        for (String noUpdateChannel : AppConfig.NO_ONLINE_UPDATE_CHANNELS) {
            if (noUpdateChannel.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        if (this.mUpdateSdk == 0 || this.mUpdateSdk == -1) {
            return false;
        }
        return true;
    }

    public AlertManager getAlertManager() {
        return this.mAlertMgr;
    }

    /**
     * Releases the ad module, resets the alert manager and stops location updates; no settings are
     * saved here.
     */
    @Override
    public void onAppQuit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 795, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 795, new Class[0], Void.TYPE);
            return;
        }
        AdModule.getInstance(this.mContext).release();
        this.mAlertMgr.reset();
        LocationProvider.getInstance(this.mContext).stop();
    }

    /**
     * Replaces the cached item list directly, so getReportOptions returns it as it is instead of
     * parsing mItemReportStr.
     */
    public void setReportItems(List<ReportOption> list) {
        this.mItemReportItems = list;
    }

    public List<ReportOption> getReportItems() {
        return this.mItemReportItems;
    }

    /**
     * Lazy: the first call after the cache was cleared parses mItemReportStr into a new list. An
     * empty or malformed string yields an empty list, which stays cached until the string changes.
     */
    public List<ReportOption> getReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], List.class);
        } else if (this.mItemReportItems != null) {
            return this.mItemReportItems;
        } else {
            this.mItemReportItems = new ArrayList();
            parseReportOptions(this.mItemReportStr, this.mItemReportItems);
            return this.mItemReportItems;
        }
    }

    public List<ReportOption> getUserReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 797, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 797, new Class[0], List.class);
        } else if (this.mUserReportItems != null) {
            return this.mUserReportItems;
        } else {
            this.mUserReportItems = new ArrayList();
            parseReportOptions(this.mUserReportStr, this.mUserReportItems);
            return this.mUserReportItems;
        }
    }

    public List<ReportOption> getAdReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], List.class);
        } else if (this.mAdReportItems != null) {
            return this.mAdReportItems;
        } else {
            this.mAdReportItems = new ArrayList();
            parseReportOptions(this.mAdReportStr, this.mAdReportItems);
            return this.mAdReportItems;
        }
    }

    public List<ReportOption> getGroupReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], List.class);
        } else if (this.mGroupReportItems != null) {
            return this.mGroupReportItems;
        } else {
            this.mGroupReportItems = new ArrayList();
            parseReportOptions(this.mGroupReportStr, this.mGroupReportItems);
            return this.mGroupReportItems;
        }
    }

    public List<ReportOption> getCommentReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], List.class);
        } else if (this.mCommentReportItems != null) {
            return this.mCommentReportItems;
        } else {
            this.mCommentReportItems = new ArrayList();
            parseReportOptions(this.mCommentReportStr, this.mCommentReportItems);
            return this.mCommentReportItems;
        }
    }

    /**
     * Appends to the list rather than replacing its contents. Each object needs an int type and a
     * string text; a missing field throws and ends the loop with the entries read so far kept, and
     * isValid filters what is added.
     */
    public void parseReportOptions(String json, List<ReportOption> list) {
        if (PatchProxy.isSupport(new Object[]{json, list}, this, changeQuickRedirect, false, 801, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json, list}, this, changeQuickRedirect, false, 801, new Class[]{String.class, List.class}, Void.TYPE);
        } else if (!StringUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ReportOption reportOption = new ReportOption();
                    reportOption.reasonValue = jsonObject.getInt("type");
                    reportOption.reasonText = jsonObject.getString("text");
                    if (reportOption.isValid()) {
                        list.add(reportOption);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The ad module is initialized after the superclass has loaded its data.
     */
    @Override
    public void loadData(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 802, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 802, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        super.loadData(context);
        AdModule.getInstance(context).init();
    }

    /**
     * Items without a deeplink are ignored; otherwise the install tracker remembers this item as
     * the current one.
     */
    @Override
    public void attachDeeplink(String label, long id, String deeplink, String extra, int type) {
        if (PatchProxy.isSupport(new Object[]{label, new Long(id), deeplink, extra, new Integer(type)}, this, changeQuickRedirect, false, 803, new Class[]{String.class, Long.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{label, new Long(id), deeplink, extra, new Integer(type)}, this, changeQuickRedirect, false, 803, new Class[]{String.class, Long.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE);
        } else if (!TextUtils.isEmpty(deeplink)) {
            AdInstallTracker.getInstance().setCurrentItem(label, id, deeplink, extra, type);
        }
    }

    /**
     * Caches a non-empty value. While the value is empty, every call reads preferences again.
     */
    public String getNewSetting() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], String.class);
        } else if (!TextUtils.isEmpty(this.mNewSetting)) {
            return this.mNewSetting;
        } else {
            this.mNewSetting = getSharedPreferences(this.mContext).getString("key_neihan_new_setting", "");
            return this.mNewSetting;
        }
    }

    public void setNewSetting(String newSetting) {
        if (PatchProxy.isSupport(new Object[]{newSetting}, this, changeQuickRedirect, false, 805, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newSetting}, this, changeQuickRedirect, false, 805, new Class[]{String.class}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
        edit.putString("key_neihan_new_setting", newSetting);
        PrefsUtil.apply(edit);
    }

}
