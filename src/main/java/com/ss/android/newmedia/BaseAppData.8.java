package com.ss.android.newmedia;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.f;
import com.bytedance.ies.uikit.base.e;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.app.ImmLeakFix;
import com.ss.android.newmedia.app.WebViewTweaks;
import com.ss.android.newmedia.message.MessageHelper;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.sdk.app.AppHost;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's data holder, caching the switches and values pushed in server settings.
 */
public abstract class BaseAppData implements f.a, e.a, e.b, e.c, AppLog.d, AppLog.f, AppHost {

  public static ChangeQuickRedirect changeQuickRedirect;
  private static int sAllowSeetingsNotifyEnable;
  /**
   * Marks that initMonitor has finished. It is written on a worker thread and read on the caller's
   * thread, hence the atomic.
   */
  private static final AtomicBoolean sInitMonitor = new AtomicBoolean(false);
  private static boolean sShowSettingsNotifyEnable;
  public final Context mContext;
  private long mAdInstallDelay;
  private String mAdWebJsUrl;
  private int mAllowInsideDownloadManager;
  private int mAllowOffAlive;
  private int mAllowUMSocial;
  protected boolean mAllowHtmlVideo;
  protected boolean mCloseActivePushAlert;
  private String mCommentTimeConfigStr;
  private String mCommentSwitchStr;
  private int mFixImmMemoryLeak;
  protected int mForceJsPermission;
  protected int mForceNoHwAcceleration;
  protected String mHttpReferer;
  protected List<String> mInterceptUrls;
  protected String mInterceptUrlsStr;
  protected int mLoadThirdPartyLib;
  private boolean mKeepOppoPush;
  private int mMaxNotifyCount;
  private String mNeihanPostParams;
  private int mNotifyFreshPeriod;
  private int mNotifyWeiboExpiredPeriod;
  protected int mImpressionPolicy;
  protected long mSendInstallAppsInterval;
  protected long mSendRecentAppsInterval;
  protected String mShareTemplates;
  private int mShutPushOnStopService;
  protected long mSendBrowserInfoInterval;

  private int mTaoBaoSdkDisable;
  private String mTaoBaoSdkTags;
  private long mTaoBaoRefreshInterval;

  protected int mTweakWebviewBug;
  protected int mTweakWebviewDeviceMotion;
  protected int mTweakWebviewDrawingCache;
  private String mUninstallQuestionUrl;
  protected int mUseWeiboSdk;
  private boolean mEnableWeiboEntrance;
  private boolean mEnableQQEntrance;
  protected boolean mReportSendHtml;
  private boolean showFansPlus;
  private String fansPlusStr;
  private String fansIconUrl;
  private String fansSchemaUrl;
  protected long mWapLoadTimeLimitWifi;
  protected long mWapLoadTimeLimitMobile;
  private boolean mEnableCommentInputBox;
  private int mMedalPosition;
  private boolean mEnableImageComment;
  private boolean mEnableImageReply;
  private boolean mEnableForceBindMobile;
  private boolean mPluginAvailable;
  private String mDiversionStr;


  private boolean enablePlayerH265;
  private boolean enablePlayerHardWareDecode;
  private boolean mEnableAdVideoPreload;
  private boolean mEnableVideoPreload;

  private int mWebViewDestroyMode;
  private int mUseSysNotificationStyle;
  private int mUseMiniVideo;
  private boolean mEnableCronet;
  private boolean mEnableSocialBaseDownloader;
  private boolean mEnableAppDownloader;
  private boolean mEnableOtherMediaDownloader;
  private String mSocialBaseDownloaderChunkStrategy;
  private boolean splashPermissionEnable;

  private String mDownloadWhiteListFileUrl;
  private String mDownloadWhiteListFileMd5;
  private long mLastDownloadWhiteListFileTime;
  private boolean mEnableGifComment;
  private int mStrategyEmbedingSubcoment;
  protected String mDownloadWhiteListStr;
  protected List<String> mDownloadWhiteList;

  private boolean mPushReminderUnlocked;

  private int mVideoDiagnosisSwitch;
  private int mVideoStatisticsFlag;

  private boolean mPushAllowOffAlive;
  private int mVideoPlayRetryInterval;
  private int mVideoPlayRetryPolicy;
  private int mShowVideoSeekbar;
  protected boolean mUploadLog;

  public interface AppHintListener {
    public void onRefresh();
  }

  public interface TimeCallback {
    public void onProgress(long timeMills);
  }

  public interface VoidCallback {
    public void onComplete();
  }

  /**
   * Applies one server settings JSON object to the cached fields. Each setting is compared with
   * its stored value, and only a difference is recorded. Returns true when anything changed.
   */
  public boolean tryUpdateAppSetting(JSONObject obj) {
    // When a patch redirect is installed, the call is handed to it and none of the body below
    // runs.
    if (PatchProxy.isSupport(
        new Object[]{obj}, this, changeQuickRedirect, false, 12060, new Class[]{JSONObject.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(
          new Object[]{obj}, this, changeQuickRedirect, false, 12060, new Class[]{JSONObject.class}, Boolean.TYPE))
          .booleanValue();
    }
    boolean updated = false;

    // The flag is set only after initMonitor returns on the worker thread, so calls that arrive
    // before then also see false and start a thread. With an empty install id no thread starts,
    // and the next call tries again.
    if (sInitMonitor.get() == false) {
      final String installId = AppLog.f();
      if (!StringUtils.isEmpty(installId)) {
        new Thread(new Runnable() {
          public static ChangeQuickRedirect quickRedirect;

          @Override
          public void run() {
            // When a patch redirect is installed, the run is handed to it and the monitor is not
            // initialised here.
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

    // Every block below has its own catch, so a bad value stops only that one setting. optBoolean
    // gives false for an absent key, so dropping a key from the payload switches that feature off.
    try {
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
      // optString returns an empty string for an absent key, so removing the key stores "" and
      // skips parsing. The icon, schema and button fields then keep their earlier values. They
      // also stay unchanged when the nested JSON fails to parse, yet the change is still reported.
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
      // An empty or absent strategy is ignored, and the previous one is kept.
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
      int medalPosition = obj.optInt("neihan_reward_abtest");
      if (medalPosition != mMedalPosition) {
        mMedalPosition = medalPosition;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      String videoDiversionStr = obj.optString("neihan_video_finish_download");
      // optString never returns null for an absent key, so a missing key stores an empty string.
      if (videoDiversionStr != null && !videoDiversionStr.equals(mDiversionStr)) {
        mDiversionStr = videoDiversionStr;
        updated = true;
      }
    } catch (Exception e) {
    }

    try {
      String commentSwitch = obj.optString("neihan_comment_params");
      if (commentSwitch != null && !commentSwitch.equals(mCommentSwitchStr)) {
        mCommentSwitchStr = commentSwitch;
        updated = true;
      }
    } catch (Exception e) {
    }

    String newCommentNewUI = getSettingStringValue(obj, "neihan_comment_detail_new_ui");
    // Null is mapped to an empty string so equals can be called, and a missing value is stored as
    // "".
    if (newCommentNewUI == null) {
      newCommentNewUI = "";
    }
    if (!newCommentNewUI.equals(mCommentTimeConfigStr)) {
      mCommentTimeConfigStr = newCommentNewUI;
      updated = true;
    }

    int allowUMSocial = getSettingIntValue(obj, "allow_umsocial");
    // Negative values are ignored, and 0 is accepted.
    if (allowUMSocial >= 0 && allowUMSocial != mAllowUMSocial) {
      mAllowUMSocial = allowUMSocial;
      updated = true;
    }

    int allowInsideDownloadManager = getSettingIntValue(obj, "allow_inside_download_manager");
    // Only positive values are accepted, so the server cannot bring this back to 0.
    if (allowInsideDownloadManager > 0 && allowInsideDownloadManager != mAllowInsideDownloadManager) {
      mAllowInsideDownloadManager = allowInsideDownloadManager;
      updated = true;
    }

    int fixImmMemoryLeak = getSettingIntValue(obj, "fix_imm_memory_leak");
    if (fixImmMemoryLeak != mFixImmMemoryLeak) {
      mFixImmMemoryLeak = fixImmMemoryLeak;
      // The leak fix is switched only when the value changes, and any non-zero value enables it.
      ImmLeakFix.setEnabled(mFixImmMemoryLeak != 0);
      updated = true;
    }

    int maxNotifyCount = getSettingIntValue(obj, "max_notify_count");
    // Only positive values replace the current count. Zero or negative keep it.
    if (maxNotifyCount > 0 && maxNotifyCount != mMaxNotifyCount) {
      mMaxNotifyCount = maxNotifyCount;
      updated = true;
    }

    int notifyFreshPeriod = getSettingIntValue(obj, "notify_fresh_period");
    // Only positive periods are accepted.
    if (notifyFreshPeriod > 0 && notifyFreshPeriod != mNotifyFreshPeriod) {
      mNotifyFreshPeriod = notifyFreshPeriod;
      updated = true;
    }

    int reportSendHtml = getSettingIntValue(obj, " report_send_html");
    // A negative value leaves the flag unchanged, 0 turns it off and any positive value turns it
    // on. For example, -1 keeps it, 0 gives false and 2 gives true.
    boolean isReportSendHtml = reportSendHtml > 0;
    if (reportSendHtml >= 0 && isReportSendHtml != mReportSendHtml) {
      mReportSendHtml = isReportSendHtml;
      updated = true;
    }

    int closeActivePushAlert = getSettingIntValue(obj, "close_active_push_alert");
    // The same rule applies here: negative is ignored, 0 clears and positive sets.
    boolean isCloseActivePush = closeActivePushAlert > 0;
    if (closeActivePushAlert >= 0 && isCloseActivePush != mCloseActivePushAlert) {
      mCloseActivePushAlert = isCloseActivePush;
      updated = true;
    }

    long sendInstallAppInterval = getSettingLongValue(obj, "send_install_apps_interval");
    // Negative intervals are ignored, and 0 is accepted.
    if (sendInstallAppInterval >= 0 && sendInstallAppInterval != mSendInstallAppsInterval) {
      mSendInstallAppsInterval = sendInstallAppInterval;
      updated = true;
    }

    long mSendRecentAppsInteval = getSettingLongValue(obj, "send_recent_apps_interval");
    // Negative intervals are ignored, and 0 is accepted.
    if (mSendRecentAppsInteval >= 0 && mSendRecentAppsInteval != mSendRecentAppsInterval) {
      mSendRecentAppsInterval = mSendRecentAppsInteval;
      updated = true;
    }

    int enableWeiboSdk = getSettingIntValue(obj, "use_weibo_sdk");
    // Negative values are ignored.
    if (enableWeiboSdk != mUseWeiboSdk && enableWeiboSdk >= 0) {
      mUseWeiboSdk = enableWeiboSdk;
      updated = true;
    }

    int notifyWeiboExpirePeriod = getSettingIntValue(obj, "notify_platform_expired_period");
    // Values of -1 and below are ignored, and 0 is accepted.
    if (notifyWeiboExpirePeriod > -1 && notifyWeiboExpirePeriod != mNotifyWeiboExpiredPeriod) {
      mNotifyWeiboExpiredPeriod = notifyWeiboExpirePeriod;
      updated = true;
    }

    long sendBrowserInfo = getSettingLongValue(obj, "send_browser_info_interval");
    if (sendBrowserInfo != mSendBrowserInfoInterval) {
      // The stored interval has a floor of 10000. A server value of 5000 is kept as 10000, and
      // 20000 is kept as is. The check above compares the raw value, not the clamped one.
      mSendBrowserInfoInterval = sendBrowserInfo > 10000 ? sendBrowserInfo : 10000;
      updated = true;
    }

    try {
      JSONArray interceptUrlsNew = obj.optJSONArray("intercept_urls");
      // An absent array compares as an empty string, so removing the key clears the list. The
      // check is on serialized text, so reordering the same entries counts as a change.
      String interceptUrlsStrNew = (interceptUrlsNew != null ? interceptUrlsNew.toString() : "");
      if (!interceptUrlsStrNew.equals(mInterceptUrlsStr)) {
        updated = true;
        // The list is cleared and refilled in place, so the object stays the same and earlier
        // entries are not kept.
        mInterceptUrls.clear();
        mInterceptUrlsStr = interceptUrlsStrNew;
        parseStringList(interceptUrlsNew, mInterceptUrls);
      }
    } catch (Exception e) {
    }

    try {
      JSONArray downloadWhiteListNew = obj.optJSONArray("download_white_list");
      String downloadWhiteListStrNew = (downloadWhiteListNew != null ? downloadWhiteListNew.toString() : "");
      if (!downloadWhiteListStrNew.equals(mDownloadWhiteListStr)) {
        updated = true;
        // As with the intercept list, this one is cleared and refilled in place.
        mDownloadWhiteList.clear();
        mDownloadWhiteListStr = downloadWhiteListStrNew;
        parseStringList(downloadWhiteListNew, mDownloadWhiteList);
      }
    } catch (Exception e) {
    }

    int forceJsPermission = getSettingIntValue(obj, "force_js_permission");
    if (forceJsPermission != mForceJsPermission) {
      mForceJsPermission = forceJsPermission;
      updated = true;
    }

    boolean newAllow = getSettingIntValue(obj, "allow_html_video") != 0;
    if (newAllow != mAllowHtmlVideo) {
      mAllowHtmlVideo = newAllow;
      updated = true;
    }

    // This is read directly with optInt, so an absent key gives 0.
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
    if (tweakWebviewBug != mTweakWebviewBug) {
      mTweakWebviewBug = tweakWebviewBug;
      // Each webview tweak here and below is applied only when its value changes, not on every
      // call.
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
    int videoStatisticsFlag = getSettingIntValue(obj, "video_statistics_flag");
    if (videoStatisticsFlag != mVideoStatisticsFlag) {
      mVideoStatisticsFlag = videoStatisticsFlag;
      updated = true;
    }
    int videoDiagnosisFlag = getSettingIntValue(obj, "video_diagnosis_flag");
    // Values below 0 are ignored.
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
    if (!StringUtils.equal(downloadWhitelistUrl, mDownloadWhiteListFileUrl)) {
      mDownloadWhiteListFileUrl = downloadWhitelistUrl;
      updated = true;
    }

    // the white list file is fetched again at most once a day
    String downloadMd5 = getSettingStringValue(obj, "download_white_list_file_md5");
    long currentTime = System.currentTimeMillis();
    if (!StringUtils.equal(downloadMd5, mDownloadWhiteListFileMd5)) {
      // 86400000 ms is 24 hours. Inside that window the new md5 is not recorded, so a later call
      // still sees the mismatch and fetches once the window is over.
      if (currentTime - mLastDownloadWhiteListFileTime > 86400000) {
        mDownloadWhiteListFileMd5 = downloadMd5;
        getDownloadWhiteListFile();

        updated = true;
      }
    }

    String shareTemplates = getSettingStringValue(obj, "share_templates");
    if (shareTemplates == null) shareTemplates = "";
    if (!shareTemplates.equals(mShareTemplates)) {
      mShareTemplates = shareTemplates;
      updated = true;
    }

    // With a null default, an absent key gives null here rather than an empty string, so the
    // stored referer can become null.
    String referer = obj.optString("http_referer", null);
    if (!com.bytedance.ies.utility.f.a(referer, this.mHttpReferer)) {
      this.mHttpReferer = referer;
      updated = true;
    }

    int enableMiniVideo = getSettingIntValue(obj, "enable_smalll_video");
    // Values below 0 are ignored.
    if (enableMiniVideo > -1 && enableMiniVideo != mUseMiniVideo) {
      mUseMiniVideo = enableMiniVideo;

      updated = true;
    }

    // This is assigned on every call without marking a change. An absent key gives -1.
    mLoadThirdPartyLib = obj.optInt("load_thirdparty_lib", -1);

    int shutTaoBaoSdk = obj.optInt("taobao_sdk_disable");
    if (Logger.debug()) {
      Logger.d("TaoBao", "get mTaoBaoSdkDisable = " + shutTaoBaoSdk);
    }
    if (shutTaoBaoSdk != mTaoBaoSdkDisable) {
      mTaoBaoSdkDisable = shutTaoBaoSdk;
      updated = true;
    }
    String taoBaoTags = obj.optString("taobao_sdk_tags", "");
    if (Logger.debug()) {
      Logger.d("TaoBao", "get mTaoBaoSdkTags = " + taoBaoTags);
    }
    if (taoBaoTags != null && !taoBaoTags.equals(mTaoBaoSdkTags)) {
      mTaoBaoSdkTags = taoBaoTags;
      updated = true;
    }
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
    // Negative values are ignored.
    if (webViewDestroyMode != mWebViewDestroyMode && webViewDestroyMode >= 0) {
      mWebViewDestroyMode = webViewDestroyMode;
    }

    // An absent key falls back to sShowSettingsNotifyEnable as 1 or 0, and negative values are
    // ignored. The value is static, so every instance shares it.
    int allowNotify = obj.optInt("allow_settings_notify_enable", sShowSettingsNotifyEnable ? 1 : 0);
    if (allowNotify != sAllowSeetingsNotifyEnable && allowNotify >= 0) {
      // The new static value is stored before the calls below run. The old one is kept so
      // trySendMessageToNotify learns whether notifications were off before (0 or negative).
      int oldAllow = sAllowSeetingsNotifyEnable;
      sAllowSeetingsNotifyEnable = allowNotify;
      handleAllowSettingsNotifyEnable(mContext);
      com.ss.android.pushmanager.a.f.a().d(mContext, getNotifyEnabled());
      trySendMessageToNotify(oldAllow <= 0);

      // The push manager is handed the current shut-on-stop value after the notify switch is
      // handled.
      com.ss.android.pushmanager.a.f.a().e(mContext, getShutPushOnStopService());
      updated = true;
    }

    // An absent key falls back to 1 when the shut push type is CLOSE_SERVICE, else 0. Negative
    // values are ignored.
    int shutPushOnStop = obj.optInt("shut_push_on_stop_service",
        (getShutPushType() == ShutPushType.CLOSE_SERVICE) ? 1 : 0);
    if (shutPushOnStop != mShutPushOnStopService && shutPushOnStop >= 0) {
      mShutPushOnStopService = shutPushOnStop;
      updated = true;
    }

    // An absent key falls back to AppConfig.UNINSTALL_QUESTION_URL.
    String uninstallQuestionUrl = obj.optString("uninstall_question_url", AppConfig.UNINSTALL_QUESTION_URL);
    if (uninstallQuestionUrl != null && !uninstallQuestionUrl.equals(mUninstallQuestionUrl)) {
      mUninstallQuestionUrl = uninstallQuestionUrl;
      updated = true;
    }

    int allowOffAlive = obj.optInt("allow_off_alive", 0);
    // Negative values are ignored. On change the value is also saved through MessageInfo as a
    // boolean that is true only when positive.
    if (allowOffAlive != mAllowOffAlive && allowOffAlive >= 0) {
      mAllowOffAlive = allowOffAlive;
      Logger.d("BaseAppData", "allow_off_alive = " + mAllowOffAlive);
      Map<String, Object> params = new LinkedHashMap<>();
      params.put("allow_off_alive", mAllowOffAlive > 0);
      MessageHelper.MessageInfo.getInstance().saveSettings(mContext, params);
      updated = true;
    }

    int useSysNotification = getSettingIntValue(obj, "use_sys_notification_style");
    // Values below 0 are ignored.
    if (useSysNotification > -1 && useSysNotification != mUseSysNotificationStyle) {
      mUseSysNotificationStyle = useSysNotification;
      updated = true;
    }

    String jsActLogUrl = getSettingStringValue(obj, "js_actlog_url");
    if (!StringUtils.equal(jsActLogUrl, mAdWebJsUrl)) {
      mAdWebJsUrl = jsActLogUrl;
      updated = true;
    }

    long adInstallDelay = getSettingLongValue(obj, "essay_ad_install_delay");
    if (adInstallDelay != mAdInstallDelay) {
      mAdInstallDelay = adInstallDelay;
      updated = true;
    }

    String newPostParams = getSettingStringValue(obj, "neihan_post_params");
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

    // This is the same key as mCommentSwitchStr, read again to pick out nested settings. An empty
    // value or invalid JSON leaves both nested fields unchanged.
    String commentParamsStr = getSettingStringValue(obj, "neihan_comment_params");
    if (!TextUtils.isEmpty(commentParamsStr)) {
      try {
        JSONObject tempObj = new JSONObject(commentParamsStr);

        // An absent nested key gives 0.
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

    // The default is true, so a payload without this key keeps plugins available.
    boolean pluginAvailable = obj.optBoolean("essay_plugin_enable", true);
    if (pluginAvailable != mPluginAvailable) {
      mPluginAvailable = pluginAvailable;
      if (mPluginAvailable) {
      }
      updated = true;
    }

    // This runs on every call while plugins are available, not only when the switch changes.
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

    // tryUpdateSettings sits on the left of the OR, so it always runs, even when a field above
    // already changed. The result is true if either side reports a change.
    return MessageHelper.MessageInfo.tryUpdateSettings(obj, mContext) || updated;
  }
}
