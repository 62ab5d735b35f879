package com.ss.android.newmedia;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AppHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.event.CallbackType;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.sdk.app.AppHost;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * Abstract base that takes on the app-init, activity lifecycle, activity result, log-config,
 * session and weak-handler callbacks in one type. Subclasses must supply the abstract members of
 * those interfaces before they can be instantiated.
 */
public abstract class BaseAppData implements WeakHandler.HandlerCallback, AppHooks.InitHook,
    AppHooks.ActivityLifeCycleHook, AppHooks.ActivityResultHook, AppLog.ConfigUpdateListener,
    AppLog.SessionHook, AppHost {

  /**
   * 180000 = 3 * 60 * 1000, three minutes when read as milliseconds.
   */
  public static final long SESSION_INTERVAL = 180000;
  public static final int TYPE_SP_APP_SETTING = 0;
  public static final int TYPE_SP_SAMLL_DATA = 1;
  public static final int DEFAULT_INT_VALUE = -1;
  /**
   * 21600 = 6 * 60 * 60, six hours when counted in seconds.
   */
  public static final long DEFAULT_TAOBAO_SDK_REFRESH_INTERVAL = 21600;
  public static final int DEFAULT_TAOBAO_SDK_DISABLE = 1;
  public static final String BUNDLE_DATA = "data";
  /**
   * Twice MIN_SEND_BROWSER_INFO_INTERVAL: 20000 against 10000.
   */
  public static final long ERROR_SEND_BROWSER_INFO_INTERVAL = 20000;
  public static final long MIN_SEND_BROWSER_INFO_INTERVAL = 10000;
  /**
   * 20 * 1024 * 1024 = 20,971,520, well inside int range.
   */
  public static final int MAX_IMAGE_SIZE = 20 * 1024 * 1024;
  /**
   * Same int-then-long evaluation as the user-settings period: 1 * 24 * 60 * 60 * 1000 =
   * 86,400,000. A day count of 25 or more would overflow int unless one factor is made a long
   * literal.
   */
  public static final long DOWNLOAD_WHITE_LIST_FILE_PERIOD = 1 * 24 * 60 * 60 * 1000;

  public static final String SP_APP_SETTING = "app_setting";
  public static final String SP_MISC_CONFIG = "misc_config";
  public static final String SP_SMALL_DATA_SP = "small_data_sp";
  static final String KEY_LAST_SEND_USER_SETTINGS_TIME = "last_send_user_settings_time";
  static final String KEY_LAST_SIGN_TIME = "last_sign_time";
  static final String KEY_SEND_USER_SETTINGS_RESULT = "send_user_settings_result";
  public static final String IS_SHOW_QQ_ENTANCE_CHANNEL = "samsungapps";
  protected static final String ST_REPOST_DIGG = "repost_digg";
  protected static final String ST_FONT_SIZE = "font_size";
  protected static final String ST_APN_NOTIFY = "apn_notify";
  protected static final String ST_NIGHT_MODE = "night_mode";
  protected static final String ST_ENABLE_MINI_VIDEO = "small_video_enabled";
  protected static final String ST_SHOW_UFP_TAB = "show_ufp_tab";
  protected static final String KEY_HAS_SHOW_LOGIN_DLG_WHEN_FAVOR = "has_show_login_dlg_when_favor";
  /**
   * A static final boolean is a compile-time constant. Code guarded by it is settled when
   * compiling, so changing it needs a rebuild of every class that uses it.
   */
  static final boolean USE_NDCHANNEL_LIB = false;
  protected static final String KEY_HAS_SET_GETUI_ALIAS = "has_set_getui_alias";
  public static final String KEY_IS_DESKTOP_RED_BADGE_SHOW = "is_desktop_red_badge_show";
  public static final String KEY_DESKTOP_RED_BADGE_ARGS = "desktop_red_badge_args";
  public static final String KEY_REGIST_DEVICE_MANAGER_SHOWED = "key_regist_device_manager_showed";
  public static final String KEY_APP_SHORTCUNT_SHOWED = "app_shortcut_showed";
  /**
   * The MSG_ codes in this class (101, 102, 103, 105, 106, 107) have to stay distinct from each
   * other. Otherwise a single code would carry two meanings.
   */
  protected static final int MSG_NDCHANNEL_CALLBACK = 101;
  protected static final int MSG_LOG_CONFIG_UPDATE = 102;
  protected static final int MSG_LOG_SESSION_START = 103;
  protected static final int MSG_PLUGIN_INSTALL_FINISHED = 105;
  protected static final String KEY_LAST_SHOW_GUIDE_APP_TIME = "last_show_guide_app_time";
  protected static final String KEY_LAST_SHOW_GUIDE_APP = "last_show_guide_app";
  protected static final String KEY_FIRST_LOCAL_ACTIVATE_TIME = "first_local_activate_time";
  protected static final String KEY_USE_WEIBO_SDK = "use_weibo_sdk";
  protected static final String KEY_SHOW_VIDEO_SEEKBAR = "show_video_seekbar";
  public static final String KEY_NOTIFY_ENABLED = "notify_enabled";
  protected static final String KEY_HAS_SENT_FEEDBACK = "has_sent_feedback";
  public static final int DESCRIPTION_MAX = 100;
  public static final int HS_USER_NAME_MAX = 10;
  public static final int USER_NAME_MAX = 20;
  public static final int DUANYOUHAO_MAX = 16;
  /**
   * Together with DUANYOUHAO_MAX this bounds a length range of 4 to 16. The minimum has to stay at
   * or below the maximum.
   */
  public static final int DUANYOUHAO_MIN = 4;
  protected static final String KEY_NOTIFY_PlATFORM_EXPIRED_PERIOD = "notify_platform_expired_period";
  protected static final String KEY_NOTIFY_FRESH_PERIOD = "notify_fresh_period";
  protected static final String KEY_MAX_NOITFY_COUNT = "max_notify_count";
  protected static final String KEY_KEEP_NOITFY_COUNT = "keep_notify_count";
  public static final String KEY_NIGHT_MODE_TOGGLED = "night_mode_toggled";
  public static final String KEY_NOTIFY_MESSAGE_IDS = "notify_message_ids";
  public static final String KEY_SOCIALBASE_DOWNLOADER_CHUNK_STRATEGY =
      "neihan_socialbase_downloader_chunk_strategy";
  public static final String KEY_SOCIALBASE_DOWNLOADER_ENABLE =
      "neihan_socialbase_downloaderlib_enable";
  public static final String KEY_APPDOWNLOADER_ENABLE = "neihan_appdownloaderlib_enable";
  public static final String KEY_DOWNLOADER_FOR_OTHER_MEDIA_ENABLE =
      "neihan_downloader_for_other_media_enable";
  public static final int MSG_GET_WHITE_LIST_FILE_OK = 106;
  public static final int MSG_GET_WHITE_LIST_FILE_ERROR = 107;
  /**
   * NOTIFI_TYPE_MESSAGE and NOTIFI_TYPE_FRIEND are told apart only by value (2 and 1), so the two
   * must not be given equal numbers.
   */
  protected static final int NOTIFI_TYPE_MESSAGE = 2;
  protected static final int NOTIFI_TYPE_FRIEND = 1;
  static final float CF_bright = 0.0f;
  static final float CF_contr = 0.5f;
  public static ChangeQuickRedirect changeQuickRedirect;
  protected static final String KEY_VIDEO_PLAY_RETRY_POLICY = "video_play_retry_policy";
  protected static final String KEY_VIDEO_PLAY_RETRY_INTERVAL = "video_play_retry_interval";
  protected static final String KEY_VIDEO_STATISTICS_FLAG = "video_statistics_flag";
  private static final String KEY_VIDEO_DIAGNOSIS_FLAG = "video_diagnosis_flag";
  protected static final String KEY_REPORT_OPTIONS = "report_options";
  protected static final String KEY_AD_REPORT_OPTIONS = "report_ad_options";
  protected static final String KEY_USER_REPORT_OPTIONS = "report_user_options";
  protected static final String KEY_VIDEO_REPORT_OPTIONS = "report_video_options";
  protected static final String KEY_COMMENT_REPORT_OPTIONS = "report_comment_options";
  protected static final String KEY_GROUP_REPORT_OPTIONS = "neihan_im_group_report_options";
  protected static final String KEY_SEND_BROWSER_INFO_INTERVAL = "send_browser_info_interval";
  protected static final String KEY_SEND_INSTALL_APPS_INTERVAL = "send_install_apps_interval";
  protected static final String KEY_SEND_RECENT_APPS_INTERVAL = "send_recent_apps_interval";
  protected static final String KEY_HTTP_REFERER = "http_referer";
  protected static final String KEY_ALLOW_HTML_VIDEO = "allow_html_video";
  protected static final String KEY_INTERCEPT_URLS = "intercept_urls";
  protected static final String KEY_DOWNLOAD_WHITE_LIST = "download_white_list";
  private static final String KEY_DOWNLOAD_WHITE_LIST_FILE_URL = "download_white_list_file_url";
  private static final String KEY_DOWNLOAD_WHITE_LIST_FILE_MD5 = "download_white_list_file_md5";
  private static final String KEY_DOWNLOAD_WHITE_LIST_FILE_STR = "download_white_list_file_str";
  private static final String KEY_DOWNLOAD_WHITE_LIST_FILE_TIME = "download_white_list_file_time";
  protected static final String KEY_REPORT_SEND_HTML = " report_send_html";
  protected static final String KEY_FORCE_JS_PERMISSION = "force_js_permission";
  protected static final String KEY_FORCE_NO_HW_ACCELERATION = "force_no_hw_acceleration";
  protected static final String KEY_IMPRESSION_POLICY = "impression_policy";
  protected static final String KEY_TWEAK_WEBVIEW_BUG = "tweak_webview_bug";
  protected static final String KEY_WEBVIEW_DESTROY_MODE = "webview_destroy_mode";
  protected static final String KEY_TWEAK_WEBVIEW_DEVICE_MOTION = "tweak_webview_devicemotion";
  protected static final String KEY_TWEAK_WEBVIEW_DRAWING_CACHE = "tweak_webview_drawing_cache";
  protected static final String KEY_UNIFY_API_USERAGENT = "unify_api_useragent";
  protected static final String KEY_COMMENT_TIME_CONFIG = "neihan_comment_detail_new_ui";
  protected static final String KEY_FIX_IMM_MEMORY_LEAK = "fix_imm_memory_leak";
  protected static final String KEY_SHUT_PUSH_ON_STOP_SERVICE = "shut_push_on_stop_service";
  protected static final String KEY_ALLOW_INSIDE_DOWNLOAD_MANAGER =
      "allow_inside_download_manager";
  protected static final String KEY_SHARE_TEMPLATES = "share_templates";
  protected static final String KEY_WAP_LOAD_TIME_LIMIT_WIFI = "wap_load_time_limit_wifi";
  protected static final String KEY_WAP_LOAD_TIME_LIMIT_MOBILE = "wap_load_time_limit_mobile";
  protected static final String KEY_CLOSE_ACTIVE_PUSH_ALERT = "close_active_push_alert";
  protected static final String KEY_COMMENT_HINT_SHOWED = "comment_hint_showed";
  private static final String KEY_AD_WEBVIEW_JS_URL = "js_actlog_url";
  protected static final String KEY_ENABLE_QQ_ENTRANCE = "neihan_enable_qq_entrance";
  private static final String KEY_SELECT_CHECKBOX = "select_checkbox";
  private static final String KEY_CONFIRM_PUSH = "confirm_push";
  private static final String KEY_ALLOW_NETWORK = "allow_network";
  private static final String KEY_PUSH_ALLOW_OFF_ALIVE = "neihan_push_allow_off_alive";
  private static final String KEY_NEIHAN_PUSH_SCREEN_UNLOCKED = "neihan_push_wait_screen_unlocked";
  protected static final String KEY_FEED_VIDEO_PLAY_MODEL = "neihan_feed_video_play_model";
  protected static final String KEY_ALLOW_UMSOCIAL = "allow_umsocial";
  protected static final String KEY_ALLOW_BROWSER_INFO = "allow_browser_info";
  protected static final String KEY_BRIGHTNESS = "brightness";
  protected static final String KEY_ALLOW_SETTINGS_NOTIFY_ENABLE = "allow_settings_notify_enable";
  protected static final String KEY_SLIDE_HINT_SHOWED = "slide_hint_showed";
  /**
   * The stored key differs from ST_SHOW_UFP_TAB ("show_ufp_tab"), so the two constants name
   * separate values despite similar names.
   */
  protected static final String KEY_SHOW_UFP_TAB = "show_recommand_tab";
  protected static final String KEY_LAST_SEND_BROWSER_INFO_TIME = "last_send_browser_info_Time";
  protected static final String KEY_LAST_SEND_BROWSER_INFO_SUCCESS =
      "last_send_browser_info_success";
  protected static final String KEY_LAST_SEND_BROWSER_INFO_MD5 = "last_send_browser_info_md5";
  protected static final String KEY_LAST_GET_ALL_FEEDBACK_TIME = "last_get_all_feedback_time";
  protected static final String KEY_UPDATE_SDK = "update_sdk";
  protected static final String KEY_TAOBAO_SDK_DISABLE = "taobao_sdk_disable";
  protected static final String KEY_TAOBAO_SDK_REFRESH_INTERVAL = "taobao_sdk_refresh_interval";
  protected static final String KEY_TAOBAO_SDK_TAGS = "taobao_sdk_tags";
  protected static final String KEY_HINT_VERSION_DELAY_DAYS = "hint_version_delay_days";
  protected static final String KEY_LAST_HINT_VERSION = "last_hint_version";
  protected static final String KEY_LAST_HINT_VERSION_TIME = "last_hint_time";
  protected static final String KEY_LAST_VERSION_CODE = "last_version_code";
  protected static final String KEY_PRE_DOWNLOAD_DELAY_DAYS = "pre_download_delay_days";
  protected static final String KEY_PRE_DOWNLOAD_DELAY_SECOND = "pre_download_delay_second";
  protected static final String KEY_PRE_DOWNLOAD_START_TIME = "pre_download_start_time";
  protected static final String KEY_PRE_DOWNLOAD_VERSION = "pre_download_version";
  protected static final String KEY_CONTACT_INFO = "contact_info";
  protected static final String KEY_DEFAULT_SETTING_LOADED = "default_setting_loaded";
  private static final String KEY_SETTINGS_LOADED_ONCE = "settings_loaded_once";
  protected static final String KEY_UNINSTALL_QUESTION_URL = "uninstall_question_url";
  private static final String KEY_COMMENT_AB_SWITCH = "neihan_comment_params";
  private static final String KEY_ENABLE_WEIBO_ENTRANCE = "neihan_weibo_login_switch";
  private static final String KEY_USE_SYS_NOTIFICATION_STYLE = "use_sys_notification_style";
  private static final String KEY_COMMENT_AB_STYLE = "neihan_comment_new_ui";
  private static final String KEY_SECOND_COMMENT_AB_STYLE = "neihan_second_level_comment";
  private static final String KEY_MEDAL_POSITION = "neihan_reward_abtest";
  private static final String KEY_DIVERSION_CONF = "neihan_video_finish_download";
  private static final String KEY_DOWNLOAD_INSTALL_DELAY_AD = "essay_ad_install_delay";
  private static final String KEY_ENABLE_CRONET = "essay_enable_cronet";
  private static final String KEY_ENABLE_FORCE_BIND_MOBILE = "neihan_verify_identity";
  private static final String KEY_ENABLE_IM_GROUP = "enable_im_group";
  private static final String KEY_ENABLE_PLAYER_H265 = "neihan_enable_player_h265";
  private static final String KEY_ENABLE_COMMENT_INPUT_BOX = "neihan_feed_comment_input_box";
  private static final String KEY_ENABLE_HARDWARE_DECODE = "neihan_enable_hardware_decode";
  private static final String KEY_USE_MINI_VIDEO = "enable_smalll_video";
  private static final String KEY_ENABLE_IMAGE_COMMENT = "neihan_enable_image_comment";
  private static final String KEY_ENABLE_IMAGE_REPLY = "neihan_enable_image_reply";
  private static final String KEY_ENABLE_SPLASH_PERMISSION = "neihan_splash_permission";
  protected static final String KEY_ENABLE_VIDEO_PRELOAD = "essay_enable_video_preload";
  protected static final String KEY_ENABLE_AD_VIDEO_PRELOAD = "essay_enable_ad_video_preload";
  private static final String KEY_NEIHAN_KEEP_OPPO_PUSH = "neihan_keep_oppo_push";
  /**
   * Holds the same string as KEY_COMMENT_AB_SWITCH, so both constants read and write one stored
   * value. Changing either string separates them.
   */
  private static final String KEY_NEIHAN_COMMENT_PARAMS = "neihan_comment_params";
  private static final String KEY_NEIHAN_FANS_PLUS = "neihan_fans_plus";
  private static final String KEY_NEIHAN_GIF_COMMENT = "neihan_gif_comment";
  /**
   * Holds the same string as KEY_SECOND_COMMENT_AB_STYLE, so both constants name one stored value.
   */
  private static final String KEY_NEIHAN_SECOND_LEVEL_COMMENT = "neihan_second_level_comment";
  protected static final String KEY_NEIHAN_POST_PARAMS = "neihan_post_params";
  private static final String KEY_USER_SETTING_MINI_VIDEO = "user_setting_mini_video";
  private static final String KEY_PLUGIN_AVAILABLE = "essay_plugin_enable";
  private static final String KEY_UPLOAD_LOG = "neihan_upload_log";
  protected static final String KEY_SOCIAL_ADD_FRIEND_TIME = "social_add_friend_time";
  /**
   * Computed in int arithmetic before widening to long: 24 * 60 * 60 * 1000 = 86,400,000, which
   * fits under Integer.MAX_VALUE (about 2.147e9). Scaling this past 24 days without an L suffix
   * would overflow before the widening.
   */
  private static final long SEND_USER_SETTINGS_PERIOD = 24 * 60 * 60 * 1000;
  private static final String TAG = "BaseAppData";

  /**
   * These static finals have no initializer, so the language requires each to be assigned exactly
   * once during class initialization. Until then they cannot be read with a value.
   */
  protected static final ColorFilter mNightColorFilter;
  private static final AtomicBoolean sInitMonitor;
  /**
   * Not final, unlike the neighbouring static constants. Its value can change at run time and is
   * shared by every instance.
   */
  private static int TYPE_COUNT = 0;
  protected static BaseAppData mInstance;
  protected static PorterDuffColorFilter mNightDuffColorFilter;
  private static ShutPushType sShutPushType;
  /**
   * Static state here is shared by all instances. Booleans start false and numbers start at 0
   * until set.
   */
  private static int sAllowNetwork = 0;
  private static boolean sCloseWeiBoSso;
  private static boolean sCloseShortCutCreate;
  private static int sAllowSeetingsNotifyEnable;
  private static boolean sCheckBoxSelected;
  private static boolean sShowSettingsNotifyEnable;
  private static boolean sShowWelcomeCheckBox;
  private static boolean sConfirmPush;
  private static boolean sConfirmNetWork;
  private static int sSelectCheckBox;
  private static int sConfirmPushInt;
  private static long mOldPid = 0;
  private static long mOldTid = 0;
  private static long mOldTime = 0;
  private static String mOldTrace = null;
  protected static boolean sChannelYidong = false;

  /**
   * Like the color filter and sInitMonitor, every TYPE_ callback constant and
   * APP_SETTING_STRING_VALUE_KEYS is assigned once at class initialization. After that they cannot
   * be reassigned.
   */
  public static final CallbackType TYPE_SPIPE_ITEM_STATE_CHANGED;

  public static final CallbackType TYPE_PULL_TO_REFRESH_GUIDE_SETTING;

  public static final CallbackType TYPE_SHARE_MINI_VIDEO;
  public static final CallbackType TYPE_NOTIFY_MINI_VIDEO_SETTING;
  public static final CallbackType TYPE_NOTIFY_APP_ENTER_BACKGROUND;
  public static final CallbackType TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE;
  public static final CallbackType TYPE_ACCOUNT_REFRESH;
  public static final CallbackType TYPE_FEED_ARTICLE_UMENG;
  public static final CallbackType TYPE_THEME_CHANGED;
  public static final CallbackType TYPE_COMMENT_EXTRA_INFO_CHANGED;
  public static final CallbackType TYPE_CITY_CHANGE_CLIENT;
  public static final CallbackType TYPE_GET_REFRESH_BUTTON_SETTING;
  public static final CallbackType TYPE_NIGHT_MODE_CHANGED;
  public static final CallbackType TYPE_SUBSCRIBE_PGC_ADD_OR_DELTE;
  public static final CallbackType TYPE_SUBSCRIBE_PGC_UPDATE;

  public static final String[] APP_SETTING_STRING_VALUE_KEYS;

  /**
   * Weak references do not keep the activity alive. get() can return null once the activity has
   * been collected, so every read has to check for null.
   */
  public WeakReference<Activity> mMainActivityRef;
  public WeakReference<Activity> mActivityRef;
  private Class mIESBrowserAcitivtyClass;
  protected long mNdChannelUploadTime = 0;
  protected long mNdChannelLastTryTime = 0;
  /**
   * Instance fields without an explicit value start at false, 0 or null. The ones set here to 0 or
   * false only restate those defaults.
   */
  protected boolean mInited = false;
  protected int mLoadThirdPartyLib = 0;
  protected long mStartingTime = 0;
  protected boolean mNeedSaveData = false;
  protected int mUseWeiboSdk = 0;
  protected boolean mHasSentFeedback = false;
  protected boolean mHasNewFeedback = false;
  protected boolean mShowFeedbackAlert = false;
  protected boolean mUploadLog = false;
  protected String mInterceptUrlsStr;
  protected String mDownloadWhiteListStr;
  protected List<String> mCommentSwitchList;
  protected List<String> mInterceptUrls;
  protected List<String> mDownloadWhiteList;
  protected int mForceJsPermission = 0;
  protected boolean mAllowHtmlVideo;
  protected int mForceNoHwAcceleration = 0;
  protected int mImpressionPolicy = 0;
  protected int mTweakWebviewBug;
  protected int mTweakWebviewDeviceMotion;
  protected int mTweakWebviewDrawingCache;
  protected long mSendBrowserInfoInterval = 0;
  protected long mSendInstallAppsInterval = 0;
  protected long mSendRecentAppsInterval = 0;
  protected String mHttpReferer;
  protected int mUnifyUserAgent;
  protected long mLastSendBrowserInfoTime = 0;
  protected boolean mLastSendBrowserInfoSuccess = false;
  protected String mLastSendBrowserInfoMD5;

  protected boolean mNotifyEnabled;

  protected String mShareTemplates;

  protected boolean mCloseActivePushAlert = false;

  private long mFirstLocalActivateTime = 0;

  protected String mContactInfo;

  protected String mVideoReportStr;

  protected String mCommentReportStr;

  long mLastSignTime = 0;
  protected boolean mSlideHintShowed = false;
  protected boolean mCommentHintShowed = false;
  protected boolean mPersistSlideHintShowed = false;
  protected boolean mPersistCommentHintShowed = false;
  protected boolean mShowUFPTab;
  private boolean isShowMsgTips = false;
  private int privateMsgCount = 0;
  private boolean mEnableQQEntrance;
  private boolean mEnableWeiboEntrance = false;
  private String mNeihanPostParams;
  private String mCommentSwitchStr;
  private boolean enablePlayerHardWareDecode;
  private boolean enablePlayerH265;
  private boolean mEnableImageComment;
  private boolean mEnableImageReply;
  private boolean mEnableCommentInputBox;
  private boolean mKeepOppoPush;
  private boolean showFansPlus;
  private boolean mEnableGifComment;
  private VoidCallback mHackHook;

  private String mJsClipText;
  private boolean mPushAllowOffAlive;
  private String mDownloadWhiteListFileUrl;
  private String mDownloadWhiteListFileMd5;
  private String mDownloadWhiteListFileStr;
  private long mLastDownloadWhiteListFileTime;
  private boolean mEnableAdVideoPreload;
  private long mSocialAddFriendTime;
  private String mSocialBaseDownloaderChunkStrategy;
  private boolean mEnableSocialBaseDownloader;
  private boolean mEnableCronet;
  protected boolean mEnableImGroup;
  private boolean mEnableAppDownloader;
  private boolean mEnableOtherMediaDownloader;
  private long mAdInstallDelay;
  private String mDiversionStr;
  private String mAdWebJsUrl;

  private String fansIconUrl;
  private String fansSchemaUrl;
  private String fansPlusStr;
  private int mMedalPosition;
  private int isSettingLoadedOnce;
  private int mStrategyEmbedingSubcoment;
  private boolean mEnableVideoPreload;
  private boolean splashPermissionEnable;
  private boolean mEnableForceBindMobile;
  private boolean settingLoaded;
  private boolean mPushReminderUnlocked;

  private int mKeepNotifyCount;
  private int mMaxNotifyCount;
  private int mNotifyFreshPeriod;
  /**
   * Final, so every constructor must assign it exactly once. The set reference stays fixed, while
   * its contents can still change.
   */
  protected final Set<String> mChangeSet;
  protected JSONObject mChangeJsonObj;

  /**
   * Single-method callback that reports a long value through onProgress.
   */
  public static abstract interface TimeCallback {

    public abstract void onProgress(long length);
  }

  /**
   * Callback with no arguments, invoked through onComplete.
   */
  public static abstract interface VoidCallback {

    public abstract void onComplete();
  }

  /**
   * Listener that is told to refresh through onRefresh, with no arguments.
   */
  public static abstract interface AppHintListener {

    public abstract void onRefresh();
  }


}
