package com.ss.android.newmedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.os.Looper;
import android.os.Process;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AppHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.center.TypeTag;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.SettingListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract holder of app-wide settings and state. It also serves as the app's init, activity
 * lifecycle, activity result, log session and config update hook, and as the AppHost. One
 * process-wide instance is registered through setInstance.
 */
public abstract class BaseAppData implements WeakHandler.IHandler, AppHooks.InitHook, AppHooks.ActivityLifecycleHook,
        AppHooks.ActivityResultHook, AppLog.ILogSessionHook, AppLog.ConfigUpdateListener, com.ss.android.sdk.app.AppHost {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static abstract interface VoidCallback {
        public abstract void onComplete();
    }

    public static abstract interface TimeCallback {
        public abstract void onProgress(long creActionId);
    }

    public static interface AppHintListener {
        void onRefresh();
    }

    /**
     * Must stay declared before the tags. Each tag takes the next id in declaration order:
     * TYPE_FEED_ARTICLE_UMENG gets 0 and TYPE_SPIPE_ITEM_STATE_CHANGED gets 14. Inserting or
     * reordering a tag shifts the id of every tag after it.
     */
    private static int TYPE_COUNT = 0;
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
     * This tag is an ItemStateChangeFilter, not a plain TypeTag, but it still uses the shared
     * counter and takes id 14.
     */
    public static final TypeTag TYPE_SPIPE_ITEM_STATE_CHANGED = new ItemStateChangeFilter(TYPE_COUNT++);

    /* -------------------------------Constants----------------------------- */

    public static final String[] APP_SETTING_STRING_VALUE_KEYS = new String[]{"share_templates"};

    // 夜间模式: RGB 各减半
    protected static final ColorFilter mNightColorFilter = new ColorMatrixColorFilter(new float[]{
            0.5F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.5F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.5F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 0.0F});

    public final Context mContext;
    private boolean mPluginAvailable = true;
    protected boolean mNeedSaveData = false;

    protected final com.ss.android.common.AppContext mAppContext;

    protected final int mVersionCode;
    protected int mLastVersionCode = 0;

    protected final String mDownloadDir;
    protected String mWxAppId;
    private SimpleDateFormat mFmt;

    protected int mUseWeiboSdk = 1;
    protected boolean mNotifyEnabled = true;

    protected long mStartingTime = 0L;

    /** 是否反馈过消息 */
    protected boolean mHasSentFeedback = false;
    protected boolean mHasNewFeedback = false;

    /** 最后signin的时间 */
    long mLastSignTime = 0L;

    protected String mInterceptUrlsStr = "";
    protected List<String> mInterceptUrls = new ArrayList<>();

    protected List<String> mCommentSwitchList = new ArrayList<>();

    protected String mDownloadWhiteListStr = "";
    protected List<String> mDownloadWhiteList = new ArrayList<>();
    protected List<String> mDownloadWhiteFileList = new ArrayList<>();

    /** js 权限开关, -1 表示未设置 */
    protected int mForceJsPermission = -1;
    /** H5 Video 标签是否可用, 默认可用 */
    protected boolean mAllowHtmlVideo = true;
    /** 关闭 webview 硬件加速的开关, 默认 0 */
    protected int mForceNoHwAcceleration = 0;
    protected int mImpressionPolicy = -1;
    /** 规避 Webview 问题的开关, -1 不设置 */
    protected int mTweakWebviewBug = -1;
    /** 规避 Webview.isDeviceMotionEnabled 问题的开关, -1 不设置 */
    protected int mTweakWebviewDeviceMotion = -1;
    /** 规避 Webview.isDrawingCacheEnabled 问题的开关, -1 不设置 */
    protected int mTweakWebviewDrawingCache = -1;
    /** http header 中的 referer */
    protected String mHttpReferer=null;
    /** 是否使用 unified user agent */
    protected int mUnifyUserAgent = -1;
    /** 控制第三方 lib 加载的开关 */
    protected int mLoadThirdPartyLib = -1;

    protected String mShareTemplates = "";
    protected boolean mInited = false;
    protected long mNdChannelLastTryTime = 0L;
    protected long mNdChannelUploadTime = 0L;

    private int mKeepNotifyCount = 0;
    private int mMaxNotifyCount = 0;
    private int mNotifyFreshPeriod = 0;

    protected final Set<String> mChangeSet = new HashSet<>();
    protected JSONObject mChangeJsonObj = new JSONObject();

    protected String mContactInfo = "";
    protected boolean mShowUFPTab = false;
    protected boolean mHasShowLoginDlgWhenFavor = false;
    protected boolean mReportSendHtml = true;
    protected long mLastShowSpalashTime = 0L;
    protected boolean mDefaultSettingLoaded = false;
    protected long mLastGetSettingTime = 0L;
    protected long mLastTrySettingTime = 0L;
    protected boolean mLoadingSetting = false;
    protected boolean mSettingLoaded = false;
    protected long mLastGetAllFeedbackTime = 0L;
    protected boolean mAppShortcutShowed = false;
    protected long mWapLoadTimeLimitWifi = -1L;
    protected long mWapLoadTimeLimitMobile = -1L;

    protected int mBrightness = -1;

    /**
     * Bound to the main looper, so messages sent through this handler reach this object's
     * handleMessage on the main thread.
     */
    protected WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    public long mAppActiveTime;
    public long mAppSessionTime;
    /**
     * Volatile so a write from one thread is seen by readers on other threads without taking a
     * lock.
     */
    public volatile long mActivityResumeTime;
    protected volatile long mActivityPauseTime;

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

    private String mUninstallQuestionUrl = AppConfig.UNINSTALL_QUESTION_URL;

    private int mAllowOffAlive = 0;

    //是否设置过个推Alias
    private boolean mHasSetGeTuiAlias = false;

    private int mUseSysNotificationStyle = 0;

    private int mMedalPosition;

    private boolean mKeepOppoPush;

    private int mStrategyEmbedingSubcoment;

    private String mDetailComment;
    private String mDetailRepost;

    // 小视频开关
    private int mUseMiniVideo = 1;
    // 用户设置的小视频开关
    private boolean mUserSettingMiniVideo = true;

    private Boolean mIsSystemEnableMiniVideo = null;

    protected ListenerCollection<AppHintListener> mAppHintListeners = new ListenerCollection<BaseAppData.AppHintListener>();

    protected ListenerCollection<SettingListener> mSettingListeners = new ListenerCollection<SettingListener>();

    //==============video config=================
    private boolean mIsAllowPlay = false;
    private int mVideoStatisticsFlag = 0;
    private int mVideoPlayRetryInterval = 15;
    private int mVideoPlayRetryPolicy = 1;
    private int mShowVideoSeekbar = 1;
    private int mVideoDiagnosisSwitch = 1;


    private int mNotifyWeiboExpiredPeriod = 5;

    private String mCommentTimeConfigStr = "";

    private final ListenerCollection<TimeCallback> mCommentDeleterListeners = new ListenerCollection<BaseAppData.TimeCallback>();

    private boolean socialbaseDownloadSwitchLoaded = false;
    private boolean socialbaseDownloadEnable = false;
    private boolean appDownloadSwitchLoaded = false;
    private boolean appDownloadEnable = false;
    private boolean otherMediaDownloadSwitchLoaded = false;
    private boolean otherMediaDownloadEnable = false;
    private boolean ttnetSwitchLoaded = false;
    private boolean ttnetEnable = false;
    private boolean mIsSendingSetting = false;

    //=====================end===================================

    protected NotifyMsgIdCache mNotifyMsgIdCache = new NotifyMsgIdCache(10);

    protected boolean mLoadingDownloadWhiteListFile = false;

    /**
     * Atomic so the flag can be checked and set from any thread.
     */
    private final AtomicBoolean mNpthInited = new AtomicBoolean(false);

    private boolean initedDownloader = false;

    private boolean settingLoaded = false;

    public BaseAppData(com.ss.android.common.AppContext appContext, String downloadDir, String wxAppId) {
        mAppContext = appContext;
        mVersionCode = mAppContext != null ? mAppContext.getVersionCode() : 1;
        mContext = mAppContext.getContext();
        mDownloadDir = downloadDir;
        mWxAppId = wxAppId;
        try {
            // If construction throws, the exception is swallowed and mFmt stays null, so any use
            // of mFmt must tolerate null. The pattern uses a 24-hour clock (HH).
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
        // Always true; no setting is consulted.
        return true;
    }

    public boolean isPushReminderEnabled(){
        return mPushReminderUnlocked;
    }

    public Intent getUserProfileIntent(Context context, long uid,
                                       String name, String avatar, String userAuthInfo) {
        // The base class returns null for both overloads, so callers must handle a null intent
        // unless a subclass overrides them.
        return null;
    }

    public Intent getUserProfileIntent(Context context, long uid) {
        return null;
    }

    private boolean mPushReminderUnlocked;

    private String fansPlusStr;
    private String fansIconUrl;
    private String fansSchemaUrl;

    private boolean showFansPlus;

    public boolean getEnableQQEntrance() {
        return mEnableQQEntrance;
    }
    public boolean getEnableWeiboEntrance() {
        return mEnableWeiboEntrance;
    }
    private boolean mEnableQQEntrance;
    private boolean mEnableWeiboEntrance;

    private boolean mEnableCommentInputBox;

    private int privateMsgCount;

    protected boolean mSlideHintShowed = false;
    protected boolean mCommentHintShowed = false;
    protected boolean mPersistSlideHintShowed = false;
    protected boolean mPersistCommentHintShowed = false;

    public boolean getEnableCommentInputBox() {
        return mEnableCommentInputBox;
    }

    private String mDiversionStr;

    private boolean isShowMsgTips;

    protected boolean mEnableImGroup;

    public boolean getEnableImGroup() {
        return mEnableImGroup;
    }

    private boolean enablePlayerH265;

    private boolean enablePlayerHardWareDecode;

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
        // When a loaded patch claims this method, the patch runs instead and the body below is
        // skipped. Every PatchProxy check in this class follows the same pattern.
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
        // Each registered listener receives the same id. A listener that throws stops delivery to
        // the listeners after it, because nothing here catches the exception.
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

    private static String mOldTrace = "";


    /**
     * Registers the process-wide instance. Null is rejected. The first call records its pid, tid,
     * time and caller. Every later call sends a "set_appdata_twice" report comparing itself with
     * that first call, and never replaces the stored instance.
     */
    public static void setInstance(BaseAppData instance) {
        if (PatchProxy.isSupport(new Object[]{instance}, null, changeQuickRedirect, true, 11984,new Class[] {BaseAppData.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{instance}, null, changeQuickRedirect, true, 11984,new Class[] {BaseAppData.class}, void.class);
        } else {
        // Checked before any bookkeeping, so a null call is never recorded as the first call.
        if (null == instance) {
            throw new IllegalArgumentException("BaseAppData can not be null");
        }
        // 重复设置时上报两次调用的进程、线程与调用栈
        if ((0 != mOldPid) || (0 != mOldTid)) {
            long newPid = Process.myPid();
            long newTid = Process.myTid();
            JSONObject logs = new JSONObject();
            try {
                // 1 when the second call runs in the same process as the first, otherwise 0. The
                // tid_same field below compares threads the same way.
                logs.put("pid_same", newPid == mOldPid ? 1 : 0);
                logs.put("tid_same", newTid == mOldTid ? 1 : 0);
                // Milliseconds since the first recorded call. For example, a second call 250 ms
                // later reports 250.
                logs.put("set_interval", System.currentTimeMillis() - mOldTime);
                logs.put("old_stack_trace", mOldTrace);
                // es[0] is setInstance itself and es[1] is its caller. The length check skips the
                // caller text when the trace is too short to contain it.
                StackTraceElement[] es = (new Throwable()).getStackTrace();
                if ((null != es) && (es.length > 1)) {
                    String clsName = es[1].getClassName();
                    String fileName = es[1].getFileName();
                    logs.put("new_stack_trace", clsName + "." + es[1].getMethodName() + "(" + fileName + "/" + es[1].getLineNumber() + ")");
                }
                // Sent only if every put above succeeded. A JSONException skips the report and is
                // only printed.
                EssayMonitor.monitorStatusRate("set_appdata_twice", 0, logs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Stores the first call's identity so that any later call can be compared with it. The
            // caller is formatted as "Class.method(File/line)".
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


        // Only the first instance is kept. After that, this branch never runs, and later instances
        // are reported above but discarded.
        if (null == mInstance) {
            mInstance = instance;
            if (Logger.debug() && Logger.debug()) {
                Logger.d("Process", " AppData = " + mInstance.toString() + " pid = " + String.valueOf(android.os.Process.myPid()));
            }
        }
      }
    }

    private static int sConfirmPushInt = -1;
    private static int sSelectCheckBox = -1;
    private static int sAllowSeetingsNotifyEnable = -1;

    private static final AtomicBoolean sInitMonitor = new AtomicBoolean(false);
    private static int sAllowNetwork = -1;
    protected static boolean sChannelYidong = false;
    private static boolean sConfirmNetWork = false;
    private static boolean sConfirmPush = false;
    private static boolean sCloseShortCutCreate = false;
    private static boolean sShowWelcomeCheckBox = false;
    private static boolean sCloseWeiBoSso = false;
    private static boolean sCheckBoxSelected = true;
    private static boolean sShowSettingsNotifyEnable = true;

    // 控制当移动服务进程(push)被杀是否关闭推送
    private static ShutPushType sShutPushType = ShutPushType.BACK_CONTROL;
}
