package com.ss.android.essay.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.CommonUtilHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.message.MessageCountLoader;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.app.MetaDataHelper;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.usergrowth.AppTrackReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * App-wide settings. Most values are mirrored in fields and written to shared preferences through
 * their setters.
 */
public class AppData extends EssayAppData implements AppUpdateListener, AppHost {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String KEY_FIRST_LAUNCH = "first_launch";
    
    private static final String KEY_UTM_MEDIUM = "neihan_android";
    private static final String KEY_FIRST_DISLIKE_SHOW = "first_dislike_show";

    private static final String KEY_RENDER_FIRST_FRAME_MSG_NOT_SEND = "render_first_frame_msg_not_send";

    /**
     * Number of calls to setRenderFirstFrameMsgNotSent, counted while support is on, after which
     * support is turned off.
     */
    private static final int MAX_RENDER_FIRST_FRAME_MSG_NOT_SEND = 3;

    private static final String KEY_HAS_NEW_CHANNEL = "has_new_channel";

    public interface BooleanCallback {
        void onResult(boolean result);
    }
    
    private boolean isSwipeAvailable;

    private long mPmPullIntervalWithPush;

    private long mPmPullIntervalNoPush;

    private long mPmPullIntervalNoPushChat;

    private long mNotificationCheckInterval;

    private int mEnableFarbricLibrary;

    private long mDetailAdTimeout;

    private String mEventSenderHost;

    private long mEventSenderHostRecordTime;

    private HashMap<String, Long> mLastRefreshCache;

    public long getPmPullIntervalWithPush() {
        return mPmPullIntervalWithPush;
    }

    public long getPmPullIntervalNoPush() {
        return mPmPullIntervalNoPush;
    }

    public long getPmPullIntervalNoPushChat() {
        return mPmPullIntervalNoPushChat;
    }

    public boolean isSwipeAvailable() {
        return isSwipeAvailable;
    }

    public void setSwipeAvailable(boolean isSwipeAvailable) {
        this.isSwipeAvailable = isSwipeAvailable;
    }

    // stored in seconds, returned in milliseconds
    public long getNotificationCheckInterval() {
        // A stored 30 is returned as 30000.
        return mNotificationCheckInterval * 1000L;
    }

    public int getEnableFarbricLibrary() {
        return mEnableFarbricLibrary;
    }

    public long getDetailAdTimeout() {
        return mDetailAdTimeout;
    }
    
    private boolean mFirstDislikeShow;
    
    private boolean mHasNewChannel;
    
    private boolean mSupportRenderFirstFrameMessageSent;

    private SparseArray<MessageCountLoader> mCountHelperMap;
    
    private MessageCountLoader mActivityCountHelper;

	private boolean mAutoPosition;

	private String mWXShareStyle;

	@Override
	public String getUtmMediumValue() {
		return KEY_UTM_MEDIUM;
	}

    public boolean isFirstDislikeShow() {
        return mFirstDislikeShow;
    }
    
    public void setFirstDislikeShow(boolean show) {
        // When a patch is installed for this method, PatchProxy runs it and the body below is
        // skipped. The number identifies the method and appears in both calls. Booleans travel
        // boxed as Byte 1 or 0. The same guard opens every patched method in this class.
        if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 769, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 769, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Persisted only on change, so repeated calls with the same value do not commit.
        if (mFirstDislikeShow != show) {
            mFirstDislikeShow = show;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean(KEY_FIRST_DISLIKE_SHOW, mFirstDislikeShow);
            PrefsUtil.commit(editor);
        }
    }

    private static final String KEY_SHARE_HOT_COMMENT_GUIDE_SHOW = "share_hot_comment_guide_show";
    
    private boolean mShareHotCommentGuideShowed;

    public boolean isShareHotCommentGuideShowed() {
        return mShareHotCommentGuideShowed;
    }

    public void setShareHotCommentGuideShowed(boolean showed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 770, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 770, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (mShareHotCommentGuideShowed != showed) {
            mShareHotCommentGuideShowed = showed;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean(KEY_SHARE_HOT_COMMENT_GUIDE_SHOW, mShareHotCommentGuideShowed);
            PrefsUtil.commit(editor);
        }
    }

    /**
     * Holds the comma-separated list of pages that have a per-page key under
     * KEY_LAST_LEAVE_TIME_STAMP_PREFIX, such as "last_leave_timestamp_2".
     */
    public static final String KEY_LAST_LEAVE_TIME_STAMP_PAGES = "last_leave_timestamp_pages";

    public static final String KEY_LAST_LEAVE_TIME_STAMP_PREFIX = "last_leave_timestamp_";

    private final Map<Integer, Long> mLastLeaveTimeStampMap;

    public long getLastLeaveTimeStamp(int page) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 771, new Class[]{Integer.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 771, new Class[]{Integer.TYPE}, Long.TYPE)).longValue();
        }
        // -1 marks a page with no recorded leave time.
        return mLastLeaveTimeStampMap.get(page) == null ? -1L : mLastLeaveTimeStampMap.get(page);
    }

    public void setLastLeaveTimeStamp(int page, long timestamp) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page), new Long(timestamp)}, this, changeQuickRedirect, false, 772, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(page), new Long(timestamp)}, this, changeQuickRedirect, false, 772, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // An absent page reads as -1, so passing -1 for a page with no entry writes nothing.
        if (getLastLeaveTimeStamp(page) == timestamp) {
            return;
        }

        mLastLeaveTimeStampMap.put(page, timestamp);
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong(KEY_LAST_LEAVE_TIME_STAMP_PREFIX + page, timestamp);

        // The page list is rebuilt from every key in the map on each write, with a trailing comma,
        // in the map's iteration order. Pages 1 and 3 give "1,3,". The per-page timestamp and the
        // list are committed together in one editor.
        StringBuilder pages = new StringBuilder();
        Iterator iter = mLastLeaveTimeStampMap.keySet().iterator();
        while (iter.hasNext()) {
            pages.append(
                    (Integer.valueOf((Integer)iter.next()
                    )).intValue()
            ).append(",");
        }

        editor.putString(KEY_LAST_LEAVE_TIME_STAMP_PAGES, pages.toString());
        PrefsUtil.commit(editor);
    }

    /**
     * Once support is on, each call adds one to the persisted count. At
     * MAX_RENDER_FIRST_FRAME_MSG_NOT_SEND (3) support turns off for the rest of this instance:
     * from 0, the third call stores 3 and clears the flag. The threshold check runs even when
     * support is already off, so the count never grows past the point where it stopped.
     */
    public void setRenderFirstFrameMsgNotSent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 773, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 773, new Class[0], Void.TYPE);
            return;
        }
        Logger.e("AppData", "setRenderFirstFrameMsgNotSent called");
        if (mSupportRenderFirstFrameMessageSent) {
            mRenderFirstFrameMsgNotSent ++ ;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putInt(KEY_RENDER_FIRST_FRAME_MSG_NOT_SEND, mRenderFirstFrameMsgNotSent);
            PrefsUtil.commit(editor);
        }

        if (mRenderFirstFrameMsgNotSent >= MAX_RENDER_FIRST_FRAME_MSG_NOT_SEND) {
            mSupportRenderFirstFrameMessageSent = false;
        }
    }

    public boolean supportRenderFirstFrameMessageSent() {
        // Besides the flag, this also requires API 17 (JELLY_BEAN_MR1) or later.
        return mSupportRenderFirstFrameMessageSent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    private int mRenderFirstFrameMsgNotSent;

    private int mMaxGlImageHeight;

    public int getMaxGlImageHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 774, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 774, new Class[0], Integer.TYPE)).intValue();
        }
        // 0 means not yet queried. The value is read once from GL_MAX_TEXTURE_SIZE on the calling
        // thread and then cached. If the query yields 0, it is repeated on the next call.
        if (mMaxGlImageHeight == 0) {
            int[] buffer = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, buffer, 0);
            mMaxGlImageHeight = buffer[0];
        }
        return mMaxGlImageHeight;
    }

    @Override
    public boolean canShowNotifyWithWindow(String schema) {
        if (PatchProxy.isSupport(new Object[]{schema}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{schema}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // Nothing is shown in a window while live playback is running, whatever the schema.
        LiveService liveService = ServiceLocator.get(LiveService.class);
        if (liveService != null && liveService.isPlaying()) {
            return false;
        }
        if (!StringUtils.isEmpty(schema) && StringUtils.equal(Uri.parse(schema).getHost(), "private_message")) {
            String packageName = this.mContext.getPackageName();
            if (AppDownloadUtils.isAppInForeground(this.mContext, packageName, this)) {
                NetworkUtils.isNetworkAvailable(this.mContext);
            }
            // private message schemas never show a window notification
            return false;
        }
        return super.canShowNotifyWithWindow(schema);
    }

    @Override
    public String getCustomUserAgent(Context context, WebView view) {
        if (PatchProxy.isSupport(new Object[]{context, view}, this, changeQuickRedirect, false, 763, new Class[]{Context.class, WebView.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, view}, this, changeQuickRedirect, false, 763, new Class[]{Context.class, WebView.class}, String.class);
        }
        // The " <channel>_<version>" suffix is added only when the base agent is non-empty. Null
        // or empty is returned as is.
        String userAgent = super.getCustomUserAgent(context, view);
        if (!StringUtils.isEmpty(userAgent)) {
            StringBuilder builder = new StringBuilder(userAgent);
            builder.append(" ").append(getAppContext().getChannel()).append("_").append(getAppContext().getVersion());
            userAgent = builder.toString();
        }
        return userAgent;
    }
    public void startEventSender() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 764, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 764, new Class[0], Void.TYPE);
            return;
        }
        // Start and stop both push the current host and differ only in the enabled flag.
        CommonUtilHelper.getInstance().setEventHost(this.mEventSenderHost);
        CommonUtilHelper.getInstance().setEventEnabled(true);
    }

    public void stopEventSender() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 765, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 765, new Class[0], Void.TYPE);
            return;
        }
        CommonUtilHelper.getInstance().setEventHost(this.mEventSenderHost);
        CommonUtilHelper.getInstance().setEventEnabled(false);
    }

    public String getEventSenderHost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 766, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 766, new Class[0], String.class);
        }
        // a recorded host expires after two days
        if (System.currentTimeMillis() - this.mEventSenderHostRecordTime > 172800000) {
            // 172800000 ms is 2 * 24 * 3600 * 1000. The record time is reset to 0 here, so until a
            // new host is set every later call finds it expired and keeps returning "".
            this.mEventSenderHost = "";
            this.mEventSenderHostRecordTime = 0L;
        }
        return this.mEventSenderHost;
    }

    public void setEventSenderHost(String eventSenderHost) {
        if (PatchProxy.isSupport(new Object[]{eventSenderHost}, this, changeQuickRedirect, false, 767, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventSenderHost}, this, changeQuickRedirect, false, 767, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // A null host leaves the stored host and its record time alone. The record time is
        // refreshed only when the host actually changes, so setting the same host again does not
        // extend its two-day life. An empty string is stored like any other new value.
        if (eventSenderHost != null && !eventSenderHost.equals(this.mEventSenderHost)) {
            this.mEventSenderHost = eventSenderHost;
            this.mEventSenderHostRecordTime = System.currentTimeMillis();
        }
        // Null and empty both stop the sender. On null, stopEventSender passes along whatever host
        // is still stored.
        if (StringUtils.isEmpty(eventSenderHost)) {
            stopEventSender();
        } else {
            startEventSender();
        }
    }

    public boolean isDebugEnable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 768, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 768, new Class[0], Boolean.TYPE)).booleanValue();
        }
        MetaDataHelper updateConfig = MetaDataHelper.getInstance(this.mContext);
        // Debug is on when the logger is in debug mode or the "meta_umeng_channel" meta-data
        // equals "local_test".
        return Logger.debug() || "local_test".equals(updateConfig.getMetaData("meta_umeng_channel"));
    }

    public boolean hasNewChannel() {
        return mHasNewChannel;
    }
    
    public void setHasNewChannel(boolean has) {
        if (PatchProxy.isSupport(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 775, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(has ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 775, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Writes to preferences only when the value changes.
        if (mHasNewChannel == has) {
            return;
        }
        mHasNewChannel = has;
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_HAS_NEW_CHANNEL, mHasNewChannel);
        PrefsUtil.commit(editor);     
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFirstLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 776, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFirstLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 776, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Unlike the other setters, this writes on every call, even when the value is unchanged.
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch);
        PrefsUtil.commit(editor);
    }

    public boolean isFirstLaunch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 777, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 777, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Reads as true until a value has been written.
        return getSharedPreferences(mContext).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public MessageCountLoader getMYSocialUpdateCountHelper(Context context, boolean isMine, int pageId) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isMine ? (byte) 1 : (byte) 0), new Integer(pageId)}, this, changeQuickRedirect, false, 778, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE}, MessageCountLoader.class)) {
            return (MessageCountLoader) PatchProxy.accessDispatch(new Object[]{context, new Byte(isMine ? (byte) 1 : (byte) 0), new Integer(pageId)}, this, changeQuickRedirect, false, 778, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE}, MessageCountLoader.class);
        }
        // The "mine" loader is a single shared instance built with the first caller's context and
        // pageId. Later calls get it back whatever pageId they pass. Other loaders are cached one
        // per pageId.
        if (isMine) {
            if (mActivityCountHelper == null) {
                mActivityCountHelper = new MessageCountLoader(context, true, pageId);
            }
            return mActivityCountHelper;
        }
        MessageCountLoader helper = mCountHelperMap.get(pageId);
        if (helper == null) {
            helper = new MessageCountLoader(context, false, pageId);
            mCountHelperMap.put(pageId, helper);
        }
        return helper;
    }

    private long mLastVideoPlayGroupId;
    
    private int mLastVideoPlayPosition;
    
    private boolean mLastVideoStopByAppBackground;
    
    public void setLastVideoPlayState(long itemId, int position) {
        if (PatchProxy.isSupport(new Object[]{new Long(itemId), new Integer(position)}, this, changeQuickRedirect, false, 779, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(itemId), new Integer(position)}, this, changeQuickRedirect, false, 779, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Logger.d("AppData", "setLastVideoPlayState called group id " + itemId + " position " + position);
        mLastVideoPlayGroupId = itemId;
        mLastVideoPlayPosition = position;
    }
    
    public long getLastVideoPlayGroupId() {
        // Group id and position are reported only when the last stop was caused by the app going
        // to the background. Otherwise both read as 0.
        return !mLastVideoStopByAppBackground ? 0 : mLastVideoPlayGroupId;
    }
    
    public int getLastVideoPlayPosition() {
        return !mLastVideoStopByAppBackground ? 0 : mLastVideoPlayPosition;
    }
    
    public void setLastVideoStopByAppBackground(boolean last) {
        mLastVideoStopByAppBackground = last;
    }   
    
    public boolean useNormalStyleInWeixinShare() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 780, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 780, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Any style other than exactly "app", including null, uses the normal style.
        return !"app".equals(this.mWXShareStyle);
    }

    public boolean isAutoPosition() {

        return mAutoPosition;
    }

    public void setAutoPosition(boolean autoPosition) {
        if (PatchProxy.isSupport(new Object[]{new Byte(autoPosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 781, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(autoPosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 781, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (mAutoPosition != autoPosition) {
            mAutoPosition = autoPosition;
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putBoolean("essay_auto_position", mAutoPosition);
            PrefsUtil.commit(editor);
        }
    }

    public void setAutoPlayClicked() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 782, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 782, new Class[0], Void.TYPE);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        // Only ever writes true; nothing here clears it.
        editor.putBoolean("essay_auto_play_clicked", true);
        PrefsUtil.commit(editor);
    }

    private static void setAppTrack(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 783, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 783, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Throwable is caught, so any failure reading the APK or parsing the JSON only logs a
        // warning and leaves the app track unset. An empty track is skipped.
        try {
            String appTrack = AppTrackReader.readFromApk(context.getPackageCodePath());
            if (!TextUtils.isEmpty(appTrack)) {
                Logger.d("sem", "appTrack = " + appTrack);
                AppLog.setAppTrack(new JSONObject(appTrack));
            }
        } catch (Throwable t) {
            Logger.w("sem", "getJumpIntent:" + t.toString());
        }
    }

    public void setLastRefreshTime(int pageType, long targetTime) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pageType), new Long(targetTime)}, this, changeQuickRedirect, false, 784, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pageType), new Long(targetTime)}, this, changeQuickRedirect, false, 784, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
        } else if (targetTime != 0) {
            String type = getLastRefreshTimeKey(pageType);
            Long lastRefreshTimeFromCache = mLastRefreshCache.get(type);
            if (lastRefreshTimeFromCache == null || lastRefreshTimeFromCache.longValue() < targetTime) {
                mLastRefreshCache.put(type, Long.valueOf(targetTime));
                saveLastRefreshTimeToSp(type, lastRefreshTimeFromCache, targetTime);
            }
        }
    }


}
