package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.display.BrightnessUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AppHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.activity.ActivityHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.settings.ImageSettings;
import com.ss.android.message.MessageLauncher;
import com.ss.android.newmedia.app.ImmLeakFix;
import com.ss.android.newmedia.app.WebViewTweaks;
import com.ss.android.newmedia.message.MessageHelper;
import com.ss.android.newmedia.redbadge.setting.RedBadgeManager;
import com.ss.android.pushmanager.client.PushManager2;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for app settings. It loads them from the "app_setting" preferences, pushes
 * several of them into static helpers, and runs one-time startup. The single instance is reached
 * through inst().
 */
public abstract class BaseAppData implements WeakHandler.HandlerCallback, AppHooks.InitHook, AppHooks.ActivityHook, AppHooks.BrightnessHook, AppLog.LogHook, AppLog.ConfigListener, AppHost {
   public static ChangeQuickRedirect changeQuickRedirect;
   private static boolean sShowSettingsNotifyEnable;
   private static int sAllowSeetingsNotifyEnable;
   protected final AppContext mAppContext;
   protected static BaseAppData mInstance;
   public final Context mContext;
   protected final String mDownloadDir;
   protected int mUseWeiboSdk;
   protected boolean mNotifyEnabled;
   protected long mStartingTime;
   protected boolean mCloseActivePushAlert;
   protected boolean mHasSentFeedback;
   long mLastSignTime;
   protected String mInterceptUrlsStr;
   protected List<String> mInterceptUrls;
   protected String mDownloadWhiteListStr;
   protected List<String> mDownloadWhiteList;
   protected int mForceJsPermission;
   protected boolean mAllowHtmlVideo;
   protected int mForceNoHwAcceleration;
   protected int mImpressionPolicy;
   protected int mTweakWebviewBug;
   protected int mTweakWebviewDeviceMotion;
   protected int mTweakWebviewDrawingCache;
   protected String mHttpReferer;
   protected int mUnifyUserAgent;
   protected String mShareTemplates;
   protected boolean mInited;
   protected boolean mNeedSaveData;
   private int mKeepNotifyCount;
   private int mMaxNotifyCount;
   private int mNotifyFreshPeriod;
   protected boolean mSlideHintShowed;
   protected boolean mCommentHintShowed;
   protected boolean mPersistSlideHintShowed;
   protected boolean mPersistCommentHintShowed;
   protected String mContactInfo;
   protected boolean mShowUFPTab;
   protected int mLastVersionCode;
   protected boolean mReportSendHtml;
   protected boolean mDefaultSettingLoaded;
   protected long mLastGetAllFeedbackTime;
   private boolean mPluginAvailable;
   protected boolean mAppShortcutShowed;
   protected long mWapLoadTimeLimitWifi;
   protected long mWapLoadTimeLimitMobile;
   protected int mBrightness;
   protected NotifyMsgIdCache mNotifyMsgIdCache;
   private int mAllowBrowserInfo;
   protected long mSendInstallAppsInterval;
   protected long mSendRecentAppsInterval;
   protected long mSendBrowserInfoInterval;
   protected long mLastSendBrowserInfoTime;
   protected boolean mLastSendBrowserInfoSuccess;
   protected String mLastSendBrowserInfoMD5;
   protected String mCommentReportStr;
   protected String mVideoReportStr;
   protected boolean mUploadLog;
   private int mAllowUMSocial;
   private int mAllowInsideDownloadManager;
   private int mFixImmMemoryLeak;
   private int mTaoBaoSdkDisable;
   private String mTaoBaoSdkTags;
   private long mTaoBaoRefreshInterval;
   private int mWebViewDestroyMode;
   private long mFirstLocalActivateTime;
   private int mShutPushOnStopService;
   private String mUninstallQuestionUrl;
   private boolean mHasSetGeTuiAlias;
   private int mUseSysNotificationStyle;
   private int mUseMiniVideo;
   private boolean mUserSettingMiniVideo;
   private int mVideoStatisticsFlag;
   private int mVideoPlayRetryInterval;
   private int mVideoPlayRetryPolicy;
   private int mShowVideoSeekbar;
   private int mVideoDiagnosisSwitch;
   private String mDownloadWhiteListFileStr;
   private String mDownloadWhiteListFileUrl;
   private String mDownloadWhiteListFileMd5;
   private long mLastDownloadWhiteListFileTime;
   private int mNotifyWeiboExpiredPeriod;
   private String mAdWebJsUrl;
   private long mAdInstallDelay;
   private String mNeihanPostParams;
   private String mCommentTimeConfigStr;
   private String mCommentSwitchStr;
   private String mDiversionStr;
   private int mMedalPosition;
   private boolean mEnableVideoPreload;
   private boolean mEnableAdVideoPreload;
   private boolean mEnableCommentInputBox;
   private boolean mEnableSocialBaseDownloader;
   private String mSocialBaseDownloaderChunkStrategy;
   private boolean mEnableAppDownloader;
   private boolean mEnableQQEntrance;
   private boolean mEnableWeiboEntrance;
   private boolean mEnableCronet;
   private boolean mEnableForceBindMobile;
   private boolean mEnableImageComment;
   private boolean mEnableImageReply;
   private String fansIconUrl;
   private boolean showFansPlus;
   private String fansSchemaUrl;
   private String fansPlusStr;
   private boolean enablePlayerH265;
   private boolean enablePlayerHardWareDecode;
   private int mStrategyEmbedingSubcoment;
   private boolean settingLoaded;
   private boolean mKeepOppoPush;
   private boolean mPushReminderUnlocked;
   private boolean mEnableGifComment;
   private boolean mPushAllowOffAlive;
   protected boolean mEnableImGroup;
   private long mSocialAddFriendTime;

   /**
    * Throws IllegalStateException when mInstance has not been assigned yet, so nothing may call
    * this before the instance exists.
    */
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
    * Synchronized so that two callers cannot both see mInited as false and run loadData and doInit
    * twice. When getAllowNetwork is false, nothing happens and mInited stays false, so a later
    * call does the full setup.
    */
   public synchronized void tryInit(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11986, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11986, new Class[]{Context.class}, Void.TYPE);
      } else if(getAllowNetwork(context)) {
         if(this.mInited) {
            this.tryInitWithActivityContext(context);
         } else {
            // loadData must come first: doInit hands on the notify and shut-push settings, and
            // those must already be read from preferences.
            this.loadData(context);
            this.doInit(context);
            this.tryInitWithActivityContext(context);
            // Set only after every step returns. If any step throws, the next call runs the whole
            // sequence again.
            this.mInited = true;
         }
      }
   }

   public boolean inited() {
      return this.mInited;
   }

   /**
    * Only an Activity context does anything here. When the running version code differs from the
    * one read at load time, the new code is written to preferences. mLastVersionCode itself is not
    * changed here, so it keeps the value read at load.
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
    * A brightness of -1 leaves the window as it is. A non-Activity context is ignored because
    * brightness is applied per Activity.
    */
   public void setActivityBrightness(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11988, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11988, new Class[]{Context.class}, Void.TYPE);
      } else if(this.mBrightness != -1 && context instanceof Activity) {
         BrightnessUtils.setBrightness((Activity)context, this.mBrightness);
      }

   }

   /**
    * One-time startup, run once per successful tryInit. The app context is initialised before
    * anything that may read from it. The download directory goes into a static field of
    * ImageConfig, so it applies across the whole process.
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

   private void loadAd() {
      if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11990, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11990, new Class[0], Void.TYPE);
      } else {
         this.onPluginInstallFinished();
      }
   }

   /**
    * Mode 0 is Context.MODE_PRIVATE. Settings are read before the account manager and the user
    * agent are set up.
    */
   public void loadData(Context context) {
      if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11991, new Class[]{Context.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11991, new Class[]{Context.class}, Void.TYPE);
      } else {
         this.loadData(context.getSharedPreferences("app_setting", 0));
         AccountManager.getInstance().init(context);
         this.trySetApiUserAgent();
      }
   }

   /**
    * Every field gets an explicit default, so a missing key still leaves a complete, consistent
    * state. getChannel() must not return null, because equals is called on it.
    */
   public void loadData(SharedPreferences preferences) {
      if(PatchProxy.isSupport(new Object[]{preferences}, this, changeQuickRedirect, false, 11992, new Class[]{SharedPreferences.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{preferences}, this, changeQuickRedirect, false, 11992, new Class[]{SharedPreferences.class}, Void.TYPE);
      } else {
         // The "samsungapps" channel defaults the QQ entrance to off; every other channel defaults
         // it to on. A stored value overrides both.
         if(!this.getAppContext().getChannel().equals("samsungapps")) {
            this.mEnableQQEntrance = preferences.getBoolean("neihan_enable_qq_entrance", true);
         } else {
            this.mEnableQQEntrance = preferences.getBoolean("neihan_enable_qq_entrance", false);
         }

         // Stays true through almost the whole method and serves as the default for many flags,
         // where "enabled?1:0" gives 1. It becomes false only at the badge check near the end, so
         // any read that uses it as a default must stay above that check.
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
         this.mDefaultSettingLoaded = preferences.getBoolean("default_setting_loaded", false);
         this.mKeepNotifyCount = preferences.getInt("keep_notify_count", 0);
         this.mMaxNotifyCount = preferences.getInt("max_notify_count", 0);
         this.mNotifyFreshPeriod = preferences.getInt("notify_fresh_period", 0);
         this.mInterceptUrlsStr = preferences.getString("intercept_urls", "");
         // Keeps the length() check below from failing on a null string.
         if(this.mInterceptUrlsStr == null) {
            this.mInterceptUrlsStr = "";
         }

         try {
            // The list is cleared before parsing. Malformed JSON then leaves it empty instead of
            // holding entries from an earlier load, and the parse error is swallowed.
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
            // Same clear-then-parse rule as the intercept list: bad JSON leaves this list empty.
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
         // Each WebView tweak is pushed to its static setter right after it is read, so
         // WebViewTweaks always matches the stored value. -1 is the default when the key is
         // absent.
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
         // Copies of the hint flags exactly as read from storage. The non-persist fields may
         // change later without affecting these.
         this.mPersistSlideHintShowed = this.mSlideHintShowed;
         this.mPersistCommentHintShowed = this.mCommentHintShowed;
         this.mLastVersionCode = preferences.getInt("last_version_code", 0);
         ThemeConfig.setNightModeToggled(preferences.getBoolean("night_mode_toggled", false));
         this.mAppShortcutShowed = preferences.getBoolean("app_shortcut_showed", false);
         this.mContactInfo = preferences.getString("contact_info", "");
         this.mLastGetAllFeedbackTime = preferences.getLong("last_get_all_feedback_time", 0L);
         this.mHasSentFeedback = preferences.getBoolean("has_sent_feedback", false);
         this.mShowUFPTab = preferences.getBoolean("show_recommand_tab", false);
         this.mShareTemplates = preferences.getString("share_templates", this.getDefaultShareTemplates());
         this.mReportSendHtml = preferences.getBoolean(" report_send_html", this.defaultReportSendHtml());
         this.mLastSignTime = preferences.getLong("last_sign_time", 0L);
         this.mCloseActivePushAlert = preferences.getBoolean("close_active_push_alert", false);
         this.mVideoReportStr = preferences.getString("report_video_options", (String)null);
         this.mCommentReportStr = preferences.getString("report_comment_options", (String)null);
         this.mSendInstallAppsInterval = preferences.getLong("send_install_apps_interval", 0L);
         this.mSendRecentAppsInterval = preferences.getLong("send_recent_apps_interval", 0L);
         this.mSendBrowserInfoInterval = preferences.getLong("send_browser_info_interval", 10000L);
         this.mLastSendBrowserInfoTime = preferences.getLong("last_send_browser_info_Time", 0L);
         this.mLastSendBrowserInfoSuccess = preferences.getBoolean("last_send_browser_info_success", false);
         this.mLastSendBrowserInfoMD5 = preferences.getString("last_send_browser_info_md5", "");
         this.mAllowBrowserInfo = preferences.getInt("allow_browser_info", 0);
         this.mAllowUMSocial = preferences.getInt("allow_umsocial", enabled?1:0);
         this.mAllowInsideDownloadManager = preferences.getInt("allow_inside_download_manager", enabled?1:0);
         this.mFixImmMemoryLeak = preferences.getInt("fix_imm_memory_leak", -1);
         // Any value other than 0 enables the fix. This includes the default -1, so an absent key
         // turns it on.
         ImmLeakFix.setEnabled(this.mFixImmMemoryLeak != 0);
         this.mNotifyMsgIdCache.setMessageIds(preferences.getString("notify_message_ids", ""));
         this.mTaoBaoSdkDisable = preferences.getInt("taobao_sdk_disable", enabled?1:0);
         this.mTaoBaoSdkTags = preferences.getString("taobao_sdk_tags", "");
         this.mTaoBaoRefreshInterval = preferences.getLong("taobao_sdk_refresh_interval", 21600L);
         this.mWapLoadTimeLimitWifi = preferences.getLong("wap_load_time_limit_wifi", -1L);
         this.mWapLoadTimeLimitMobile = preferences.getLong("wap_load_time_limit_mobile", -1L);
         this.mFirstLocalActivateTime = preferences.getLong("first_local_activate_time", -1L);
         long currentTimeMillis = System.currentTimeMillis();
         // A missing value (-1) or one later than now resets the time to now and sets
         // mNeedSaveData so the new time gets stored. Example: stored 2000 with now 1500 resets to
         // 1500.
         if(this.mFirstLocalActivateTime < 0L || this.mFirstLocalActivateTime > currentTimeMillis) {
            this.mFirstLocalActivateTime = currentTimeMillis;
            this.mNeedSaveData = enabled;
         }

         this.mWebViewDestroyMode = preferences.getInt("webview_destroy_mode", 2);
         this.mUseWeiboSdk = preferences.getInt("use_weibo_sdk", enabled?1:0);
         // The default comes from the subclass: 1 when getShutPushType() is CLOSE_SERVICE,
         // otherwise 0. A stored value overrides it.
         int shutPushDefault = this.getShutPushType() == ShutPushType.CLOSE_SERVICE?1:0;
         this.mShutPushOnStopService = preferences.getInt("shut_push_on_stop_service", shutPushDefault);
         this.mUninstallQuestionUrl = preferences.getString("uninstall_question_url", Constants.UNINSTALL_QUESTION_URL);
         this.mHasSetGeTuiAlias = preferences.getBoolean("has_set_getui_alias", false);
         // Because enabled is still true here, the default is 1 only when
         // sShowSettingsNotifyEnable is set, and 0 otherwise. The result is static, so it is
         // shared by every instance.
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
         // When the string is empty or is not valid JSON, the three fans fields keep their
         // previous values (null or false on first load). optString gives "" and optBoolean gives
         // false for a missing key.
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
         // Runs after the file white-list string above has been read, since it parses that field.
         this.extractDownloadFileWhiteList();
         RedBadgeManager badgeManager = RedBadgeManager.getInstance(this.mContext);
         badgeManager.setBadgeArgs(preferences.getString("desktop_red_badge_args", ""));
         // The badge is shown only when the stored value is above 0. This is the one place enabled
         // turns false, which is why it comes after all the defaults that use it.
         if(preferences.getInt("is_desktop_red_badge_show", 0) <= 0) {
            enabled = false;
         }

         badgeManager.setBadgeShow(enabled);
         // Must follow the read of mCommentSwitchStr. settingLoaded is set last, so it is true
         // only after a full pass.
         this.upDateCommentSwitchList();
         this.settingLoaded = true;
      }
   }

   /**
    * Unlike the other two lists, this one is replaced only by a non-empty valid array. An empty
    * string, "[]" or malformed JSON all keep the previous contents.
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
    * After a successful parse the list holds exactly two entries, in this order: the new-UI value,
    * then the second-level value as a string. Missing keys give "" and "0". An empty or malformed
    * string keeps the previous list.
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

   public static interface AppHintListener {
      void onRefresh();
   }

   public static interface TimeCallback {
      void onProgress(long value);
   }

   public static interface VoidCallback {
      void onComplete();
   }
}
