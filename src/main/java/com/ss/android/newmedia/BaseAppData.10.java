package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.ies.uikit.base.AppHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogInitializer;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.lib.EventReporter;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.crash.log.CrashLogManager;
import com.ss.android.launchlog.LaunchLogListener;
import com.ss.android.launchlog.LaunchLogger;
import com.ss.android.newmedia.download.ChunkStrategyEntry;
import com.ss.android.newmedia.message.MessageInfo;
import com.ss.android.newmedia.settings.data.AppSettingData;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.pushmanager.setting.PushManager2;
import com.ss.android.sdk.activity.BrowserFragment;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.UserNameInputFilter;
import com.ss.android.socialbase.downloader.downloader.ChunkStrategy;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderConfiguration;
import com.ss.android.socialbase.downloader.impls.SizeBasedChunkStrategy;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAppData implements WeakHandler.HandlerCallback, AppHooks.InitHook, AppHooks.ActivityLifeCycleHook, AppHooks.ActivityResultHook, AppLog.ILogSessionHook, AppLog.ConfigUpdateListener, AppHost {

    /**
     * Robust patch hook. When PatchProxy.isSupport reports a patch for a method, the call goes to
     * accessDispatch and the method's own body below is skipped. This pattern repeats in every
     * method that checks it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    protected WeakHandler mHandler;
    private static int sAllowNetwork;

    protected static boolean sChannelYidong;
    private static boolean sConfirmNetWork;
    private static ShutPushType sShutPushType;
    private static boolean sConfirmPush;
    protected boolean mSettingLoaded;
    private static boolean sCloseShortCutCreate;
    private static boolean sShowWelcomeCheckBox;
    private static boolean sCloseWeiBoSso;
    private static boolean sCheckBoxSelected;
    private static boolean sShowSettingsNotifyEnable;

    public Class getIESBrowserAcitivtyClass() {
        return this.mIESBrowserAcitivtyClass;
    }

    public void setIESBrowserAcitivtyClass(Class c) {
        this.mIESBrowserAcitivtyClass = c;
    }

    private boolean initedDownloader;

    // 0 = not read yet, 1 = settings were loaded at least once
    private int isSettingLoadedOnce;

    /**
     * Builds the downloader's chunk strategy from a JSON array of {minFileBytes, chunkCount}
     * objects stored in preferences. It calls Downloader.init with it only when at least one entry
     * was parsed.
     */
    public void initSocialBaseDownloader(boolean force) {
        if (PatchProxy.isSupport(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12106, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12106, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        String chunkStrategyString = getSharedPreferences(this.mContext).getString("neihan_socialbase_downloader_chunk_strategy", "");
        Logger.d("BaseAppData", "chunk strategy :" + chunkStrategyString);
        // Nothing happens while the preference is empty, and initedDownloader stays false so a
        // later call can still initialise. After the first attempt, only force=true re-runs it.
        if (!TextUtils.isEmpty(chunkStrategyString) && (!this.initedDownloader || force)) {
            // The flag is set before parsing. A malformed JSON string still counts as initialised,
            // and Downloader.init is then skipped.
            this.initedDownloader = true;
            final List<ChunkStrategyEntry> stategies = new ArrayList();
            try {
                JSONArray array = new JSONArray(chunkStrategyString);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws on a non-object element. That aborts the whole
                        // list, and no strategy is installed.
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            ChunkStrategyEntry item = new ChunkStrategyEntry();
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
                    // Sorting here is what makes the early return in getChunkCount correct.
                    // Without it, a larger threshold listed first would cut the walk short.
                    Collections.sort(stategies);
                    ChunkStrategy customStrategy = new ChunkStrategy() {
                        public static ChangeQuickRedirect quickRedirect;

                        // Assumes the entries are sorted ascending by threshold. It walks them in
                        // that order, keeps the chunk count of the last entry whose minFileBytes
                        // is at or below fileSize, and stops at the first entry above it. With
                        // entries {1048576 → 2} and {10485760 → 4}, a 5 MB file gets 2 and a 20 MB
                        // file gets 4.
                        @Override
                        public int getChunkCount(long fileSize) {
                            int chunkCount = 0;
                            if (PatchProxy.isSupport(new Object[]{new Long(fileSize)}, this, quickRedirect, false, 12112, new Class[]{Long.TYPE}, Integer.TYPE)) {
                                return ((Integer) PatchProxy.accessDispatch(new Object[]{new Long(fileSize)}, this, quickRedirect, false, 12112, new Class[]{Long.TYPE}, Integer.TYPE)).intValue();
                            }
                            try {
                                int i = 0;
                                while (i < stategies.size()) {
                                    ChunkStrategyEntry stategy = (ChunkStrategyEntry) stategies.get(i);
                                    if (stategy == null) {
                                        i++;
                                    } else if (fileSize < stategy.getMinFileBytes()) {
                                        // A file smaller than the first threshold returns 0 at
                                        // once. The SizeBasedChunkStrategy fallback is not reached
                                        // in that case.
                                        return chunkCount;
                                    } else {
                                        chunkCount = stategy.getChunkCount();
                                        i++;
                                    }
                                }
                                // A zero count after the loop falls through to
                                // SizeBasedChunkStrategy. This happens when every entry is null or
                                // the matched entries carry a count of 0. Any exception during the
                                // walk takes the same fallback.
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
                    DownloaderConfiguration configuration = new DownloaderConfiguration(this.mContext);
                    configuration.setChunkStrategy(customStrategy);
                    Downloader.init(configuration);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSettingLoadedOnce() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12107, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12107, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (this.isSettingLoadedOnce == 0) {
            // Reads the persisted flag once and caches it. A missing key yields 2, so the field
            // becomes non-zero and later calls answer false without touching preferences again.
            // Only setSettingsLoadedOnce moves it to 1.
            this.isSettingLoadedOnce = this.mContext.getSharedPreferences("app_setting", 0).getInt("settings_loaded_once", 2);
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

    private void setSettingsLoadedOnce() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12108, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12108, new Class[0], Void.TYPE);
            return;
        }
        try {
            SharedPreferences.Editor edit = this.mContext.getSharedPreferences("app_setting", 0).edit();
            edit.putInt("settings_loaded_once", 1);
            PrefsUtil.apply(edit);
            // The cached value changes only after the edit was handed to apply without throwing.
            // On an exception the cache keeps its old value.
            this.isSettingLoadedOnce = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ShutPushType getShutPushType() {
        // The configured push type applies only when the settings notify switch is shown.
        // Otherwise the answer is always CLOSE_SERVICE.
        if (sShowSettingsNotifyEnable) {
            return sShutPushType;
        }
        return ShutPushType.CLOSE_SERVICE;
    }

    public WebViewClient getWebViewClientDelegate() {
        return null;
    }

    private boolean mEnableForceBindMobile;
    private boolean mEnableImageComment;
    private boolean mEnableImageReply;
    private boolean mEnableGifComment;
    private String mAdWebJsUrl;
    private int mUseSysNotificationStyle;
    private Class mIESBrowserAcitivtyClass;
    private String mNeihanPostParams;
    private String mUninstallQuestionUrl;
    private String mDetailComment;
    protected boolean mUploadLog;
    private String mDetailRepost;

    protected int mUnifyUserAgent;

    private final AtomicBoolean mNpthInited;

    private boolean mPushAllowOffAlive;


    protected String mWxAppId;

    public final Context mContext;
    private boolean mPluginAvailable;
    private long mAdInstallDelay;

    public boolean showDeleteBtnInCommentItem() {
        return false;
    }

    public boolean useQuickActionWithIcon() {
        return false;
    }

    /**
     * Synchronized on the class, so this and setAllowNetwork never interleave their updates of
     * sAllowNetwork. The block below runs only while sAllowNetwork is -1.
     */
    public static synchronized boolean getAllowNetwork(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 12095, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 12095, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            if (sAllowNetwork == -1) {
                if (sConfirmNetWork) {
                    // When network use needs confirmation, the stored choice decides, and a
                    // missing key means not allowed (0). Without confirmation, network is allowed
                    // outright.
                    sAllowNetwork = context.getSharedPreferences("app_setting", 0).getInt("allow_network", 0);
                    PushManager2.getInstance().setAllowNetwork(context, sAllowNetwork > 0);
                } else {
                    sAllowNetwork = 1;
                    PushManager2.getInstance().setAllowNetwork(context, sAllowNetwork > 0);
                }
                // AppLog is initialised here at most once. The isInitialized check keeps repeated
                // calls from re-running init.
                if (!AppLogInitializer.getInstance(context).isInitialized()) {
                    AppLogInitializer.getInstance(context).init();
                    AppLogInitializer.getInstance(context).setAppContext(inst().getAppContext());
                }
            }
            Boolean valueOf = Boolean.valueOf(sAllowNetwork > 0);
            return valueOf;
        } catch (Exception e) {
            // Any failure while resolving reports network as allowed.
            return Boolean.TRUE;
        }
    }

    public static synchronized void setAllowNetwork(Context context, boolean enable) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(enable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12096, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(enable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12096, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            int allowNetwork = enable ? 1 : 0;
            // Writes and notifies the push manager only when the value actually changes. Repeating
            // the same choice is a no-op, and exceptions are swallowed.
            if (sAllowNetwork != allowNetwork) {
                sAllowNetwork = allowNetwork;
                SharedPreferences.Editor edit = context.getSharedPreferences("app_setting", 0).edit();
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

    public static InputFilter[] getUserNameFilter() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 12090, new Class[0], InputFilter[].class)) {
            return (InputFilter[]) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 12090, new Class[0], InputFilter[].class);
        }
        InputFilter[] filter = new InputFilter[2];
        // The length limit of 20 runs before UserNameInputFilter, so that filter only sees text
        // already cut to 20 characters.
        filter[0] = new InputFilter.LengthFilter(20);
        filter[1] = new UserNameInputFilter();
        return filter;
    }

    public static InputFilter[] getHSUserNameFilter() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 12091, new Class[0], InputFilter[].class)) {
            return (InputFilter[]) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 12091, new Class[0], InputFilter[].class);
        }
        InputFilter[] filter = new InputFilter[1];
        // This variant only limits length, to 10 characters, with no character filtering.
        filter[0] = new InputFilter.LengthFilter(10);
        return filter;
    }

    public static InputFilter[] getDescriptionFilter() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 12092, new Class[0], InputFilter[].class)) {
            return (InputFilter[]) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 12092, new Class[0], InputFilter[].class);
        }
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(100);
        return filter;
    }

    public String getPackageName() {
        // Returns null when there is no context instead of throwing.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12093, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12093, new Class[0], String.class) : this.mContext == null ? null : this.mContext.getPackageName();
    }

    public IWXAPI getWXAPI(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 12094, new Class[]{Context.class}, IWXAPI.class)) {
            return (IWXAPI) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 12094, new Class[]{Context.class}, IWXAPI.class);
        }
        IWXAPI iwxapi = null;
        if (!StringUtils.isEmpty(this.mWxAppId)) {
            // Returns null when no app id is configured, so callers must handle a null API.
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

    public void trySetApiUserAgent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12098, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12098, new Class[0], Void.TYPE);
        } else if (this.mUnifyUserAgent != 0) {
            // Only replaces the default user agent when mUnifyUserAgent is non-zero.
            NetworkUtils.setDefaultUserAgent(getApiUserAgent());
        }
    }

    public String getApiUserAgent() {
        // Uses the system http.agent property, which may be null.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12099, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12099, new Class[0], String.class) : System.getProperty("http.agent");
    }

    public void onPluginInstallFinished() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12100, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12100, new Class[0], Void.TYPE);
        } else {
            // Requires mHandler to be set before this is called. The work itself happens in the
            // handler for message 105.
            this.mHandler.obtainMessage(105).sendToTarget();
        }
    }

    public String getUtmMediumValue() {
        return "toutiao_android";
    }

    public boolean isNightModeToggled() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12101, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12101, new Class[0], Boolean.TYPE)).booleanValue() : ThemeConfig.isNightModeToggled();
    }

    /**
     * Sets process-wide static flags. getAllowNetwork reads sConfirmNetWork only while its value
     * is still unresolved, so this must run before that call to take effect.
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
        // Any positive value turns the system notification style on; 0 and negative values turn it
        // off.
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
        // An unset preference counts as available. This reads storage, unlike isPluginAvailable()
        // without arguments, which returns the cached field.
        return getSharedPreferences(context).getBoolean("essay_plugin_enable", true);
    }

    public boolean isSplashInstantAdDisable() {
        return false;
    }

    private VoidCallback mHackHook;


    public void setHackHook(VoidCallback callback) {
        this.mHackHook = callback;
    }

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

    private void onGetSettingOK(AppSettingData settings) {
        if (PatchProxy.isSupport(new Object[]{settings}, this, changeQuickRedirect, false, 12105, new Class[]{AppSettingData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{settings}, this, changeQuickRedirect, false, 12105, new Class[]{AppSettingData.class}, Void.TYPE);
            return;
        }
        // handleSettingData runs first so that mUninstallQuestionUrl, mPushAllowOffAlive and the
        // notify values passed below already reflect the new settings.
        handleSettingData(settings);
        PushManager2.getInstance().setUninstallQuestionUrl(this.mContext, this.mUninstallQuestionUrl);
        PushManager2.getInstance().setShutPushOnStopService(this.mContext, getShutPushOnStopService());
        MessageInfo.updateNotifyEnabled(this.mContext, AppLog.getServerDeviceId(), getNotifyEnabled());
        PushManager2.getInstance().setAllowOffAlive(this.mContext, this.mPushAllowOffAlive);
        // The outer check avoids starting a thread once crash logging is set up. The thread checks
        // again because several settings callbacks may start threads before the first one sets the
        // flag.
        if (!this.mNpthInited.get()) {
            new Thread(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 11548, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 11548, new Class[0], Void.TYPE);
                    } else if (!BaseAppData.this.mNpthInited.get()) {
                        // Crash log setup runs off the calling thread. The flag is set only after
                        // init returns.
                        CrashLogManager.getInstance(BaseAppData.this.mContext).init(new CrashLogManager.CommonParamsProvider() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public Map<String, Object> getCommonParams() {
                                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 11911, new Class[0], Map.class)) {
                                    return (Map) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 11911, new Class[0], Map.class);
                                }
                                HashMap<String, Object> params = new HashMap();
                                AppLogUrls.putCommonParams((Map) params, true);
                                // Each call returns a fresh copy, so callers can change the map
                                // without affecting later calls.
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
                    // Every launch log map is reported as one launch_log event with the map turned
                    // into a JSON object.
                    EventReporter.onEvent("launch_log", new JSONObject(log));
                }
            }
        });
        // Marks settings as loaded before forcing a downloader re-init. The forced call picks up a
        // chunk strategy that may have changed since the first init.
        setSettingsLoadedOnce();
        initSocialBaseDownloader(true);
    }

    public abstract void attachDeeplink(String url, long id, String extra, String tag, int type);

    public void onLogSessionStartInUI() {
    }

    @Override
    public void onLogSessionTerminate(long pauseTime, String sessionId, JSONObject eventV3JsonObject) {
    }

    public abstract void onAppQuit();

    public interface VoidCallback {
        void onComplete();
    }

    public interface LongCallback {
        void onResult(long value);
    }

    public interface ActionCallback {
        void onAction();
    }

}
