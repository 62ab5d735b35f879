package com.ss.android.newmedia;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.persist.PrefsUtil;
import com.bytedance.ies.uikit.base.AppHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.app.AppProperties;
import com.ss.android.newmedia.message.notify.NotifyHelper;
import com.ss.android.newmedia.model.TagInfo;
import com.ss.android.newmedia.task.SettingsSendTask;
import com.ss.android.pushmanager.client.PushManager2;
import com.ss.android.sdk.app.AppHost;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;

/**
 * Abstract holder for app-wide user settings. Flags are persisted through
 * getSharedPreferences(mContext), and changed setting keys are collected in mChangeSet until
 * trySendUserSettings uploads them.
 */
public abstract class BaseAppData implements WeakHandler.HandlerCallback, AppHooks.InitHook, AppHooks.ActivityHook, AppHooks.BackgroundHook, AppLog.ConfigUpdateListener, AppLog.SessionHook, AppHost
{
    /**
     * When PatchProxy.isSupport reports a replacement for a method through this field, each method
     * hands the call to accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read from "app_setting" only while it holds -1. Any other value is treated as already
     * cached; a value above 0 means allowed.
     */
    private static int sAllowSeetingsNotifyEnable;
    private static int sAllowNetwork;
    private static boolean sShowSettingsNotifyEnable;
    /**
     * Each *Loaded flag pairs with the *Enable flag below it. The preference is read once per
     * instance, so later preference writes are not seen by that instance.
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
     * Set when a settings upload task is started. While it is true, trySendUserSettings returns at
     * once.
     */
    private boolean mIsSendingSetting = false;
    protected final AppContext mAppContext;
    /**
     * Keys such as "apn_notify" whose values changed since the last trySendUserSettings call.
     */
    protected final Set<String> mChangeSet;
    protected JSONObject mChangeJsonObj;
    protected String mContactInfo;
    public final Context mContext;
    protected long mLastGetAllFeedbackTime;
    long mLastSignTime;
    protected boolean mNotifyEnabled;
    protected WeakHandler mHandler;
    protected String mHttpReferer;
    /**
     * Read as a boolean: values above 0 mean true.
     */
    private int mShutPushOnStopService;
    protected boolean mHasSentFeedback;
    protected boolean mHasShowLoginDlgWhenFavor;
    protected boolean mHasNewFeedback;
    protected boolean mShowFeedbackAlert;
    private boolean mUserSettingMiniVideo;

    public interface VoidCallback {
        void onComplete();
    }

    public interface AppHintListener {
        void onRefresh();
    }

    public interface TimeCallback {
        void onProgress(long time);
    }

    public void setCustomUserAgent(final WebView webView) {
        if (PatchProxy.isSupport(new Object[] { webView }, this, BaseAppData.changeQuickRedirect, false, 12006, new Class[] { WebView.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { webView }, this, BaseAppData.changeQuickRedirect, false, 12006, new Class[] { WebView.class }, Void.TYPE);
            return;
        }
        // A null WebView is a no-op. An empty custom agent leaves the WebView's default agent in
        // place.
        if (webView != null) {
            final String customUserAgent = this.getCustomUserAgent(webView.getContext(), webView);
            if (!StringUtils.isEmpty(customUserAgent)) {
                webView.getSettings().setUserAgentString(customUserAgent);
            }
        }
    }

    public String getHttpReferer() {
        // Falls back to a fixed referer until mHttpReferer is assigned.
        if (this.mHttpReferer == null) {
            return "http://nativeapp.example";
        }
        return this.mHttpReferer;
    }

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
        // Fails fast with a clear message instead of a later NullPointerException in callers.
        if (this.mAppContext == null) {
            Logger.e("AppData", "appContxt not init");
            throw new IllegalStateException("appContxt not init");
        }
        return this.mAppContext;
    }

    public String getReleaseBuildString() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12009, new Class[0], String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12009, new Class[0], String.class);
        }
        // Example: version "2.3", version code 230 and release_build "r1" give "v2.3 Build
        // 230_r1". This reads mAppContext directly, so a null context throws NullPointerException
        // here rather than the IllegalStateException from getAppContext.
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

    public final String getTimestampOfTags() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12010, new Class[0], String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12010, new Class[0], String.class);
        }
        final List<TagInfo> tagListForTimestamp = this.getTagListForTimestamp();
        // A null or empty list yields "". The base getTagListForTimestamp returns null, so this
        // base class always returns "".
        if (tagListForTimestamp != null && !tagListForTimestamp.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            boolean b = true;
            for (final TagInfo tagInfo : tagListForTimestamp) {
                // Entries with an empty tag are skipped and add no separator. Example: ("a",5),
                // ("",3), ("b",-2) gives "a-5|b-0".
                if (StringUtils.isEmpty(tagInfo.tag)) {
                    continue;
                }
                final long b2 = tagInfo.timestamp;
                long n;
                // Negative timestamps are sent as 0.
                if (b2 < 0L) {
                    n = 0L;
                }
                else {
                    n = b2;
                }
                // The separator goes only between written entries, never before the first.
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
        // The preference is written only when the value actually changes.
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
        // Kept in memory only, not persisted. Listeners are told so the hint can refresh.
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
     * In memory only; the context argument is not used.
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

    /**
     * Defaults to false, the same value written before each upload attempt.
     */
    public boolean getSendUserSettingResult() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12017, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12017, new Class[0], Boolean.TYPE);
        }
        return this.getSharedPreferences(this.mContext).getBoolean("send_user_settings_result", false);
    }

    public long getLastTimeForSendUserSettings() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12018, new Class[0], Long.TYPE)) {
            return (long)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12018, new Class[0], Long.TYPE);
        }
        return this.getSharedPreferences(this.mContext).getLong("last_send_user_settings_time", 0L);
    }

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

    public void trySendUserSettings(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12024, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12024, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        // Only one upload runs at a time. A call made during an upload is dropped, but its keys
        // stay in mChangeSet for the next call.
        if (this.mIsSendingSetting) {
            return;
        }
        // Must be created before checkSettingChanges, because addSettingItem writes into this
        // object.
        this.mChangeJsonObj = new JSONObject();
        this.checkSettingChanges(b);
        // Cleared even when nothing will be sent or the network is down. Those changes are not
        // retried unless the setting is marked again or a forced (b == true) call sends
        // everything.
        this.mChangeSet.clear();
        if (this.mChangeJsonObj.length() == 0) {
            return;
        }
        // Recorded as unsent before the task starts, so an attempt that never starts or never
        // reports back still reads as failed.
        this.saveSendUserSettingResult(false);
        final String string = this.mChangeJsonObj.toString();
        // With no network, no task is started and mIsSendingSetting stays false, so the next call
        // can try again.
        if (NetworkUtils.isNetworkAvailable(this.mContext)) {
            this.mIsSendingSetting = true;
            new SettingsSendTask(this.mContext, this.mHandler, string, true).start();
        }
    }

    /**
     * Precondition: mChangeJsonObj is non-null, which trySendUserSettings ensures. Otherwise the
     * NullPointerException is caught, logged and the item is dropped. An existing key is
     * overwritten.
     */
    public void addSettingItem(final String s, final int n) {
        if (PatchProxy.isSupport(new Object[] { s, n }, this, BaseAppData.changeQuickRedirect, false, 12025, new Class[] { String.class, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { s, n }, this, BaseAppData.changeQuickRedirect, false, 12025, new Class[] { String.class, Integer.TYPE }, Void.TYPE);
            return;
        }
        try {
            this.mChangeJsonObj.put(s, n);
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

    public void checkSettingChanges(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12027, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12027, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        // b forces every known item to be added, regardless of mChangeSet. Booleans are sent as 1
        // or 0.
        if (b || (this.mChangeSet != null && !this.mChangeSet.isEmpty())) {
            if (b || this.mChangeSet.contains("night_mode")) {
                // night_mode is always reported as 0.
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
     * Synchronized on the class together with handleAllowSettingsNotifyEnable, so the
     * read-and-cache step runs once at a time.
     */
    public static synchronized boolean getAllowSettingsNotifyEnable(Context context) {
        if (PatchProxy.isSupport(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12028, new Class[] { Context.class }, Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12028, new Class[] { Context.class }, Boolean.TYPE);
        }
        try {
            if (BaseAppData.sAllowSeetingsNotifyEnable == -1) {
                BaseAppData.sAllowSeetingsNotifyEnable = context.getSharedPreferences("app_setting", 0)
                        .getInt("allow_settings_notify_enable", BaseAppData.sShowSettingsNotifyEnable ? 1 : 0);
            }
            return BaseAppData.sAllowSeetingsNotifyEnable > 0;
        }
        catch (Exception ex) {
            // Any failure while reading counts as allowed.
            return true;
        }
    }

    public static synchronized void handleAllowSettingsNotifyEnable(final Context context) {
        if (PatchProxy.isSupport(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12029, new Class[] { Context.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context }, null, BaseAppData.changeQuickRedirect, true, 12029, new Class[] { Context.class }, Void.TYPE);
            return;
        }
        // Copies the allowed state into sShowSettingsNotifyEnable, which becomes the default for a
        // later read of a missing preference.
        if (getAllowSettingsNotifyEnable(context)) {
            BaseAppData.sShowSettingsNotifyEnable = true;
        }
        else {
            BaseAppData.sShowSettingsNotifyEnable = false;
        }
    }

    /**
     * b is unboxed, so null throws NullPointerException. This happens after "apn_notify" has been
     * added to mChangeSet.
     */
    public void setNotifyEnabled(final Boolean b) {
        if (PatchProxy.isSupport(new Object[] { b }, this, BaseAppData.changeQuickRedirect, false, 12030, new Class[] { Boolean.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { b }, this, BaseAppData.changeQuickRedirect, false, 12030, new Class[] { Boolean.class }, Void.TYPE);
            return;
        }
        // Marked even when the value is unchanged, so the next trySendUserSettings reports it.
        // Nothing is uploaded here.
        this.mChangeSet.add("apn_notify");
        // NotifyHelper is synced only on an actual change, compared with the old value before it
        // is overwritten.
        if (this.mNotifyEnabled != b.booleanValue()) {
            NotifyHelper.syncNotifyEnabled(this.mContext, AppLog.getDeviceId(), b.booleanValue());
        }
        // Must be assigned before trySendMessageToNotify, which reads it through getNotifyEnabled.
        this.mNotifyEnabled = b;
        final SharedPreferences.Editor edit = this.mContext.getSharedPreferences("app_setting", 0).edit();
        edit.putBoolean("notify_enabled", this.mNotifyEnabled);
        PrefsUtil.apply(edit);
        // Only starts push when enabled. Turning notifications off does not stop the service here;
        // that is left to PushManager2.setPushNotifyEnabled below.
        this.trySendMessageToNotify(this.getShutPushOnStopService());
        PushManager2.getInstance().setPushNotifyEnabled(this.mContext, this.mNotifyEnabled);
    }

    public void trySendMessageToNotify(final boolean b) {
        if (PatchProxy.isSupport(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12031, new Class[] { Boolean.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { new Byte(b ? (byte) 1 : (byte) 0) }, this, BaseAppData.changeQuickRedirect, false, 12031, new Class[] { Boolean.TYPE }, Void.TYPE);
            return;
        }
        // Both conditions are required. sAllowNetwork above 0 is passed on as true.
        if (this.getNotifyEnabled() && b) {
            PushManager2.getInstance().startPushService(this.mContext, BaseAppData.sAllowNetwork > 0);
            NotifyHelper.startNotify(this.mContext);
        }
    }

    public boolean getNotifyEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12032, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12032, new Class[0], Boolean.TYPE);
        }
        // When settings notifications are not allowed, this reports disabled whatever the user
        // chose.
        if (getAllowSettingsNotifyEnable(this.mContext)) {
            return this.mNotifyEnabled;
        }
        return false;
    }

    public boolean getShutPushOnStopService() {
        if (PatchProxy.isSupport(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12033, new Class[0], Boolean.TYPE)) {
            return (boolean)PatchProxy.accessDispatch(new Object[0], this, BaseAppData.changeQuickRedirect, false, 12033, new Class[0], Boolean.TYPE);
        }
        // When settings notifications are not allowed, this always returns true, ignoring
        // mShutPushOnStopService.
        if (getAllowSettingsNotifyEnable(this.mContext)) {
            return this.mShutPushOnStopService > 0;
        }
        return true;
    }
}
