package com.ss.android.newmedia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.webkit.WebView;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.ies.uikit.base.UiKitHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.image.settings.ImageSettings;
import com.ss.android.newmedia.redbadge.setting.RedBadgeManager;
import com.ss.android.pushmanager.app.PushManager2;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import java.util.List;

/**
 * Holds the app-wide settings that are mirrored into the "app_setting" preferences. It also serves
 * the UI kit, web and app-log hooks from those values, and subclasses supply the remaining hook
 * methods.
 */
public abstract class BaseAppData implements WeakHandler.HandlerCallback, UiKitHooks.AppHook, UiKitHooks.SettingsHook, UiKitHooks.WebHook, AppLog.ConfigUpdateListener, AppLog.SessionHook, AppHost {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static int sConfirmPushInt;
    private static int sSelectCheckBox;
    private static int sAllowSeetingsNotifyEnable;
    private static boolean sConfirmPush;
    private static boolean sShowWelcomeCheckBox;
    private static boolean sCloseWeiBoSso;
    private static boolean sCheckBoxSelected;
    private boolean enablePlayerH265;
    private boolean enablePlayerHardWareDecode;
    private String fansPlusStr;
    private long mAdInstallDelay;
    private String mAdWebJsUrl;
    protected boolean mCloseActivePushAlert;
    protected String mCommentReportStr;
    private String mCommentSwitchStr;
    private String mDiversionStr;
    private String mDownloadWhiteListFileMd5;
    private String mDownloadWhiteListFileStr;
    private String mDownloadWhiteListFileUrl;
    private boolean mEnableAdVideoPreload;
    private boolean mEnableAppDownloader;
    private boolean mEnableCommentInputBox;
    private boolean mEnableCronet;
    private boolean mEnableForceBindMobile;
    private boolean mEnableGifComment;
    private boolean mEnableImageComment;
    private boolean mEnableImageReply;
    private boolean mEnableOtherMediaDownloader;
    private boolean mEnableQQEntrance;
    private boolean mEnableSocialBaseDownloader;
    private boolean mEnableVideoPreload;
    private boolean mEnableWeiboEntrance;
    private long mFirstLocalActivateTime;
    private boolean mKeepOppoPush;
    private long mLastDownloadWhiteListFileTime;
    protected String mLastSendBrowserInfoMD5;
    protected boolean mLastSendBrowserInfoSuccess;
    protected long mLastSendBrowserInfoTime;
    private int mMedalPosition;
    private String mNeihanPostParams;
    private boolean mPushAllowOffAlive;
    private boolean mPushReminderUnlocked;
    protected long mSendBrowserInfoInterval;
    protected long mSendInstallAppsInterval;
    protected long mSendRecentAppsInterval;
    private long mSocialAddFriendTime;
    private String mSocialBaseDownloaderChunkStrategy;
    private int mStrategyEmbedingSubcoment;
    protected boolean mUploadLog;
    protected String mVideoReportStr;
    private boolean splashPermissionEnable;
    protected int mUseWeiboSdk;
    protected boolean mNotifyEnabled;
    protected String mInterceptUrlsStr;
    protected List<String> mInterceptUrls;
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
    protected boolean mNeedSaveData;
    private int mKeepNotifyCount;
    private int mMaxNotifyCount;
    private int mNotifyFreshPeriod;
    protected String mContactInfo;
    protected int mLastVersionCode;
    protected boolean mReportSendHtml;
    protected long mLastShowSpalashTime;
    protected boolean mDefaultSettingLoaded;
    private boolean mPluginAvailable;
    protected boolean mAppShortcutShowed;
    protected long mWapLoadTimeLimitWifi;
    protected long mWapLoadTimeLimitMobile;
    protected NotifyMsgIdCache mNotifyMsgIdCache;
    private int mAllowUMSocial;
    private int mAllowBrowserInfo;
    private int mAllowInsideDownloadManager;
    private int mFixImmMemoryLeak;
    private int mTaoBaoSdkDisable;
    private String mTaoBaoSdkTags;
    private long mTaoBaoRefreshInterval;
    private int mWebViewDestroyMode;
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
    private int mNotifyWeiboExpiredPeriod;
    private String mCommentTimeConfigStr;
    protected final AppContext mAppContext;
    public final Context mContext;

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
        // When a patch is registered for this method, the call goes to the patch and the body
        // below is skipped. The same guard opens every non-trivial method in this class.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11995, new Class[]{Context.class}, SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11995, new Class[]{Context.class}, SharedPreferences.class);
        }
        // Mode 0 is Context.MODE_PRIVATE. "app_setting" is the single preferences file that every
        // method here reads and writes.
        return context.getSharedPreferences("app_setting", 0);
    }

    public void saveData(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11996, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11996, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The dirty flag is cleared before writing, so a change made during the save marks the
        // data dirty again instead of being lost.
        this.mNeedSaveData = false;
        Editor edit = context.getSharedPreferences("app_setting", 0).edit();
        saveData(edit);
        // PrefsUtil.apply is used, so the disk write can finish after this method returns. Account
        // data is saved to its own store afterwards.
        PrefsUtil.apply(edit);
        AccountManager.getInstance().saveData(context);
    }

    public void saveData(Editor editor) {
        if (PatchProxy.isSupport(new Object[]{editor}, this, changeQuickRedirect, false, 11997, new Class[]{Editor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editor}, this, changeQuickRedirect, false, 11997, new Class[]{Editor.class}, Void.TYPE);
            return;
        }
        // Every key here is a persistent name inside "app_setting". Renaming one strands the value
        // already stored under the old name, and it must stay in step with whatever reads the same
        // file.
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
        // This saves the running app's version code, not mLastVersionCode. After the next load,
        // the stored value reflects the version that last saved.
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
        // mNotifyMsgIdCache must already be set, because saving dereferences it without a null
        // check.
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
        // The MD5 is written only when the whitelist text is non-empty. Saving an empty list keeps
        // the last stored MD5 rather than clearing it.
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
        // The red-badge flag is stored as an int, 1 for shown and 0 for hidden, not as a boolean.
        editor.putInt("is_desktop_red_badge_show", redBadgeManager.isDesktopRedBadgeShow() ? 1 : 0);
        editor.putString("desktop_red_badge_args", redBadgeManager.getDesktopRedBadgeArgs());
        editor.putInt("neihan_second_level_comment", this.mStrategyEmbedingSubcoment);
        editor.putBoolean("neihan_keep_oppo_push", this.mKeepOppoPush);
        editor.putBoolean("neihan_gif_comment", this.mEnableGifComment);
        editor.putBoolean("neihan_push_allow_off_alive", this.mPushAllowOffAlive);
    }

    public void saveOpenImGroup(Context context, boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11998, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11998, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // This writes one key at once, apart from saveData. saveData never writes
        // "enable_im_group", so it cannot overwrite this value.
        Editor edit = context.getSharedPreferences("app_setting", 0).edit();
        edit.putBoolean("enable_im_group", enabled);
        PrefsUtil.apply(edit);
    }

    public boolean isUseWeiboSdk() {
        // True only when the server value is exactly 1 and SSO has not been closed for the
        // process. Values such as 2 or 0 both disable the SDK.
        return (this.mUseWeiboSdk != 1 || sCloseWeiBoSso) ? false : true;
    }

    public boolean getHasAgreeProtocol() {
        return true;
    }

    public static synchronized boolean getConfirmPush(Context context) {
        boolean confirmed;
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 11999, new Class[]{Context.class}, Boolean.TYPE)) {
            confirmed = ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 11999, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else {
            try {
                // A value of -1 means the flag has not been loaded yet, so preferences are read at
                // most once per process; after that the cached value is returned. If sConfirmPush
                // is off, the stored preference is ignored and push counts as confirmed.
                if (sConfirmPushInt == -1) {
                    if (sConfirmPush) {
                        // With no stored "confirm_push", the default 0 makes this return false
                        // until setConfirmPush(true) runs.
                        sConfirmPushInt = context.getSharedPreferences("app_setting", 0).getInt("confirm_push", 0);
                    } else {
                        sConfirmPushInt = 1;
                    }
                }
                confirmed = sConfirmPushInt > 0;
            } catch (Exception e) {
                // Any failure while reading is treated as confirmed, so an error enables push
                // rather than blocking it.
                confirmed = true;
            }
        }
        return confirmed;
    }

    public static synchronized void setConfirmPush(Context context, boolean confirmed) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(confirmed ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12000, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(confirmed ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12000, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            int i = confirmed ? 1 : 0;
            // Writes, and the call to the push manager, happen only when the value actually
            // changes, so repeating the same choice costs nothing. The cache is updated before the
            // write, so readers see the new value even while the apply is still pending.
            if (sConfirmPushInt != i) {
                sConfirmPushInt = i;
                Editor edit = context.getSharedPreferences("app_setting", 0).edit();
                edit.putInt("confirm_push", sConfirmPushInt);
                PrefsUtil.apply(edit);
                // The push manager is told only after the preference edit is queued. An exception
                // at any step is swallowed, which can leave the cache changed but the push manager
                // not told.
                PushManager2.getInstance().setAllowPush(context, sConfirmPushInt > 0);
            }
        } catch (Exception e) {
        }
    }

    public static synchronized boolean getSelectCheckBox(Context context) {
        boolean selected;
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 12001, new Class[]{Context.class}, Boolean.TYPE)) {
            selected = ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 12001, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else {
            try {
                // Same lazy load as getConfirmPush, with -1 as the not-loaded marker. When the
                // welcome checkbox is hidden, it reads as selected without touching preferences.
                if (sSelectCheckBox == -1) {
                    if (sShowWelcomeCheckBox) {
                        // The fallback for a missing "select_checkbox" key is sCheckBoxSelected,
                        // so a first run takes the configured default.
                        sSelectCheckBox = context.getSharedPreferences("app_setting", 0).getInt("select_checkbox", sCheckBoxSelected ? 1 : 0);
                    } else {
                        sSelectCheckBox = 1;
                    }
                }
                selected = sSelectCheckBox > 0;
            } catch (Exception e) {
                // A read failure counts as selected.
                selected = true;
            }
        }
        return selected;
    }

    public static synchronized void setSelectCheckBox(Context context, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(selected ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12002, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(selected ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12002, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
        } else {
            int i = selected ? 1 : 0;
            try {
                // The preference is written only on a real change, and errors are swallowed.
                if (sSelectCheckBox != i) {
                    sSelectCheckBox = i;
                    Editor edit = context.getSharedPreferences("app_setting", 0).edit();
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

    public boolean getInterceptUrl(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 12003, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, 12003, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // A null URL, or one AppDownloadUtils accepts as http, is never intercepted. Only other
        // schemes are checked against the prefixes. mInterceptUrls must be non-null before this is
        // called.
        if (str == null || AppDownloadUtils.isHttpUrl(str)) {
            return false;
        }
        for (String prefix : this.mInterceptUrls) {
            if (str.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInDownloadWhiteList(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 12004, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, 12004, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (StringUtils.isEmpty(str)) {
            return true;
        } else {
            if (this.mDownloadWhiteList.isEmpty()) {
                return false;
            }
            for (String keyword : this.mDownloadWhiteList) {
                if (str.indexOf(keyword) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean getForceJsPermission() {
        // Only positive values force the permission; zero and negative values do not.
        return this.mForceJsPermission > 0;
    }

    public boolean getAllowHtmlVideo() {
        return this.mAllowHtmlVideo;
    }

    public boolean getForceNoHwAcceleration() {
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

    public String getCustomUserAgent(Context context, WebView webView) {
        if (PatchProxy.isSupport(new Object[]{context, webView}, this, changeQuickRedirect, false, 12005, new Class[]{Context.class, WebView.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, webView}, this, changeQuickRedirect, false, 12005, new Class[]{Context.class, WebView.class}, String.class);
        }
        String userAgent = AppDownloadUtils.getUserAgent(context, webView);
        // A null agent from AppDownloadUtils becomes "", so callers never receive null.
        if (userAgent == null) {
            userAgent = "";
        }
        // An empty agent is returned unchanged without the suffix, so the result is never just "
        // JsSdk/2".
        if (StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // For example, "Mozilla/5.0 (Linux)" becomes "Mozilla/5.0 (Linux) JsSdk/2". The leading
        // space keeps the token separate.
        return userAgent + " JsSdk/2";
    }
}
