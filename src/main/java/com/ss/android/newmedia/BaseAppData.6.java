package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.prefs.SharedPrefsEditorCompat;
import com.bytedance.ies.uikit.base.ActivityLifecycle;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.message.MessageInfo;
import com.ss.android.newmedia.redbadge.RedBadgeManager;
import com.ss.android.newmedia.task.DownloadWhiteListThread;
import com.ss.android.newmedia.task.SettingsLoadThread;
import com.ss.android.pushmanager.PushConfig;
import com.ss.android.pushmanager.app.MessageAppManager;
import com.ss.android.pushmanager.app.PushInitializer;
import com.ss.android.pushmanager.app.PushManager2;
import com.ss.android.pushmanager.setting.PushSetting;
import com.ss.android.pushmanager.thirdparty.PushManager;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.SettingUpdateListener;
import com.ss.sys.ces.out.SecuritySdk;
import com.ss.sys.ces.out.SecuritySdkFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAppData implements WeakHandler.HandlerCallback, ActivityLifecycle.ResumeListener,
        ActivityLifecycle.BackgroundSwitchListener, ActivityLifecycle.PauseListener,
        AppLog.ConfigUpdateListener, AppLog.RemoteConfigUpdateListener, AppHost {
    /**
     * When a patch is installed, each guarded method forwards to it through PatchProxy and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected static PorterDuffColorFilter mNightDuffColorFilter;
    protected static final ColorFilter mNightColorFilter;
    public WeakReference<Activity> mActivityRef;
    private String mDownloadWhiteListFileStr;
    private String mDownloadWhiteListFileUrl;
    private boolean mEnableVideoPreload;
    private long mLastDownloadWhiteListFileTime;
    public WeakReference<Activity> mMainActivityRef;
    protected List<String> mCommentSwitchList;
    protected long mNdChannelUploadTime;
    protected boolean mNeedSaveData;
    private int mKeepNotifyCount;
    private int mMaxNotifyCount;
    private int mNotifyFreshPeriod;
    /**
     * Names of settings changed since the last save.
     */
    protected final Set<String> mChangeSet;
    protected boolean mSlideHintShowed;
    protected boolean mCommentHintShowed;
    /**
     * Last values written to preferences. They let the save methods skip writes when nothing
     * changed.
     */
    protected boolean mPersistSlideHintShowed;
    protected boolean mPersistCommentHintShowed;
    protected boolean mDefaultSettingLoaded;
    protected long mLastGetSettingTime;
    protected long mLastTrySettingTime;
    protected boolean mLoadingSetting;
    protected boolean mSettingLoaded;
    protected boolean mLoadingDownloadWhiteListFile;
    protected boolean mAppShortcutShowed;
    protected long mWapLoadTimeLimitWifi;
    protected long mWapLoadTimeLimitMobile;
    protected WeakHandler mHandler;
    /**
     * Volatile so that a pause time written on one thread is seen by the 20-second activity check.
     */
    protected volatile long mActivityPauseTime;
    private String mUninstallQuestionUrl;
    protected List<String> mDownloadWhiteFileList;
    protected ListenerCollection<SettingUpdateListener> mSettingListeners;
    private boolean mIsSendingSetting;
    protected final int mVersionCode;
    public final Context mContext;

    public interface Callback {
        void onCallback();
    }

    public interface TimeCallback {
        void onTime(long time);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public static ColorFilter getNightColorFilter() {
        return mNightColorFilter;
    }

    public boolean getShutPushNotifyEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12034, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12034, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // When push is not shut on service stop, notifications are always reported as enabled.
        // Otherwise they follow the notify setting.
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

    public void saveSlideShowed(Context context, boolean showed) {
        if (PatchProxy.isSupport(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12035, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12035, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mSlideHintShowed = showed;
        // Preferences are written only when the value differs from the last persisted one, so
        // repeated calls with the same value cost nothing. apply writes asynchronously.
        if (this.mSlideHintShowed != this.mPersistSlideHintShowed) {
            this.mPersistSlideHintShowed = this.mSlideHintShowed;
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            edit.putBoolean("slide_hint_showed", this.mPersistSlideHintShowed);
            SharedPrefsEditorCompat.apply(edit);
        }
    }

    public void saveCommentHintShowed(Context context, boolean showed) {
        if (PatchProxy.isSupport(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12036, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, Byte.valueOf(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12036, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.mCommentHintShowed = showed;
        // Same rule as the slide hint: only a change against the persisted value reaches storage.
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

    public void setNightMode(boolean nightMode) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(nightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12037, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(nightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12037, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Records which setting changed and marks the data dirty, so the next save includes night
        // mode.
        this.mChangeSet.add("night_mode");
        ThemeConfig.setNightModeToggled(nightMode);
        this.mNeedSaveData = true;
    }

    public boolean getAppShortcutShowd() {
        return this.mAppShortcutShowed;
    }

    public void setAppShortcutShowed(boolean showed) {
        this.mAppShortcutShowed = showed;
        // Only marks the data dirty; nothing is written here.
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
        this.mSettingListeners.add(listener);
    }

    public void notifySettingListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12040, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12040, new Class[0], Void.TYPE);
            return;
        }
        Iterator it = this.mSettingListeners.iterator();
        while (it.hasNext()) {
            SettingUpdateListener listener = (SettingUpdateListener) it.next();
            // Null entries are skipped rather than stopping the loop.
            if (listener != null) {
                listener.onSettingUpdated();
            }
        }
    }

    public Activity getCurrentActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12041, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12041, new Class[0], Activity.class);
        } else if (this.mActivityRef != null) {
            return (Activity) this.mActivityRef.get();
        } else {
            return null;
        }
    }

    public Activity getMainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12042, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12042, new Class[0], Activity.class);
        } else if (this.mMainActivityRef != null) {
            return (Activity) this.mMainActivityRef.get();
        } else {
            return null;
        }
    }

    public void setMainActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 12043, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 12043, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        // Held weakly, so this object does not keep a finished activity alive. Callers must handle
        // null from getMainActivity.
        this.mMainActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    public void tryGetSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12044, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12044, new Class[0], Void.TYPE);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // At most once an hour after a success, and no more than every two minutes per attempt
        if (!this.mLoadingSetting && !TextUtils.isEmpty(AppLog.getInstallId()) && !TextUtils.isEmpty(AppLog.getServerDeviceId()) && currentTimeMillis - this.mLastGetSettingTime > 3600000 && NetworkUtils.isNetworkAvailable(this.mContext) && currentTimeMillis - this.mLastTrySettingTime > 120000) {
            // The attempt time is stamped before the thread starts, so a failed or slow load still
            // waits two minutes before the next try.
            this.mLastTrySettingTime = currentTimeMillis;
            // The flag asks for the default settings only until a default result has been handled
            // once.
            new SettingsLoadThread(this.mContext, this.mHandler, !this.mDefaultSettingLoaded).execute();
        }
    }

    public void getDownloadWhiteListFile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12045, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12045, new Class[0], Void.TYPE);
        } else if (!this.mLoadingDownloadWhiteListFile || !StringUtils.isEmpty(this.mDownloadWhiteListFileUrl)) {
            this.mLoadingDownloadWhiteListFile = true;
            new DownloadWhiteListThread(this.mContext, this.mHandler, this.mDownloadWhiteListFileUrl).execute();
        }
    }

    public boolean allowToDownloadFile(String url) {
        boolean allowed = false;
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 12046, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 12046, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // A null or empty allow-list permits every download. The list only restricts anything once
        // it holds at least one host.
        if (this.mDownloadWhiteFileList != null && !this.mDownloadWhiteFileList.isEmpty()) {
            // Empty URLs and non-HTTP URLs are let through. Only HTTP URLs are checked by host.
            if (StringUtils.isEmpty(url)) {
                return true;
            }
            if (!AppDownloadUtils.isHttpUrl(url)) {
                return true;
            }
            try {
                Uri parse = Uri.parse(url);
                // From this point, a missing parse result, an empty host, no matching entry or any
                // parse exception all deny the download.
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
     * Matches a host against one allow-list entry, either exactly or as a subdomain. An empty
     * entry never matches.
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
        // The suffix only counts at a label boundary: either the allowed entry starts with a dot,
        // or the host has a dot just before the suffix. For example, "a.example.com" matches
        // "example.com" because the character before the suffix is '.'. "badexample.com" does not
        // match, because that character is 'd'. The index is never negative here, because the host
        // ends with the entry and is not equal to it, so it is strictly longer.
        return allowedHost.charAt(0) == '.' || host.charAt(host.length() - allowedHost.length() - 1) == '.';
    }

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
        return this.mCommentSwitchList;
    }

    public boolean useRealNightMode4Comment() {
        return false;
    }

    public static PorterDuffColorFilter getNightDuffColorFilter() {
        return mNightDuffColorFilter;
    }

    @Override
    public void onConfigUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12047, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12047, new Class[0], Void.TYPE);
        } else {
            // Config updates are handed to handleMsg as message 102 rather than processed inline.
            this.mHandler.sendEmptyMessage(102);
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

    @Override
    public void handleMsg(Message message) {
        boolean active = false;
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 12049, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 12049, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (message.what) {
            case 101:
                // The upload time is recorded only when arg1 is 0.
                if (message.arg1 == 0) {
                    this.mNdChannelUploadTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 102:
                tryGetSettings();
                // The app counts as active while an activity is shown or shortly after the last pause
                boolean hasActivity = this.mActivityRef != null ? ((Activity) this.mActivityRef.get()) != null : false;
                // 20000 ms is 20 seconds. A config update arriving within 20 s of the last pause
                // still counts as activity.
                if (hasActivity || System.currentTimeMillis() - this.mActivityPauseTime < 20000) {
                    active = true;
                }
                if (active) {
                    ActiveStateHelper.getInstance(this.mContext).onActive();
                }
                // Everything below needs both a client id and a server device id. Without them,
                // only the settings fetch and the active check run.
                if (!StringUtils.isEmpty(AppLog.getClientId()) && !StringUtils.isEmpty(AppLog.getServerDeviceId())) {
                    HashMap<String, String> map = new HashMap<>();
                    AppLog.getSsids(map);
                    MessageAppManager.inst().handleAppLogUpdate(this.mContext, map);
                    if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("oppo") && PushManager.inst().isPushAvailable(this.mContext, 10) && inst().isKeepOppoPush()) {
                        PushManager.inst().registerPush(this.mContext, 10);
                    }
                    PushManager2.inst().setShutPushOnStopService(this.mContext, getShutPushOnStopService());
                    PushSetting.getInstance().update(PushConfig.of(2));
                    AsyncTaskUtils.executeAsyncTask(new StatsReportTask(this), new Void[0]);
                    MessageInfo.init(this.mContext);
                    PushManager2.inst().setUninstallQuestionUrl(this.mContext, this.mUninstallQuestionUrl);
                    PushInitializer.init(this.mContext);
                    RedBadgeManager.inst(this.mContext).update();
                    String deviceId = AppLog.getServerDeviceId();
                    SecuritySdk sdk = SecuritySdkFactory.getSdk(this.mContext);
                    String installId = AppLog.getInstallId();
                    // A missing install id is passed on as an empty string, so setParams never
                    // receives null.
                    if (installId == null) {
                        installId = "";
                    }
                    sdk.setParams(deviceId, installId);
                    boolean versionChanged;
                    // A differing stored version code means this is the first run of a new
                    // version, which is reported to the SDK once as "install".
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
            case 103:
                onLogSessionStartInUI();
                return;
            case 106:
                // The loading flag is cleared before the payload check, so a non-String result
                // still allows a new fetch.
                this.mLoadingDownloadWhiteListFile = false;
                if (message.obj instanceof String) {
                    this.mDownloadWhiteListFileStr = (String) message.obj;
                    // The list is extracted before it is saved, so memory and storage hold the
                    // same string.
                    extractDownloadFileWhiteList();
                    this.mLastDownloadWhiteListFileTime = System.currentTimeMillis();
                    SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
                    edit.putString("download_white_list_file_str", this.mDownloadWhiteListFileStr);
                    edit.putLong("download_white_list_file_time", this.mLastDownloadWhiteListFileTime);
                    // commit writes synchronously, so the string and its fetch time are on disk
                    // before this message returns.
                    edit.commit();
                    return;
                }
                return;
            case 107:
                this.mLoadingDownloadWhiteListFile = false;
                return;
            // 10005 and 10006 both clear the sending flag. Only success records the result and the
            // time.
            case 10005:
                saveSendUserSettingResult(true);
                saveSendUserSettingsTime(System.currentTimeMillis());
                this.mIsSendingSetting = false;
                return;
            case 10006:
                this.mIsSendingSetting = false;
                return;
            // Success and failure (10009) both end loading and mark settings as loaded. Only a
            // Result payload is applied.
            case 10008:
                this.mLoadingSetting = false;
                this.mSettingLoaded = true;
                if (message.obj instanceof SettingsLoadThread.Result) {
                    onGetSettingOK((SettingsLoadThread.Result) message.obj);
                    return;
                }
                return;
            case 10009:
                this.mLoadingSetting = false;
                this.mSettingLoaded = true;
                return;
            case 10010:
                if (message.obj instanceof MessageIdStore.Entry) {
                    int saveFlag = message.arg1;
                    MessageIdStore.Entry entry = (MessageIdStore.Entry) message.obj;
                    if (Logger.debug()) {
                        Logger.d("PushService", "save MessageId = " + entry.toString());
                    }
                    // Only an arg1 of 1 stores the id and saves. Any other flag just logs.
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

    void handleSettingData(SettingsLoadThread.Result result) {
        boolean isDefault = false;
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 12050, new Class[]{SettingsLoadThread.Result.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 12050, new Class[]{SettingsLoadThread.Result.class}, Void.TYPE);
            return;
        }
        // The success time is stamped first. This restarts the hourly gate in tryGetSettings even
        // when nothing in the result changed.
        this.mLastGetSettingTime = System.currentTimeMillis();
        boolean changed;
        // A default result counts as a change only the first time. Later default results are not
        // re-saved for that reason alone.
        if (result.isDefaultSetting && !this.mDefaultSettingLoaded) {
            this.mDefaultSettingLoaded = true;
            isDefault = true;
            changed = true;
        } else {
            changed = false;
        }
        // isDefault is true only for that first default load, so tryUpdateSetting can tell it
        // apart from a server result.
        if (result.settingData != null && tryUpdateSetting(result.settingData, isDefault)) {
            changed = true;
        }
        if (result.appSettingData != null && tryUpdateAppSetting(result.appSettingData)) {
            changed = true;
        }
        // Data is persisted only when something changed. The user agent is refreshed either way.
        if (changed) {
            saveData(this.mContext);
        }
        trySetApiUserAgent();
    }

    public boolean getSettingBooleanValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12051, new Class[]{JSONObject.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12051, new Class[]{JSONObject.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // A missing key reads as false.
        return com.ss.android.common.JsonCommonParams.optBoolean(json, key, false);
    }

    public int getSettingIntValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12052, new Class[]{JSONObject.class, String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12052, new Class[]{JSONObject.class, String.class}, Integer.TYPE)).intValue();
        }
        // A missing or non-numeric key yields -1, so callers must treat -1 as unset.
        return json.optInt(key, -1);
    }

    public int getSettingIntValue(JSONObject json, String key, int defaultValue) {
        if (PatchProxy.isSupport(new Object[]{json, key, Integer.valueOf(defaultValue)}, this, changeQuickRedirect, false, 12053, new Class[]{JSONObject.class, String.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{json, key, Integer.valueOf(defaultValue)}, this, changeQuickRedirect, false, 12053, new Class[]{JSONObject.class, String.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // defaultValue is returned when the key is absent or not convertible to an int.
        return json.optInt(key, defaultValue);
    }

    public String getSettingStringValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12054, new Class[]{JSONObject.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12054, new Class[]{JSONObject.class, String.class}, String.class);
        }
        // optString returns an empty string, not null, when the key is absent.
        return json.optString(key);
    }

    public long getSettingLongValue(JSONObject json, String key) {
        if (PatchProxy.isSupport(new Object[]{json, key}, this, changeQuickRedirect, false, 12055, new Class[]{JSONObject.class, String.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{json, key}, this, changeQuickRedirect, false, 12055, new Class[]{JSONObject.class, String.class}, Long.TYPE)).longValue();
        }
        // As with ints, -1 means the key is missing or not a number.
        return json.optLong(key, -1);
    }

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
}
