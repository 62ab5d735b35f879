package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;
import com.ss.android.common.util.CommonUtilHelper;
import com.ss.android.download.load.BitmapCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.category.CategoryManager;
import com.ss.android.essay.base.channel.ChannelManager;
import com.ss.android.essay.base.feed.data.LabelRes;
import com.ss.android.essay.base.message.MessageCountLoader;
import com.ss.android.essay.base.message.MessageListManager;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.web.JavascriptCallback;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.module.ad.AdAdapterLoader;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AppData extends EssayAppData implements AppUpdateListener, AppHost {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String activityDetailPageEventId;
    private int mMixType; // 判断是否是混排feed以及混排类型
    private String mainPageCurrentTabEventId;
    private int mEssayShowCurrentVisibleFeedId;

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
        // Java runs field initializers after super() returns and before this body, so anything the
        // base constructor stored in fields declared here is overwritten by their initial values.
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

    public void updateItemFields(SpipeItem oldItem, SpipeItem newItem) {
        // Both items are cast to Essay, so passing any other SpipeItem subtype throws
        // ClassCastException; null passes the cast unchanged.
        this.updateItemFields((Essay) oldItem, (Essay) newItem);
    }

    private ListenerCollection<BooleanCallback> mThemeChangedListeners
            = new ListenerCollection<BooleanCallback>();

    public void addThemeChangedListener(BooleanCallback listener) {
        // Guard used by most methods here: when PatchProxy.isSupport accepts the call,
        // accessDispatch runs instead and the body below is skipped. Both calls must get the same
        // argument array, target, static flag, id and types.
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

    public void changeTheme(Context context, boolean isNightMode) {
        // A boolean argument is boxed as a Byte of 1 or 0 while the type list still names
        // Boolean.TYPE; keep both sides in step when editing.
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isNightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 673, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(isNightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 673, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Night mode and the reload flag are set before any listener runs, so listeners that read
        // the theme state see the new mode.
        setNightMode(isNightMode);
        setReloadTheme(true);
        for (BooleanCallback listener : mThemeChangedListeners) {
            listener.onResult(isNightMode);
        }
    }

    public AppData(AppContext appContext, String processName, String manifestMetaKey) {
        super(appContext, processName, manifestMetaKey);
        this.mEnableTTmonitor = false;
        // mUpdateSdk is 2 when sChannelYidong is set and -1 otherwise.
        this.mUpdateSdk = sChannelYidong ? 2 : -1;
        // mAlertMgr is final and must be assigned here; mContext is read after super() so the base
        // constructor has already set it.
        this.mAlertMgr = new AlertManager(this.mContext, this);
    }

    protected boolean mAppGuidShowed = false;
    private boolean mUgcPublishEssayNew = true;
    private boolean mUgcVoteEssayNew = true;
    private boolean mHasShowRefreshTip = false;
    private boolean mUgcVoteSlideGuide = false;
    private boolean mHasShowNetworkChangeWhilePlayVideo = false;
    private int mLoadImagePref = 2;
    private int mFontSizePref = 2;
    private boolean mAutoPlayGif = true;
    private boolean mAutoPlayVideo = false;
    private boolean mSavePosition = true;
    private boolean mRecordFirstTime = true;
    private boolean mMimeImage = true;
    private String mVideoPath = null;
    private long mImageLastTime = 0;
    private long mOriginImageLastTime = 0;
    private long mOriginEssayLastTime = 0;
    private String mUgcDraftContent = "";
    private String mUgcPresetText = "";
    private String mUgcPlaceholder = "";
    private int mSlideShowTime = 0;
    private long mMobileUploadMaxSize = 0;
    private long mWifiUploadMaxSize = 0;
    private int mLastChooseSex = -1;
    private boolean mAudit4Guests = false;
    private boolean mRememberPosition = false;

    private boolean mEnableTTmonitor = false;
    private boolean mEnableTTplayer = true;
    private boolean mEnableTTplayerIP = true;
    private boolean mEnableTTplayerForGif = false;
    private boolean mEnableTTplayerForGifIP = true;
    private int mLastTabPosition = 0;
    private boolean mTabLiveNew = false;
    private long mNotificationCheckInterval = 0;
    private int mEnableFarbricLibrary = 0;
    private String mWXShareStyle = "normal";
    private long mDetailAdTimeout = 0;

    private boolean mFantasyOpen = false;
    private boolean mFantasyProfileShow = false;
    private boolean mLocationPublic = true;

    private boolean mAllowPMPush = true;
    private int mPMReceiveType = 0;
    // 是否显示过附近搜索 性别筛选
    private boolean mNearbySexFilterShowed = true;

    private boolean mShowDiscoveryRedPoint = false;

    private long mFeedTipRefreshInterval = 0;
    private long mFeedBadgeRefreshInterval = 0;
    private long mBackToRecommendInterval = 0;
    private long mFeedTipDisplayDuration = 0;

    private long mPmPullIntervalWithPush = 0;
    private long mPmPullIntervalNoPush = 0;
    private long mPmPullIntervalNoPushChat = 0;

    private long mLastVideoPlayGroupId = 0;
    private int mLastVideoPlayPosition = 0;
    private boolean mLastVideoStopByAppBackground = false;

    private boolean mOperationEntryOpen = false;

    private String mMaskAvatarUrl = "";
    private String mMaskAvatarFileDirPath = "";

    private SparseArray<LabelRes> mLabelResMap = new SparseArray<LabelRes>();//labelRes对应label整型,方便访问

    private long mLastRefreshSettingTime = 0;
    private long mLastTryRefreshSettingTime = 0;
    private long mLastRefreshUserSettingTime = 0;
    private long mLastTryRefreshUserSettingTime = 0;
    private long mRequestMyFavoriteListTime = 0;

    private boolean mEnableDiscoveryWeex = true;

    protected int mAllowMessageCache = 1;
    private boolean mNeedRemindLive = true;
    private boolean mLiveUseTTPlayer = false;
    private boolean mLiveTTPlayerEnableIp = false;

    private boolean mWalletShowWXWithdraw = false;
    // 请求登录是否同步到头条
    private boolean mSyncToToutiao = true;
    // 用户协议 通知横幅
    private boolean mShouldShowAgreementNotify = false;
    // 用户协议 弹窗
    private boolean mShouldShowAgreementDialog = false;
    // 用户协议的显示频率控制
    private int mShowAgreementDialogThreshold = -1;
    private boolean mHasShowedAgreementDialog = false;

    private String mEventSenderHost = "";
    // 记录上次的时间
    private long mEventSenderHostRecordTime = 0;

    private boolean mIsNormalQuit = false;

    protected String mAdVpnWhiteListStr = "";
    protected List<String> mAdVpnWhiteList = new ArrayList<String>();

    private int mFeedAdBottomType = 0;

    public boolean getAllowMessageCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 675, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 675, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean z = false;
        // Caching is off when mAllowMessageCache is zero or negative. With a positive value it is
        // still off when Build.MANUFACTURER contains "oppo" in any case. For example, value 1 on
        // manufacturer "OPPO" gives false, and on any other or empty manufacturer gives true.
        if (this.mAllowMessageCache <= 0) {
            return false;
        }
        if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            z = true;
        }
        return !z;
    }

    /**
     * The 4 is only the initial capacity; more keys can be added.
     */
    private SparseArray<MessageListManager> mMessageListMgrMap = new SparseArray<MessageListManager>(4);
    public boolean mHasQueryPoint = false;
    private boolean mNeedRefreshMyPublishList = false; //需要刷新主页的发布列表

    private WeixinEntry mWeinxinEntry = null;
    private BitmapCache<String, Bitmap> mImageCache = new BitmapCache<String, Bitmap>(10);
    protected boolean mIsReloadTheme = false;
    private boolean mBackToRefresh = false;
    private String mFeedActivityButton = "";
    private HashMap<String, Long> mLastRefreshCache = new HashMap<String, Long>();

    private boolean mEnableMusicSearch = true;

    @Override
    public void onVersionRefreshed(final int delay) {
        if (PatchProxy.isSupport(new Object[]{new Integer(delay)}, this, changeQuickRedirect, false, 668, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(delay)}, this, changeQuickRedirect, false, 668, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        notifyAppHintListeners();
        // delay is in seconds and is converted to milliseconds here, so 5 becomes 5000. Only
        // values up to 2147483 fit in an int after the multiplication. Hint listeners are notified
        // before the task is queued.
        mHandler.postDelayed(new VersionRefreshTask(this), delay * 1000);
    }

    public void setNotifySendEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 669, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 669, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Uses the private "app_setting" file and the same key that isNotifySoundEnabled reads.
        // apply() writes to disk asynchronously but the new value is visible to reads at once.
        mContext.getSharedPreferences("app_setting", 0).edit().putBoolean("notify_sound_enabled", enabled).apply();
    }

    public boolean isNotifySoundEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 670, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 670, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Returns true when the key has never been written.
        return mContext.getSharedPreferences("app_setting", 0).getBoolean("notify_sound_enabled", true);
    }

    private int mVideoEditRateControl = 10000;// 压制速度控制
    private boolean mVideoEditSenseMe = true;
    private boolean mShowPurchaseNetwork = true;

    public static AppData inst() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 674, new Class[0], AppData.class)) {
            return (AppData) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 674, new Class[0], AppData.class);
        }
        // Throws IllegalStateException when the shared instance is null or is not an AppData, so
        // this must not be called before an AppData has been constructed.
        if (mInstance != null && (mInstance instanceof AppData)) {
            return (AppData) mInstance;
        } else {
            throw new IllegalStateException("AppData not registerVideoPlayControlService or invalid");
        }
    }

    public static boolean hasListCache(int listType) {
        switch (listType) {
            case 50:
            case 54:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                // List types 50, 54, 62, 63 and 64 have a cache, as does any type of 1000 or more.
                // For example, 1000 gives true and 999 gives false; negative types give false.
                if (listType >= 1000) {
                    return true;
                }
                return false;
        }
    }

    @Override
    public void tryInit(Context ctx) {
        if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 676, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 676, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        super.tryInit(ctx);
        // The day/night theme is applied only to Activity contexts, after the base tryInit.
        if (ctx instanceof Activity) {
            ctx.setTheme(R.style.DayNightTheme);
        }
    }

    @Override
    public <T> T getService(Class<T> cls) {
        if (PatchProxy.isSupport(new Object[]{cls}, this, changeQuickRedirect, false, 677, new Class[]{Class.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{cls}, this, changeQuickRedirect, false, 677, new Class[]{Class.class}, Object.class);
        }
        // Every service lookup goes through ServiceLocator; this class keeps no lookup table of
        // its own.
        return ServiceLocator.get(cls);
    }

    protected HashMap<String, FeedListData> mListDataMap = new HashMap<String, FeedListData>();

    public HashMap<String, FeedListData> getListDataMap() {
        // Returns the live map, not a copy; callers that change it change the state held here.
        return mListDataMap;
    }

    protected ListenerCollection<JavascriptCallback> mJavascriptCallbacks = new ListenerCollection<JavascriptCallback>();

    public void addJavascriptCallbackListener(JavascriptCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 678, new Class[]{JavascriptCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 678, new Class[]{JavascriptCallback.class}, Void.TYPE);
            return;
        }
        mJavascriptCallbacks.add(callback);
    }

    public void notifySubscribeStateChanged(String id, int status) {
        if (PatchProxy.isSupport(new Object[]{id, new Integer(status)}, this, changeQuickRedirect, false, 679, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{id, new Integer(status)}, this, changeQuickRedirect, false, 679, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Iterator it = mJavascriptCallbacks.iterator();
        while (it.hasNext()) {
            JavascriptCallback next = (JavascriptCallback) it.next();
            // Null entries in the collection are skipped rather than called.
            if (next != null) {
                next.onSubscribeStateChanged(id, status);
            }
        }
    }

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

    protected int mUpdateSdk;

    protected final AlertManager mAlertMgr;
    // hot list value
    private List<ChannelItem> mHotChannelItem = new ArrayList<ChannelItem>();

    private boolean mFirstDislikeShow = true;
    private boolean mShareHotCommentGuideShowed = false;
    /**
     * Final reference; the map contents may change, but the field is never reassigned.
     */
    private final Map<Integer, Long> mLastLeaveTimeStampMap = new HashMap<>();

    private int mRenderFirstFrameMsgNotSent = 0;
    private boolean mSupportRenderFirstFrameMessageSent = true;
    private SparseArray<MessageCountLoader> mCountHelperMap = new SparseArray<>(4);

    private boolean isSwipeAvailable = true;

    public interface AppStateListener {
        void onEnterBackBegin();

        void onEnterBackEnd();
    }

    /**
     * Receives the new night-mode flag from changeTheme.
     */
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    @Override
    public void doInit(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 682, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 682, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Base initialization runs first; the ad loader, app tracking, account listener, channel
        // and category managers follow in this order.
        super.doInit(context);
        AdAdapterLoader.ensureInitialized();
        setAppTrack(context);
        AccountManager.getInstance().addListener(this);

        ChannelManager.init(mContext);
        CategoryManager.getInstance(mContext);
        try {
            // The event sender starts only when a host is set and debug is enabled; otherwise the
            // helper is switched off. Any exception here is swallowed so doInit still returns
            // normally.
            if (StringUtils.isEmpty(getEventSenderHost()) || !isDebugEnable()) {
                CommonUtilHelper.getInstance().setEnabled(false);
            } else {
                startEventSender();
            }
        } catch (Exception e) {
        }
    }
}
