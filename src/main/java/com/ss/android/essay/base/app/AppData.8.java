package com.ss.android.essay.base.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.image.LoadImagePolicy;
import com.ss.android.newmedia.AbsDBHelper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.message.MessageInfo;
import com.ss.android.newmedia.redbadge.core.RedBadgeManager;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppData extends EssayAppData implements AppUpdateListener, AppHost {

	public static ChangeQuickRedirect changeQuickRedirect;

	private boolean mSavePosition;
	private boolean mAutoPlayGif;
	private boolean mAutoPlayVideo;
	private int mLoadImagePref;
	private int mFontSizePref;
	private boolean mHasShowRefreshTip;
	private int mLastTabPosition;
	private boolean mTabLiveNew;
	private boolean mAnchorHintShow;
	private int mSlideShowTime;
	
	boolean userClicked;

	protected boolean mIsReloadTheme;
	private long mRequestMyFavoriteListTime;
	/**
	 * last refresh setting time, in ms
	 */
	private long mLastRefreshSettingTime = 0;
	
	/**
	 * 每次尝试刷新时同步一下时间
	 */
	private long mLastTryRefreshSettingTime = 0;
	private boolean mVideoAutoPlayDefault;

	/**
	 * 发布页默认文字
	 */
	private String mUgcPresetText;
	/**
	 * 发布页默认占位符
	 */
	private String mUgcPlaceholder;
	
	private WeixinEntry mWeinxinEntry;

	public static interface BooleanCallback {
		void onResult(boolean result);
	}

	/**
	 * Returns the field's array as JSON text, or null when the field is missing, not an array or
	 * fails to read. updated[0] is set only when that text differs from oldValue; when equal,
	 * oldValue itself is returned so the caller keeps the same instance.
	 */
	private String updateReportOptions(boolean[] updated, JSONObject json, String field, String oldValue) {
		if (PatchProxy.isSupport(new Object[]{updated, json, field, oldValue}, this, changeQuickRedirect, false, 720, new Class[]{boolean[].class, JSONObject.class, String.class, String.class}, String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[]{updated, json, field, oldValue}, this, changeQuickRedirect, false, 720, new Class[]{boolean[].class, JSONObject.class, String.class, String.class}, String.class);
		}
		updated[0] = false;
		String result = null;
		try {
			JSONArray arr = json.optJSONArray(field);
			if (arr != null) {
				result = arr.toString();
			}
		} catch (Exception e) {}
		if (! StringUtils.equal(result, oldValue)) {
			updated[0] = true;
		}
		else {
			result = oldValue;
		}
		return result;
	}

	@Override
	public boolean tryUpdateSetting(JSONObject jsonObj, boolean remove) {
		// When a Robust patch is installed for this method, the patch runs instead of the body
		// below. The same guard opens the other methods.
		if (PatchProxy.isSupport(new Object[]{jsonObj, new Byte(remove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 721, new Class[]{JSONObject.class, Boolean.TYPE}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{jsonObj, new Byte(remove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 721, new Class[]{JSONObject.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
		}
		boolean result = super.tryUpdateSetting(jsonObj, remove);
		// Server values only move a preference off its starting state: font size and image loading
		// change only while the local value is still 2, the booleans are only switched off, and
		// video autoplay is only switched on. A value the user has already changed is never
		// overwritten here.
		if (remove) {
			int v = getSettingIntValue(jsonObj, "font_size");
            // The server uses 1 and 2, mapped locally as 1 to 1 and 2 to 3. Any other server value
            // leaves the preference as it is.
            if (mFontSizePref == 2 && v > 0 && v < 3) {
                if (v == 1) mFontSizePref = 1;
                if (v == 2) mFontSizePref = 3;
                result = true;
            }

			v = getSettingIntValue(jsonObj, "apn_notify");
			if (mNotifyEnabled && v == 0) {
				mNotifyEnabled = false;
				result = true;
			}

			v = getSettingIntValue(jsonObj, "load_image");
			// The server's 1 maps to 0 (never) and its 2 maps to 1 (always). Other values are
			// ignored.
			if (mLoadImagePref == 2 && v > 0 && v < 3) {
				if (v == 1) mLoadImagePref = 0;
				if (v == 2) mLoadImagePref = 1;
				result = true;
			}

			v = getSettingIntValue(jsonObj, "save_position");
			if (mSavePosition && v == 0) {
				mSavePosition = false;
				result = true;
			}

			v = getSettingIntValue(jsonObj, "gif_auto_play");
			if (mAutoPlayGif && v == 0) {
				mAutoPlayGif = false;
				result = true;
			}
			v = getSettingIntValue(jsonObj, "video_auto_play");
			if ((!mAutoPlayVideo) && v == 1) {
				mAutoPlayVideo = true;
				result = true;
			}
		}
		return result;
	}

	public void setLoadImagePref(int loadImagePref) {
		if (PatchProxy.isSupport(new Object[]{new Integer(loadImagePref)}, this, changeQuickRedirect, false, 722, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(loadImagePref)}, this, changeQuickRedirect, false, 722, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		// Marks the key as changed before the new value is stored. The other preference setters
		// below do the same.
		this.mChangeSet.add("load_image");
		this.mLoadImagePref = loadImagePref;
	}

	public int getLoadImagePref() {
		return this.mLoadImagePref;
	}

	public LoadImagePolicy getLoadImagePolicy() {
		// Only 0 maps to NEVER. Both 1 and 2 map to ALWAYS, so the Wi-Fi-only case is not handled
		// here; isLoadImage covers it.
		return mLoadImagePref == 0 ? LoadImagePolicy.NEVER : LoadImagePolicy.ALWAYS;
	}

	public boolean isLoadImage(Context ctx) {
		boolean result = false;
		if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 723, new Class[]{Context.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 723, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
		}
		// 1 always loads, 2 loads only on Wi-Fi, and any other value, including 0, never loads.
		if (mLoadImagePref == 1) {
			result = true;
		}
		else if (mLoadImagePref == 2) {
			result = NetworkUtils.isWifi(ctx);
		}
		return result;
	}

	public void setFontSizePref(int fontSizePref) {
		if (PatchProxy.isSupport(new Object[]{new Integer(fontSizePref)}, this, changeQuickRedirect, false, 724, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(fontSizePref)}, this, changeQuickRedirect, false, 724, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("font_size");
		this.mFontSizePref = fontSizePref;
	}

	public int getFontSizePref() {
		return this.mFontSizePref;
	}

	public int getFontSizeInSp() {

		// 1 gives 16 sp, 3 gives 21 sp, and every other value gives 18 sp.
		if (mFontSizePref == 1)
			return 16;
		if (mFontSizePref == 3)
			return 21;

		return 18;
	}

	public int getFeedCommentFontSizeInSp() {

		// 1 gives 15 sp, 3 gives 17 sp, and every other value gives 16 sp.
		if (mFontSizePref == 1)
			return 15;
		if (mFontSizePref == 3)
			return 17;

		return 16;
	}

	@Override
	public void setSlideShowed(boolean slideShowed) {
		if (PatchProxy.isSupport(new Object[]{new Byte(slideShowed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 725, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(slideShowed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 725, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		super.setSlideShowed(slideShowed);
		// The count is kept so the slide is marked as shown for good only on the third call. The
		// first and second calls just store the running count under "slide_show_time".
		mSlideShowTime++;
		if (mSlideShowTime > 2) {
			saveSlideShowed(mContext, true);
		} else {
			final SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
			edit.putInt("slide_show_time", mSlideShowTime);
			PrefsUtil.apply(edit);
		}
	}

	public boolean getHasShowRefreshTip() {
		return true;
	}

	public void setHasShowRefreshTip(boolean hasshowtip) {
		if (PatchProxy.isSupport(new Object[]{new Byte(hasshowtip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 726, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(hasshowtip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 726, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mHasShowRefreshTip = hasshowtip;
		final SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putBoolean("has_show_refresh_tip", true);
		PrefsUtil.apply(edit);
	}

	public boolean getSavePosition() {
		return this.mSavePosition;
	}

	public void setSavePosition(boolean savePosition) {
		if (PatchProxy.isSupport(new Object[]{new Byte(savePosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 727, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(savePosition ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 727, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("save_position");
		this.mSavePosition = savePosition;
	}

	public boolean getAutoPlayGif() {
		return this.mAutoPlayGif;
	}

	public void saveAutoPlayGif(boolean autoPlayGif) {
		if (PatchProxy.isSupport(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 728, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 728, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("gif_auto_play");
		this.mAutoPlayGif = autoPlayGif;
	}

	public boolean getAutoPlayVideo() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 729, new Class[0], Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 729, new Class[0], Boolean.TYPE)).booleanValue();
		}
		// A value equal to the server default is returned without reading preferences.
		if (mAutoPlayVideo == mVideoAutoPlayDefault) {
			return mAutoPlayVideo;
		}
		// userClicked is cached once true, so the preference is read only until the user is found
		// to have clicked.
		if (!userClicked)
			userClicked = getSharedPreferences(mContext).getBoolean("essay_auto_play_clicked", false);
		// When the user never touched the switch, the local value is reset to the server default.
		// This reset is not added to mChangeSet.
		if (!userClicked)
			mAutoPlayVideo = mVideoAutoPlayDefault;

		return mAutoPlayVideo;
	}

	public void saveAutoPlayVideo(boolean autoPlayGif) {
		if (PatchProxy.isSupport(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 730, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(autoPlayGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 730, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mChangeSet.add("video_auto_play");
		this.mAutoPlayVideo = autoPlayGif;
	}

	public WeixinEntry getWeinxinEntry() {
		return mWeinxinEntry;
	}
	public void setWeixinEntry(WeixinEntry weixinEntry) {
		mWeinxinEntry = weixinEntry;
	}

	public void updateItemFields(Essay local, Essay remote) {
		if (PatchProxy.isSupport(new Object[]{local, remote}, this, changeQuickRedirect, false, 731, new Class[]{Essay.class, Essay.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{local, remote}, this, changeQuickRedirect, false, 731, new Class[]{Essay.class, Essay.class}, Void.TYPE);
			return;
		}
		FeedMerger.mergeFeedLists(local, remote);
	}

    public void setReloadTheme(boolean isReloadTheme) {
        this.mIsReloadTheme = isReloadTheme;
    }

    public boolean isReloadTheme() {
        return mIsReloadTheme;
    }

    public void saveLastTabPosition(int position) {
		if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 732, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 732, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		this.mLastTabPosition = position;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putInt("tab_position", mLastTabPosition);
		PrefsUtil.apply(edit);
	}

	public int getLastTabPosition() {
		return mLastTabPosition;
	}

	public void setTabLiveNewFlag(boolean liveNew) {
		if (PatchProxy.isSupport(new Object[]{new Byte(liveNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 733, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(liveNew ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 733, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mTabLiveNew = liveNew;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putBoolean("tab_live_new", mTabLiveNew);
		PrefsUtil.apply(edit);
	}

	public boolean getTabLiveNewFlag() {
		return mTabLiveNew;
	}

	public void setAnchorHintShow(boolean show) {
		if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 734, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 734, new Class[]{Boolean.TYPE}, Void.TYPE);
			return;
		}
		this.mAnchorHintShow = show;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putBoolean("anchor_hint_show", mAnchorHintShow);
		PrefsUtil.apply(edit);
	}

	public boolean getAnchorHintShow() {
		return mAnchorHintShow;
	}

	@Override
	public AbsDBHelper getDBHelper(ItemType type) {
		if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 735, new Class[]{ItemType.class}, AbsDBHelper.class)) {
			return (AbsDBHelper) PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 735, new Class[]{ItemType.class}, AbsDBHelper.class);
		}
		return ChannelManager.getInstance(mContext);
	}

	@Override
	public void onAccountRefresh(boolean loggedIn, int type) {
		if (PatchProxy.isSupport(new Object[]{new Byte(loggedIn ? (byte) 1 : (byte) 0), new Integer(type)}, this, changeQuickRedirect, false, 736, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(loggedIn ? (byte) 1 : (byte) 0), new Integer(type)}, this, changeQuickRedirect, false, 736, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
			return;
		}
		try {
			// Badge settings are pushed only when both the device id and the install id are
			// present. Any failure here is printed and does not stop the login handling below.
			if(!StringUtils.isEmpty(AppLog.getDeviceId()) && !StringUtils.isEmpty(AppLog.getInstallId())){
				RedBadgeManager
				.getInstance(mContext).updateMessageSettings(MessageInfo.getInstance().getSettings());
				RedBadgeManager
				.getInstance(mContext).updateTrackerSettings(EventTracker.getInstance().getSettings());
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (AccountManager.getInstance().isLogin()) {
			tryRefreshUserSettings();
		}
		// Listeners are notified whether or not the user is logged in.
		this.notifyUserStateChanged(AccountManager.getInstance().isLogin());
	}

	
	/**
	 * Starts a background settings refresh at most every 12 hours,
	 * trying no more than once per hour and only when the network is available.
	 * @param context
	 */
	public void tryRefreshSettings(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 737, new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 737, new Class[]{Context.class}, Void.TYPE);
			return;
		}
		// Both timestamps start at 0, so the first call after launch passes both time checks.
		long now = System.currentTimeMillis();
		if (now - mLastRefreshSettingTime < 1000l * 3600l * 12l)
			return;
		if (now - mLastTryRefreshSettingTime < 1000l * 3600l)
			return;
		if (!NetworkUtils.isNetworkAvailable(context))
			return;
		// The try time is recorded before the fetch starts. A failed fetch therefore still waits
		// an hour, while mLastRefreshSettingTime moves only when applyNewSettings runs after a
		// successful fetch.
		mLastTryRefreshSettingTime = now;
		// The thread gets the application context so it does not hold on to a shorter-lived
		// context passed in by the caller.
		Context ctx = context.getApplicationContext();
		new SettingsFetchThread(this, ctx).start();
	}

	public String getUgcPresetText() {
		return this.mUgcPresetText;
	}

	public String getUgcPlaceHolder() {
		return this.mUgcPlaceholder;
	}

	/**
	 * Stamps the time of the last successful refresh and persists both strings. Empty strings from
	 * the server overwrite earlier stored values.
	 */
	void applyNewSettings(String presetText, String placeholder) {
		if (PatchProxy.isSupport(new Object[]{presetText, placeholder}, this, changeQuickRedirect, false, 738, new Class[]{String.class, String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{presetText, placeholder}, this, changeQuickRedirect, false, 738, new Class[]{String.class, String.class}, Void.TYPE);
			return;
		}
		this.mLastRefreshSettingTime = System.currentTimeMillis();
		mUgcPresetText = presetText;
		mUgcPlaceholder = placeholder;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putString("ugc_presettext", mUgcPresetText);
		edit.putString("ugc_placeholder", mUgcPlaceholder);
		PrefsUtil.apply(edit);
	}

	void doRefreshSettings(Context ctx) {
		if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 739, new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 739, new Class[]{Context.class}, Void.TYPE);
			return;
		}
		try {
			String url = "https://api.example/2/essay/settings/";
			String content = NetworkUtils.executeGet(-1, url);
			JSONObject jsonObject = new JSONObject(content);
			// get throws when "message" is missing, which lands in the catch below. Any value
			// other than the exact string "success" ends the refresh without changing settings.
			Object msg = jsonObject.get("message");
			if (!"success".equals(msg)) {
				Logger.d("AppData", "get settings error: " + content);
				return;
			}
			JSONObject dataJson = jsonObject.optJSONObject("data");
			JSONObject ugcJson = null;
			if (dataJson != null) {
				ugcJson = dataJson.optJSONObject("ugc");
			}
			// A missing "data" or "ugc" object still counts as success and stores empty strings.
			String presetText = "";
			String placeholder = "";
			if (ugcJson != null) {
				presetText = ugcJson.optString("presettext");
				placeholder = ugcJson.optString("placeholder");
			}
			UgcPresetUpdater runnable = new UgcPresetUpdater(this, presetText, placeholder);
			// The new values are applied through mHandler rather than on the thread that ran the
			// fetch.
			mHandler.post(runnable);
		} catch (Throwable t) {
			// Network and parse failures all end here. The refresh timestamp stays unchanged, so
			// the next try is limited only by the one-hour throttle.
			AppDownloadUtils.toErrorCode(ctx, t);
		}
	}
	public void setRequestMyFavoriteListTime(long currentTimeMillis) {
		if (PatchProxy.isSupport(new Object[]{new Long(currentTimeMillis)}, this, changeQuickRedirect, false, 740, new Class[]{Long.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Long(currentTimeMillis)}, this, changeQuickRedirect, false, 740, new Class[]{Long.TYPE}, Void.TYPE);
			return;
		}
		mRequestMyFavoriteListTime = currentTimeMillis;
		SharedPreferences.Editor edit = getSharedPreferences(mContext).edit();
		edit.putLong("request_my_favorite_time", mRequestMyFavoriteListTime);
		PrefsUtil.apply(edit);
	}

}
