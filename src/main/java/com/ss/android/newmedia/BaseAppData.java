/*
 * Keeps one process-wide object that holds the app's settings and shared state, and serves them to
 * the rest of the app through many getters and overridable defaults. setInstance stores the first
 * instance and registers it for activity lifecycle and init callbacks, and tryInit loads every
 * field from SharedPreferences through loadData and then starts messaging and push in doInit.
 * Server settings follow a fixed path: AppLog's onConfigUpdate posts a message to mHandler,
 * handleMsg calls tryGetSettings, and the loaded result goes through onGetSettingOK into
 * handleSettingData and tryUpdateAppSetting. Those compare each server value with its field and
 * persist through saveData only when something changed. Fields and preference keys mirror each
 * other, so loadData, saveData and tryUpdateAppSetting must be changed together. Nearly every
 * method first asks PatchProxy whether a redirect is registered for its numeric id and, if so,
 * returns accessDispatch's result instead of running its own body.
 */
package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.display.BrightnessUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.common.utility.prefs.SharedPrefsEditorCompat;
import com.bytedance.ies.uikit.base.AppHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.AppContext;
import com.ss.android.common.activity.ActivityHelper;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogInitializer;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.callback.center.TypeTag;
import com.ss.android.common.lib.EventReporter;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.crash.log.CrashLogManager;
import com.ss.android.download.DownloadEvent.DownloadEventConfig;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.settings.ImageSettings;
import com.ss.android.launchlog.LaunchLogListener;
import com.ss.android.launchlog.LaunchLogger;
import com.ss.android.message.MessageLauncher;
import com.ss.android.newmedia.app.AppProperties;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.newmedia.app.ImmLeakFix;
import com.ss.android.newmedia.app.ItemAction;
import com.ss.android.newmedia.app.TTAppDownloaderObject;
import com.ss.android.newmedia.app.WebViewTweaks;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.download.ChunkStrategyEntry;
import com.ss.android.newmedia.message.MessageHelper;
import com.ss.android.newmedia.message.MessageInfo;
import com.ss.android.newmedia.message.notify.NotifyHelper;
import com.ss.android.newmedia.model.TagInfo;
import com.ss.android.newmedia.redbadge.RedBadgeManager;
import com.ss.android.newmedia.task.DownloadWhiteListThread;
import com.ss.android.newmedia.task.SettingsLoadThread;
import com.ss.android.newmedia.task.SettingsSendTask;
import com.ss.android.pushmanager.PushConfig;
import com.ss.android.pushmanager.app.MessageAppManager;
import com.ss.android.pushmanager.app.PushInitializer;
import com.ss.android.pushmanager.app.PushManager2;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.pushmanager.setting.PushSetting;
import com.ss.android.pushmanager.thirdparty.PushManager;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.ItemIdInfo;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.activity.BrowserFragment;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.PendingAction;
import com.ss.android.sdk.app.SessionTracker;
import com.ss.android.sdk.app.SettingUpdateListener;
import com.ss.android.sdk.app.UserNameInputFilter;
import com.ss.android.sdk.data.SelectedMaterial;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.ChunkStrategy;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderConfiguration;
import com.ss.android.socialbase.downloader.impls.SizeBasedChunkStrategy;
import com.ss.sys.ces.out.SecuritySdk;
import com.ss.sys.ces.out.SecuritySdkFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply attachDeeplink and onAppQuit, and they override the many defaults further
 * down, such as getDBHelper, tryUpdateSetting and the Intent and Fragment getters, which return
 * null, false or nothing here. Because getDBHelper returns null in this class, every item action
 * and pending request method is a no-op until a subclass returns a helper. Only one instance is
 * kept per process, in mInstance, and setInstance must run before inst() or getAllowNetwork's
 * first read.
 */
public abstract class BaseAppData implements WeakHandler.HandlerCallback, AppHooks.InitHook,
    AppHooks.ActivityLifeCycleHook, AppHooks.ActivityResultHook, AppLog.ConfigUpdateListener,
    AppLog.SessionHook, AppHost, ItemActionRecorder {

  /**
   * 180000 ms is three minutes.
   */
  public static final long SESSION_INTERVAL = 180000;
  public static final int TYPE_SP_APP_SETTING = 0;
  public static final int TYPE_SP_SAMLL_DATA = 1;
  /**
   * Matches the -1 that many int switches below use to mean "not set by the server".
   */
  public static final int DEFAULT_INT_VALUE = -1;
  /**
   * 21600 seconds is six hours; loadData uses the same number as the default for
   * mTaoBaoRefreshInterval.
   */
  public static final long DEFAULT_TAOBAO_SDK_REFRESH_INTERVAL = 21600;
  public static final int DEFAULT_TAOBAO_SDK_DISABLE = 1;
  public static final String BUNDLE_DATA = "data";
  public static final long ERROR_SEND_BROWSER_INFO_INTERVAL = 20000;
  /**
   * 10000 ms is the default that loadData reads for send_browser_info_interval and the floor that
   * tryUpdateAppSetting enforces on the server value.
   */
  public static final long MIN_SEND_BROWSER_INFO_INTERVAL = 10000;
  /**
   * 20 * 1024 * 1024 evaluates to 20,971,520 bytes.
   */
  public static final int MAX_IMAGE_SIZE = 20 * 1024 * 1024;
  /**
   * 1 * 24 * 60 * 60 * 1000 evaluates to 86,400,000 ms, one day; tryUpdateAppSetting uses the same
   * literal to allow at most one white list file fetch per day.
   */
  public static final long DOWNLOAD_WHITE_LIST_FILE_PERIOD = 1 * 24 * 60 * 60 * 1000;

  /**
   * Name of the preferences file that loadData, saveData and the static lazy readers all open in
   * MODE_PRIVATE.
   */
  public static final String SP_APP_SETTING = "app_setting";
  public static final String SP_MISC_CONFIG = "misc_config";
  public static final String SP_SMALL_DATA_SP = "small_data_sp";
  static final String KEY_LAST_SEND_USER_SETTINGS_TIME = "last_send_user_settings_time";
  static final String KEY_LAST_SIGN_TIME = "last_sign_time";
  static final String KEY_SEND_USER_SETTINGS_RESULT = "send_user_settings_result";
  /**
   * loadData compares the app channel with this value; on this channel the QQ entrance default is
   * false, on every other channel it is true.
   */
  public static final String IS_SHOW_QQ_ENTANCE_CHANNEL = "samsungapps";
  protected static final String ST_REPOST_DIGG = "repost_digg";
  protected static final String ST_FONT_SIZE = "font_size";
  protected static final String ST_APN_NOTIFY = "apn_notify";
  protected static final String ST_NIGHT_MODE = "night_mode";
  protected static final String ST_ENABLE_MINI_VIDEO = "small_video_enabled";
  protected static final String ST_SHOW_UFP_TAB = "show_ufp_tab";
  protected static final String KEY_HAS_SHOW_LOGIN_DLG_WHEN_FAVOR = "has_show_login_dlg_when_favor";
  static final boolean USE_NDCHANNEL_LIB = false;
  protected static final String KEY_HAS_SET_GETUI_ALIAS = "has_set_getui_alias";
  public static final String KEY_IS_DESKTOP_RED_BADGE_SHOW = "is_desktop_red_badge_show";
  public static final String KEY_DESKTOP_RED_BADGE_ARGS = "desktop_red_badge_args";
  public static final String KEY_REGIST_DEVICE_MANAGER_SHOWED = "key_regist_device_manager_showed";
  public static final String KEY_APP_SHORTCUNT_SHOWED = "app_shortcut_showed";
  /**
   * Message codes for mHandler; handleMsg switches on what and runs each case on the handler's
   * looper.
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
  /**
   * handleMsg clears mLoadingDownloadWhiteListFile on either of these two codes, so a new fetch
   * can start after success or failure.
   */
  public static final int MSG_GET_WHITE_LIST_FILE_OK = 106;
  public static final int MSG_GET_WHITE_LIST_FILE_ERROR = 107;
  protected static final int NOTIFI_TYPE_MESSAGE = 2;
  protected static final int NOTIFI_TYPE_FRIEND = 1;
  static final float CF_bright = 0.0f;
  static final float CF_contr = 0.5f;
  /**
   * Read by every PatchProxy.isSupport check in this class's own methods; the anonymous classes
   * below use their own quickRedirect fields instead.
   */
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
  /**
   * The leading space is part of the key. loadData, saveData and tryUpdateAppSetting all use this
   * exact literal, so stored values and server values are only found under the spaced name.
   */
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
  /**
   * Same text as KEY_NEIHAN_COMMENT_PARAMS; both names refer to one preference and one server key.
   */
  private static final String KEY_COMMENT_AB_SWITCH = "neihan_comment_params";
  private static final String KEY_ENABLE_WEIBO_ENTRANCE = "neihan_weibo_login_switch";
  private static final String KEY_USE_SYS_NOTIFICATION_STYLE = "use_sys_notification_style";
  private static final String KEY_COMMENT_AB_STYLE = "neihan_comment_new_ui";
  /**
   * Same text as KEY_NEIHAN_SECOND_LEVEL_COMMENT; the value is both a top-level stored int and a
   * field inside the neihan_comment_params JSON.
   */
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
  /**
   * The key is spelled with three l's in loadData, saveData and tryUpdateAppSetting alike, so any
   * new reader must use the same spelling.
   */
  private static final String KEY_USE_MINI_VIDEO = "enable_smalll_video";
  private static final String KEY_ENABLE_IMAGE_COMMENT = "neihan_enable_image_comment";
  private static final String KEY_ENABLE_IMAGE_REPLY = "neihan_enable_image_reply";
  private static final String KEY_ENABLE_SPLASH_PERMISSION = "neihan_splash_permission";
  protected static final String KEY_ENABLE_VIDEO_PRELOAD = "essay_enable_video_preload";
  protected static final String KEY_ENABLE_AD_VIDEO_PRELOAD = "essay_enable_ad_video_preload";
  private static final String KEY_NEIHAN_KEEP_OPPO_PUSH = "neihan_keep_oppo_push";
  private static final String KEY_NEIHAN_COMMENT_PARAMS = "neihan_comment_params";
  private static final String KEY_NEIHAN_FANS_PLUS = "neihan_fans_plus";
  private static final String KEY_NEIHAN_GIF_COMMENT = "neihan_gif_comment";
  private static final String KEY_NEIHAN_SECOND_LEVEL_COMMENT = "neihan_second_level_comment";
  protected static final String KEY_NEIHAN_POST_PARAMS = "neihan_post_params";
  private static final String KEY_USER_SETTING_MINI_VIDEO = "user_setting_mini_video";
  private static final String KEY_PLUGIN_AVAILABLE = "essay_plugin_enable";
  private static final String KEY_UPLOAD_LOG = "neihan_upload_log";
  protected static final String KEY_SOCIAL_ADD_FRIEND_TIME = "social_add_friend_time";
  /**
   * One day in milliseconds.
   */
  private static final long SEND_USER_SETTINGS_PERIOD = 24 * 60 * 60 * 1000;
  private static final String TAG = "BaseAppData";

    // 夜间模式: RGB 各减半
    protected static final ColorFilter mNightColorFilter = new ColorMatrixColorFilter(new float[]{
            0.5F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.5F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.5F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 0.0F});

    /**
     * Set to true by the background thread that tryUpdateAppSetting starts, and only after
     * initMonitor has returned; until then each settings update may try to start monitoring again.
     */
    private static final AtomicBoolean sInitMonitor = new AtomicBoolean(false);
  /**
   * Each TypeTag initializer below takes the current value and increments it, so the tags get
   * consecutive ids in declaration order. This field is declared above them, so its initializer to
   * 0 runs first.
   */
  private static int TYPE_COUNT = 0;
  /**
   * Written once by setInstance and read by inst(); later setInstance calls do not replace it.
   */
  protected static BaseAppData mInstance;
  protected static PorterDuffColorFilter mNightDuffColorFilter;

    // 控制当移动服务进程(push)被杀是否关闭推送
    private static ShutPushType sShutPushType = ShutPushType.BACK_CONTROL;
    /**
     * Three states: -1 means not read yet, 0 means network use is not allowed, 1 means allowed.
     * getAllowNetwork fills it once from preferences or from sConfirmNetWork, and setAllowNetwork
     * changes and persists it.
     */
    private static int sAllowNetwork = -1;
    private static boolean sCloseWeiBoSso = false;
    private static boolean sCloseShortCutCreate = false;
    /**
     * -1 means not read yet; loadData, getAllowSettingsNotifyEnable and tryUpdateAppSetting assign
     * it. A positive value lets getNotifyEnabled return the user's choice, while 0 forces
     * notifications off and push shutdown on.
     */
    private static int sAllowSeetingsNotifyEnable = -1;
    /**
     * Default for select_checkbox when sShowWelcomeCheckBox makes getSelectCheckBox read
     * preferences.
     */
    private static boolean sCheckBoxSelected = true;
    /**
     * Also decides getShutPushType: when false, getShutPushType returns CLOSE_SERVICE whatever
     * sShutPushType holds.
     */
    private static boolean sShowSettingsNotifyEnable = true;
    private static boolean sShowWelcomeCheckBox = false;
    private static boolean sConfirmPush = false;
    private static boolean sConfirmNetWork = false;
    /**
     * -1 means not read yet; getSelectCheckBox caches the first result here, and setSelectCheckBox
     * persists changes.
     */
    private static int sSelectCheckBox = -1;

    /**
     * -1 means not read yet; getConfirmPush caches the first result here, so preferences are read
     * at most once per process unless setConfirmPush changes it.
     */
    private static int sConfirmPushInt = -1;
  /**
   * mOldPid, mOldTid, mOldTime and mOldTrace describe the first setInstance call; a nonzero pid or
   * tid marks that a first call has happened.
   */
  private static long mOldPid = 0;
  private static long mOldTid = 0;
  private static long mOldTime = 0;

    private static String mOldTrace = "";
  /**
   * Set only by setCustomConfigValues.
   */
  protected static boolean sChannelYidong = false;
    /**
     * Gets id 0. The ids run in declaration order up to 14 for TYPE_SPIPE_ITEM_STATE_CHANGED, so
     * inserting a tag anywhere except the end shifts the ids of every later tag.
     */
    public static final TypeTag TYPE_FEED_ARTICLE_UMENG = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_NIGHT_MODE_CHANGED = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_GET_REFRESH_BUTTON_SETTING = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_CITY_CHANGE_CLIENT = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_COMMENT_EXTRA_INFO_CHANGED = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_THEME_CHANGED = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_SUBSCRIBE_PGC_ADD_OR_DELTE = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_SUBSCRIBE_PGC_UPDATE = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_ACCOUNT_REFRESH = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_NOTIFY_APP_ENTER_BACKGROUND = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_NOTIFY_MINI_VIDEO_SETTING = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_SHARE_MINI_VIDEO = new TypeTag(TYPE_COUNT++);
    public static final TypeTag TYPE_PULL_TO_REFRESH_GUIDE_SETTING = new TypeTag(TYPE_COUNT++);
    /**
     * Last tag, id 14, created through ItemStateChangeFilter rather than a plain TypeTag.
     */
    public static final TypeTag TYPE_SPIPE_ITEM_STATE_CHANGED = new ItemStateChangeFilter(TYPE_COUNT++);

    /* -------------------------------Constants----------------------------- */

    public static final String[] APP_SETTING_STRING_VALUE_KEYS = new String[]{"share_templates"};

  /**
   * Both references are weak, so this long-lived object does not keep a finished activity alive;
   * get() may return null at any time, and getMainActivity and getCurrentActivity pass that null
   * on.
   */
  public WeakReference<Activity> mMainActivityRef;
  public WeakReference<Activity> mActivityRef;
  private Class mIESBrowserAcitivtyClass;
    /**
     * Set by handleMsg when MSG_NDCHANNEL_CALLBACK arrives with arg1 equal to 0.
     */
    protected long mNdChannelUploadTime = 0L;
    protected long mNdChannelLastTryTime = 0L;
  /**
   * tryInit sets this only after loadData, doInit and tryInitWithActivityContext have all
   * returned, so an exception from any of them leaves it false and the next tryInit runs the full
   * sequence again.
   */
  protected boolean mInited = false;
    /** 控制第三方 lib 加载的开关 */
    protected int mLoadThirdPartyLib = -1;

    /**
     * Set by doInit to the wall-clock time of the first initialization.
     */
    protected long mStartingTime = 0L;
  /**
   * Set when in-memory state differs from what is stored: a newly created first activate time,
   * setNightMode and setAppShortcutShowed. saveData(Context) clears it before writing.
   */
  protected boolean mNeedSaveData = false;

    protected int mUseWeiboSdk = 1;
  protected boolean mHasSentFeedback = false;
  protected boolean mHasNewFeedback = false;
  protected boolean mShowFeedbackAlert = false;
  protected boolean mUploadLog = false;

    /**
     * JSON array text as stored and as last received; tryUpdateAppSetting compares the server
     * array's toString with this text to decide whether to rebuild mInterceptUrls.
     */
    protected String mInterceptUrlsStr = "";

    /**
     * JSON array text kept next to mDownloadWhiteList and compared the same way as
     * mInterceptUrlsStr.
     */
    protected String mDownloadWhiteListStr = "";

    /**
     * Built by upDateCommentSwitchList: entry 0 is the neihan_comment_new_ui string and entry 1 is
     * the neihan_second_level_comment int as text, both taken from mCommentSwitchStr.
     */
    protected List<String> mCommentSwitchList = new ArrayList<>();
    /**
     * Prefixes matched by getInterceptUrl.
     */
    protected List<String> mInterceptUrls = new ArrayList<>();
    /**
     * Keywords matched by substring in isInDownloadWhiteList.
     */
    protected List<String> mDownloadWhiteList = new ArrayList<>();

    /** js 权限开关, -1 表示未设置 */
    protected int mForceJsPermission = -1;
    /** H5 Video 标签是否可用, 默认可用 */
    protected boolean mAllowHtmlVideo = true;
  protected int mForceNoHwAcceleration = 0;
    /**
     * -1 means the server has not set a policy; loadData and tryUpdateAppSetting read it with -1
     * as the default.
     */
    protected int mImpressionPolicy = -1;
    /** 规避 Webview 问题的开关, -1 不设置 */
    protected int mTweakWebviewBug = -1;
    /** 规避 Webview.isDeviceMotionEnabled 问题的开关, -1 不设置 */
    protected int mTweakWebviewDeviceMotion = -1;
    /** 规避 Webview.isDrawingCacheEnabled 问题的开关, -1 不设置 */
    protected int mTweakWebviewDrawingCache = -1;
  /**
   * Milliseconds; loadData defaults it to 10000 and tryUpdateAppSetting never stores less than
   * 10000.
   */
  protected long mSendBrowserInfoInterval = 0;
  protected long mSendInstallAppsInterval = 0;
  protected long mSendRecentAppsInterval = 0;
    /** http header 中的 referer */
    protected String mHttpReferer=null;
    /** 是否使用 unified user agent */
    protected int mUnifyUserAgent = -1;
  /**
   * Loaded and saved with the other settings; the time, success flag and MD5 record the last
   * browser info upload.
   */
  protected long mLastSendBrowserInfoTime = 0;
  protected boolean mLastSendBrowserInfoSuccess = false;
  protected String mLastSendBrowserInfoMD5;
    protected boolean mNotifyEnabled = true;

    protected String mShareTemplates = "";

  protected boolean mCloseActivePushAlert = false;

  /**
   * Milliseconds since the epoch. loadData replaces a missing or future value with the current
   * time and marks the data for saving.
   */
  private long mFirstLocalActivateTime = 0;

    protected String mContactInfo = "";

  /**
   * Raw report options text stored under report_video_options; null when never stored.
   */
  protected String mVideoReportStr;

  protected String mCommentReportStr;

    /** 最后signin的时间 */
    long mLastSignTime = 0L;
  /**
   * mSlideHintShowed and mCommentHintShowed hold the current state, and the two mPersist fields
   * hold what was last written, so saveSlideShowed and saveCommentHintShowed write only on a real
   * change.
   */
  protected boolean mSlideHintShowed = false;
  protected boolean mCommentHintShowed = false;
  protected boolean mPersistSlideHintShowed = false;
  protected boolean mPersistCommentHintShowed = false;
    protected boolean mShowUFPTab = false;
  /**
   * The message tip flag and private message count live only in memory and are never written to
   * preferences.
   */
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
  /**
   * Run by initHack; tryUpdateAppSetting calls initHack on every update while the plugin switch is
   * on.
   */
  private VoidCallback mHackHook;

  private String mJsClipText;
  private boolean mPushAllowOffAlive;
  /**
   * URL of the white list file; getDownloadWhiteListFile does nothing while it is empty.
   */
  private String mDownloadWhiteListFileUrl;
  /**
   * MD5 the server sent for the white list file; it is taken from the server only when a new fetch
   * is started.
   */
  private String mDownloadWhiteListFileMd5;
  /**
   * Downloaded file text, a JSON array that extractDownloadFileWhiteList parses into
   * mDownloadWhiteFileList.
   */
  private String mDownloadWhiteListFileStr;
  /**
   * Time of the last successful file download; tryUpdateAppSetting refetches only when more than a
   * day has passed since this time.
   */
  private long mLastDownloadWhiteListFileTime;
  private boolean mEnableAdVideoPreload;
  private long mSocialAddFriendTime;
  /**
   * JSON array text of chunk strategy entries; initSocialBaseDownloader reads the stored copy from
   * preferences rather than this field.
   */
  private String mSocialBaseDownloaderChunkStrategy;
  /**
   * Mirrors the server value and is persisted by saveData; isSocialBaseDownloaderEnable reads the
   * stored value once per process instead of this field, as do the sibling app and other-media
   * downloader checks.
   */
  private boolean mEnableSocialBaseDownloader;
  private boolean mEnableCronet;
  protected boolean mEnableImGroup;
  private boolean mEnableAppDownloader;
  private boolean mEnableOtherMediaDownloader;
  /**
   * Milliseconds as sent by the server; a missing key is stored as -1.
   */
  private long mAdInstallDelay;
  private String mDiversionStr;
  private String mAdWebJsUrl;

  /**
   * fansIconUrl, fansSchemaUrl and showFansPlus are parsed from fansPlusStr, the raw
   * neihan_fans_plus JSON, in loadData and tryUpdateAppSetting.
   */
  private String fansIconUrl;
  private String fansSchemaUrl;
  private String fansPlusStr;
  private int mMedalPosition;
  /**
   * 0 means not read yet, 1 means settings have loaded at least once, and any other value,
   * including the default 2 from preferences, means they have not.
   */
  private int isSettingLoadedOnce;
  /**
   * Read from neihan_second_level_comment in loadData and from the nested field of
   * neihan_comment_params in tryUpdateAppSetting.
   */
  private int mStrategyEmbedingSubcoment;
  private boolean mEnableVideoPreload;
  private boolean splashPermissionEnable;
  private boolean mEnableForceBindMobile;

    /**
     * Set at the end of loadData(SharedPreferences), after every field has been read.
     */
    private boolean settingLoaded = false;
  private boolean mPushReminderUnlocked;

    private int mKeepNotifyCount = 0;
    private int mMaxNotifyCount = 0;
    private int mNotifyFreshPeriod = 0;
    /**
     * Names of settings the user changed since the last send; setNotifyEnabled and setNightMode
     * add to it, checkSettingChanges reads it, and trySendUserSettings clears it.
     */
    protected final Set<String> mChangeSet = new HashSet<>();
    /**
     * Payload built for each send; trySendUserSettings replaces it with a new object before every
     * check.
     */
    protected JSONObject mChangeJsonObj = new JSONObject();

  /**
   * Held in mCommentDeleterListeners; onProgress receives the id passed to
   * notifyCommentDeleteListeners.
   */
  public static abstract interface TimeCallback {

    public abstract void onProgress(long length);
  }

  /**
   * Type of mHackHook; onComplete runs each time initHack is called.
   */
  public static abstract interface VoidCallback {

    public abstract void onComplete();
  }

  /**
   * Held in mAppHintListeners and called by notifyAppHintListeners, for example after
   * setHasNewFeedback.
   */
  public static abstract interface AppHintListener {

    public abstract void onRefresh();
  }

    /**
     * Application context taken from the AppContext in the constructor; used for every preference
     * access that has no Context parameter.
     */
    public final Context mContext;
    private boolean mPluginAvailable = true;

    /**
     * Version code captured at construction; tryInitWithActivityContext and saveData ask the
     * AppContext again rather than using this copy.
     */
    protected final com.ss.android.common.AppContext mAppContext;

    protected final int mVersionCode;
    /**
     * Version code found in preferences at load time. tryInitWithActivityContext stores the new
     * code without updating this field, so during the run that follows an upgrade
     * getLastVersionCode still returns the old code and handleMsg can detect the change.
     */
    protected int mLastVersionCode = 0;

    /**
     * Copied into ImageConfig.downloadDir by doInit.
     */
    protected final String mDownloadDir;
    /**
     * Empty or null means getWXAPI returns null.
     */
    protected String mWxAppId;
    private SimpleDateFormat mFmt;
    /**
     * Host names allowed by allowToDownloadFile; an empty list allows every URL.
     */
    protected List<String> mDownloadWhiteFileList = new ArrayList<>();
    protected boolean mHasShowLoginDlgWhenFavor = false;
    protected boolean mReportSendHtml = true;
    protected long mLastShowSpalashTime = 0L;
    /**
     * Sent as !mDefaultSettingLoaded to SettingsLoadThread by tryGetSettings; handleSettingData
     * sets it once a default setting result arrives.
     */
    protected boolean mDefaultSettingLoaded = false;
    /**
     * Time of the last settings result; tryGetSettings waits more than an hour after it before
     * asking again.
     */
    protected long mLastGetSettingTime = 0L;
    /**
     * Time of the last settings request; tryGetSettings waits more than two minutes after it
     * before trying again.
     */
    protected long mLastTrySettingTime = 0L;
    protected boolean mLoadingSetting = false;
    protected boolean mSettingLoaded = false;
    protected long mLastGetAllFeedbackTime = 0L;
    protected boolean mAppShortcutShowed = false;
    /**
     * -1 until the server sends a limit; a missing server key is also stored as -1.
     */
    protected long mWapLoadTimeLimitWifi = -1L;
    protected long mWapLoadTimeLimitMobile = -1L;

    /**
     * -1 means no brightness is applied by setActivityBrightness.
     */
    protected int mBrightness = -1;

    /**
     * Every message posted here, by this class or by the background tasks it starts, reaches
     * handleMsg on the main looper, so the state those cases change is only written from the main
     * thread.
     */
    protected WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    public long mAppActiveTime;
    public long mAppSessionTime;
    /**
     * Volatile because lifecycle callbacks write these fields while other threads read them;
     * handleMsg compares mActivityPauseTime with the current time.
     */
    public volatile long mActivityResumeTime;
    protected volatile long mActivityPauseTime;

    /**
     * Guards the read in getAllowInsideDownloadManager.
     */
    private final Object mLock = new Object();

    // 友盟是否开启 0:关闭, 1:开启, 默认1
    private int mAllowUMSocial = 1;

    // 是否使用浏览器info, 默认0关闭
    private int mAllowBrowserInfo = 0;

    // 是否使用内置下载管理器, 默认1
    private int mAllowInsideDownloadManager = 1;

    // 是否开启输入法内存泄露监控避免内存泄露
    private int mFixImmMemoryLeak = -1;

    // 淘宝SDK开关, 1: 关闭, 默认1
    private int mTaoBaoSdkDisable = 1;

    // 淘宝SDK请求Header TAGs
    private String mTaoBaoSdkTags = "";

    // 淘宝SDK刷新间隔(单位:s),默认刷新周期为6小时
    private long mTaoBaoRefreshInterval = 21600L;

    // WebView 销毁模式, 默认2
    private int mWebViewDestroyMode = 2;

    // 控制当移动服务进程被杀是否关闭推送
    private int mShutPushOnStopService = getShutPushType() == ShutPushType.CLOSE_SERVICE ? 1 : 0;

    /**
     * Default from AppConfig; tryUpdateAppSetting replaces it and handleMsg and onGetSettingOK
     * pass it to PushManager2.
     */
    private String mUninstallQuestionUrl = AppConfig.UNINSTALL_QUESTION_URL;

    /**
     * Changed only by tryUpdateAppSetting and never written by saveData, so each process starts
     * again at 0 and the first server value other than 0 is forwarded.
     */
    private int mAllowOffAlive = 0;

    //是否设置过个推Alias
    private boolean mHasSetGeTuiAlias = false;

    /**
     * Greater than 0 makes useSysNotificationStyle return true.
     */
    private int mUseSysNotificationStyle = 0;

    /**
     * Plain holders for the detail comment and repost URLs, set and read through the getters
     * below.
     */
    private String mDetailComment;
    private String mDetailRepost;

    // 小视频开关
    private int mUseMiniVideo = 1;
    // 用户设置的小视频开关
    private boolean mUserSettingMiniVideo = true;

    private Boolean mIsSystemEnableMiniVideo = null;

    /**
     * Notified by notifyAppHintListeners; null entries are skipped.
     */
    protected ListenerCollection<AppHintListener> mAppHintListeners = new ListenerCollection<BaseAppData.AppHintListener>();

    /**
     * Notified by notifySettingListeners; null entries are skipped.
     */
    protected ListenerCollection<SettingUpdateListener> mSettingListeners = new ListenerCollection<SettingUpdateListener>();

    //==============video config=================
    private boolean mIsAllowPlay = false;
    /**
     * 0 means video statistics are off; the server may set any int, and a missing key becomes -1.
     */
    private int mVideoStatisticsFlag = 0;
    private int mVideoPlayRetryInterval = 15;
    /**
     * loadData defaults this to 1 and tryUpdateAppSetting stores any server int, -1 when the key
     * is missing.
     */
    private int mVideoPlayRetryPolicy = 1;
    private int mShowVideoSeekbar = 1;
    /**
     * isVideoDiagnosisEnable is true only for exactly 1.
     */
    private int mVideoDiagnosisSwitch = 1;


    /**
     * Defaults to 5 in both the field and loadData; tryUpdateAppSetting accepts only values above
     * -1.
     */
    private int mNotifyWeiboExpiredPeriod = 5;

    private String mCommentTimeConfigStr = "";

    /**
     * Listeners called by notifyCommentDeleteListeners with the id it receives.
     */
    private final ListenerCollection<TimeCallback> mCommentDeleterListeners = new ListenerCollection<BaseAppData.TimeCallback>();

    /**
     * Each Loaded flag makes its getter read preferences only once per process, so a later server
     * change to these switches takes effect after the process restarts.
     */
    private boolean socialbaseDownloadSwitchLoaded = false;
    private boolean socialbaseDownloadEnable = false;
    private boolean appDownloadSwitchLoaded = false;
    private boolean appDownloadEnable = false;
    private boolean otherMediaDownloadSwitchLoaded = false;
    private boolean otherMediaDownloadEnable = false;
    private boolean ttnetSwitchLoaded = false;
    private boolean ttnetEnable = false;
    /**
     * True from the moment a SettingsSendTask starts until handleMsg sees its MSG_OK or MSG_ERROR;
     * trySendUserSettings returns early while it is true.
     */
    private boolean mIsSendingSetting = false;

    //=====================end===================================

    protected NotifyMsgIdCache mNotifyMsgIdCache = new NotifyMsgIdCache(10);

    /**
     * True while a DownloadWhiteListThread runs; cleared by handleMsg on success or error.
     */
    protected boolean mLoadingDownloadWhiteListFile = false;

    /**
     * Set by the crash log thread in onGetSettingOK after CrashLogManager.init returns, so later
     * settings results skip that setup.
     */
    private final AtomicBoolean mNpthInited = new AtomicBoolean(false);

    /**
     * Set before the chunk strategy is parsed, so a parse failure still blocks later calls to
     * initSocialBaseDownloader unless force is true.
     */
    private boolean initedDownloader = false;

    /**
     * Keeps the AppContext, download directory and WeChat app id; appContext is dereferenced for
     * getContext, so it must not be null. The date format is created in a try block that ignores
     * failure, leaving mFmt null.
     */
    public BaseAppData(com.ss.android.common.AppContext appContext, String downloadDir, String wxAppId) {
        mAppContext = appContext;
        mVersionCode = mAppContext != null ? mAppContext.getVersionCode() : 1;
        mContext = mAppContext.getContext();
        mDownloadDir = downloadDir;
        mWxAppId = wxAppId;
        try {
            mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } catch (Exception e1) {
        }
    }

    public int getEmbedingSubcommentStrategy(){
        return mStrategyEmbedingSubcoment;
    }

    public boolean isKeepOppoPush() {
        return mKeepOppoPush;
    }

    /**
     * 获取Splash权限开关
     */
    public boolean isSplashPermissionEnable()
    {
        // Returns true regardless of the stored switch.
        return true;
    }

    public boolean isPushReminderEnabled(){
        return mPushReminderUnlocked;
    }

    public Intent getUserProfileIntent(Context context, long uid,
                                       String name, String avatar, String userAuthInfo) {
        return null;
    }

    public Intent getUserProfileIntent(Context context, long uid) {
        return null;
    }

    public boolean getEnableQQEntrance() {
        return mEnableQQEntrance;
    }
    public boolean getEnableWeiboEntrance() {
        return mEnableWeiboEntrance;
    }

    public boolean getEnableCommentInputBox() {
        return mEnableCommentInputBox;
    }

    public boolean getEnableImGroup() {
        return mEnableImGroup;
    }

    public String getFansPlusStr() {
        return fansPlusStr;
    }


    public String getFansIconUrl(){
        return fansIconUrl;
    }

    public String getFansSchemaUrl() {
        return fansSchemaUrl;
    }

    public boolean isShowFansPlus() {
        return showFansPlus;
    }

    public int getMedalPosition(){
        return mMedalPosition;
    }

    public String getDiversionConf() {
        return mDiversionStr;
    }

    public int getPrivateMsgCount() {
        return privateMsgCount;
    }

    /**
     * In-memory only; nothing is persisted.
     */
    public void setPrivateMsgCount(int privateMsgCount) {
        this.privateMsgCount = privateMsgCount;
    }

    public boolean isShowMsgTips() {
        return isShowMsgTips;
    }

    public void setShowMsgTips(boolean isShowMsgTips) {
        this.isShowMsgTips = isShowMsgTips;
    }

    public boolean isEnablePlayerH265() {
        return enablePlayerH265;
    }

    public void setEnablePlayerH265(boolean enablePlayerH265) {
        this.enablePlayerH265 = enablePlayerH265;
    }

    public boolean isEnablePlayerHardWareDecode() {
        return enablePlayerHardWareDecode;
    }

    public void setEnablePlayerHardWareDecode(boolean enablePlayerHardWareDecode) {
        this.enablePlayerHardWareDecode = enablePlayerHardWareDecode;
    }

    public void addCommentDeleteListener(TimeCallback callback) {
        // When PatchProxy reports a redirect for this method's id, accessDispatch runs in place of
        // the body; the same guard opens most methods below.
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 11981, new Class[] {TimeCallback.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 11981,new Class[] {TimeCallback.class}, void.class);
        } else {
            mCommentDeleterListeners.add(callback);
        }
    }

    public void removeCommentDeleteListener(TimeCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 11982,new Class[] {TimeCallback.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 11982,new Class[] {TimeCallback.class}, void.class);
        } else {
            mCommentDeleterListeners.remove(callback);
        }
    }

    public void notifyCommentDeleteListeners(long id) {
        if (PatchProxy.isSupport(new Object[]{id}, this, changeQuickRedirect, false, 11983,new Class[] {long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{id}, this, changeQuickRedirect, false, 11983,new Class[] {long.class}, void.class);
        } else {
        // Each listener gets the same id through onProgress.
        for (TimeCallback callback : mCommentDeleterListeners) {
            callback.onProgress(id);
        }
      }
    }

    public void setJsClipText(String jsClipText) {
        mJsClipText = jsClipText;
    }

    public String getJsClipText() {
        return mJsClipText;
    }


    /**
     * Registers the process-wide instance. A null argument throws. The first call records who made
     * it; every later call reports a "set_appdata_twice" monitor event that compares itself with
     * the first call but does not replace mInstance.
     */
    public static void setInstance(BaseAppData instance) {
        if (PatchProxy.isSupport(new Object[]{instance}, null, changeQuickRedirect, true, 11984,new Class[] {BaseAppData.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{instance}, null, changeQuickRedirect, true, 11984,new Class[] {BaseAppData.class}, void.class);
        } else {
        if (null == instance) {
            throw new IllegalArgumentException("BaseAppData can not be null");
        }
        // 重复设置时上报两次调用的进程、线程与调用栈
        if ((0 != mOldPid) || (0 != mOldTid)) {
            long newPid = Process.myPid();
            long newTid = Process.myTid();
            JSONObject logs = new JSONObject();
            try {
                // pid_same and tid_same are 1 when the repeat comes from the same process or
                // thread as the first call, and set_interval is the milliseconds since the first
                // call.
                logs.put("pid_same", newPid == mOldPid ? 1 : 0);
                logs.put("tid_same", newTid == mOldTid ? 1 : 0);
                logs.put("set_interval", System.currentTimeMillis() - mOldTime);
                logs.put("old_stack_trace", mOldTrace);
                // es[0] is setInstance itself, so es[1] is its caller; the entry is formatted as
                // Class.method(File/line).
                StackTraceElement[] es = (new Throwable()).getStackTrace();
                if ((null != es) && (es.length > 1)) {
                    String clsName = es[1].getClassName();
                    String fileName = es[1].getFileName();
                    logs.put("new_stack_trace", clsName + "." + es[1].getMethodName() + "(" + fileName + "/" + es[1].getLineNumber() + ")");
                }
                EssayMonitor.monitorStatusRate("set_appdata_twice", 0, logs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Only the first call reaches this branch, so every later call is compared with that
            // first record, not with the previous repeat.
            mOldPid = Process.myPid();
            mOldTid = Process.myTid();
            mOldTime = System.currentTimeMillis();
            StackTraceElement[] es = (new Throwable()).getStackTrace();
            if ((null != es) && (es.length > 1)) {
                String cls = es[1].getClassName();
                String file = es[1].getFileName();
                mOldTrace = cls + "." + es[1].getMethodName() + "(" + file + "/" + es[1].getLineNumber() + ")";
            }
        }


        // The first instance wins; a later instance is only reported above, and the lifecycle and
        // init hooks stay bound to the first instance.
        if (null == mInstance) {
            mInstance = instance;
            // the app data follows the screens: AbsActivity hands each resume and pause to this hook,
            // and a screen that opens first (all but the splash and the main screen, which opt out
            // through enableInitHook) runs its init
            AppHooks.setActivityLifeCycleHook(instance);
            AppHooks.setInitHook(instance);
            if (Logger.debug() && Logger.debug()) {
                Logger.d("Process", " AppData = " + mInstance.toString() + " pid = " + String.valueOf(android.os.Process.myPid()));
            }
        }
      }
    }

   public static BaseAppData inst() {
      // Robust hotfix hook: a loaded patch replaces the body of this method.
      if(PatchProxy.isSupport(new Object[0], (Object)null, changeQuickRedirect, true, 11985, new Class[0], BaseAppData.class)) {
         return (BaseAppData)PatchProxy.accessDispatch(new Object[0], (Object)null, changeQuickRedirect, true, 11985, new Class[0], BaseAppData.class);
      } else if(mInstance == null) {
         throw new IllegalStateException("BaseAppData not init");
      } else {
         return mInstance;
      }
   }

   /**
    * Synchronized so two threads cannot both run the first-time sequence. It does nothing while
    * getAllowNetwork is false. On the first allowed call loadData runs before doInit, because
    * doInit reads getNotifyEnabled and getShutPushOnStopService from the loaded fields; later
    * calls only repeat the activity-context step.
    */
   public synchronized void tryInit(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11986, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11986, new Class[]{Context.class}, Void.TYPE);
      } else if(getAllowNetwork(context)) {
         if(this.mInited) {
            this.tryInitWithActivityContext(context);
         } else {
            this.loadData(context);
            this.doInit(context);
            this.tryInitWithActivityContext(context);
            this.mInited = true;
         }
      }
   }

   public boolean inited() {
      return this.mInited;
   }

   /**
    * Runs only for an Activity context. When the running version code differs from the one loaded,
    * it stores the new code in preferences but leaves mLastVersionCode unchanged, so
    * getLastVersionCode keeps the previous code until the next loadData.
    */
   public void tryInitWithActivityContext(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11987, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11987, new Class[]{Context.class}, Void.TYPE);
      } else if(context instanceof Activity) {
         int versionCode = this.mAppContext.getVersionCode();
         if(versionCode != this.mLastVersionCode) {
            SharedPreferences.Editor editor = this.getSharedPreferences(this.mContext).edit();
            editor.putInt("last_version_code", versionCode);
            PrefsUtil.apply(editor);
         }

         if(!NetworkUtils.isNetworkAvailable(context)) {
            ;
         }
      }

   }

   /**
    * Applies the stored brightness only to an Activity and only when a value other than -1 has
    * been set.
    */
   public void setActivityBrightness(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11988, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11988, new Class[]{Context.class}, Void.TYPE);
      } else if(this.mBrightness != -1 && context instanceof Activity) {
         BrightnessUtils.setBrightness((Activity)context, this.mBrightness);
      }

   }

   /**
    * Called once from tryInit after loadData. It initializes the AppContext, records whether init
    * came from an activity, points the image cache at mDownloadDir, starts MessageHelper with the
    * current notify flag, passes the shut-push flag to PushManager2 and launches MessageLauncher,
    * then calls loadAd.
    */
   public void doInit(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11989, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11989, new Class[]{Context.class}, Void.TYPE);
      } else {
         this.getAppContext().init();
         ActivityHelper.getInstance(context).setFromActivity(context instanceof Activity);
         ImageConfig.downloadDir = this.mDownloadDir;
         this.mStartingTime = System.currentTimeMillis();
         MessageHelper.init(this.mContext, AppLog.getLogInfo(), this.getNotifyEnabled());
         PushManager2.getInstance().setShutPush(this.mContext, this.getShutPushOnStopService());
         MessageLauncher.launch(context, 2);
         this.loadAd();
      }
   }

   /**
    * Only forwards to onPluginInstallFinished, which posts MSG_PLUGIN_INSTALL_FINISHED to
    * mHandler.
    */
   private void loadAd() {
      if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11990, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11990, new Class[0], Void.TYPE);
      } else {
         this.onPluginInstallFinished();
      }
   }

   /**
    * Loads the fields from the "app_setting" file, then lets AccountManager load its own state,
    * then applies the API user agent, which depends on the just-loaded mUnifyUserAgent.
    */
   public void loadData(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11991, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11991, new Class[]{Context.class}, Void.TYPE);
      } else {
         this.loadData(context.getSharedPreferences("app_setting", Context.MODE_PRIVATE));
         AccountManager.getInstance().init(context);
         this.trySetApiUserAgent();
      }
   }

   /**
    * Reads every stored key into its field with a default for a missing key, and pushes the
    * WebView, image, theme, badge and notify values into their helpers as it goes. The local
    * enabled stays true, serving as the default for many keys, until the badge check near the end
    * reuses it, so a read that needs the true default must stay above that check.
    */
   public void loadData(SharedPreferences preferences) {
      if(PatchProxy.isSupport(new Object[]{preferences}, this, changeQuickRedirect, false, 11992, new Class[]{SharedPreferences.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{preferences}, this, changeQuickRedirect, false, 11992, new Class[]{SharedPreferences.class}, Void.TYPE);
      } else {
         // Channel "samsungapps" defaults the QQ entrance to false; every other channel defaults
         // it to true.
         if(!this.getAppContext().getChannel().equals("samsungapps")) {
            this.mEnableQQEntrance = preferences.getBoolean("neihan_enable_qq_entrance", true);
         } else {
            this.mEnableQQEntrance = preferences.getBoolean("neihan_enable_qq_entrance", false);
         }

         boolean enabled = true;
         this.mEnableWeiboEntrance = preferences.getBoolean("neihan_weibo_login_switch", enabled);
         this.mEnableForceBindMobile = preferences.getBoolean("neihan_verify_identity", false);
         this.mEnableCommentInputBox = preferences.getBoolean("neihan_feed_comment_input_box", false);
         this.mEnableImGroup = preferences.getBoolean("enable_im_group", false);
         this.mMedalPosition = preferences.getInt("neihan_reward_abtest", 1);
         this.mDiversionStr = preferences.getString("neihan_video_finish_download", (String)null);
         this.mCommentSwitchStr = preferences.getString("neihan_comment_params", "");
         this.mCommentTimeConfigStr = preferences.getString("neihan_comment_detail_new_ui", "");
         this.mEnableVideoPreload = preferences.getBoolean("essay_enable_video_preload", false);
         this.mEnableAdVideoPreload = preferences.getBoolean("essay_enable_ad_video_preload", enabled);
         this.mEnableCronet = preferences.getBoolean("essay_enable_cronet", false);
         this.mEnableSocialBaseDownloader = preferences.getBoolean("neihan_socialbase_downloaderlib_enable", false);
         this.mSocialBaseDownloaderChunkStrategy = preferences.getString("neihan_socialbase_downloader_chunk_strategy", "");
         this.mEnableAppDownloader = preferences.getBoolean("neihan_appdownloaderlib_enable", false);
         this.mEnableOtherMediaDownloader = preferences.getBoolean("neihan_downloader_for_other_media_enable", false);
         this.mDefaultSettingLoaded = preferences.getBoolean("default_setting_loaded", false);
         this.mKeepNotifyCount = preferences.getInt("keep_notify_count", 0);
         this.mMaxNotifyCount = preferences.getInt("max_notify_count", 0);
         this.mNotifyFreshPeriod = preferences.getInt("notify_fresh_period", 0);
         this.mInterceptUrlsStr = preferences.getString("intercept_urls", "");
         // Kept as a guard so the length check below can run; an empty string leaves the list
         // empty.
         if(this.mInterceptUrlsStr == null) {
            this.mInterceptUrlsStr = "";
         }

         try {
            // The list is cleared before parsing, so text that is not a JSON array leaves it
            // empty; the exception is swallowed.
            this.mInterceptUrls.clear();
            if(this.mInterceptUrlsStr.length() > 0) {
               this.parseStringList(new JSONArray(this.mInterceptUrlsStr), this.mInterceptUrls);
            }
         } catch (Exception e) {
            ;
         }

         this.mDownloadWhiteListStr = preferences.getString("download_white_list", "");
         if(this.mDownloadWhiteListStr == null) {
            this.mDownloadWhiteListStr = "";
         }

         try {
            // Same pattern as the intercept list: cleared first, left empty when the stored text
            // is not a JSON array.
            this.mDownloadWhiteList.clear();
            if(this.mDownloadWhiteListStr.length() > 0) {
               this.parseStringList(new JSONArray(this.mDownloadWhiteListStr), this.mDownloadWhiteList);
            }
         } catch (Exception e) {
            ;
         }

         this.mForceJsPermission = preferences.getInt("force_js_permission", -1);
         this.mAllowHtmlVideo = preferences.getBoolean("allow_html_video", enabled);
         this.mForceNoHwAcceleration = preferences.getInt("force_no_hw_acceleration", 0);
         this.mImpressionPolicy = preferences.getInt("impression_policy", -1);
         this.mTweakWebviewBug = preferences.getInt("tweak_webview_bug", -1);
         // The three WebView switches are pushed to WebViewTweaks as soon as each is read, -1
         // included.
         WebViewTweaks.setBug(this.mTweakWebviewBug);
         this.mTweakWebviewDeviceMotion = preferences.getInt("tweak_webview_devicemotion", -1);
         WebViewTweaks.setDeviceMotion(this.mTweakWebviewDeviceMotion);
         this.mTweakWebviewDrawingCache = preferences.getInt("tweak_webview_drawing_cache", -1);
         WebViewTweaks.setDrawingCache(this.mTweakWebviewDrawingCache);
         this.mHttpReferer = preferences.getString("http_referer", (String)null);
         this.mUnifyUserAgent = preferences.getInt("unify_api_useragent", -1);
         ImageSettings.load(preferences);
         this.mNotifyEnabled = preferences.getBoolean("notify_enabled", enabled);
         this.mSlideHintShowed = preferences.getBoolean("slide_hint_showed", false);
         this.mCommentHintShowed = preferences.getBoolean("comment_hint_showed", false);
         this.mSocialAddFriendTime = preferences.getLong("social_add_friend_time", 0L);
         // The persisted copies start equal to the loaded values, so the save methods write only
         // when a later call changes them.
         this.mPersistSlideHintShowed = this.mSlideHintShowed;
         this.mPersistCommentHintShowed = this.mCommentHintShowed;
         this.mLastVersionCode = preferences.getInt("last_version_code", 0);
         ThemeConfig.setNightModeToggled(preferences.getBoolean("night_mode_toggled", false));
         this.mAppShortcutShowed = preferences.getBoolean("app_shortcut_showed", false);
         this.mContactInfo = preferences.getString("contact_info", "");
         this.mLastGetAllFeedbackTime = preferences.getLong("last_get_all_feedback_time", 0L);
         this.mHasSentFeedback = preferences.getBoolean("has_sent_feedback", false);
         this.mShowUFPTab = preferences.getBoolean("show_recommand_tab", false);
         // A subclass can supply the default through getDefaultShareTemplates, which returns ""
         // here.
         this.mShareTemplates = preferences.getString("share_templates", this.getDefaultShareTemplates());
         this.mReportSendHtml = preferences.getBoolean(" report_send_html", this.defaultReportSendHtml());
         this.mLastSignTime = preferences.getLong("last_sign_time", 0L);
         this.mCloseActivePushAlert = preferences.getBoolean("close_active_push_alert", false);
         this.mVideoReportStr = preferences.getString("report_video_options", (String)null);
         this.mCommentReportStr = preferences.getString("report_comment_options", (String)null);
         this.mSendInstallAppsInterval = preferences.getLong("send_install_apps_interval", 0L);
         this.mSendRecentAppsInterval = preferences.getLong("send_recent_apps_interval", 0L);
         // 10000 ms is the default, the same floor tryUpdateAppSetting enforces.
         this.mSendBrowserInfoInterval = preferences.getLong("send_browser_info_interval", 10000L);
         this.mLastSendBrowserInfoTime = preferences.getLong("last_send_browser_info_Time", 0L);
         this.mLastSendBrowserInfoSuccess = preferences.getBoolean("last_send_browser_info_success", false);
         this.mLastSendBrowserInfoMD5 = preferences.getString("last_send_browser_info_md5", "");
         this.mAllowBrowserInfo = preferences.getInt("allow_browser_info", 0);
         this.mAllowUMSocial = preferences.getInt("allow_umsocial", enabled?1:0);
         this.mAllowInsideDownloadManager = preferences.getInt("allow_inside_download_manager", enabled?1:0);
         this.mFixImmMemoryLeak = preferences.getInt("fix_imm_memory_leak", -1);
         // Enabled for every value except 0, so the unset default -1 turns the helper on.
         ImmLeakFix.setEnabled(this.mFixImmMemoryLeak != 0);
         // Restores the notify message id cache from the string saveData wrote with getIdsString.
         this.mNotifyMsgIdCache.setMessageIds(preferences.getString("notify_message_ids", ""));
         this.mTaoBaoSdkDisable = preferences.getInt("taobao_sdk_disable", enabled?1:0);
         this.mTaoBaoSdkTags = preferences.getString("taobao_sdk_tags", "");
         this.mTaoBaoRefreshInterval = preferences.getLong("taobao_sdk_refresh_interval", 21600L);
         this.mWapLoadTimeLimitWifi = preferences.getLong("wap_load_time_limit_wifi", -1L);
         this.mWapLoadTimeLimitMobile = preferences.getLong("wap_load_time_limit_mobile", -1L);
         this.mFirstLocalActivateTime = preferences.getLong("first_local_activate_time", -1L);
         long currentTimeMillis = System.currentTimeMillis();
         // A missing value reads as -1 and a value later than now cannot be right for a first
         // activation; either case takes the current time and sets mNeedSaveData so the next
         // saveData stores it. Example: a stored time ahead of the device clock is replaced by
         // now.
         if(this.mFirstLocalActivateTime < 0L || this.mFirstLocalActivateTime > currentTimeMillis) {
            this.mFirstLocalActivateTime = currentTimeMillis;
            this.mNeedSaveData = enabled;
         }

         this.mWebViewDestroyMode = preferences.getInt("webview_destroy_mode", 2);
         this.mUseWeiboSdk = preferences.getInt("use_weibo_sdk", enabled?1:0);
         // CLOSE_SERVICE maps to 1 and any other type to 0, and that only serves as the default
         // when the key is absent.
         int shutPushDefault = this.getShutPushType() == ShutPushType.CLOSE_SERVICE?1:0;
         this.mShutPushOnStopService = preferences.getInt("shut_push_on_stop_service", shutPushDefault);
         this.mUninstallQuestionUrl = preferences.getString("uninstall_question_url", AppConfig.UNINSTALL_QUESTION_URL);
         this.mHasSetGeTuiAlias = preferences.getBoolean("has_set_getui_alias", false);
         // With enabled still true here, the nested condition reduces to sShowSettingsNotifyEnable
         // ? 1 : 0, the default used when the key is absent.
         sAllowSeetingsNotifyEnable = preferences.getInt("allow_settings_notify_enable", sShowSettingsNotifyEnable?enabled?1:0:0);
         this.mVideoStatisticsFlag = preferences.getInt("video_statistics_flag", 0);
         this.mVideoDiagnosisSwitch = preferences.getInt("video_diagnosis_flag", enabled?1:0);
         this.mVideoPlayRetryInterval = preferences.getInt("video_play_retry_interval", 15);
         this.mVideoPlayRetryPolicy = preferences.getInt("video_play_retry_policy", enabled?1:0);
         this.mShowVideoSeekbar = preferences.getInt("show_video_seekbar", enabled?1:0);
         this.mNotifyWeiboExpiredPeriod = preferences.getInt("notify_platform_expired_period", 5);
         this.mDownloadWhiteListFileUrl = preferences.getString("download_white_list_file_url", "");
         this.mDownloadWhiteListFileMd5 = preferences.getString("download_white_list_file_md5", "");
         this.mDownloadWhiteListFileStr = preferences.getString("download_white_list_file_str", "");
         this.mLastDownloadWhiteListFileTime = preferences.getLong("download_white_list_file_time", 0L);
         this.mUseMiniVideo = preferences.getInt("enable_smalll_video", 0);
         this.mUserSettingMiniVideo = preferences.getBoolean("user_setting_mini_video", enabled);
         this.mUseSysNotificationStyle = preferences.getInt("use_sys_notification_style", 0);
         this.mAdWebJsUrl = preferences.getString("js_actlog_url", "");
         this.mAdInstallDelay = preferences.getLong("essay_ad_install_delay", 0L);
         this.mNeihanPostParams = preferences.getString("neihan_post_params", "");
         this.mEnableImageComment = preferences.getBoolean("neihan_enable_image_comment", false);
         this.mEnableImageReply = preferences.getBoolean("neihan_enable_image_reply", false);
         this.mPluginAvailable = preferences.getBoolean("essay_plugin_enable", enabled);
         this.mUploadLog = preferences.getBoolean("neihan_upload_log", enabled);
         this.fansPlusStr = preferences.getString("neihan_fans_plus", "");
         // The fans plus fields are parsed from the JSON text; malformed text is logged and leaves
         // the previous icon, schema and button values.
         if(!TextUtils.isEmpty(this.fansPlusStr)) {
            try {
               JSONObject object = new JSONObject(this.fansPlusStr);
               this.fansIconUrl = object.optString("icon_url");
               this.fansSchemaUrl = object.optString("schema_url");
               this.showFansPlus = object.optBoolean("is_show_fans_plus_btn");
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         this.enablePlayerH265 = preferences.getBoolean("neihan_enable_player_h265", false);
         this.enablePlayerHardWareDecode = preferences.getBoolean("neihan_enable_hardware_decode", false);
         this.mStrategyEmbedingSubcoment = preferences.getInt("neihan_second_level_comment", 0);
         this.mKeepOppoPush = preferences.getBoolean("neihan_keep_oppo_push", false);
         this.mPushReminderUnlocked = preferences.getBoolean("neihan_push_wait_screen_unlocked", false);
         this.mEnableGifComment = preferences.getBoolean("neihan_gif_comment", false);
         this.mPushAllowOffAlive = preferences.getBoolean("neihan_push_allow_off_alive", enabled);
         // Runs after the file string is loaded, so mDownloadWhiteFileList reflects the stored
         // download.
         this.extractDownloadFileWhiteList();
         RedBadgeManager badgeManager = RedBadgeManager.getInstance(this.mContext);
         badgeManager.setBadgeArgs(preferences.getString("desktop_red_badge_args", ""));
         // enabled is reused here as the badge flag: it becomes false when the stored count is 0
         // or less, so the badge shows only for a stored value of 1 or more.
         if(preferences.getInt("is_desktop_red_badge_show", 0) <= 0) {
            enabled = false;
         }

         badgeManager.setBadgeShow(enabled);
         // Rebuilds the comment switch list from mCommentSwitchStr; tryUpdateAppSetting does not
         // call this, so a new server value reaches the list on the next loadData.
         this.upDateCommentSwitchList();
         // Set last so it is only true once every field above is loaded.
         this.settingLoaded = true;
      }
   }

   /**
    * Replaces mDownloadWhiteFileList only when the stored text parses to a non-empty JSON array.
    * An empty array or bad JSON keeps whatever list was there, so a blank server file cannot clear
    * an existing list.
    */
   private void extractDownloadFileWhiteList() {
      if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11993, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11993, new Class[0], Void.TYPE);
      } else {
         if(!StringUtils.isEmpty(this.mDownloadWhiteListFileStr)) {
            try {
               JSONArray array = new JSONArray(this.mDownloadWhiteListFileStr);
               if(array != null && array.length() > 0) {
                  this.mDownloadWhiteFileList.clear();
                  this.parseStringList(array, this.mDownloadWhiteFileList);
               }
            } catch (Exception e) {
               ;
            }
         }

      }
   }

   /**
    * Rebuilds mCommentSwitchList from the JSON in mCommentSwitchStr. Example:
    * {"neihan_comment_new_ui":"b","neihan_second_level_comment":2} gives ["b","2"]; missing keys
    * give ["", "0"] because optString returns "" and optInt returns 0. Empty or malformed text
    * keeps the previous list.
    */
   private void upDateCommentSwitchList() {
      if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11994, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11994, new Class[0], Void.TYPE);
      } else {
         if(!StringUtils.isEmpty(this.mCommentSwitchStr)) {
            try {
               JSONObject object = new JSONObject(this.mCommentSwitchStr);
               if(object != null) {
                  this.mCommentSwitchList.clear();
                  this.mCommentSwitchList.add(object.optString("neihan_comment_new_ui"));
                  this.mCommentSwitchList.add(String.valueOf(object.optInt("neihan_second_level_comment")));
               }
            } catch (Exception e) {
               ;
            }
         }

      }
   }

    public interface SimpleListener {
        void onEvent();
    }

    public interface LongListener {
        void onValue(long value);
    }

    public interface ChangeListener {
        void onChanged();
    }

    public SharedPreferences getSharedPreferences(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11995, new Class[]{Context.class}, SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11995, new Class[]{Context.class}, SharedPreferences.class);
        }
        // "app_setting" is the single preferences file that every
        // method here reads and writes.
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * Clears mNeedSaveData before writing, then writes every field through saveData(Editor),
     * applies it, and finally lets AccountManager save its own state.
     */
    public void saveData(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11996, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11996, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.mNeedSaveData = false;
        Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        saveData(edit);
        PrefsUtil.apply(edit);
        AccountManager.getInstance().saveData(context);
    }

    /**
     * Writes the keys that loadData reads. Differences to keep in mind: enable_im_group is left to
     * saveOpenImGroup, last_version_code gets the running version, and the white list MD5 is
     * written only when a file string exists.
     */
    public void saveData(Editor editor) {
        if (PatchProxy.isSupport(new Object[]{editor}, this, changeQuickRedirect, false, 11997, new Class[]{Editor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editor}, this, changeQuickRedirect, false, 11997, new Class[]{Editor.class}, Void.TYPE);
            return;
        }
        editor.putBoolean("neihan_weibo_login_switch", this.mEnableWeiboEntrance);
        editor.putBoolean("neihan_feed_comment_input_box", this.mEnableCommentInputBox);
        editor.putInt("neihan_reward_abtest", this.mMedalPosition);
        editor.putString("neihan_video_finish_download", this.mDiversionStr);
        editor.putString("neihan_comment_params", this.mCommentSwitchStr);
        editor.putString("neihan_comment_detail_new_ui", this.mCommentTimeConfigStr);
        editor.putBoolean("neihan_enable_qq_entrance", this.mEnableQQEntrance);
        editor.putBoolean("essay_enable_video_preload", this.mEnableVideoPreload);
        editor.putBoolean("essay_enable_ad_video_preload", this.mEnableAdVideoPreload);
        editor.putBoolean("essay_enable_cronet", this.mEnableCronet);
        editor.putBoolean("neihan_socialbase_downloaderlib_enable", this.mEnableSocialBaseDownloader);
        editor.putBoolean("neihan_appdownloaderlib_enable", this.mEnableAppDownloader);
        editor.putBoolean("neihan_downloader_for_other_media_enable", this.mEnableOtherMediaDownloader);
        editor.putString("neihan_socialbase_downloader_chunk_strategy", this.mSocialBaseDownloaderChunkStrategy);
        editor.putBoolean("default_setting_loaded", this.mDefaultSettingLoaded);
        editor.putInt("keep_notify_count", this.mKeepNotifyCount);
        editor.putInt("max_notify_count", this.mMaxNotifyCount);
        editor.putInt("notify_fresh_period", this.mNotifyFreshPeriod);
        editor.putString("intercept_urls", this.mInterceptUrlsStr);
        editor.putInt("force_js_permission", this.mForceJsPermission);
        editor.putBoolean("allow_html_video", this.mAllowHtmlVideo);
        editor.putInt("force_no_hw_acceleration", this.mForceNoHwAcceleration);
        editor.putInt("impression_policy", this.mImpressionPolicy);
        editor.putInt("tweak_webview_bug", this.mTweakWebviewBug);
        editor.putInt("tweak_webview_devicemotion", this.mTweakWebviewDeviceMotion);
        editor.putInt("tweak_webview_drawing_cache", this.mTweakWebviewDrawingCache);
        editor.putString("http_referer", this.mHttpReferer);
        editor.putInt("unify_api_useragent", this.mUnifyUserAgent);
        ImageSettings.saveData(editor);
        editor.putBoolean("notify_enabled", this.mNotifyEnabled);
        // Storing the running version means the next launch loads it as mLastVersionCode and no
        // longer sees a version change.
        editor.putInt("last_version_code", this.mAppContext.getVersionCode());
        editor.putLong("social_add_friend_time", this.mSocialAddFriendTime);
        editor.putBoolean("night_mode_toggled", ThemeConfig.isNightModeToggled());
        editor.putBoolean("app_shortcut_showed", this.mAppShortcutShowed);
        editor.putBoolean(" report_send_html", this.mReportSendHtml);
        editor.putString("contact_info", this.mContactInfo);
        editor.putString("share_templates", this.mShareTemplates);
        editor.putBoolean("close_active_push_alert", this.mCloseActivePushAlert);
        editor.putLong("send_install_apps_interval", this.mSendInstallAppsInterval);
        editor.putLong("send_recent_apps_interval", this.mSendRecentAppsInterval);
        editor.putString("report_video_options", this.mVideoReportStr);
        editor.putString("report_comment_options", this.mCommentReportStr);
        editor.putLong("send_browser_info_interval", this.mSendBrowserInfoInterval);
        editor.putLong("last_send_browser_info_Time", this.mLastSendBrowserInfoTime);
        editor.putBoolean("last_send_browser_info_success", this.mLastSendBrowserInfoSuccess);
        editor.putString("last_send_browser_info_md5", this.mLastSendBrowserInfoMD5);
        editor.putInt("allow_browser_info", this.mAllowBrowserInfo);
        editor.putInt("allow_inside_download_manager", this.mAllowInsideDownloadManager);
        editor.putInt("fix_imm_memory_leak", this.mFixImmMemoryLeak);
        editor.putInt("allow_umsocial", this.mAllowUMSocial);
        // The cache is written as the string form that loadData hands back to setMessageIds.
        editor.putString("notify_message_ids", this.mNotifyMsgIdCache.getIdsString());
        editor.putInt("taobao_sdk_disable", this.mTaoBaoSdkDisable);
        editor.putString("taobao_sdk_tags", this.mTaoBaoSdkTags);
        editor.putLong("taobao_sdk_refresh_interval", this.mTaoBaoRefreshInterval);
        editor.putLong("wap_load_time_limit_wifi", this.mWapLoadTimeLimitWifi);
        editor.putLong("wap_load_time_limit_mobile", this.mWapLoadTimeLimitMobile);
        editor.putLong("first_local_activate_time", this.mFirstLocalActivateTime);
        editor.putInt("webview_destroy_mode", this.mWebViewDestroyMode);
        editor.putInt("use_weibo_sdk", this.mUseWeiboSdk);
        editor.putInt("shut_push_on_stop_service", this.mShutPushOnStopService);
        editor.putString("uninstall_question_url", this.mUninstallQuestionUrl);
        editor.putBoolean("has_set_getui_alias", this.mHasSetGeTuiAlias);
        editor.putInt("allow_settings_notify_enable", sAllowSeetingsNotifyEnable);
        editor.putInt("video_statistics_flag", this.mVideoStatisticsFlag);
        editor.putInt("video_diagnosis_flag", this.mVideoDiagnosisSwitch);
        editor.putInt("video_play_retry_interval", this.mVideoPlayRetryInterval);
        editor.putInt("video_play_retry_policy", this.mVideoPlayRetryPolicy);
        editor.putInt("show_video_seekbar", this.mShowVideoSeekbar);
        editor.putString("download_white_list_file_url", this.mDownloadWhiteListFileUrl);
        // Skipped while no file has been downloaded, so an MD5 never lands in preferences without
        // the file it belongs to.
        if (!StringUtils.isEmpty(this.mDownloadWhiteListFileStr)) {
            editor.putString("download_white_list_file_md5", this.mDownloadWhiteListFileMd5);
        }
        editor.putString("download_white_list_file_str", this.mDownloadWhiteListFileStr);
        editor.putLong("download_white_list_file_time", this.mLastDownloadWhiteListFileTime);
        editor.putInt("notify_platform_expired_period", this.mNotifyWeiboExpiredPeriod);
        editor.putInt("enable_smalll_video", this.mUseMiniVideo);
        editor.putBoolean("user_setting_mini_video", this.mUserSettingMiniVideo);
        editor.putInt("use_sys_notification_style", this.mUseSysNotificationStyle);
        editor.putString("js_actlog_url", this.mAdWebJsUrl);
        editor.putLong("essay_ad_install_delay", this.mAdInstallDelay);
        editor.putBoolean("essay_plugin_enable", this.mPluginAvailable);
        editor.putBoolean("neihan_upload_log", this.mUploadLog);
        editor.putString("neihan_post_params", this.mNeihanPostParams);
        editor.putBoolean("neihan_enable_image_comment", this.mEnableImageComment);
        editor.putBoolean("neihan_enable_image_reply", this.mEnableImageReply);
        editor.putBoolean("neihan_verify_identity", this.mEnableForceBindMobile);
        editor.putString("neihan_fans_plus", this.fansPlusStr);
        editor.putBoolean("neihan_enable_player_h265", this.enablePlayerH265);
        editor.putBoolean("neihan_enable_hardware_decode", this.enablePlayerHardWareDecode);
        editor.putBoolean("neihan_splash_permission", this.splashPermissionEnable);
        editor.putBoolean("neihan_push_wait_screen_unlocked", this.mPushReminderUnlocked);
        RedBadgeManager redBadgeManager = RedBadgeManager.getInstance(this.mContext);
        // The badge state is taken from RedBadgeManager at save time, 1 when showing and 0
        // otherwise.
        editor.putInt("is_desktop_red_badge_show", redBadgeManager.isDesktopRedBadgeShow() ? 1 : 0);
        editor.putString("desktop_red_badge_args", redBadgeManager.getDesktopRedBadgeArgs());
        editor.putInt("neihan_second_level_comment", this.mStrategyEmbedingSubcoment);
        editor.putBoolean("neihan_keep_oppo_push", this.mKeepOppoPush);
        editor.putBoolean("neihan_gif_comment", this.mEnableGifComment);
        editor.putBoolean("neihan_push_allow_off_alive", this.mPushAllowOffAlive);
    }

    /**
     * Writes enable_im_group directly. mEnableImGroup is not changed here, so getEnableImGroup
     * keeps its loaded value until loadData runs again.
     */
    public void saveOpenImGroup(Context context, boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11998, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11998, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("enable_im_group", enabled);
        PrefsUtil.apply(edit);
    }

    public boolean isUseWeiboSdk() {
        // True only when mUseWeiboSdk is exactly 1 and setCustomConfigValues has not closed Weibo
        // SSO.
        return (this.mUseWeiboSdk != 1 || sCloseWeiBoSso) ? false : true;
    }

    public boolean getHasAgreeProtocol() {
        return true;
    }

    /**
     * Cached reader: on the first call it reads confirm_push, default 0, when sConfirmPush is set,
     * and otherwise treats push as confirmed by storing 1. Later calls reuse sConfirmPushInt. Any
     * exception counts as confirmed.
     */
    public static synchronized boolean getConfirmPush(Context context) {
        boolean confirmed;
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 11999, new Class[]{Context.class}, Boolean.TYPE)) {
            confirmed = ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 11999, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else {
            try {
                if (sConfirmPushInt == -1) {
                    if (sConfirmPush) {
                        sConfirmPushInt = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("confirm_push", 0);
                    } else {
                        sConfirmPushInt = 1;
                    }
                }
                confirmed = sConfirmPushInt > 0;
            } catch (Exception e) {
                confirmed = true;
            }
        }
        return confirmed;
    }

    /**
     * Writes and notifies PushManager2 only when the value changes, so repeating the same choice
     * costs nothing. Exceptions are swallowed.
     */
    public static synchronized void setConfirmPush(Context context, boolean confirmed) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(confirmed ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12000, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(confirmed ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12000, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            int i = confirmed ? 1 : 0;
            if (sConfirmPushInt != i) {
                sConfirmPushInt = i;
                Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
                edit.putInt("confirm_push", sConfirmPushInt);
                PrefsUtil.apply(edit);
                PushManager2.getInstance().setAllowPush(context, sConfirmPushInt > 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same cached pattern as getConfirmPush: select_checkbox is read only when
     * sShowWelcomeCheckBox is set, with sCheckBoxSelected as its default, and any failure counts
     * as selected.
     */
    public static synchronized boolean getSelectCheckBox(Context context) {
        boolean selected;
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 12001, new Class[]{Context.class}, Boolean.TYPE)) {
            selected = ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 12001, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else {
            try {
                if (sSelectCheckBox == -1) {
                    if (sShowWelcomeCheckBox) {
                        sSelectCheckBox = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("select_checkbox", sCheckBoxSelected ? 1 : 0);
                    } else {
                        sSelectCheckBox = 1;
                    }
                }
                selected = sSelectCheckBox > 0;
            } catch (Exception e) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Persists only a changed value; the cached sSelectCheckBox is updated first, so it is correct
     * even when the write fails.
     */
    public static synchronized void setSelectCheckBox(Context context, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(selected ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12002, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(selected ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12002, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
        } else {
            int i = selected ? 1 : 0;
            try {
                if (sSelectCheckBox != i) {
                    sSelectCheckBox = i;
                    Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
                    edit.putInt("select_checkbox", sSelectCheckBox);
                    PrefsUtil.apply(edit);
                }
            } catch (Exception e) {
            }
        }
    }

    public long getLastShowSplashTime() {
        return this.mLastShowSpalashTime;
    }

    public void setLastShowSplashTime(long mLastShowSpalashTime) {
        this.mLastShowSpalashTime = mLastShowSpalashTime;
    }

    public boolean getInterceptUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 12003, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 12003, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        if (url == null || AppDownloadUtils.isHttpUrl(url)) {
            return false;
        }
        for (String prefix : this.mInterceptUrls) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty URL counts as allowed, an empty keyword list allows nothing, and otherwise any
     * keyword that appears anywhere in the URL allows it.
     */
    public boolean isInDownloadWhiteList(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 12004, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 12004, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (StringUtils.isEmpty(url)) {
            return true;
        } else {
            if (this.mDownloadWhiteList.isEmpty()) {
                return false;
            }
            for (String keyword : this.mDownloadWhiteList) {
                if (url.indexOf(keyword) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean getForceJsPermission() {
        // Only a positive value forces JS permission; 0 and the unset -1 do not.
        return this.mForceJsPermission > 0;
    }

    public boolean getAllowHtmlVideo() {
        return this.mAllowHtmlVideo;
    }

    public boolean getForceNoHwAcceleration() {
        // Returns false whatever mForceNoHwAcceleration holds.
        return false;
    }

    public boolean getAllowImpressionRecorder(int i, String str) {
        return true;
    }

    public String getRepostInputHint() {
        return null;
    }

    public int getLastVersionCode() {
        return this.mLastVersionCode;
    }

    public String getContactInfo() {
        return this.mContactInfo;
    }

    /**
     * Takes the user agent from AppDownloadUtils, treats null as empty, and appends " JsSdk/2"
     * only to a non-empty agent, so an empty result stays empty.
     */
    public String getCustomUserAgent(Context context, WebView webView) {
        if (PatchProxy.isSupport(new Object[]{context, webView}, this, changeQuickRedirect, false, 12005, new Class[]{Context.class, WebView.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, webView}, this, changeQuickRedirect, false, 12005, new Class[]{Context.class, WebView.class}, String.class);
        }
        String userAgent = AppDownloadUtils.getUserAgent(context, webView);
        if (userAgent == null) {
            userAgent = "";
        }
        if (StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        return userAgent + " JsSdk/2";
    }

    /**
     * A null WebView, or an empty custom agent, leaves the WebView's own user agent in place.
     */
    public void setCustomUserAgent(final WebView webView) {
        if (PatchProxy.isSupport(new Object[] { webView }, this, BaseAppData.changeQuickRedirect, false, 12006, new Class[] { WebView.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { webView }, this, BaseAppData.changeQuickRedirect, false, 12006, new Class[] { WebView.class }, Void.TYPE);
            return;
        }
        if (webView != null) {
            final String customUserAgent = this.getCustomUserAgent(webView.getContext(), webView);
            if (!StringUtils.isEmpty(customUserAgent)) {
                webView.getSettings().setUserAgentString(customUserAgent);
            }
        }
    }

    public String getHttpReferer() {
        // A null referer, including one the server removed by omitting the key, falls back to the
        // built-in default.
        if (this.mHttpReferer == null) {
            return "http://nativeapp.example";
        }
        return this.mHttpReferer;
    }

    /**
     * Updates the field and persists it at once, without waiting for saveData.
     */
    public void saveContactInfo(final String mContactInfo) {
        if (PatchProxy.isSupport(new Object[] { mContactInfo }, this, BaseAppData.changeQuickRedirect, false, 12007, new Class[] { String.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { mContactInfo }, this, BaseAppData.changeQuickRedirect, false, 12007, new Class[] { String.class }, Void.TYPE);
            return;
        }
        this.mContactInfo = mContactInfo;
        final SharedPreferences.Editor edit = this.getSharedPreferences(this.mContext).edit();
        edit.putString("contact_info", this.mContactInfo);
        PrefsUtil.apply(edit);
    }

    public AppContext getAppContext() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12008, new Class[0], AppContext.class)) {
            return (AppContext)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12008, new Class[0], AppContext.class);
        }
        if (this.mAppContext == null) {
            Logger.e("AppData", "appContxt not init");
            throw new IllegalStateException("appContxt not init");
        }
        return this.mAppContext;
    }

    /**
     * Builds "v" + version + " Build " + version code + "_" + the release_build property. Example:
     * a null version, version code 7 and no property give "v1.0 Build 7_".
     */
    public String getReleaseBuildString() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12009, new Class[0], String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12009, new Class[0], String.class);
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("v");
        String s;
        if ((s = this.mAppContext.getVersion()) == null) {
            s = "1.0";
        }
        sb.append(s);
        sb.append(" Build ").append(this.mAppContext.getVersionCode()).append("_");
        sb.append(AppProperties.getInstance(this.mContext).get("release_build", ""));
        return sb.toString();
    }

    /**
     * Joins tags from getTagListForTimestamp as tag-timestamp pairs separated by "|", skipping
     * empty tags and turning negative timestamps into 0. Example: [("a",5), ("",7), ("b",-3)]
     * gives "a-5|b-0". A null or empty list, as returned in this class, gives "".
     */
    public final String getTimestampOfTags() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12010, new Class[0], String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12010, new Class[0], String.class);
        }
        final List<TagInfo> tagListForTimestamp = this.getTagListForTimestamp();
        if (tagListForTimestamp != null && !tagListForTimestamp.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            boolean b = true;
            for (final TagInfo tagInfo : tagListForTimestamp) {
                if (StringUtils.isEmpty(tagInfo.tag)) {
                    continue;
                }
                final long timestamp = tagInfo.timestamp;
                long n;
                if (timestamp < 0L) {
                    n = 0L;
                }
                else {
                    n = timestamp;
                }
                // b is true only before the first emitted pair, so the separator appears between
                // pairs and never before the first, even when leading tags were skipped.
                if (!b) {
                    sb.append("|");
                }
                sb.append(tagInfo.tag).append("-").append(n);
                b = false;
            }
            return sb.toString();
        }
        return "";
    }

    public List<TagInfo> getTagListForTimestamp() {
        return null;
    }

    public void setHasSentFeedback(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12011, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12011, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        // Writes only on a change, so repeated calls with the same value do not touch preferences.
        if (this.mHasSentFeedback != b) {
            this.mHasSentFeedback = b;
            final SharedPreferences.Editor edit = this.getSharedPreferences(this.mContext).edit();
            edit.putBoolean("has_sent_feedback", this.mHasSentFeedback);
            PrefsUtil.apply(edit);
        }
    }

    public boolean hasSentFeedback() {
        return this.mHasSentFeedback;
    }

    public void setHasNewFeedback(final boolean mHasNewFeedback) {
        if (PatchProxy.isSupport(new Object[] { new Byte(mHasNewFeedback ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12012, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(mHasNewFeedback ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12012, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        // Held in memory only; listeners are notified even when the value did not change.
        this.mHasNewFeedback = mHasNewFeedback;
        this.notifyAppHintListeners();
    }

    public void setShowFeedbackAlert(boolean mShowFeedbackAlert) {
        this.mShowFeedbackAlert = mShowFeedbackAlert;
    }

    public boolean isShowFeedbackAlert() {
        return this.mShowFeedbackAlert;
    }

    /**
     * Only the in-memory field changes; the context is not used and nothing is persisted here,
     * saveData does not write this key either.
     */
    public void setLastGetAllFeedbackTime(final long mLastGetAllFeedbackTime, Context context) {
        this.mLastGetAllFeedbackTime = mLastGetAllFeedbackTime;
    }

    public long getLastGetAllFeedbackTime() {
        return this.mLastGetAllFeedbackTime;
    }

    public boolean getHasShowLoginDlgWhenFavor() {
        return this.mHasShowLoginDlgWhenFavor;
    }

    public void saveHasShowLoginDlgWhenFavor(final boolean mHasShowLoginDlgWhenFavor) {
        if (PatchProxy.isSupport(new Object[] { new Byte(mHasShowLoginDlgWhenFavor ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12013, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(mHasShowLoginDlgWhenFavor ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12013, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        this.mHasShowLoginDlgWhenFavor = mHasShowLoginDlgWhenFavor;
        final SharedPreferences.Editor edit = this.getSharedPreferences(this.mContext).edit();
        edit.putBoolean("has_show_login_dlg_when_favor", this.mHasShowLoginDlgWhenFavor);
        PrefsUtil.apply(edit);
    }

    public boolean shouldShowSplashAdWhenResume() {
        return false;
    }

    public long getLastSignTime() {
        return this.mLastSignTime;
    }

    public void saveLastSignTime(final long mLastSignTime) {
        if (PatchProxy.isSupport(new Object[] { mLastSignTime }, this, BaseAppData.changeQuickRedirect, false, 12014, new Class[] { Long.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { mLastSignTime }, this, BaseAppData.changeQuickRedirect, false, 12014, new Class[] { Long.TYPE }, Void.TYPE);
            return;
        }
        this.mLastSignTime = mLastSignTime;
        final SharedPreferences.Editor edit = this.getSharedPreferences(this.mContext).edit();
        edit.putLong("last_sign_time", this.mLastSignTime);
        PrefsUtil.apply(edit);
    }

    /**
     * Stored separately from saveData; trySendUserSettings writes false before each send and
     * handleMsg writes true on success.
     */
    public void saveSendUserSettingResult(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12015, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12015, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        final SharedPreferences.Editor edit = this.getSharedPreferences(this.mContext).edit();
        edit.putBoolean("send_user_settings_result", b);
        PrefsUtil.apply(edit);
    }

    public void saveSendUserSettingsTime(final long n) {
        if (PatchProxy.isSupport(new Object[] { n }, this, BaseAppData.changeQuickRedirect, false, 12016, new Class[] { Long.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { n }, this, BaseAppData.changeQuickRedirect, false, 12016, new Class[] { Long.TYPE }, Void.TYPE);
            return;
        }
        final SharedPreferences.Editor edit = this.getSharedPreferences(this.mContext).edit();
        edit.putLong("last_send_user_settings_time", n);
        PrefsUtil.apply(edit);
    }

    public boolean getSendUserSettingResult() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12017, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12017, new Class[0], Boolean.TYPE);
        }
        // Read straight from preferences each time, not cached.
        return this.getSharedPreferences(this.mContext).getBoolean("send_user_settings_result", false);
    }

    public long getLastTimeForSendUserSettings() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12018, new Class[0], Long.TYPE)) {
            return (long)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12018, new Class[0], Long.TYPE);
        }
        return this.getSharedPreferences(this.mContext).getLong("last_send_user_settings_time", 0L);
    }

    /**
     * Reads the stored flag once per process and caches it, so tryUpdateAppSetting's later changes
     * to mEnableSocialBaseDownloader do not affect this result until restart.
     */
    public boolean isSocialBaseDownloaderEnable() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12019, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12019, new Class[0], Boolean.TYPE);
        }
        if (!this.socialbaseDownloadSwitchLoaded) {
            this.socialbaseDownloadSwitchLoaded = true;
            this.socialbaseDownloadEnable = this.getSharedPreferences(this.mContext).getBoolean("neihan_socialbase_downloaderlib_enable", false);
        }
        return this.socialbaseDownloadEnable;
    }

    public boolean isAppDownloaderEnable() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12020, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12020, new Class[0], Boolean.TYPE);
        }
        if (!this.appDownloadSwitchLoaded) {
            this.appDownloadSwitchLoaded = true;
            this.appDownloadEnable = this.getSharedPreferences(this.mContext).getBoolean("neihan_appdownloaderlib_enable", false);
        }
        return this.appDownloadEnable;
    }

    public boolean isOtherMediaDownladerEnable() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12021, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12021, new Class[0], Boolean.TYPE);
        }
        if (!this.otherMediaDownloadSwitchLoaded) {
            this.otherMediaDownloadSwitchLoaded = true;
            this.otherMediaDownloadEnable = this.getSharedPreferences(this.mContext).getBoolean("neihan_downloader_for_other_media_enable", false);
        }
        return this.otherMediaDownloadEnable;
    }

    /**
     * Lazy like the downloader switches, but backed by the essay_enable_cronet key.
     */
    public boolean isTTNetEnable() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12022, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12022, new Class[0], Boolean.TYPE);
        }
        if (!this.ttnetSwitchLoaded) {
            this.ttnetSwitchLoaded = true;
            this.ttnetEnable = this.getSharedPreferences(this.mContext).getBoolean("essay_enable_cronet", false);
        }
        return this.ttnetEnable;
    }

    public void trySendUserSettings() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12023, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12023, new Class[0], Void.TYPE);
            return;
        }
        this.trySendUserSettings(false);
    }

    /**
     * Collects changed settings into a fresh mChangeJsonObj and sends them with SettingsSendTask.
     * b forces all tracked settings to be sent. Returns early while a send is running or when
     * nothing changed.
     */
    public void trySendUserSettings(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12024, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12024, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        if (this.mIsSendingSetting) {
            return;
        }
        this.mChangeJsonObj = new JSONObject();
        this.checkSettingChanges(b);
        // The change set is cleared before the network check, so when no network is available the
        // collected changes are dropped and go out only after a new change or a forced call.
        this.mChangeSet.clear();
        if (this.mChangeJsonObj.length() == 0) {
            return;
        }
        // Marked false before sending; only handleMsg's MSG_OK sets it back to true, so a send
        // that fails or never starts leaves it false.
        this.saveSendUserSettingResult(false);
        final String string = this.mChangeJsonObj.toString();
        if (NetworkUtils.isNetworkAvailable(this.mContext)) {
            this.mIsSendingSetting = true;
            new SettingsSendTask(this.mContext, this.mHandler, string, true).start();
        }
    }

    /**
     * Puts one int into the pending payload; a put failure is only logged.
     */
    public void addSettingItem(final String key, final int value) {
        if (PatchProxy.isSupport(new Object[] { key, value }, this, BaseAppData.changeQuickRedirect, false, 12025, new Class[] { String.class, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { key, value }, this, BaseAppData.changeQuickRedirect, false, 12025, new Class[] { String.class, Integer.TYPE }, Void.TYPE);
            return;
        }
        try {
            this.mChangeJsonObj.put(key, value);
        }
        catch (Exception ex) {
            Logger.w("BaseAppData", "addSettingItem exception: " + ex);
        }
    }

    public void checkSettingChanges() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12026, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12026, new Class[0], Void.TYPE);
            return;
        }
        this.checkSettingChanges(false);
    }

    /**
     * With b true every tracked item is added; otherwise only names present in mChangeSet are. The
     * night_mode entry carries 0, apn_notify carries the notify flag as 1 or 0, and
     * small_video_enabled carries the user's mini video choice.
     */
    public void checkSettingChanges(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12027, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12027, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        if (b || (this.mChangeSet != null && !this.mChangeSet.isEmpty())) {
            if (b || this.mChangeSet.contains("night_mode")) {
                this.addSettingItem("night_mode", 0);
            }
            if (b || this.mChangeSet.contains("apn_notify")) {
                this.addSettingItem("apn_notify", this.mNotifyEnabled ? 1 : 0);
            }
            if (b || this.mChangeSet.contains("small_video_enabled")) {
                this.addSettingItem("small_video_enabled", this.mUserSettingMiniVideo ? 1 : 0);
            }
        }
    }

    /**
     * Lazily reads allow_settings_notify_enable with sShowSettingsNotifyEnable as its default and
     * caches it; any failure counts as allowed.
     */
    public static synchronized boolean getAllowSettingsNotifyEnable(Context context) {
        if (PatchProxy.isSupport(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12028, new Class[] { Context.class }, Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12028, new Class[] { Context.class }, Boolean.TYPE);
        }
        try {
            if (BaseAppData.sAllowSeetingsNotifyEnable == -1) {
                BaseAppData.sAllowSeetingsNotifyEnable = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                        .getInt("allow_settings_notify_enable", BaseAppData.sShowSettingsNotifyEnable ? 1 : 0);
            }
            return BaseAppData.sAllowSeetingsNotifyEnable > 0;
        }
        catch (Exception ex) {
            return true;
        }
    }

    /**
     * Copies the current allowance into sShowSettingsNotifyEnable. Because getShutPushType reads
     * that flag, a disallowed value also makes getShutPushType return CLOSE_SERVICE.
     */
    public static synchronized void handleAllowSettingsNotifyEnable(final Context context) {
        if (PatchProxy.isSupport(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12029, new Class[] { Context.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12029, new Class[] { Context.class }, Void.TYPE);
            return;
        }
        if (getAllowSettingsNotifyEnable(context)) {
            BaseAppData.sShowSettingsNotifyEnable = true;
        }
        else {
            BaseAppData.sShowSettingsNotifyEnable = false;
        }
    }

    /**
     * Marks apn_notify as changed even when the value is the same, syncs the server-side flag only
     * on a real change, persists the value, restarts push when allowed, and tells PushManager2. b
     * is unboxed, so null throws.
     */
    public void setNotifyEnabled(final Boolean b) {
        if (PatchProxy.isSupport(new Object[] { b }, this, BaseAppData.changeQuickRedirect, false, 12030, new Class[] { Boolean.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { b }, this, BaseAppData.changeQuickRedirect, false, 12030, new Class[] { Boolean.class }, Void.TYPE);
            return;
        }
        this.mChangeSet.add("apn_notify");
        if (this.mNotifyEnabled != b.booleanValue()) {
            NotifyHelper.syncNotifyEnabled(this.mContext, AppLog.getDeviceId(), b.booleanValue());
        }
        this.mNotifyEnabled = b;
        final SharedPreferences.Editor edit = this.mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        edit.putBoolean("notify_enabled", this.mNotifyEnabled);
        PrefsUtil.apply(edit);
        this.trySendMessageToNotify(this.getShutPushOnStopService());
        PushManager2.getInstance().setPushNotifyEnabled(this.mContext, this.mNotifyEnabled);
    }

    /**
     * Starts the push service and notify only when notifications are effectively on and b is true;
     * the push service learns whether network use is allowed from sAllowNetwork.
     */
    public void trySendMessageToNotify(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12031, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12031, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        if (this.getNotifyEnabled() && b) {
            PushManager2.getInstance().startPushService(this.mContext, BaseAppData.sAllowNetwork > 0);
            NotifyHelper.startNotify(this.mContext);
        }
    }

    /**
     * When the settings allowance is off, notifications read as off whatever the user chose.
     */
    public boolean getNotifyEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12032, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12032, new Class[0], Boolean.TYPE);
        }
        if (getAllowSettingsNotifyEnable(this.mContext)) {
            return this.mNotifyEnabled;
        }
        return false;
    }

    /**
     * When the settings allowance is off, push is always shut on stop; otherwise only a positive
     * mShutPushOnStopService shuts it.
     */
    public boolean getShutPushOnStopService() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12033, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12033, new Class[0], Boolean.TYPE);
        }
        if (getAllowSettingsNotifyEnable(this.mContext)) {
            return this.mShutPushOnStopService > 0;
        }
        return true;
    }

    public interface Callback {
        void onCallback();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public static ColorFilter getNightColorFilter() {
        return mNightColorFilter;
    }

    /**
     * Example: with the allowance on, mShutPushOnStopService 0 gives true; with it 1, the result
     * follows getNotifyEnabled.
     */
    public boolean getShutPushNotifyEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12034, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12034, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (getShutPushOnStopService()) {
            return getNotifyEnabled();
        }
        return true;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public int getKeeyNotifyCount() {
        return this.mKeepNotifyCount;
    }

    public int getMaxNotifyCount() {
        return this.mMaxNotifyCount;
    }

    public int getNotifyFreshPeriod() {
        return this.mNotifyFreshPeriod;
    }

    public boolean getSlideHintShowed() {
        return this.mSlideHintShowed;
    }

    public void setSlideShowed(boolean showed) {
        this.mSlideHintShowed = showed;
    }

    /**
     * Updates the current flag every time but writes only when it differs from the persisted copy.
     * Example: calling with true twice writes once.
     */
    public void saveSlideShowed(Context context, boolean showed) {
        if (PatchProxy.isSupport(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12035, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12035, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mSlideHintShowed = showed;
        if (this.mSlideHintShowed != this.mPersistSlideHintShowed) {
            this.mPersistSlideHintShowed = this.mSlideHintShowed;
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            edit.putBoolean("slide_hint_showed", this.mPersistSlideHintShowed);
            SharedPrefsEditorCompat.apply(edit);
        }
    }

    /**
     * Same write-on-change rule as saveSlideShowed, for the comment hint.
     */
    public void saveCommentHintShowed(Context context, boolean showed) {
        if (PatchProxy.isSupport(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12036, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12036, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mCommentHintShowed = showed;
        if (this.mCommentHintShowed != this.mPersistCommentHintShowed) {
            this.mPersistCommentHintShowed = this.mCommentHintShowed;
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            edit.putBoolean("comment_hint_showed", this.mPersistCommentHintShowed);
            SharedPrefsEditorCompat.apply(edit);
        }
    }

    public long getWapLoadTimeLimitWifi() {
        return this.mWapLoadTimeLimitWifi;
    }

    public long getWapLoadTimeLimitMobile() {
        return this.mWapLoadTimeLimitMobile;
    }

    /**
     * Marks night_mode as changed for the next trySendUserSettings and only flags the theme for
     * saving; the toggle is persisted by the next saveData.
     */
    public void setNightMode(boolean nightMode) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(nightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12037, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(nightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12037, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mChangeSet.add("night_mode");
        ThemeConfig.setNightModeToggled(nightMode);
        this.mNeedSaveData = true;
    }

    public boolean getAppShortcutShowd() {
        return this.mAppShortcutShowed;
    }

    /**
     * Not persisted here; mNeedSaveData makes the next saveData store it.
     */
    public void setAppShortcutShowed(boolean showed) {
        this.mAppShortcutShowed = showed;
        this.mNeedSaveData = true;
    }

    public void addSettingListener(SettingUpdateListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 12038, new Class[]{SettingUpdateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 12038, new Class[]{SettingUpdateListener.class}, Void.TYPE);
            return;
        }
        this.mSettingListeners.add(listener);
    }

    public void removeSettingListener(SettingUpdateListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 12039, new Class[]{SettingUpdateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 12039, new Class[]{SettingUpdateListener.class}, Void.TYPE);
            return;
        }
        this.mSettingListeners.remove(listener);
    }

    /**
     * Calls each non-null listener in the collection's order.
     */
    public void notifySettingListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12040, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12040, new Class[0], Void.TYPE);
            return;
        }
        Iterator it = this.mSettingListeners.iterator();
        while (it.hasNext()) {
            SettingUpdateListener listener = (SettingUpdateListener) it.next();
            if (listener != null) {
                listener.onSettingUpdated();
            }
        }
    }

    /**
     * Null when no current activity was recorded or the recorded one has been collected.
     */
    public Activity getCurrentActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12041, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12041, new Class[0], Activity.class);
        } else if (this.mActivityRef != null) {
            return this.mActivityRef.get();
        } else {
            return null;
        }
    }

    public Activity getMainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12042, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12042, new Class[0], Activity.class);
        } else if (this.mMainActivityRef != null) {
            return this.mMainActivityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Replaces the reference; the activity is held weakly.
     */
    public void setMainActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 12043, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 12043, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        this.mMainActivityRef = new WeakReference<>(activity);
    }

    /**
     * Empty in the base; subclasses override it to react to activity resumes.
     */
    @Override
    public void onActivityResumed(Activity activity) {
    }

    /**
     * Starts SettingsLoadThread only when no load is running, AppLog already has an install id and
     * a server device id, and the network is up. The request time is recorded before starting, and
     * the thread is told whether default settings are still unloaded.
     */
    public void tryGetSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12044, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12044, new Class[0], Void.TYPE);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // At most once an hour after a success, and no more than every two minutes per attempt
        if (!this.mLoadingSetting && !TextUtils.isEmpty(AppLog.getInstallId()) && !TextUtils.isEmpty(AppLog.getServerDeviceId()) && currentTimeMillis - this.mLastGetSettingTime > 3600000 && NetworkUtils.isNetworkAvailable(this.mContext) && currentTimeMillis - this.mLastTrySettingTime > 120000) {
            this.mLastTrySettingTime = currentTimeMillis;
            new SettingsLoadThread(this.mContext, this.mHandler, !this.mDefaultSettingLoaded).execute();
        }
    }

    /**
     * One fetch at a time, and none without a file URL; the loading flag is cleared by handleMsg
     * when the thread reports back.
     */
    public void getDownloadWhiteListFile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12045, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12045, new Class[0], Void.TYPE);
        } else if (!this.mLoadingDownloadWhiteListFile && !StringUtils.isEmpty(this.mDownloadWhiteListFileUrl)) {
            this.mLoadingDownloadWhiteListFile = true;
            new DownloadWhiteListThread(this.mContext, this.mHandler, this.mDownloadWhiteListFileUrl).execute();
        }
    }

    /**
     * With no host list every URL is allowed, and so are empty URLs and URLs that
     * AppDownloadUtils.isHttpUrl rejects. An HTTP URL whose host is empty or cannot be parsed is
     * refused; otherwise its host must match an entry under hostMatches.
     */
    public boolean allowToDownloadFile(String url) {
        boolean allowed = false;
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 12046, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 12046, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        if (this.mDownloadWhiteFileList != null && !this.mDownloadWhiteFileList.isEmpty()) {
            if (StringUtils.isEmpty(url)) {
                return true;
            }
            if (!AppDownloadUtils.isHttpUrl(url)) {
                return true;
            }
            try {
                Uri parse = Uri.parse(url);
                if (parse == null) {
                    return allowed;
                }
                String host = parse.getHost();
                if (StringUtils.isEmpty(host)) {
                    return allowed;
                }
                for (String allowedHost : this.mDownloadWhiteFileList) {
                    if (hostMatches(host, allowedHost)) {
                        return true;
                    }
                }
                return allowed;
            } catch (Exception e) {
                return allowed;
            }
        } else {
            return true;
        }
    }

    /**
     * Matches an exact host or a subdomain of the allowed host. Example: allowed "example.com"
     * accepts "example.com" and "a.example.com" because the char before the suffix is '.', but not
     * "badexample.com". An allowed entry that starts with '.' matches any host ending with it.
     * Reaching the last line means host is longer than allowedHost, so the index is at least 0.
     */
    private static boolean hostMatches(String host, String allowedHost) {
        if (StringUtils.isEmpty(allowedHost)) {
            return false;
        }
        if (host.equals(allowedHost)) {
            return true;
        }
        if (!host.endsWith(allowedHost)) {
            return false;
        }
        return allowedHost.charAt(0) == '.' || host.charAt(host.length() - allowedHost.length() - 1) == '.';
    }

    /**
     * Empty in the base; subclasses override it.
     */
    @Override
    public void onAppBackgoundSwitch(boolean background) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    public long getActivityPauseTime() {
        return this.mActivityPauseTime;
    }

    public List<String> getCommentSwitchList() {
        // Returns the live list, which upDateCommentSwitchList clears and refills, not a copy.
        return this.mCommentSwitchList;
    }

    public boolean useRealNightMode4Comment() {
        return false;
    }

    public static PorterDuffColorFilter getNightDuffColorFilter() {
        return mNightDuffColorFilter;
    }

    /**
     * Called by AppLog, possibly off the main thread; posting a message moves the settings and
     * push work in handleMsg onto the main looper.
     */
    @Override
    public void onConfigUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12047, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12047, new Class[0], Void.TYPE);
        } else {
            this.mHandler.sendEmptyMessage(MSG_LOG_CONFIG_UPDATE);
        }
    }

    @Override
    public void onRemoteConfigUpdate(boolean updated) {
    }

    public void sendMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 12048, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 12048, new Class[]{Message.class}, Void.TYPE);
        } else {
            this.mHandler.sendMessage(message);
        }
    }

    /**
     * Runs on mHandler's main looper for messages from AppLog callbacks, this class and the
     * background tasks it starts. Each case clears its loading or sending flag first so a new
     * request can start.
     */
    @Override
    public void handleMsg(Message message) {
        boolean active = false;
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 12049, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 12049, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (message.what) {
            case MSG_NDCHANNEL_CALLBACK:
                // arg1 0 records the upload time; any other arg1 is ignored.
                if (message.arg1 == 0) {
                    this.mNdChannelUploadTime = System.currentTimeMillis();
                    return;
                }
                return;
            case MSG_LOG_CONFIG_UPDATE:
                tryGetSettings();
                // The app counts as active while an activity is shown or shortly after the last pause
                boolean hasActivity = this.mActivityRef != null ? this.mActivityRef.get() != null : false;
                // Example: no activity shown and the last pause 15000 ms ago is under 20000, so
                // the app still counts as active.
                if (hasActivity || System.currentTimeMillis() - this.mActivityPauseTime < 20000) {
                    active = true;
                }
                if (active) {
                    ActiveStateHelper.getInstance(this.mContext).onActive();
                }
                // The push, security and stats work below needs both the client id and the server
                // device id; until both exist only the settings request and the active check run.
                if (!StringUtils.isEmpty(AppLog.getClientId()) && !StringUtils.isEmpty(AppLog.getServerDeviceId())) {
                    HashMap<String, String> map = new HashMap<>();
                    AppLog.getSsids(map);
                    MessageAppManager.inst().handleAppLogUpdate(this.mContext, map);
                    // Registers push type 10 only on devices whose manufacturer name contains
                    // "oppo" in lower case, when that push type is available and the server has
                    // turned isKeepOppoPush on.
                    if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("oppo") && PushManager.inst().isPushAvailable(this.mContext, 10) && inst().isKeepOppoPush()) {
                        PushManager.inst().registerPush(this.mContext, 10);
                    }
                    PushManager2.inst().setShutPushOnStopService(this.mContext, getShutPushOnStopService());
                    PushSetting.getInstance().update(PushConfig.of(2));
                    AsyncTaskUtils.executeAsyncTask(new StatsReportTask(this), new Void[0]);
                    MessageInfo.init(this.mContext);
                    PushManager2.inst().setUninstallQuestionUrl(this.mContext, this.mUninstallQuestionUrl);
                    PushInitializer.init(this.mContext);
                    RedBadgeManager.getInstance(this.mContext).update();
                    String deviceId = AppLog.getServerDeviceId();
                    SecuritySdk sdk = SecuritySdkFactory.getSdk(this.mContext);
                    String installId = AppLog.getInstallId();
                    // A missing install id is passed as "" so setParams never gets null.
                    if (installId == null) {
                        installId = "";
                    }
                    sdk.setParams(deviceId, installId);
                    boolean versionChanged;
                    // mLastVersionCode still holds the previous code during the first run after an
                    // upgrade, so the install report goes out in that run.
                    if (inst().getLastVersionCode() != inst().getVersionCode()) {
                        versionChanged = true;
                    } else {
                        versionChanged = false;
                    }
                    if (versionChanged) {
                        sdk.reportNow("install");
                        return;
                    }
                    return;
                }
                return;
            case MSG_LOG_SESSION_START:
                onLogSessionStartInUI();
                return;
            case MSG_GET_WHITE_LIST_FILE_OK:
                this.mLoadingDownloadWhiteListFile = false;
                // Only a String payload is stored; anything else just ends the loading state.
                if (message.obj instanceof String) {
                    this.mDownloadWhiteListFileStr = (String) message.obj;
                    // Parses the new text into the host list before saving, so the list and the
                    // stored text agree.
                    extractDownloadFileWhiteList();
                    this.mLastDownloadWhiteListFileTime = System.currentTimeMillis();
                    SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
                    edit.putString("download_white_list_file_str", this.mDownloadWhiteListFileStr);
                    edit.putLong("download_white_list_file_time", this.mLastDownloadWhiteListFileTime);
                    // commit writes synchronously, so the file text and its time are on disk
                    // before this case returns.
                    edit.commit();
                    return;
                }
                return;
            case MSG_GET_WHITE_LIST_FILE_ERROR:
                this.mLoadingDownloadWhiteListFile = false;
                return;
            // Success and failure both clear the sending flag. Only success records the result and the
            // time.
            case SettingsSendTask.MSG_OK:
                saveSendUserSettingResult(true);
                saveSendUserSettingsTime(System.currentTimeMillis());
                this.mIsSendingSetting = false;
                return;
            case SettingsSendTask.MSG_ERROR:
                this.mIsSendingSetting = false;
                return;
            // Success and failure both end loading and mark settings as loaded. Only a
            // Result payload is applied.
            case SettingsLoadThread.MSG_OK:
                this.mLoadingSetting = false;
                this.mSettingLoaded = true;
                if (message.obj instanceof SettingsLoadThread.Result) {
                    onGetSettingOK((SettingsLoadThread.Result) message.obj);
                    return;
                }
                return;
            case SettingsLoadThread.MSG_ERROR:
                this.mLoadingSetting = false;
                this.mSettingLoaded = true;
                return;
            case 10010:
                // Only arg1 1 stores the entry; the whole data set is then saved so
                // notify_message_ids includes it.
                if (message.obj instanceof NotifyMsgIdCache.Entry) {
                    int saveFlag = message.arg1;
                    NotifyMsgIdCache.Entry entry = (NotifyMsgIdCache.Entry) message.obj;
                    if (Logger.debug()) {
                        Logger.d("PushService", "save MessageId = " + entry.toString());
                    }
                    if (saveFlag == 1) {
                        addNotifyMessageId(entry);
                        saveData(this.mContext);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Records the result time first so tryGetSettings waits an hour before the next request. A
     * default-setting result counts only the first time, and that first time also counts as a
     * change. Each part is applied only when present, and data is saved only when something
     * changed; the API user agent is reapplied in every case.
     */
    void handleSettingData(SettingsLoadThread.Result result) {
        boolean isDefault = false;
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 12050, new Class[]{SettingsLoadThread.Result.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 12050, new Class[]{SettingsLoadThread.Result.class}, Void.TYPE);
            return;
        }
        this.mLastGetSettingTime = System.currentTimeMillis();
        boolean changed;
        if (result.isDefaultSetting && !this.mDefaultSettingLoaded) {
            this.mDefaultSettingLoaded = true;
            isDefault = true;
            changed = true;
        } else {
            changed = false;
        }
        // isDefault tells tryUpdateSetting whether this is the first default result; the base
        // implementation ignores the data and returns false.
        if (result.settingData != null && tryUpdateSetting(result.settingData, isDefault)) {
            changed = true;
        }
        if (result.appSettingData != null && tryUpdateAppSetting(result.appSettingData)) {
            changed = true;
        }
        if (changed) {
            saveData(this.mContext);
        }
        trySetApiUserAgent();
    }

    public boolean getSettingBooleanValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12051, new Class[]{JSONObject.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12051, new Class[]{JSONObject.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // Delegates to JsonCommonParams with false as the default.
        return com.ss.android.common.JsonCommonParams.optBoolean(json, key, false);
    }

    public int getSettingIntValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12052, new Class[]{JSONObject.class, String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12052, new Class[]{JSONObject.class, String.class}, Integer.TYPE)).intValue();
        }
        // A missing key gives -1, which many callers in tryUpdateAppSetting use to tell "absent"
        // from a real 0.
        return json.optInt(key, -1);
    }

    public int getSettingIntValue(JSONObject json, String key, int defaultValue) {
        if (PatchProxy.isSupport(new Object[]{json, key, Integer.valueOf(defaultValue)}, this, changeQuickRedirect, false, 12053, new Class[]{JSONObject.class, String.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{json, key, Integer.valueOf(defaultValue)}, this, changeQuickRedirect, false, 12053, new Class[]{JSONObject.class, String.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        return json.optInt(key, defaultValue);
    }

    public String getSettingStringValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12054, new Class[]{JSONObject.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12054, new Class[]{JSONObject.class, String.class}, String.class);
        }
        // org.json's optString returns "" for a missing key, so callers get an empty string rather
        // than null.
        return json.optString(key);
    }

    public long getSettingLongValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12055, new Class[]{JSONObject.class, String.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12055, new Class[]{JSONObject.class, String.class}, Long.TYPE)).longValue();
        }
        // A missing key gives -1, like getSettingIntValue.
        return json.optLong(key, -1);
    }

    /**
     * Appends the array's non-empty strings to list without clearing it, so callers clear the list
     * first when they want a replacement; a null array adds nothing.
     */
    public void parseStringList(JSONArray array, List<String> list) {
        if (PatchProxy.isSupport(new Object[]{array, list}, this, changeQuickRedirect, false, 12056, new Class[]{JSONArray.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{array, list}, this, changeQuickRedirect, false, 12056, new Class[]{JSONArray.class, List.class}, Void.TYPE);
        } else if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String optString = array.optString(i);
                if (optString != null && optString.length() > 0) {
                    list.add(optString);
                }
            }
        }
    }

    public boolean isEnableVideoPreload() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12057, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12057, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Logger.d("BaseAppData", "isEnableVideoPreload :" + this.mEnableVideoPreload);
        return this.mEnableVideoPreload;
    }

    public boolean isEnableAdVideoPreload() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12058, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12058, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Logger.d("BaseAppData", "isEnableAdVideoPreload :" + this.mEnableAdVideoPreload);
        return this.mEnableAdVideoPreload;
    }

    /**
     * Sets the network API monitor, subscribes to link selector events and then initializes
     * EssayMonitor with the given context; tryUpdateAppSetting runs it on a background thread.
     */
    private void initMonitor(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 12059, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 12059, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        NetworkUtils.setApiMonitor(new com.ss.android.sdk.NetworkMonitorCallback());
        // Report link selector request results to the API error and SLA monitors
        com.ss.android.linkselector.LinkSelectorDispatcher.getInstance().addListener(new com.ss.android.linkselector.c.LinkSelectorListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onEvent(com.ss.android.linkselector.c.LinkSelectorEvent event) {
                if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 11778, new Class[]{com.ss.android.linkselector.c.LinkSelectorEvent.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 11778, new Class[]{com.ss.android.linkselector.c.LinkSelectorEvent.class}, Void.TYPE);
                    return;
                }
                // Only event type 0 with a RequestResult payload is reported; every other type or
                // payload is dropped without any record.
                switch (event.type) {
                    case 0:
                        if (event.payload instanceof com.ss.android.linkselector.c.RequestResult) {
                            com.ss.android.linkselector.c.RequestResult info = (com.ss.android.linkselector.c.RequestResult) event.payload;
                            // An API error is recorded only when info.isSuccess() is false, while
                            // the SLA entry below is recorded for every such event.
                            if (!info.isSuccess()) {
                                EssayMonitor.monitorApiError(info.getDuration(), info.getSendTime(), info.getUrl(), null, info.getTraceCode(), info.getStatusCode(), null);
                            }
                            EssayMonitor.monitorSLA(info.getDuration(), info.getSendTime(), info.getUrl(), null, info.getTraceCode(), info.getStatusCode(), null);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        EssayMonitor.init(context);
    }

  /**
   * Applies the server's app settings block field by field, each time comparing with the current
   * value and setting updated only on a difference, and returns whether anything changed so
   * handleSettingData knows to save. Missing keys mostly read as false, 0, "" or -1, and the
   * guards below decide which of those are taken.
   */
  public boolean tryUpdateAppSetting(JSONObject obj) {
    if (PatchProxy.isSupport(
        new Object[]{obj}, this, changeQuickRedirect, false, 12060, new Class[]{JSONObject.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(
          new Object[]{obj}, this, changeQuickRedirect, false, 12060, new Class[]{JSONObject.class}, Boolean.TYPE))
          .booleanValue();
    }
    boolean updated = false;

    // Monitoring starts only once an install id exists; until the thread sets sInitMonitor, each
    // settings update checks again.
    if (sInitMonitor.get() == false) {
      final String installId = AppLog.getInstallId();
      if (!StringUtils.isEmpty(installId)) {
        new Thread(new Runnable() {
          public static ChangeQuickRedirect quickRedirect;

          @Override
          public void run() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 11833, new Class[0], void.class)) {
              PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 11833, new Class[0], void.class);
              return;
            }

            initMonitor(mContext);

            sInitMonitor.set(true);
          }
        }).start();
      }
    }

    try {
      // optBoolean returns false for a missing key, so a server block without this key turns
      // preloading off.
      boolean enablePreload = obj.optBoolean("essay_enable_video_preload");
      if (enablePreload != mEnableVideoPreload) {
        Logger.d("BaseAppData", "KEY_ENABLE_VIDEO_PRELOAD :" + enablePreload);
        this.mEnableVideoPreload = enablePreload;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      String fansConfigStr = obj.optString("neihan_fans_plus");
      // A missing key reads as "", which differs from any stored JSON and clears fansPlusStr; the
      // parsed fields then keep their previous values because empty text is not parsed.
      if (fansConfigStr != null && !fansConfigStr.equals(fansPlusStr)) {
        fansPlusStr = fansConfigStr;
        if (!android.text.TextUtils.isEmpty(fansPlusStr)) {
          try {
            JSONObject fansJSON = new JSONObject(fansPlusStr);
            fansIconUrl = fansJSON.optString("icon_url");
            fansSchemaUrl = fansJSON.optString("schema_url");
            showFansPlus = fansJSON.optBoolean("is_show_fans_plus_btn");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        updated = true;
      }
    } catch (Exception e) {

    }

    try {
      // Example: loadData defaults this flag to true, and a block that omits the key reads false
      // here, so the flag turns off and updated becomes true.
      boolean enablePreload = obj.optBoolean("essay_enable_ad_video_preload");
      if (enablePreload != mEnableAdVideoPreload) {
        Logger.d("BaseAppData", "KEY_ENABLE_AD_VIDEO_PRELOAD :" + enablePreload);
        mEnableAdVideoPreload = enablePreload;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enablePlayerH265 = obj.optBoolean("neihan_enable_player_h265");
      if (enablePlayerH265 != this.enablePlayerH265) {
        Logger.d("BaseAppData", "KEY_ENABLE_PLAYER_H265 :" + enablePlayerH265);
        this.enablePlayerH265 = enablePlayerH265;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enablePlayerHardWareDecode = obj.optBoolean("neihan_enable_hardware_decode");
      if (enablePlayerHardWareDecode != this.enablePlayerHardWareDecode) {
        Logger.d("BaseAppData", "KEY_ENABLE_HARDWARE_DECODE :" + enablePlayerHardWareDecode);
        this.enablePlayerHardWareDecode = enablePlayerHardWareDecode;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableCronet = obj.optBoolean("essay_enable_cronet");
      if (enableCronet != mEnableCronet) {
        Logger.d("BaseAppData", "KEY_ENABLE_CRONET :" + enableCronet);
        mEnableCronet = enableCronet;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableBaseDownloader = obj.optBoolean("neihan_socialbase_downloaderlib_enable");
      if (enableBaseDownloader != mEnableSocialBaseDownloader) {
        Logger.d("BaseAppData", "KEY_SOCIALBASE_DOWNLOADER_ENABLE :" + enableBaseDownloader);
        mEnableSocialBaseDownloader = enableBaseDownloader;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableAppDownloader = obj.optBoolean("neihan_appdownloaderlib_enable");
      if (enableAppDownloader != mEnableAppDownloader) {
        Logger.d("BaseAppData", "KEY_APPDOWNLOADER_ENABLE :" + enableAppDownloader);
        mEnableAppDownloader = enableAppDownloader;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableOtherMediaDown = obj.optBoolean("neihan_downloader_for_other_media_enable");
      if (enableOtherMediaDown != mEnableOtherMediaDownloader) {
        Logger.d("BaseAppData", "KEY_DOWNLOADER_FOR_OTHER_MEDIA_ENABLE :" + enableOtherMediaDown);
        mEnableOtherMediaDownloader = enableOtherMediaDown;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      String chunkStrategy = obj.optString("neihan_socialbase_downloader_chunk_strategy");
      // An empty strategy is ignored, so a block without this key keeps the current strategy.
      if (!TextUtils.isEmpty(chunkStrategy) && !chunkStrategy.equals(mSocialBaseDownloaderChunkStrategy)) {
        Logger.d("BaseAppData", "KEY_SOCIALBASE_DOWNLOADER_CHUNK_STRATEGY :" + chunkStrategy);
        mSocialBaseDownloaderChunkStrategy = chunkStrategy;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean hasPermission = obj.optBoolean("neihan_splash_permission");
      if (hasPermission != splashPermissionEnable) {
        splashPermissionEnable = hasPermission;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableQQShare = obj.optBoolean("neihan_enable_qq_entrance");
      if (enableQQShare != mEnableQQEntrance) {
        mEnableQQEntrance = enableQQShare;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableWeiboShare = obj.optBoolean("neihan_weibo_login_switch");
      if (enableWeiboShare != mEnableWeiboEntrance) {
        mEnableWeiboEntrance = enableWeiboShare;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableBindMobile = obj.optBoolean("neihan_verify_identity");
      if (enableBindMobile != mEnableForceBindMobile) {
        mEnableForceBindMobile = enableBindMobile;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      boolean enableCommentInputBox = obj.optBoolean("neihan_feed_comment_input_box");
      if (enableCommentInputBox != mEnableCommentInputBox) {
        mEnableCommentInputBox = enableCommentInputBox;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      // optInt gives 0 for a missing key, so an absent key moves mMedalPosition to 0 rather than
      // keeping its default 1.
      int medalPosition = obj.optInt("neihan_reward_abtest");
      if (medalPosition != mMedalPosition) {
        mMedalPosition = medalPosition;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      // optString never returns null here, so the null check always passes; a missing key stores
      // "".
      String videoDiversionStr = obj.optString("neihan_video_finish_download");
      if (videoDiversionStr != null && !videoDiversionStr.equals(mDiversionStr)) {
        mDiversionStr = videoDiversionStr;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      // Stored as raw JSON text; the nested fields are read further down and the switch list only
      // on the next loadData.
      String commentSwitch = obj.optString("neihan_comment_params");
      if (commentSwitch != null && !commentSwitch.equals(mCommentSwitchStr)) {
        mCommentSwitchStr = commentSwitch;
        updated = true;
      }
    } catch (Exception e) {
    }

    // Null is guarded here, but getSettingStringValue returns "" for a missing key.
    String newCommentNewUI = getSettingStringValue(obj, "neihan_comment_detail_new_ui");
    if (newCommentNewUI == null) {
      newCommentNewUI = "";
    }
    if (!newCommentNewUI.equals(mCommentTimeConfigStr)) {
      mCommentTimeConfigStr = newCommentNewUI;
      updated = true;
    }

    int allowUMSocial = getSettingIntValue(obj, "allow_umsocial");
    // Values below 0, including the -1 that stands for a missing key, are ignored.
    if (allowUMSocial >= 0 && allowUMSocial != mAllowUMSocial) {
      mAllowUMSocial = allowUMSocial;
      updated = true;
    }

    int allowInsideDownloadManager = getSettingIntValue(obj, "allow_inside_download_manager");
    // Only positive values are taken, so a server 0 or a missing key leaves the current value.
    if (allowInsideDownloadManager > 0 && allowInsideDownloadManager != mAllowInsideDownloadManager) {
      mAllowInsideDownloadManager = allowInsideDownloadManager;
      updated = true;
    }

    int fixImmMemoryLeak = getSettingIntValue(obj, "fix_imm_memory_leak");
    // No guard: a missing key stores -1, and the helper stays enabled because only 0 disables it.
    if (fixImmMemoryLeak != mFixImmMemoryLeak) {
      mFixImmMemoryLeak = fixImmMemoryLeak;
      ImmLeakFix.setEnabled(mFixImmMemoryLeak != 0);
      updated = true;
    }

    int maxNotifyCount = getSettingIntValue(obj, "max_notify_count");
    // Only positive counts are taken.
    if (maxNotifyCount > 0 && maxNotifyCount != mMaxNotifyCount) {
      mMaxNotifyCount = maxNotifyCount;
      updated = true;
    }

    int notifyFreshPeriod = getSettingIntValue(obj, "notify_fresh_period");
    if (notifyFreshPeriod > 0 && notifyFreshPeriod != mNotifyFreshPeriod) {
      mNotifyFreshPeriod = notifyFreshPeriod;
      updated = true;
    }

    int reportSendHtml = getSettingIntValue(obj, " report_send_html");
    // -1 for a missing key keeps the current flag; 0 turns it off and any positive value turns it
    // on.
    boolean isReportSendHtml = reportSendHtml > 0;
    if (reportSendHtml >= 0 && isReportSendHtml != mReportSendHtml) {
      mReportSendHtml = isReportSendHtml;
      updated = true;
    }

    int closeActivePushAlert = getSettingIntValue(obj, "close_active_push_alert");
    boolean isCloseActivePush = closeActivePushAlert > 0;
    // Same rule as report_send_html: only 0 or above is taken, and only a positive value means
    // close.
    if (closeActivePushAlert >= 0 && isCloseActivePush != mCloseActivePushAlert) {
      mCloseActivePushAlert = isCloseActivePush;
      updated = true;
    }

    long sendInstallAppInterval = getSettingLongValue(obj, "send_install_apps_interval");
    if (sendInstallAppInterval >= 0 && sendInstallAppInterval != mSendInstallAppsInterval) {
      mSendInstallAppsInterval = sendInstallAppInterval;
      updated = true;
    }

    long mSendRecentAppsInteval = getSettingLongValue(obj, "send_recent_apps_interval");
    if (mSendRecentAppsInteval >= 0 && mSendRecentAppsInteval != mSendRecentAppsInterval) {
      mSendRecentAppsInterval = mSendRecentAppsInteval;
      updated = true;
    }

    int enableWeiboSdk = getSettingIntValue(obj, "use_weibo_sdk");
    // Values below 0, including the missing-key -1, are ignored.
    if (enableWeiboSdk != mUseWeiboSdk && enableWeiboSdk >= 0) {
      mUseWeiboSdk = enableWeiboSdk;
      updated = true;
    }

    int notifyWeiboExpirePeriod = getSettingIntValue(obj, "notify_platform_expired_period");
    // Greater than -1 means 0 and up are taken.
    if (notifyWeiboExpirePeriod > -1 && notifyWeiboExpirePeriod != mNotifyWeiboExpiredPeriod) {
      mNotifyWeiboExpiredPeriod = notifyWeiboExpirePeriod;
      updated = true;
    }

    long sendBrowserInfo = getSettingLongValue(obj, "send_browser_info_interval");
    if (sendBrowserInfo != mSendBrowserInfoInterval) {
      // Values at or below 10000 ms, including the missing-key -1, are raised to 10000. Example:
      // 5000 stores 10000, 30000 stores 30000.
      mSendBrowserInfoInterval = sendBrowserInfo > 10000 ? sendBrowserInfo : 10000;
      updated = true;
    }

    try {
      JSONArray interceptUrlsNew = obj.optJSONArray("intercept_urls");
      // A missing array compares as "", so the list is cleared and parseStringList adds nothing
      // for the null array.
      String interceptUrlsStrNew = (interceptUrlsNew != null ? interceptUrlsNew.toString() : "");
      if (!interceptUrlsStrNew.equals(mInterceptUrlsStr)) {
        // updated is set before parsing, so a change is reported even if parsing then throws
        // partway.
        updated = true;
        mInterceptUrls.clear();
        mInterceptUrlsStr = interceptUrlsStrNew;
        parseStringList(interceptUrlsNew, mInterceptUrls);
      }
    } catch (Exception e) {
    }

    try {
      JSONArray downloadWhiteListNew = obj.optJSONArray("download_white_list");
      // Same handling as intercept_urls: a missing array clears the keyword list.
      String downloadWhiteListStrNew = (downloadWhiteListNew != null ? downloadWhiteListNew.toString() : "");
      if (!downloadWhiteListStrNew.equals(mDownloadWhiteListStr)) {
        updated = true;
        mDownloadWhiteList.clear();
        mDownloadWhiteListStr = downloadWhiteListStrNew;
        parseStringList(downloadWhiteListNew, mDownloadWhiteList);
      }
    } catch (Exception e) {
    }

    int forceJsPermission = getSettingIntValue(obj, "force_js_permission");
    // No guard: a missing key stores -1, which getForceJsPermission treats as off.
    if (forceJsPermission != mForceJsPermission) {
      mForceJsPermission = forceJsPermission;
      updated = true;
    }

    // A missing key reads -1, which is not 0, so HTML video stays allowed unless the server sends
    // exactly 0.
    boolean newAllow = getSettingIntValue(obj, "allow_html_video") != 0;
    if (newAllow != mAllowHtmlVideo) {
      mAllowHtmlVideo = newAllow;
      updated = true;
    }

    // Uses optInt directly, so a missing key reads 0, not -1.
    int forceNoHw = obj.optInt("force_no_hw_acceleration");
    if (forceNoHw != mForceNoHwAcceleration) {
      mForceNoHwAcceleration = forceNoHw;
      updated = true;
    }

    int impressionPolicy = getSettingIntValue(obj, "impression_policy");
    if (impressionPolicy != mImpressionPolicy) {
      mImpressionPolicy = impressionPolicy;
      updated = true;
    }

    int tweakWebviewBug = getSettingIntValue(obj, "tweak_webview_bug");
    // Each WebView switch is applied to WebViewTweaks only when it changes; a missing key stores
    // and applies -1.
    if (tweakWebviewBug != mTweakWebviewBug) {
      mTweakWebviewBug = tweakWebviewBug;
      WebViewTweaks.applyBugTweak(tweakWebviewBug);
      updated = true;
    }

    int tweakWebviewDeviceMotion = getSettingIntValue(obj, "tweak_webview_devicemotion");
    if (tweakWebviewDeviceMotion != mTweakWebviewDeviceMotion) {
      mTweakWebviewDeviceMotion = tweakWebviewDeviceMotion;
      WebViewTweaks.applyDeviceMotionTweak(tweakWebviewDeviceMotion);
      updated = true;
    }

    int tweakWebviewDrawingCache = getSettingIntValue(obj, "tweak_webview_drawing_cache");
    if (tweakWebviewDrawingCache != mTweakWebviewDrawingCache) {
      mTweakWebviewDrawingCache = tweakWebviewDrawingCache;
      WebViewTweaks.applyDrawingCacheTweak(tweakWebviewDrawingCache);
      updated = true;
    }
    // The video values up to show_video_seekbar take whatever the server sends, -1 for a missing
    // key, except diagnosis, which ignores -1.
    int videoStatisticsFlag = getSettingIntValue(obj, "video_statistics_flag");
    if (videoStatisticsFlag != mVideoStatisticsFlag) {
      mVideoStatisticsFlag = videoStatisticsFlag;
      updated = true;
    }
    int videoDiagnosisFlag = getSettingIntValue(obj, "video_diagnosis_flag");
    if (videoDiagnosisFlag > -1 && videoDiagnosisFlag != mVideoDiagnosisSwitch) {
      mVideoDiagnosisSwitch = videoDiagnosisFlag;
      updated = true;
    }

    int videoPlayRetryInterval = getSettingIntValue(obj, "video_play_retry_interval");
    if (videoPlayRetryInterval != mVideoPlayRetryInterval) {
      mVideoPlayRetryInterval = videoPlayRetryInterval;
      updated = true;
    }
    int videoPlayRetryPolicy = getSettingIntValue(obj, "video_play_retry_policy");
    if (videoPlayRetryPolicy != mVideoPlayRetryPolicy) {
      mVideoPlayRetryPolicy = videoPlayRetryPolicy;
      updated = true;
    }
    int showVideoSeekbar = getSettingIntValue(obj, "show_video_seekbar");
    if (showVideoSeekbar != mShowVideoSeekbar) {
      mShowVideoSeekbar = showVideoSeekbar;
      updated = true;
    }
    String downloadWhitelistUrl = getSettingStringValue(obj, "download_white_list_file_url");
    // StringUtils.equal compares the two strings; a missing key gives "", which clears the URL and
    // stops later fetches.
    if (!StringUtils.equal(downloadWhitelistUrl, mDownloadWhiteListFileUrl)) {
      mDownloadWhiteListFileUrl = downloadWhitelistUrl;
      updated = true;
    }

    // the white list file is fetched again at most once a day
    String downloadMd5 = getSettingStringValue(obj, "download_white_list_file_md5");
    long currentTime = System.currentTimeMillis();
    // A new MD5 starts a fetch only when more than 86,400,000 ms, one day, have passed since the
    // last download. Within that day the MD5 is not stored, so the next update compares against
    // the old value and tries again.
    if (!StringUtils.equal(downloadMd5, mDownloadWhiteListFileMd5)) {
      if (currentTime - mLastDownloadWhiteListFileTime > 86400000) {
        mDownloadWhiteListFileMd5 = downloadMd5;
        getDownloadWhiteListFile();

        updated = true;
      }
    }

    // getSettingStringValue never returns null here, so the check is a guard only.
    String shareTemplates = getSettingStringValue(obj, "share_templates");
    if (shareTemplates == null) shareTemplates = "";
    if (!shareTemplates.equals(mShareTemplates)) {
      mShareTemplates = shareTemplates;
      updated = true;
    }

    // The explicit null fallback means a missing key clears the referer, and getHttpReferer then
    // returns its default.
    String referer = obj.optString("http_referer", null);
    if (!StringUtils.equal(referer, this.mHttpReferer)) {
      this.mHttpReferer = referer;
      updated = true;
    }

    int enableMiniVideo = getSettingIntValue(obj, "enable_smalll_video");
    // Greater than -1 accepts 0 and up; the missing-key -1 is ignored.
    if (enableMiniVideo > -1 && enableMiniVideo != mUseMiniVideo) {
      mUseMiniVideo = enableMiniVideo;

      updated = true;
    }

    // Set on every update, -1 when missing, and not counted as a change, so saveData has nothing
    // to store for it.
    mLoadThirdPartyLib = obj.optInt("load_thirdparty_lib", -1);

    // optInt gives 0 for a missing key, and isTaoBaoSdkEnable treats 0 as enabled.
    int shutTaoBaoSdk = obj.optInt("taobao_sdk_disable");
    if (Logger.debug()) {
      Logger.d("TaoBao", "get mTaoBaoSdkDisable = " + shutTaoBaoSdk);
    }
    if (shutTaoBaoSdk != mTaoBaoSdkDisable) {
      mTaoBaoSdkDisable = shutTaoBaoSdk;
      updated = true;
    }
    // An explicit "" fallback, so a missing key clears the tags.
    String taoBaoTags = obj.optString("taobao_sdk_tags", "");
    if (Logger.debug()) {
      Logger.d("TaoBao", "get mTaoBaoSdkTags = " + taoBaoTags);
    }
    if (taoBaoTags != null && !taoBaoTags.equals(mTaoBaoSdkTags)) {
      mTaoBaoSdkTags = taoBaoTags;
      updated = true;
    }
    // optLong gives 0 for a missing key, replacing the 21600-second default.
    long taoBaoRefreshInterval = obj.optLong("taobao_sdk_refresh_interval");
    if (Logger.debug()) {
      Logger.d("TaoBao", "get mTaoBaoRefreshInterval = " + taoBaoRefreshInterval);
    }
    if (taoBaoRefreshInterval != mTaoBaoRefreshInterval) {
      mTaoBaoRefreshInterval = taoBaoRefreshInterval;
      updated = true;
    }

    long wapLoadTimeLimitWifi = getSettingLongValue(obj, "wap_load_time_limit_wifi");
    if (wapLoadTimeLimitWifi != mWapLoadTimeLimitWifi) {
      mWapLoadTimeLimitWifi = wapLoadTimeLimitWifi;
      updated = true;
    }
    long wapLoadTimeLimitMobile = getSettingLongValue(obj, "wap_load_time_limit_mobile");
    if (wapLoadTimeLimitMobile != mWapLoadTimeLimitMobile) {
      mWapLoadTimeLimitMobile = wapLoadTimeLimitMobile;
      updated = true;
    }

    int webViewDestroyMode = getSettingIntValue(obj, "webview_destroy_mode");
    // Values below 0 are ignored; getWebViewDestroyMode also limits reads to 0, 1 or 2.
    if (webViewDestroyMode != mWebViewDestroyMode && webViewDestroyMode >= 0) {
      mWebViewDestroyMode = webViewDestroyMode;
      updated = true;
    }

    // The default is the current sShowSettingsNotifyEnable, so a missing key keeps the allowance
    // only when it already matches that flag.
    int allowNotify = obj.optInt("allow_settings_notify_enable", sShowSettingsNotifyEnable ? 1 : 0);
    if (allowNotify != sAllowSeetingsNotifyEnable && allowNotify >= 0) {
      // Order matters: the new allowance is stored, then sShowSettingsNotifyEnable is refreshed,
      // and only then are push and notify told the new state.
      int oldAllow = sAllowSeetingsNotifyEnable;
      sAllowSeetingsNotifyEnable = allowNotify;
      handleAllowSettingsNotifyEnable(mContext);
      PushManager2.getInstance().setPushNotifyEnabled(mContext, getNotifyEnabled());
      // Push is started only when the old allowance was 0 or less. Example: 0 to 1 starts it; 1 to
      // 0 passes false and starts nothing; -1 to 0 passes true, but getNotifyEnabled is then false
      // so nothing starts.
      trySendMessageToNotify(oldAllow <= 0);

      PushManager2.getInstance().setShutPushOnStopService(mContext, getShutPushOnStopService());
      updated = true;
    }

    // The default comes from getShutPushType, which the allowance block above may just have
    // changed, so the two blocks must stay in this order.
    int shutPushOnStop = obj.optInt("shut_push_on_stop_service",
        (getShutPushType() == ShutPushType.CLOSE_SERVICE) ? 1 : 0);
    if (shutPushOnStop != mShutPushOnStopService && shutPushOnStop >= 0) {
      mShutPushOnStopService = shutPushOnStop;
      updated = true;
    }

    // The AppConfig default is also the fallback for a missing key, so absence restores the
    // built-in URL.
    String uninstallQuestionUrl = obj.optString("uninstall_question_url", AppConfig.UNINSTALL_QUESTION_URL);
    if (uninstallQuestionUrl != null && !uninstallQuestionUrl.equals(mUninstallQuestionUrl)) {
      mUninstallQuestionUrl = uninstallQuestionUrl;
      updated = true;
    }

    // A missing key reads 0. The value is handed to MessageHelper's settings at once, and values
    // below 0 are ignored.
    int allowOffAlive = obj.optInt("allow_off_alive", 0);
    if (allowOffAlive != mAllowOffAlive && allowOffAlive >= 0) {
      mAllowOffAlive = allowOffAlive;
      Logger.d("BaseAppData", "allow_off_alive = " + mAllowOffAlive);
      Map<String, Object> params = new LinkedHashMap<>();
      params.put("allow_off_alive", mAllowOffAlive > 0);
      MessageHelper.MessageInfo.getInstance().saveSettings(mContext, params);
      updated = true;
    }

    int useSysNotification = getSettingIntValue(obj, "use_sys_notification_style");
    // Greater than -1 accepts 0 and up.
    if (useSysNotification > -1 && useSysNotification != mUseSysNotificationStyle) {
      mUseSysNotificationStyle = useSysNotification;
      updated = true;
    }

    String jsActLogUrl = getSettingStringValue(obj, "js_actlog_url");
    // A missing key gives "", which clears the stored URL.
    if (!StringUtils.equal(jsActLogUrl, mAdWebJsUrl)) {
      mAdWebJsUrl = jsActLogUrl;
      updated = true;
    }

    // A missing key stores -1.
    long adInstallDelay = getSettingLongValue(obj, "essay_ad_install_delay");
    if (adInstallDelay != mAdInstallDelay) {
      mAdInstallDelay = adInstallDelay;
      updated = true;
    }

    String newPostParams = getSettingStringValue(obj, "neihan_post_params");
    // getSettingStringValue returns "" for a missing key, so equals never sees null here.
    if (!newPostParams.equals(mNeihanPostParams)) {
      mNeihanPostParams = newPostParams;
      updated = true;
    }

    boolean enableImageComment = getSettingBooleanValue(obj, "neihan_enable_image_comment");
    if (enableImageComment != mEnableImageComment) {
      mEnableImageComment = enableImageComment;
      updated = true;
    }

    boolean enableImageReply = getSettingBooleanValue(obj, "neihan_enable_image_reply");
    if (enableImageReply != mEnableImageReply) {
      mEnableImageReply = enableImageReply;
      updated = true;
    }

    // Two values live inside this JSON text rather than at the top level; empty or malformed text
    // leaves both unchanged.
    String commentParamsStr = getSettingStringValue(obj, "neihan_comment_params");
    if (!TextUtils.isEmpty(commentParamsStr)) {
      try {
        JSONObject tempObj = new JSONObject(commentParamsStr);

        // A missing nested key gives 0.
        int commentLevel = tempObj.optInt("neihan_second_level_comment", 0);
        if (commentLevel != mStrategyEmbedingSubcoment) {
          mStrategyEmbedingSubcoment = commentLevel;
          updated = true;
        }

        boolean enableGifComment = getSettingBooleanValue(tempObj, "neihan_gif_comment");
        if (enableGifComment != mEnableGifComment) {
          mEnableGifComment = enableGifComment;
          updated = true;
        }
      } catch (JSONException e) {

      }
    }

    // The boolean switches from here on are read through getSettingBooleanValue with false as the
    // default, so a missing key turns each off.
    boolean keepOppoPush = getSettingBooleanValue(obj, "neihan_keep_oppo_push");
    if (keepOppoPush != mKeepOppoPush) {
      mKeepOppoPush = keepOppoPush;
      updated = true;
    }

    boolean pushAllowOffAlive = getSettingBooleanValue(obj, "neihan_push_allow_off_alive");
    if (pushAllowOffAlive != mPushAllowOffAlive) {
      mPushAllowOffAlive = pushAllowOffAlive;
      updated = true;
    }

    // Defaults to true when the key is missing, unlike the other boolean switches.
    boolean pluginAvailable = obj.optBoolean("essay_plugin_enable", true);
    if (pluginAvailable != mPluginAvailable) {
      mPluginAvailable = pluginAvailable;
      if (mPluginAvailable) {
      }
      updated = true;
    }

    // Runs on every settings update while the plugin is available, not just when the switch
    // changes.
    if (mPluginAvailable) {
      initHack();
    }

    boolean uploadLog = getSettingBooleanValue(obj, "neihan_upload_log");
    if (uploadLog != mUploadLog) {
      mUploadLog = uploadLog;
      updated = true;
    }

    boolean pushReminderUnlocked = getSettingBooleanValue(obj, "neihan_push_wait_screen_unlocked");
    if (pushReminderUnlocked != mPushReminderUnlocked) {
      mPushReminderUnlocked = pushReminderUnlocked;
      updated = true;
    }

    // MessageHelper's update is the left operand, so it always runs; putting updated first would
    // skip it whenever another field changed.
    return MessageHelper.MessageInfo.tryUpdateSettings(obj, mContext) || updated;
  } // 1 for open, 0 for close


    /**
     * Base returns false so handleSettingData saves only for app settings changes; subclasses
     * parse their own setting data here.
     */
    public boolean tryUpdateSetting(JSONObject json, boolean onlyCheckIfNeedUpdate) {
        return false;
    }

    public void interceptAppNotifyUrl(String url, boolean onlyCheckIfNeedUpdate) {
    }

    public Intent getAppNotifyIntent(Context context, int statusBarIconId, int iconLevel, JSONObject obj,
                                     boolean selectFirst) {
        return null;
    }


    public DbHelper getDBHelper(ItemType type) {
        return null;
    }

    /**
     * Actions 18 and 19 first pass through updateItemActionExtra, empty here, before the helper
     * chosen by the item's type stores them; with no helper nothing is stored.
     */
    public void saveItemAction(int which, long listEntryId, SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(which), new Long(listEntryId), item}, this, changeQuickRedirect, false, 12061, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(which), new Long(listEntryId), item}, this, changeQuickRedirect, false, 12061, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class}, Void.TYPE);
            return;
        }
        if (which == 18 || which == 19) {
            updateItemActionExtra(which, item);
        }
        DbHelper helper = getDBHelper(item.mItemType);
        if (helper != null) {
            helper.saveItemAction(which, listEntryId, item);
        }
    }

    public void saveItemActionV3(ItemAction action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, changeQuickRedirect, false, 12062, new Class[]{ItemAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, changeQuickRedirect, false, 12062, new Class[]{ItemAction.class}, Void.TYPE);
            return;
        }
        // The V3 and request methods below all ask getDBHelper with a null type and do nothing, or
        // return null, when no helper exists.
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.saveItemActionV3(action);
        }
    }

    public void saveItemActionV3(ItemAction action, SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{action, item}, this, changeQuickRedirect, false, 12063, new Class[]{ItemAction.class, SpipeItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action, item}, this, changeQuickRedirect, false, 12063, new Class[]{ItemAction.class, SpipeItem.class}, Void.TYPE);
            return;
        }
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.saveItemActionV3(action, item);
        }
    }

    /**
     * Same pattern as saveItemAction: actions 18 and 19 go through updateItemActionExtra first,
     * and enableBury is passed on to the helper unchanged.
     */
    public void confirmItemAction(int which, long listEntryId, SpipeItem item, boolean enableBury) {
        if (PatchProxy.isSupport(new Object[]{new Integer(which), new Long(listEntryId), item, new Byte(enableBury ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12064, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(which), new Long(listEntryId), item, new Byte(enableBury ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12064, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (which == 18 || which == 19) {
            updateItemActionExtra(which, item);
        }
        DbHelper helper = getDBHelper(item.mItemType);
        if (helper != null) {
            helper.confirmItemAction(which, listEntryId, item, enableBury);
        }
    }

    public void updateItemActionExtra(int which, SpipeItem item) {
    }

    public void confirmItemActionV3(ItemAction action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, changeQuickRedirect, false, 12065, new Class[]{ItemAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, changeQuickRedirect, false, 12065, new Class[]{ItemAction.class}, Void.TYPE);
            return;
        }
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.confirmItemActionV3(action);
        }
    }

    public List<PendingAction> getPendingActionsV2(long groupID, int limit) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12066, new Class[]{Long.TYPE, Integer.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12066, new Class[]{Long.TYPE, Integer.TYPE}, List.class);
        }
        DbHelper helper = getDBHelper(null);
        // Null when no helper exists, so callers must handle a null list.
        return helper != null ? helper.getPendingActionsV2(groupID, limit) : null;
    }

    public List<ItemAction> getPendingActionsV3(long groupID, int limit) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12067, new Class[]{Long.TYPE, Integer.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12067, new Class[]{Long.TYPE, Integer.TYPE}, List.class);
        }
        DbHelper helper = getDBHelper(null);
        return helper != null ? helper.getPendingActionsV3(groupID, limit) : null;
    }

    public RequestRecord getPendingNetRequest(long groupID) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupID)}, this, changeQuickRedirect, false, 12068, new Class[]{Long.TYPE}, RequestRecord.class)) {
            return (RequestRecord) PatchProxy.accessDispatch(new Object[]{new Long(groupID)}, this, changeQuickRedirect, false, 12068, new Class[]{Long.TYPE}, RequestRecord.class);
        }
        DbHelper helper = getDBHelper(null);
        return helper != null ? helper.getPendingNetRequest(groupID) : null;
    }

    public void deleteNetRequest(RequestRecord request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, 12069, new Class[]{RequestRecord.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, 12069, new Class[]{RequestRecord.class}, Void.TYPE);
            return;
        }
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.deleteNetRequest(request);
        }
    }

    public void insertOrUpdateNetRequest(RequestRecord request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, changeQuickRedirect, false, 12070, new Class[]{RequestRecord.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{request}, this, changeQuickRedirect, false, 12070, new Class[]{RequestRecord.class}, Void.TYPE);
            return;
        }
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.insertOrUpdateNetRequest(request);
        }
    }

    public void confirmPendingActionsV2(List<PendingAction> actions) {
        if (PatchProxy.isSupport(new Object[]{actions}, this, changeQuickRedirect, false, 12071, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{actions}, this, changeQuickRedirect, false, 12071, new Class[]{List.class}, Void.TYPE);
            return;
        }
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.confirmPendingActionsV2(actions);
        }
    }

    public void confirmPendingActionsV3(List<ItemAction> actions) {
        if (PatchProxy.isSupport(new Object[]{actions}, this, changeQuickRedirect, false, 12072, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{actions}, this, changeQuickRedirect, false, 12072, new Class[]{List.class}, Void.TYPE);
            return;
        }
        DbHelper helper = getDBHelper(null);
        if (helper != null) {
            helper.confirmPendingActionsV3(actions);
        }
    }

    public void addAppHintListener(AppHintListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 12073, new Class[]{AppHintListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 12073, new Class[]{AppHintListener.class}, Void.TYPE);
        } else {
            this.mAppHintListeners.add(listener);
        }
    }

    public void removeAppHintListener(AppHintListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 12074, new Class[]{AppHintListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 12074, new Class[]{AppHintListener.class}, Void.TYPE);
        } else {
            this.mAppHintListeners.remove(listener);
        }
    }

    /**
     * Calls each non-null listener; called by setHasNewFeedback.
     */
    public void notifyAppHintListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12075, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12075, new Class[0], Void.TYPE);
            return;
        }
        for (AppHintListener item : this.mAppHintListeners) {
            if (item != null) {
                item.onRefresh();
            }
        }
    }

    /**
     * Reports request code 32973 as handled and every other code as not handled; the activity,
     * result code and data are not used.
     */
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 32973) {
            return true;
        }
        return false;
    }

    public int getWeiboExpiredPeriod() {
        return mNotifyWeiboExpiredPeriod;
    }

    public int getNotLoginSharePlatformDrawableId(SelectedMaterial material) {
        return -1;
    }

    public Intent getWapUserProfileIntent(Context context, String id, boolean userIdEnterSocial,
                                          int fromWhere) {
        return null;
    }

    public Intent getProfileAddFriendIntent(Context context) {
        return null;
    }

    public Intent getProfileFanFriendIntent(Context context) {
        return null;
    }

    /**
     * Refused for any channel in AppConfig.NO_WEIBO_SSO_CHANNELS, compared ignoring case, and when
     * setCustomConfigValues closed SSO.
     */
    public boolean canUseWeiBoSso() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12076, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12076, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String channel = this.mAppContext.getChannel();
        for (String item : AppConfig.NO_WEIBO_SSO_CHANNELS) {
            if (item.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        return !sCloseWeiBoSso;
    }

    //视频观看行为统计是否打开
    public int getVideoStatisticsFlag() {
        return this.mVideoStatisticsFlag;
    }

    public String getKeyCommentTimeConfig() {
        return this.mCommentTimeConfigStr;
    }

    public boolean isVideoDiagnosisEnable() {
        // Only exactly 1 enables diagnosis; 0, -1 or other values do not.
        return this.mVideoDiagnosisSwitch == 1;
    }

    public Fragment getLoginFragment() {
        return null;
    }

    public Fragment getBindFragment() {
        return null;
    }

    public Fragment getAccountFragment() {
        return null;
    }

    /**
     * Checks run in order: excluded channels, the static switch, then two system probes.
     * Class.forName throws when the probed class is missing, the catch swallows that, and the
     * check moves on to the Build fields.
     */
    public boolean canCreateAppShortCut() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12077, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12077, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String channel = this.mAppContext.getChannel();
        for (String item : AppConfig.NO_SHORTCUT_CHANNELS) {
            if (item.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        if (sCloseShortCutCreate) {
            return false;
        }
        // no shortcuts on MIUI and Flyme systems
        try {
            if (Class.forName("miui.os.Build") != null) {
                return false;
            }
        } catch (Exception e) {
        }
        try {
            if (Build.DISPLAY.indexOf("Flyme") >= 0) {
                return false;
            }
            if (Build.USER.equals("flyme")) {
                return false;
            }
        } catch (Exception e2) {
        }
        return true;
    }

    public boolean useLeftIconStyle() {
        return false;
    }

    public SpipeItem fakeSpipeItem4Comment(ItemIdInfo itemIdInfo, ItemType itemType) {
        return null;
    }

    public boolean useIconForBackBtn() {
        return true;
    }

    public boolean useBgForBackBtn() {
        return true;
    }

    public boolean commentAvatarClick() {
        return true;
    }

    public boolean showCommentDiggAnim() {
        return true;
    }

    public Class<? extends AdsAppBaseActivity> getAdsAppActivity() {
        return null;
    }

    /**
     * Looks up the write icon, vertical line and comment text in the activity and applies the
     * comment bar drawables and hint color. isDayMode is not used, so both modes get the same
     * resources; every view must exist in the activity or a call below throws.
     */
    public void onToolBarCommentDayNightThemeChanged(View normalBgView, Resources resources, boolean isDayMode, Activity activity) {
        if (PatchProxy.isSupport(new Object[]{normalBgView, resources, new Byte(isDayMode ? (byte) 1 : (byte) 0), activity}, this, changeQuickRedirect, false, 12078, new Class[]{View.class, Resources.class, Boolean.TYPE, Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{normalBgView, resources, new Byte(isDayMode ? (byte) 1 : (byte) 0), activity}, this, changeQuickRedirect, false, 12078, new Class[]{View.class, Resources.class, Boolean.TYPE, Activity.class}, Void.TYPE);
            return;
        }
        View verticalLine = activity.findViewById(R.id.bottom_vertical_line);
        ImageView ivWrite = (ImageView) activity.findViewById(R.id.ss_write_icon);
        TextView tv = (TextView) activity.findViewById(R.id.post_comment);
        int writeCommentBg = R.drawable.comment_write_bg;
        int commentVerticalLine = R.drawable.comment_vertical_line;
        int commentWriteIcon = R.drawable.comment_write_icon;
        int writeCommentHintText = R.color.write_comment_hint_text;
        int commentWriteInputBg = R.drawable.comment_write_input_bg;
        UIUtils.setViewBackgroundWithPadding(normalBgView, writeCommentBg);
        UIUtils.setViewBackgroundWithPadding(verticalLine, commentVerticalLine);
        ivWrite.setImageResource(commentWriteIcon);
        tv.setTextColor(resources.getColor(writeCommentHintText));
        UIUtils.setViewBackgroundWithPadding(tv, commentWriteInputBg);
    }

    public String getDefaultShareTemplates() {
        return "";
    }

    public boolean defaultReportSendHtml() {
        return true;
    }


    public long getSendRecentAppsInterval() {
        return mSendRecentAppsInterval;
    }

    public long getSendInstallAppsInterval() {
        return mSendInstallAppsInterval;
    }

    /**
     * 是否以弹窗的形式显示push消息
     */
    public boolean canShowNotifyWithWindow(String type) {
        // The type argument is ignored; only the server's close_active_push_alert switch decides.
        return !mCloseActivePushAlert;
    }

    public boolean filterAppNotify(String content) {
        return false;
    }

    public boolean needCommentReport() {
        return false;
    }

    public void handleDownloadComplete(long id) {
    }


    /**
     * Any value of 1 or more allows the inside download manager.
     */
    public boolean getAllowInsideDownloadManager() {
        synchronized (mLock) {
            return mAllowInsideDownloadManager >= 1;
        }
    }

    /**
     * Builds an entry bound to mNotifyMsgIdCache without adding it; addNotifyMessageId or
     * handleMsg's 10010 case stores it.
     */
    public NotifyMsgIdCache.Entry createNotifyMessageId(long id, long group) {
        if (PatchProxy.isSupport(new Object[]{new Long(id), new Long(group)}, this, changeQuickRedirect, false, 12079, new Class[]{Long.TYPE, Long.TYPE}, NotifyMsgIdCache.Entry.class)) {
            return (NotifyMsgIdCache.Entry) PatchProxy.accessDispatch(new Object[]{new Long(id), new Long(group)}, this, changeQuickRedirect, false, 12079, new Class[]{Long.TYPE, Long.TYPE}, NotifyMsgIdCache.Entry.class);
        }
        NotifyMsgIdCache.Entry entry = this.mNotifyMsgIdCache.new Entry();
        entry.id = id;
        entry.groupId = group;
        return entry;
    }

    public boolean isNotifyMessageIdExist(NotifyMsgIdCache.Entry entry) {
        if (PatchProxy.isSupport(new Object[]{entry}, this, changeQuickRedirect, false, 12080, new Class[]{NotifyMsgIdCache.Entry.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{entry}, this, changeQuickRedirect, false, 12080, new Class[]{NotifyMsgIdCache.Entry.class}, Boolean.TYPE)).booleanValue();
        }
        return this.mNotifyMsgIdCache.contains(entry);
    }

    public NotifyMsgIdCache.Entry getNotifyMessageId(NotifyMsgIdCache.Entry entry) {
        if (PatchProxy.isSupport(new Object[]{entry}, this, changeQuickRedirect, false, 12081, new Class[]{NotifyMsgIdCache.Entry.class}, NotifyMsgIdCache.Entry.class)) {
            return (NotifyMsgIdCache.Entry) PatchProxy.accessDispatch(new Object[]{entry}, this, changeQuickRedirect, false, 12081, new Class[]{NotifyMsgIdCache.Entry.class}, NotifyMsgIdCache.Entry.class);
        }
        return this.mNotifyMsgIdCache.get(entry);
    }

    public void addNotifyMessageId(NotifyMsgIdCache.Entry entry) {
        if (PatchProxy.isSupport(new Object[]{entry}, this, changeQuickRedirect, false, 12082, new Class[]{NotifyMsgIdCache.Entry.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{entry}, this, changeQuickRedirect, false, 12082, new Class[]{NotifyMsgIdCache.Entry.class}, Void.TYPE);
        } else {
            this.mNotifyMsgIdCache.add(entry);
        }
    }

    public GeolocationPromptDialog getTTAndroidObject(Context context, DownloadEventConfig eventConfig) {
        if (PatchProxy.isSupport(new Object[]{context, eventConfig}, this, changeQuickRedirect, false, 12083, new Class[]{Context.class, DownloadEventConfig.class}, GeolocationPromptDialog.class)) {
            return (GeolocationPromptDialog) PatchProxy.accessDispatch(new Object[]{context, eventConfig}, this, changeQuickRedirect, false, 12083, new Class[]{Context.class, DownloadEventConfig.class}, GeolocationPromptDialog.class);
        }
        return new GeolocationPromptDialog(this, context, eventConfig);
    }

    public TTAppDownloaderObject getTTAndroidObjectWithAppDownloader(Context context, IDownloadListener iDownloadListener) {
        if (PatchProxy.isSupport(new Object[]{context, iDownloadListener}, this, changeQuickRedirect, false, 12084, new Class[]{Context.class, IDownloadListener.class}, TTAppDownloaderObject.class)) {
            return (TTAppDownloaderObject) PatchProxy.accessDispatch(new Object[]{context, iDownloadListener}, this, changeQuickRedirect, false, 12084, new Class[]{Context.class, IDownloadListener.class}, TTAppDownloaderObject.class);
        }
        return new TTAppDownloaderObject(this, context, iDownloadListener);
    }

    public boolean isTaoBaoSdkEnable() {
        // Only exactly 0 enables the SDK; the field is named for disabling, so 1 means off.
        return mTaoBaoSdkDisable == 0;
    }

    public String getTaoBaoSdkTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12085, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12085, new Class[0], String.class);
        }
        if (Logger.debug()) {
            Logger.d("TaoBao", " getTaoBaoSdkTags = " + this.mTaoBaoSdkTags);
        }
        return this.mTaoBaoSdkTags;
    }

    public long getTaoBaoSdkRefreshInterval() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12086, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12086, new Class[0], Long.TYPE)).longValue();
        }
        if (Logger.debug()) {
            Logger.d("TaoBao", " getTaoBaoSdkRefreshInterval = " + this.mTaoBaoRefreshInterval);
        }
        return this.mTaoBaoRefreshInterval;
    }

    public int getWebViewDestroyMode() {
        // Any value other than 0, 1 or 2 reads as 2. Example: a stored 5 returns 2.
        if (this.mWebViewDestroyMode == 1 || this.mWebViewDestroyMode == 0 || this.mWebViewDestroyMode == 2) {
            return this.mWebViewDestroyMode;
        }
        return 2;
    }

    @Override
    public void onLogSessionBatchEvent(long flag, String session, JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{new Long(flag), session, jsonObject}, this, changeQuickRedirect, false, 12087, new Class[]{Long.TYPE, String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(flag), session, jsonObject}, this, changeQuickRedirect, false, 12087, new Class[]{Long.TYPE, String.class, JSONObject.class}, Void.TYPE);
            return;
        }
        // Forwards batch events to SessionTracker with the helper from getDBHelper, null in this
        // class.
        SessionTracker.getInstance().logBatchEvent(flag, session, jsonObject, getDBHelper(null));
    }

    @Override
    public void onLogSessionStart(long appId) {
        if (PatchProxy.isSupport(new Object[]{new Long(appId)}, this, changeQuickRedirect, false, 12088, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(appId)}, this, changeQuickRedirect, false, 12088, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Posts to mHandler so onLogSessionStartInUI runs on the main looper, then lets
        // SessionTracker record the start on the calling thread.
        this.mHandler.sendEmptyMessage(MSG_LOG_SESSION_START);
        SessionTracker.getInstance().onSessionStart(appId);
    }

    public Class getIESBrowserAcitivtyClass() {
        return this.mIESBrowserAcitivtyClass;
    }

    public void setIESBrowserAcitivtyClass(Class c) {
        this.mIESBrowserAcitivtyClass = c;
    }

    /**
     * Builds a custom chunk strategy from the stored neihan_socialbase_downloader_chunk_strategy
     * text and installs it in Downloader. It runs once unless force is true, and it does nothing
     * when the text is empty. It reads preferences, not the field, so a new server strategy takes
     * effect only after saveData has stored it.
     */
    public void initSocialBaseDownloader(boolean force) {
        if (PatchProxy.isSupport(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12106, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12106, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        String chunkStrategyString = getSharedPreferences(this.mContext).getString("neihan_socialbase_downloader_chunk_strategy", "");
        Logger.d("BaseAppData", "chunk strategy :" + chunkStrategyString);
        if (!TextUtils.isEmpty(chunkStrategyString) && (!this.initedDownloader || force)) {
            // Marked before parsing, so malformed JSON still blocks later calls without force.
            this.initedDownloader = true;
            final List<ChunkStrategyEntry> stategies = new ArrayList();
            try {
                JSONArray array = new JSONArray(chunkStrategyString);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws for a non-object element; the outer catch then
                        // drops the whole strategy and no downloader is configured.
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            ChunkStrategyEntry item = new ChunkStrategyEntry();
                            // A field that is absent keeps ChunkStrategyEntry's own default.
                            if (object.has("minFileBytes")) {
                                item.setMinFileBytes(object.getLong("minFileBytes"));
                            }
                            if (object.has("chunkCount")) {
                                item.setChunkCount(object.getInt("chunkCount"));
                            }
                            stategies.add(item);
                        }
                    }
                }
                if (stategies != null && stategies.size() > 0) {
                    // Sorted with the entries' own ordering; getChunkCount relies on that order
                    // when it stops at the first entry whose minimum is above the file size.
                    Collections.sort(stategies);
                    ChunkStrategy customStrategy = new ChunkStrategy() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public int getChunkCount(long fileSize) {
                            // Walks the sorted entries, taking each passed entry's chunk count and
                            // returning the last one as soon as the file is smaller than the next
                            // entry's minimum. Example with entries (1 MB, 2) then (10 MB, 4): 5
                            // MB returns 2 and 20 MB returns 4. A file below the first entry's
                            // minimum returns 0 at once.
                            int chunkCount = 0;
                            if (PatchProxy.isSupport(new Object[]{new Long(fileSize)}, this, quickRedirect, false, 12112, new Class[]{Long.TYPE}, Integer.TYPE)) {
                                return ((Integer) PatchProxy.accessDispatch(new Object[]{new Long(fileSize)}, this, quickRedirect, false, 12112, new Class[]{Long.TYPE}, Integer.TYPE)).intValue();
                            }
                            try {
                                int i = 0;
                                while (i < stategies.size()) {
                                    ChunkStrategyEntry stategy = stategies.get(i);
                                    if (stategy == null) {
                                        i++;
                                    } else if (fileSize < stategy.getMinFileBytes()) {
                                        return chunkCount;
                                    } else {
                                        chunkCount = stategy.getChunkCount();
                                        i++;
                                    }
                                }
                                // Reached when every entry was passed; a positive count is
                                // returned, otherwise the size-based strategy decides.
                                if (chunkCount > 0) {
                                    return chunkCount;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ChunkStrategy defaultStrategy = new SizeBasedChunkStrategy();
                            if (defaultStrategy != null) {
                                return defaultStrategy.getChunkCount(fileSize);
                            }
                            return 3;
                        }
                    };
                    // The configuration is built from mContext and carries only the custom chunk
                    // strategy.
                    DownloaderConfiguration configuration = new DownloaderConfiguration(this.mContext);
                    configuration.setChunkStrategy(customStrategy);
                    Downloader.init(configuration);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored flag only while the cache is 0; a stored value other than 1, including the
     * default 2, is cached as "not loaded", and only setSettingsLoadedOnce changes it afterwards.
     */
    public boolean isSettingLoadedOnce() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12107, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12107, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (this.isSettingLoadedOnce == 0) {
            this.isSettingLoadedOnce = this.mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("settings_loaded_once", 2);
            if (this.isSettingLoadedOnce == 1) {
                return true;
            }
            return false;
        } else if (this.isSettingLoadedOnce == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Persists 1 and updates the cache; called from onGetSettingOK after each successful load.
     */
    private void setSettingsLoadedOnce() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12108, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12108, new Class[0], Void.TYPE);
            return;
        }
        try {
            SharedPreferences.Editor edit = this.mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            edit.putInt("settings_loaded_once", 1);
            PrefsUtil.apply(edit);
            this.isSettingLoadedOnce = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the settings notify allowance is hidden, push is always closed with the service,
     * whatever sShutPushType holds.
     */
    public static ShutPushType getShutPushType() {
        if (sShowSettingsNotifyEnable) {
            return sShutPushType;
        }
        return ShutPushType.CLOSE_SERVICE;
    }

    public WebViewClient getWebViewClientDelegate() {
        return null;
    }

    public boolean showDeleteBtnInCommentItem() {
        return false;
    }

    public boolean useQuickActionWithIcon() {
        return false;
    }

    /**
     * Lazily reads the network allowance, from allow_network with default 0 when sConfirmNetWork
     * is set and as allowed otherwise, and tells PushManager2. On that first read it also
     * initializes AppLogInitializer with inst()'s context. When inst() throws because no instance
     * is set, the catch returns true, and since sAllowNetwork is already filled, AppLog setup is
     * not retried.
     */
    public static synchronized boolean getAllowNetwork(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 12095, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 12095, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            if (sAllowNetwork == -1) {
                if (sConfirmNetWork) {
                    sAllowNetwork = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("allow_network", 0);
                    PushManager2.getInstance().setAllowNetwork(context, sAllowNetwork > 0);
                } else {
                    sAllowNetwork = 1;
                    PushManager2.getInstance().setAllowNetwork(context, sAllowNetwork > 0);
                }
                if (!AppLogInitializer.getInstance(context).isInitialized()) {
                    AppLogInitializer.getInstance(context).init();
                    AppLogInitializer.getInstance(context).setAppContext(inst().getAppContext());
                }
            }
            return Boolean.valueOf(sAllowNetwork > 0);
        } catch (Exception e) {
            return Boolean.TRUE;
        }
    }

    /**
     * Persists and notifies PushManager2 only when the value changes; exceptions are swallowed.
     */
    public static synchronized void setAllowNetwork(Context context, boolean enable) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(enable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12096, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(enable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12096, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            int allowNetwork = enable ? 1 : 0;
            if (sAllowNetwork != allowNetwork) {
                sAllowNetwork = allowNetwork;
                SharedPreferences.Editor edit = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
                edit.putInt("allow_network", sAllowNetwork);
                PrefsUtil.apply(edit);
                PushManager2.getInstance().setAllowNetwork(context, sAllowNetwork > 0);
            }
        } catch (Exception e) {
        }
    }

    public BrowserFragment getBrowserFragment() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12089, new Class[0], BrowserFragment.class) ? (BrowserFragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12089, new Class[0], BrowserFragment.class) : new BrowserFragment();
    }

    /**
     * Limits user names to 20 characters, the USER_NAME_MAX value, then applies
     * UserNameInputFilter.
     */
    public static InputFilter[] getUserNameFilter() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 12090, new Class[0], InputFilter[].class)) {
            return (InputFilter[]) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 12090, new Class[0], InputFilter[].class);
        }
        InputFilter[] filter = new InputFilter[2];
        filter[0] = new InputFilter.LengthFilter(20);
        filter[1] = new UserNameInputFilter();
        return filter;
    }

    /**
     * 10 matches HS_USER_NAME_MAX.
     */
    public static InputFilter[] getHSUserNameFilter() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 12091, new Class[0], InputFilter[].class)) {
            return (InputFilter[]) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 12091, new Class[0], InputFilter[].class);
        }
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(10);
        return filter;
    }

    /**
     * 100 matches DESCRIPTION_MAX.
     */
    public static InputFilter[] getDescriptionFilter() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 12092, new Class[0], InputFilter[].class)) {
            return (InputFilter[]) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 12092, new Class[0], InputFilter[].class);
        }
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(100);
        return filter;
    }

    public String getPackageName() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12093, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12093, new Class[0], String.class) : this.mContext == null ? null : this.mContext.getPackageName();
    }

    /**
     * Returns null when no WeChat app id was given; otherwise a new API object is created on every
     * call.
     */
    public IWXAPI getWXAPI(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 12094, new Class[]{Context.class}, IWXAPI.class)) {
            return (IWXAPI) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 12094, new Class[]{Context.class}, IWXAPI.class);
        }
        IWXAPI iwxapi = null;
        if (!StringUtils.isEmpty(this.mWxAppId)) {
            iwxapi = WXAPIFactory.createWXAPI(context, this.mWxAppId, true);
        }
        return iwxapi;
    }

    public String getWxAppId() {
        return this.mWxAppId;
    }

    public <T> T getService(Class<T> cls) {
        return null;
    }

    public void setDetailComment(String url) {
        this.mDetailComment = url;
    }

    public String getDetailComment() {
        return this.mDetailComment;
    }

    public void setDetailRepost(String url) {
        this.mDetailRepost = url;
    }

    public String getDetailRepost() {
        return this.mDetailRepost;
    }

    public boolean isUseWeiboStyleComment() {
        return true;
    }

    public void startGalleryForResult(Activity activity, Fragment fragment, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, new Integer(requestCode)}, this, changeQuickRedirect, false, 12097, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, new Integer(requestCode)}, this, changeQuickRedirect, false, 12097, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE);
        } else {
            AppDownloadUtils.pickImageWithPermission(activity, fragment, requestCode);
        }
    }

    /**
     * Only an explicit 0 stops the default user agent from being set; the unset -1 counts as on.
     */
    public void trySetApiUserAgent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12098, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12098, new Class[0], Void.TYPE);
        } else if (this.mUnifyUserAgent != 0) {
            NetworkUtils.setDefaultUserAgent(getApiUserAgent());
        }
    }

    public String getApiUserAgent() {
        // Uses the JVM's http.agent system property.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12099, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12099, new Class[0], String.class) : System.getProperty("http.agent");
    }

    /**
     * Called from loadAd during doInit.
     */
    public void onPluginInstallFinished() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12100, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12100, new Class[0], Void.TYPE);
        } else {
            // Requires mHandler to be set before this is called. The work itself happens in the
            // handler for MSG_PLUGIN_INSTALL_FINISHED.
            this.mHandler.obtainMessage(MSG_PLUGIN_INSTALL_FINISHED).sendToTarget();
        }
    }

    public String getUtmMediumValue() {
        return "toutiao_android";
    }

    public boolean isNightModeToggled() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12101, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12101, new Class[0], Boolean.TYPE)).booleanValue() : ThemeConfig.isNightModeToggled();
    }

    /**
     * Must run before the lazy readers first fill their caches, such as getAllowNetwork,
     * getConfirmPush and getSelectCheckBox, because they do not recompute afterwards. The instance
     * field mShutPushOnStopService takes its default from getShutPushType at construction, so
     * calling this after construction does not change that default.
     */
    public static void setCustomConfigValues(boolean channelYidong, boolean confirmNetwork, ShutPushType shutPushType, boolean confirmPush, boolean closeShortcutCreate, boolean showCheckbox, boolean closeWeiboSso, boolean checkBoxSelected, boolean showSettingsNotifyEnable) {
        sChannelYidong = channelYidong;
        sConfirmNetWork = confirmNetwork;
        sShutPushType = shutPushType;
        sConfirmPush = confirmPush;
        sCloseShortCutCreate = closeShortcutCreate;
        sShowWelcomeCheckBox = showCheckbox;
        sCloseWeiBoSso = closeWeiboSso;
        sCheckBoxSelected = checkBoxSelected;
        sShowSettingsNotifyEnable = showSettingsNotifyEnable;
    }

    public String getAdWebJsUrl() {
        return this.mAdWebJsUrl;
    }

    public long getAdInstallDelay() {
        return this.mAdInstallDelay;
    }

    public String wrapUrl(String url) {
        return PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 12102, new Class[]{String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 12102, new Class[]{String.class}, String.class) : NetworkUtils.addCommonParams(url, false);
    }

    public boolean useSysNotificationStyle() {
        return this.mUseSysNotificationStyle > 0;
    }

    public boolean isSettingLoaded() {
        return this.mSettingLoaded;
    }

    public boolean isEnableTTmonitor() {
        return false;
    }

    public boolean isPluginAvailable() {
        return this.mPluginAvailable;
    }

    public boolean isUploadLog() {
        return this.mUploadLog;
    }

    public boolean isPluginAvailable(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 12103, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 12103, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        return getSharedPreferences(context).getBoolean("essay_plugin_enable", true);
    }

    public boolean isSplashInstantAdDisable() {
        return false;
    }


    public void setHackHook(VoidCallback callback) {
        this.mHackHook = callback;
    }

    /**
     * Runs the hook when one is set; otherwise nothing happens.
     */
    public void initHack() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12104, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12104, new Class[0], Void.TYPE);
        } else if (this.mHackHook != null) {
            this.mHackHook.onComplete();
        }
    }




    public String getNeihanPostParams() {
        return this.mNeihanPostParams;
    }


    public boolean getEnableImageComment() {
        return this.mEnableImageComment;
    }

    public boolean isGifCommentEnabled() {
        return this.mEnableGifComment;
    }

    public boolean getEnableImageReply() {
        return this.mEnableImageReply;
    }

    public boolean isForceBindMobileEnabled() {
        return this.mEnableForceBindMobile;
    }

    /**
     * Applies the settings and persists them through handleSettingData first, then hands the
     * updated push values to PushManager2 and MessageInfo. After that it starts crash logging
     * once, updates the launch logger, marks settings as loaded once, and rebuilds the downloader
     * strategy with force from the freshly stored preferences.
     */
    private void onGetSettingOK(SettingsLoadThread.Result settings) {
        if (PatchProxy.isSupport(new Object[]{settings}, this, changeQuickRedirect, false, 12105, new Class[]{SettingsLoadThread.Result.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{settings}, this, changeQuickRedirect, false, 12105, new Class[]{SettingsLoadThread.Result.class}, Void.TYPE);
            return;
        }
        handleSettingData(settings);
        PushManager2.getInstance().setUninstallQuestionUrl(this.mContext, this.mUninstallQuestionUrl);
        PushManager2.getInstance().setShutPushOnStopService(this.mContext, getShutPushOnStopService());
        MessageInfo.updateNotifyEnabled(this.mContext, AppLog.getServerDeviceId(), getNotifyEnabled());
        PushManager2.getInstance().setAllowOffAlive(this.mContext, this.mPushAllowOffAlive);
        // Checked here and again inside the thread; the flag is only set after
        // CrashLogManager.init returns, so a second settings result in the meantime can start
        // another thread that then checks again.
        if (!this.mNpthInited.get()) {
            new Thread(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 11548, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 11548, new Class[0], Void.TYPE);
                    } else if (!BaseAppData.this.mNpthInited.get()) {
                        CrashLogManager.getInstance(BaseAppData.this.mContext).init(new CrashLogManager.CommonParamsProvider() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public Map<String, Object> getCommonParams() {
                                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 11911, new Class[0], Map.class)) {
                                    return (Map) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 11911, new Class[0], Map.class);
                                }
                                // Fills a map with AppLog's common parameters and returns a copy
                                // of it.
                                HashMap<String, Object> params = new HashMap();
                                AppLogUrls.putCommonParams((Map) params, true);
                                return new HashMap(params);
                            }
                        }, false, true, true);
                        BaseAppData.this.mNpthInited.set(true);
                    }
                }
            }).start();
        }
        LaunchLogger.getInstance(this.mContext).updateSetting(settings.launchLogSetting);
        LaunchLogger.getInstance(this.mContext).setListener(new LaunchLogListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onEvent(Map<String, String> log) {
                if (PatchProxy.isSupport(new Object[]{log}, this, quickRedirect, false, 11867, new Class[]{Map.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{log}, this, quickRedirect, false, 11867, new Class[]{Map.class}, Void.TYPE);
                } else {
                    // Each launch log map is sent as a "launch_log" event with the map turned into
                    // a JSONObject.
                    EventReporter.onEvent("launch_log", new JSONObject(log));
                }
            }
        });
        setSettingsLoadedOnce();
        // Runs after handleSettingData has saved, so initSocialBaseDownloader reads the newly
        // stored chunk strategy.
        initSocialBaseDownloader(true);
    }

    public abstract void attachDeeplink(String url, long id, String extra, String tag, int type);

    /**
     * Empty in the base; handleMsg calls it on the main looper for MSG_LOG_SESSION_START.
     */
    public void onLogSessionStartInUI() {
    }

    @Override
    public void onLogSessionTerminate(long pauseTime, String sessionId, JSONObject eventV3JsonObject) {
    }

    public abstract void onAppQuit();

    public interface LongCallback {
        void onResult(long value);
    }

    public interface ActionCallback {
        void onAction();
    }}
