package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseAppHelper;
import com.ss.android.common.activity.ActivityHelper;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.location.LocationReporter;
import com.ss.android.essay.base.push.FollowedLivingToastManager;
import com.ss.android.essay.base.report.ReportOption;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.essay.module.ad.AdInstallTracker;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.message.MessageManager;
import com.ss.android.newmedia.ActivityTracker;
import com.ss.android.newmedia.AppConfig;
import com.ss.android.newmedia.redbadge.RedBadgeManager;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds app-wide settings, lazily parsed report options and per-category refresh times, and uses
 * activity resume and pause to keep the active and session time counters.
 */
public class AppData extends EssayAppData implements AppUpdateListener, AppHost {

    /**
     * When a patch is installed for a method, the guard at the top of that method hands the call
     * to it with the same arguments and the body below is skipped, so a patch has to reproduce any
     * side effects of the body it replaces.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    protected final AlertManager mAlertMgr;

    private boolean mNeedRemindLive;
    // 开启TTMediaPlayer播放直播流
    private boolean mLiveUseTTPlayer;
    private boolean mLiveTTPlayerEnableIp;
    /**
     * 钱包 - 是否显示微信提现
     */
    private boolean mWalletShowWXWithdraw;

    // share data start(storage in sharedpreference)
    private StringBuilder mSavedListId;

    // share data end

    protected int mUpdateSdk;

    // reportItem options
    protected List<ReportOption> mItemReportItems; // 内容举报类型选项
    protected String mItemReportStr;

    protected List<ReportOption> mUserReportItems; // 用户举报类型选项
    protected String mUserReportStr;

    protected List<ReportOption> mAdReportItems; // 广告举报类型选项
    protected String mAdReportStr;

    protected List<ReportOption> mGroupReportItems; // 圈子举报选项
    protected String mGroupReportStr;

    protected List<ReportOption> mCommentReportItems; // 评论举报选项

    private String mNewSetting;

    private int mFeedPreLoadmoreNum;
    private int mNeihanMainTabTipDelay;
    private boolean mNeihanMainTabRedBadge;
    private boolean mDetailEnterMonitor;
    private int mCategoryEnable;

    /**
     * Keys are the full "last_refresh_time_<categoryId>" strings and values are whatever was
     * stored, which the 7-day check in loadLastRefreshTimeFromSp treats as seconds.
     */
    private HashMap<String, Long> mLastRefreshCache;

    public long getLastRefreshTime(int categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 785, new Class[]{Integer.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 785, new Class[]{Integer.TYPE}, Long.TYPE)).longValue();
        }
        // A category with no stored entry reads as 0.
        Long l = this.mLastRefreshCache.get(getLastRefreshTimeKey(categoryId));
        return l == null ? 0 : l.longValue();
    }

    /**
     * Must run before saveLastRefreshTimeToSp, because that method only adds new keys to the id
     * list once mSavedListId exists.
     */
    private void loadLastRefreshTimeFromSp(SharedPreferences sp) {
        if (PatchProxy.isSupport(new Object[]{sp}, this, changeQuickRedirect, false, 786, new Class[]{SharedPreferences.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sp}, this, changeQuickRedirect, false, 786, new Class[]{SharedPreferences.class}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        // The id list is a comma-separated string of full keys, for example
        // "last_refresh_time_-101,last_refresh_time_5,".
        String lastRefreshTimeIds = sp.getString("last_refresh_time_ids", "");
        this.mSavedListId = new StringBuilder();
        boolean flag = false;
        // In seconds: 604800 below is 7 * 24 * 3600.
        long now = System.currentTimeMillis() / 1000;
        // An empty id list splits into one empty key, which reads as 0 and is removed like any
        // stale entry. Stale keys leave the preferences, but the stored id string is only
        // rewritten by the next saveLastRefreshTimeToSp call for a new key.
        for (String key : lastRefreshTimeIds.split(",")) {
            long refreshTime = sp.getLong(key, 0);
            // keep entries refreshed within the last 7 days, and feed entries always
            if ((refreshTime == 0 || now - refreshTime > 604800) && !checkIsFeedId(key)) {
                edit.remove(key);
                flag = true;
            } else {
                // A feed entry is kept even when its time is 0.
                this.mLastRefreshCache.put(key, refreshTime);
                this.mSavedListId.append(key).append(",");
            }
        }
        if (flag) {
            PrefsUtil.apply(edit);
        }
    }

    /**
     * Takes whatever follows the prefix length as the category id without checking that the prefix
     * matches. For example, "last_refresh_time_-101" gives -101. A key no longer than the prefix
     * gives 0 and is not a feed.
     */
    private boolean checkIsFeedId(String key) {
        int categoryId = 0;
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 787, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 787, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            if ("last_refresh_time_".length() < key.length()) {
                // A non-numeric suffix throws NumberFormatException, which is not caught here or
                // in loadLastRefreshTimeFromSp.
                categoryId = Integer.valueOf(key.substring("last_refresh_time_".length()));
            }
            if ((categoryId >= -104 && categoryId <= -101) || categoryId == -201) {
                return true;
            }
            return false;
        }
    }

    /**
     * A null oldTime marks a key not yet in the id list, so the list is extended and stored once.
     * The in-memory cache is not updated here.
     */
    private void saveLastRefreshTimeToSp(String key, Long oldTime, long time) {
        if (PatchProxy.isSupport(new Object[]{key, oldTime, new Long(time)}, this, changeQuickRedirect, false, 788, new Class[]{String.class, Long.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, oldTime, new Long(time)}, this, changeQuickRedirect, false, 788, new Class[]{String.class, Long.class, Long.TYPE}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
        if (oldTime == null && this.mSavedListId != null) {
            this.mSavedListId.append(key).append(",");
            edit.putString("last_refresh_time_ids", this.mSavedListId.toString());
        }
        edit.putLong(key, time);
        PrefsUtil.apply(edit);
    }

    private String getLastRefreshTimeKey(int categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 789, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(categoryId)}, this, changeQuickRedirect, false, 789, new Class[]{Integer.TYPE}, String.class);
        }
        return "last_refresh_time_" + categoryId;
    }

    public int getFeedPreLoadmoreNum() {
        return this.mFeedPreLoadmoreNum;
    }

    public int getNeihanMainTabTipDelay() {
        return this.mNeihanMainTabTipDelay;
    }

    public boolean getNeihanMainTabRedBadge() {
        return this.mNeihanMainTabRedBadge;
    }

    public boolean getDetailEnterMonitor() {
        return this.mDetailEnterMonitor;
    }

    public boolean ifNeedRemindLive() {
        return this.mNeedRemindLive;
    }

    public void setNeedRemindLive(boolean needRemindLive) {
        if (PatchProxy.isSupport(new Object[]{new Byte(needRemindLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 790, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(needRemindLive ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 790, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Persisted right away, unlike the TTPlayer and wallet flags, which stay in memory only.
        this.mNeedRemindLive = needRemindLive;
        SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
        edit.putBoolean("essay_need_remind_live", this.mNeedRemindLive);
        PrefsUtil.apply(edit);
    }

    public boolean isLiveUseTTPlayer() {
        return this.mLiveUseTTPlayer;
    }

    public void setLiveUseTTPlayer(boolean liveUseTTPlayer) {
        this.mLiveUseTTPlayer = liveUseTTPlayer;
    }

    public boolean isLiveTTPlayerEnableIp() {
        return this.mLiveTTPlayerEnableIp;
    }

    public void setLiveTTPlayerEnableIp(boolean liveTTPlayerEnableIp) {
        this.mLiveTTPlayerEnableIp = liveTTPlayerEnableIp;
    }

    public boolean isWalletShowWXWithdraw() {
        return this.mWalletShowWXWithdraw;
    }

    public void setWalletShowWXWithdraw(boolean walletShowWXWithdraw) {
        this.mWalletShowWXWithdraw = walletShowWXWithdraw;
    }

    public int getCategoryEnable() {
        return this.mCategoryEnable;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 791, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 791, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        if (activity instanceof AbsActivity) {
            if (((AbsActivity) activity).enableMobClick()) {
                MobClickCombiner.onResume(activity);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.mActivityRef = new WeakReference<>(activity);
        this.mActivityResumeTime = currentTimeMillis;
        // A gap of more than 180000 ms (3 minutes) since the last pause starts a new session.
        if (this.mActivityResumeTime - this.mActivityPauseTime > 180000) {
            this.mAppSessionTime = 0;
        }
        // The resume time and activity reference are already set, so the next pause still counts
        // time. A splash screen that has not allowed network skips all the refresh and reporting
        // calls below.
        if ((activity instanceof SplashBaseActivity) && !((SplashBaseActivity) activity).isAllowNetwork()) {
            return;
        }
        if (AccountManager.getInstance().isPendingRefresh()) {
            AccountManager.getInstance().refresh(activity);
        }
        AdModule.getInstance(this.mContext).resume();
        ActivityHelper.onResume(activity);
        ActivityTracker.track(activity);
        tryGetSettings();
        setActivityBrightness(activity);
        if (Logger.debug()) {
            Logger.i("LocationHelper", "BaseAppData onActivityResumed tryRefreshLocation()");
        }
        LocationProvider.getInstance(activity).refresh();
        BaseAppHelper.getInstance().refresh();
        RedBadgeManager.getInstance(activity).refresh();
        this.mAlertMgr.onResume(activity);
        LiveService liveService = ServiceLocator.getService(LiveService.class);
        if (liveService != null) {
            liveService.stop();
        }
        FollowedLivingToastManager.getInstance().pauseToast();
        ToastHelper.getInstance().pauseToast();
        LocationReporter.getInstance(activity).report();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 792, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 792, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        if (activity instanceof AbsActivity) {
            if (((AbsActivity) activity).enableMobClick()) {
                MobClickCombiner.onPause(activity);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // 5 seconds is counted when the paused activity is not the one recorded at resume,
        // including after a second pause with no resume in between.
        long duration = 5;
        Activity lastActivity = this.mActivityRef != null ? this.mActivityRef.get() : null;
        // For the recorded activity the elapsed whole seconds are used: resumed 12.4 s ago counts
        // 12. Under one second counts 2.
        if (!(lastActivity == null || lastActivity != activity || (duration = (currentTimeMillis - this.mActivityResumeTime) / 1000) > 0)) {
            duration = 2;
        }
        this.mAppActiveTime += duration;
        this.mAppSessionTime += duration;
        // Kept in milliseconds for the 3-minute session check in onActivityResumed.
        this.mActivityPauseTime = currentTimeMillis;
        if (this.mActivityRef != null) {
            this.mActivityRef.clear();
        }
        if (!(activity instanceof SplashBaseActivity) || ((SplashBaseActivity) activity).isAllowNetwork()) {
            MessageManager.onPause(activity);
        }
        // Saves at most once per request. The flag is cleared after saving.
        if (this.mNeedSaveData) {
            saveData(activity);
            this.mNeedSaveData = false;
        }
        RedBadgeManager.getInstance(activity).clear();
        this.mAlertMgr.onPause(activity);
        FollowedLivingToastManager.getInstance().dismiss();
        ToastHelper.getInstance().dismiss();
    }

    /**
     * A channel in NO_ONLINE_UPDATE_CHANNELS blocks both automatic and manual updates. Otherwise
     * only mUpdateSdk == 1 allows automatic updates.
     */
    public boolean canAutoUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 793, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 793, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String channel = this.mAppContext.getChannel();
        for (String noUpdateChannel : AppConfig.NO_ONLINE_UPDATE_CHANNELS) {
            if (noUpdateChannel.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        if (this.mUpdateSdk == 1) {
            return true;
        }
        return false;
    }

    public boolean canManualUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 794, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 794, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String channel = this.mAppContext.getChannel();
        for (String noUpdateChannel : AppConfig.NO_ONLINE_UPDATE_CHANNELS) {
            if (noUpdateChannel.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        // Any value other than 0 or -1 allows manual updates, so 2 allows manual but not
        // automatic.
        if (this.mUpdateSdk == 0 || this.mUpdateSdk == -1) {
            return false;
        }
        return true;
    }

    public AlertManager getAlertManager() {
        return this.mAlertMgr;
    }

    @Override
    public void onAppQuit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 795, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 795, new Class[0], Void.TYPE);
            return;
        }
        // Releases the ad module, resets alerts and stops location updates when the app quits.
        AdModule.getInstance(this.mContext).release();
        this.mAlertMgr.reset();
        LocationProvider.getInstance(this.mContext).stop();
    }

    /**
     * Passing null makes the next getReportOptions call parse mItemReportStr again.
     */
    public void setReportItems(List<ReportOption> list) {
        this.mItemReportItems = list;
    }

    public List<ReportOption> getReportItems() {
        return this.mItemReportItems;
    }

    /**
     * The list is built once and then kept even if it is empty, so later changes to mItemReportStr
     * are not seen until the list is reset.
     */
    public List<ReportOption> getReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], List.class);
        } else if (this.mItemReportItems != null) {
            return this.mItemReportItems;
        } else {
            this.mItemReportItems = new ArrayList();
            parseReportOptions(this.mItemReportStr, this.mItemReportItems);
            return this.mItemReportItems;
        }
    }

    public List<ReportOption> getUserReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 797, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 797, new Class[0], List.class);
        } else if (this.mUserReportItems != null) {
            return this.mUserReportItems;
        } else {
            this.mUserReportItems = new ArrayList();
            parseReportOptions(this.mUserReportStr, this.mUserReportItems);
            return this.mUserReportItems;
        }
    }

    public List<ReportOption> getAdReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], List.class);
        } else if (this.mAdReportItems != null) {
            return this.mAdReportItems;
        } else {
            this.mAdReportItems = new ArrayList();
            parseReportOptions(this.mAdReportStr, this.mAdReportItems);
            return this.mAdReportItems;
        }
    }

    public List<ReportOption> getGroupReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], List.class);
        } else if (this.mGroupReportItems != null) {
            return this.mGroupReportItems;
        } else {
            this.mGroupReportItems = new ArrayList();
            parseReportOptions(this.mGroupReportStr, this.mGroupReportItems);
            return this.mGroupReportItems;
        }
    }

    public List<ReportOption> getCommentReportOptions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], List.class);
        } else if (this.mCommentReportItems != null) {
            return this.mCommentReportItems;
        } else {
            this.mCommentReportItems = new ArrayList();
            parseReportOptions(this.mCommentReportStr, this.mCommentReportItems);
            return this.mCommentReportItems;
        }
    }

    /**
     * Appends to the given list and never clears it. A null or empty string leaves it unchanged.
     * Options failing isValid are skipped. Malformed JSON or a missing "type" or "text" stops
     * parsing, and options added before that point stay in the list.
     */
    public void parseReportOptions(String json, List<ReportOption> list) {
        if (PatchProxy.isSupport(new Object[]{json, list}, this, changeQuickRedirect, false, 801, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json, list}, this, changeQuickRedirect, false, 801, new Class[]{String.class, List.class}, Void.TYPE);
        } else if (!StringUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ReportOption reportOption = new ReportOption();
                    reportOption.reasonValue = jsonObject.getInt("type");
                    reportOption.reasonText = jsonObject.getString("text");
                    if (reportOption.isValid()) {
                        list.add(reportOption);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void loadData(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 802, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 802, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The ad module is initialised only after the base data has loaded.
        super.loadData(context);
        AdModule.getInstance(context).init();
    }

    @Override
    public void attachDeeplink(String label, long id, String deeplink, String extra, int type) {
        if (PatchProxy.isSupport(new Object[]{label, new Long(id), deeplink, extra, new Integer(type)}, this, changeQuickRedirect, false, 803, new Class[]{String.class, Long.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{label, new Long(id), deeplink, extra, new Integer(type)}, this, changeQuickRedirect, false, 803, new Class[]{String.class, Long.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE);
        } else if (!TextUtils.isEmpty(deeplink)) {
            AdInstallTracker.getInstance().setCurrentItem(label, id, deeplink, extra, type);
        }
    }

    public String getNewSetting() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], String.class);
        } else if (!TextUtils.isEmpty(this.mNewSetting)) {
            return this.mNewSetting;
        } else {
            this.mNewSetting = getSharedPreferences(this.mContext).getString("key_neihan_new_setting", "");
            return this.mNewSetting;
        }
    }

    /**
     * Only the stored value changes. A non-empty value already cached in mNewSetting is still
     * returned by getNewSetting.
     */
    public void setNewSetting(String newSetting) {
        if (PatchProxy.isSupport(new Object[]{newSetting}, this, changeQuickRedirect, false, 805, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newSetting}, this, changeQuickRedirect, false, 805, new Class[]{String.class}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(this.mContext).edit();
        edit.putString("key_neihan_new_setting", newSetting);
        PrefsUtil.apply(edit);
    }

    public interface AppStateListener {
        public void onEnterBackBegin();

        public void onEnterBackEnd();
    }

    public interface BooleanCallback {
        public void onResult(boolean z);
    }
}
