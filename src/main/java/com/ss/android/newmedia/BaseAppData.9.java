package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.d;
import com.bytedance.common.utility.collection.f;
import com.bytedance.ies.uikit.base.e;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.download.DownloadEvent.DownloadEventConfig;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.newmedia.app.ItemAction;
import com.ss.android.newmedia.app.TTAppDownloaderObject;
import com.ss.android.sdk.ItemIdInfo;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.PendingAction;
import com.ss.android.sdk.app.SessionTracker;
import com.ss.android.sdk.data.SelectedMaterial;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import java.util.List;
import org.json.JSONObject;

/**
 * Abstract base for app-wide settings and hooks. Most hooks return null, false or a fixed default
 * here and mean something only once a subclass overrides them; every item-action and net-request
 * method is routed through getDBHelper.
 */
public abstract class BaseAppData implements f.a, e.a,
        e.b, e.c, AppLog.SessionBatchEventListener, AppLog.SessionStartListener, AppHost {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected final AppContext mAppContext;

    /**
     * getAllowInsideDownloadManager reads its flag while holding this lock, so any writer of that
     * flag must hold the same lock for the read to see the update.
     */
    private final Object mLock;

    protected d<AppHintListener> mAppHintListeners;

    protected boolean mCloseActivePushAlert;

    protected long mSendInstallAppsInterval;
    protected long mSendRecentAppsInterval;

    private int mAllowInsideDownloadManager;

    private int mWebViewDestroyMode;
    private int mTaoBaoSdkDisable;
    private long mTaoBaoRefreshInterval;

    private String mTaoBaoSdkTags;
    protected f mHandler;
    protected NotifyMsgIdCache mNotifyMsgIdCache;
    private int mNotifyWeiboExpiredPeriod;
    private String mCommentTimeConfigStr;

    private int mVideoStatisticsFlag;
    private int mVideoDiagnosisSwitch; // 1 for open, 0 for close


    /**
     * The base answer is always false. Only a subclass decides whether a settings JSON leads to an
     * update.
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


    /**
     * With this base version every DB-backed method below does nothing, and the query methods
     * return null.
     */
    public DbHelper getDBHelper(ItemType type) {
        return null;
    }

    public void saveItemAction(int which, long listEntryId, SpipeItem item) {
        // When PatchProxy.isSupport reports a replacement for this method, accessDispatch runs it
        // with the boxed arguments and the body is skipped. Booleans are boxed as Byte 1 or 0.
        // Every method guarded this way follows the same pattern.
        if (PatchProxy.isSupport(new Object[]{new Integer(which), new Long(listEntryId), item}, this, changeQuickRedirect, false, 12061, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(which), new Long(listEntryId), item}, this, changeQuickRedirect, false, 12061, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class}, Void.TYPE);
            return;
        }
        // For these two action values the item's extra data is updated before the DB write, so the
        // helper stores the updated item. The base updateItemActionExtra does nothing.
        if (which == 18 || which == 19) {
            updateItemActionExtra(which, item);
        }
        // item must not be null: its type is read here to pick the helper, and for values 18 and
        // 19 it has already been handed to updateItemActionExtra.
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
        // V3 actions carry no item type, so the helper is looked up with a null type.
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

    public void confirmItemAction(int which, long listEntryId, SpipeItem item, boolean enableBury) {
        if (PatchProxy.isSupport(new Object[]{new Integer(which), new Long(listEntryId), item, new Byte(enableBury ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12064, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(which), new Long(listEntryId), item, new Byte(enableBury ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12064, new Class[]{Integer.TYPE, Long.TYPE, SpipeItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Same order as saveItemAction: the extra data is updated first, then confirmed through
        // the helper for the item's type.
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

    /**
     * Returns null, not an empty list, when there is no helper, so callers must check for null.
     */
    public List<PendingAction> getPendingActionsV2(long groupID, int limit) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12066, new Class[]{Long.TYPE, Integer.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12066, new Class[]{Long.TYPE, Integer.TYPE}, List.class);
        }
        DbHelper helper = getDBHelper(null);
        return helper != null ? helper.getPendingActionsV2(groupID, limit) : null;
    }

    /**
     * Like the V2 query, this returns null when no helper is available.
     */
    public List<ItemAction> getPendingActionsV3(long groupID, int limit) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12067, new Class[]{Long.TYPE, Integer.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{new Long(groupID), new Integer(limit)}, this, changeQuickRedirect, false, 12067, new Class[]{Long.TYPE, Integer.TYPE}, List.class);
        }
        DbHelper helper = getDBHelper(null);
        return helper != null ? helper.getPendingActionsV3(groupID, limit) : null;
    }

    /**
     * Returns null both when there is no helper and whenever the helper itself returns null.
     */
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
            this.mAppHintListeners.a(listener);
        }
    }

    public void removeAppHintListener(AppHintListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 12074, new Class[]{AppHintListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 12074, new Class[]{AppHintListener.class}, Void.TYPE);
        } else {
            this.mAppHintListeners.b(listener);
        }
    }

    public void notifyAppHintListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12075, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12075, new Class[0], Void.TYPE);
            return;
        }
        // Null entries in the listener collection are skipped instead of failing the whole pass.
        for (AppHintListener item : this.mAppHintListeners) {
            if (item != null) {
                item.onRefresh();
            }
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only request code 32973 is reported as handled. Every other result returns false, and
        // nothing is consumed here.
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

    private static boolean sCloseWeiBoSso =
            false;

    public boolean canUseWeiBoSso() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12076, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12076, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The channel list is compared ignoring case, so "ABC" and "abc" are both blocked. A null
        // channel matches no entry, because equalsIgnoreCase(null) is false.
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

    /**
     * Only the exact value 1 enables diagnosis. 0 and any other value count as closed.
     */
    public boolean isVideoDiagnosisEnable() {
        return this.mVideoDiagnosisSwitch == 1;
    }

    private static boolean sCloseShortCutCreate =
            false;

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
     * Checks run in order: channel block list, then the static switch, then the ROM probes. The
     * first one that matches returns false.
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
            // Class.forName throws when the class is absent rather than returning null. The
            // exception is swallowed, and the check falls through to the Flyme tests.
            if (Class.forName("miui.os.Build") != null) {
                return false;
            }
        } catch (Exception e) {
        }
        try {
            // The DISPLAY match is case-sensitive ("Flyme"), while USER must equal "flyme"
            // exactly.
            if (Build.DISPLAY.indexOf("Flyme") >= 0) {
                return false;
            }
            // If Build.USER is null this throws. The catch below swallows it, and the method then
            // returns true.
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

    public void onToolBarCommentDayNightThemeChanged(View normalBgView, Resources resources, boolean isDayMode, Activity activity) {
        if (PatchProxy.isSupport(new Object[]{normalBgView, resources, new Byte(isDayMode ? (byte) 1 : (byte) 0), activity}, this, changeQuickRedirect, false, 12078, new Class[]{View.class, Resources.class, Boolean.TYPE, Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{normalBgView, resources, new Byte(isDayMode ? (byte) 1 : (byte) 0), activity}, this, changeQuickRedirect, false, 12078, new Class[]{View.class, Resources.class, Boolean.TYPE, Activity.class}, Void.TYPE);
            return;
        }
        // The activity's current layout must contain all three ids. A missing ss_write_icon or
        // post_comment view gives null and then a NullPointerException at the setter calls below.
        View verticalLine = activity.findViewById(R.id.bottom_vertical_line);
        ImageView ivWrite = (ImageView) activity.findViewById(R.id.ss_write_icon);
        TextView tv = (TextView) activity.findViewById(R.id.post_comment);
        // The same resources are applied whatever isDayMode says, so the result does not depend on
        // the mode passed in.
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
        // type is not consulted here; only mCloseActivePushAlert decides the answer.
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


    public boolean getAllowInsideDownloadManager() {
        synchronized (mLock) {
            // Any value of 1 or more allows the inside manager; 0 or a negative value does not.
            // For example, 2 gives true and -1 gives false.
            return mAllowInsideDownloadManager >= 1;
        }
    }

    public NotifyMsgIdCache.Entry createNotifyMessageId(long id, long group) {
        if (PatchProxy.isSupport(new Object[]{new Long(id), new Long(group)}, this, changeQuickRedirect, false, 12079, new Class[]{Long.TYPE, Long.TYPE}, NotifyMsgIdCache.Entry.class)) {
            return (NotifyMsgIdCache.Entry) PatchProxy.accessDispatch(new Object[]{new Long(id), new Long(group)}, this, changeQuickRedirect, false, 12079, new Class[]{Long.TYPE, Long.TYPE}, NotifyMsgIdCache.Entry.class);
        }
        // Entry is an inner class, so it is built through this cache instance. The new entry is
        // not stored; addNotifyMessageId has to be called for that.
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
        // A new dialog object is built on every call; nothing is cached.
        return new GeolocationPromptDialog(this, context, eventConfig);
    }

    public TTAppDownloaderObject getTTAndroidObjectWithAppDownloader(Context context, IDownloadListener iDownloadListener) {
        if (PatchProxy.isSupport(new Object[]{context, iDownloadListener}, this, changeQuickRedirect, false, 12084, new Class[]{Context.class, IDownloadListener.class}, TTAppDownloaderObject.class)) {
            return (TTAppDownloaderObject) PatchProxy.accessDispatch(new Object[]{context, iDownloadListener}, this, changeQuickRedirect, false, 12084, new Class[]{Context.class, IDownloadListener.class}, TTAppDownloaderObject.class);
        }
        return new TTAppDownloaderObject(this, context, iDownloadListener);
    }

    public boolean isTaoBaoSdkEnable() {
        // Enabled only when the disable value is exactly 0. Any nonzero value, including a
        // negative one, turns the SDK off.
        return mTaoBaoSdkDisable == 0;
    }

    public String getTaoBaoSdkTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12085, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12085, new Class[0], String.class);
        }
        // The log string is built only when debug logging is on.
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
        // Only 0, 1 and 2 pass through. Any other stored value falls back to 2; for example 5 or
        // -1 both return 2.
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
        // The helper comes from getDBHelper(null), which is null unless a subclass supplies one,
        // and is passed to SessionTracker as is.
        SessionTracker.getInstance().logBatchEvent(flag, session, jsonObject, getDBHelper(null));
    }

    @Override
    public void onLogSessionStart(long appId) {
        if (PatchProxy.isSupport(new Object[]{new Long(appId)}, this, changeQuickRedirect, false, 12088, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(appId)}, this, changeQuickRedirect, false, 12088, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Message 103 is handed to mHandler before SessionTracker is told the session started.
        this.mHandler.sendEmptyMessage(103);
        SessionTracker.getInstance().onSessionStart(appId);
    }

    public interface AppHintListener {
        void onRefresh();
    }

    public static interface VoidCallback {
        void onComplete();
    }

    public static interface TimeCallback {
        void onProgress(long milliseconds);
    }
}
