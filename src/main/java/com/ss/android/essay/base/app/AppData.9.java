package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.compat.EditorCompat;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.download.load.BitmapCache;
import com.ss.android.download.load.ImageLoader;
import com.ss.android.essay.base.feed.data.LabelRes;
import com.ss.android.essay.base.message.MessageListManager;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.settings.api.UserSettingsFetcher;
import com.ss.android.essay.base.user.AccountSettingFragment;
import com.ss.android.essay.base.user.LoginFragment;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.module.ad.AdAdapterLoader;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppData extends EssayAppData implements AppUpdateListener, AppHost{
	/**
	 * Robust hot-patch hook. When it is set and PatchProxy.isSupport accepts a method's index and
	 * signature, accessDispatch runs in place of that method's body. Each method checks this
	 * before any of its own logic.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	//消息列表管理map,根据不同类型设置,保存整个app运行期间用户消息
	private SparseArray<MessageListManager> mMessageListMgrMap;


	/**外链数据*/
	private String mExtraTitle, mExtraUrl;

	private boolean mExtraNeedLogin;
	private String mGameTitle, mGameUrl;

	private boolean mGameNeedLogin;

	private long mFeedTipRefreshInterval;
	private long mFeedBadgeRefreshInterval;
	private long mBackToRecommendInterval;
	private long mFeedTipDisplayDuration;

	private String mMaskAvatarUrl;
	private String mMaskAvatarFileDirPath;

	private SparseArray<LabelRes> mLabelResMap;

	private BitmapCache<String, Bitmap> mImageCache;

	/**上次选择的性别*/
	private int mLastChooseSex = 0;
	/**是否允许向别人展示自己的地理位置*/
	private boolean mLocationPublic;
	
	/**是否允许接受push消息*/
	private boolean mAllowPMPush;
	/**收消息的类型*/
	private int mPMReceiveType;
	
	private boolean mShouldShowAgreementDialog;
	
	private int mShowAgreementDialogThreshold;
	
	private long mLastRefreshUserSettingTime;
	
	private long mLastTryRefreshUserSettingTime;
	
	private long mRequestMyFavoriteListTime;

	private boolean mNeedRefreshMyPublishList;
	
	public interface AppStateListener {
		void onEnterBackBegin();
		void onEnterBackEnd();
	}

	/** bool 类型的结果回调 */
	public interface BooleanCallback {
		void onResult(boolean result);

	}
	public long getRequestMyFavoriteListTime() {
		return mRequestMyFavoriteListTime;
	}

	/**
	 * 删除我的段子
	 * 在新线程中批量删除,
	 * if you want to delete a single one in work thread, please use {@link #deleteMyEssay(FeedItem)}.
	 */
	public void deleteMyEssay(final List<FeedItem> essays) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{essays}, this, changeQuickRedirect, false, 741, new Class[]{List.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{essays}, this, changeQuickRedirect, false, 741, new Class[]{List.class}, Void.TYPE);
		}else if(mContext != null && essays != null){
			// Each call starts its own thread. The list is handed over as is, so the caller must
			// not change it until the deletes finish.
			new Thread(){
				public static ChangeQuickRedirect changeQuickRedirect;

				public void run() {
					if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], Void.TYPE);
					}else {
						doDeleteEssay(essays);
					}
				};
			}.start();
		}
	}

	/**
	 * 批量删除我的段子
	 * this method should not be called in ui thread.
	 */
	void doDeleteEssay(List<FeedItem> essays) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{essays}, this, changeQuickRedirect, false, 742, new Class[]{List.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{essays}, this, changeQuickRedirect, false, 742, new Class[]{List.class}, Void.TYPE);
		}else {
			// One blocking POST per item. A failed request is only logged and the loop moves on to
			// the next item. Null items and items without item data are skipped.
			int count = essays.size();
			for (int i = 0; i < count; i++) {
				FeedItem e = essays.get(i);
				if(e != null && e.item != null)
				{
					try {
						List<HttpParam> params = new ArrayList<HttpParam>();
						params.add(new HttpParam("group_id", String.valueOf(e.item.mItemId)));
						String res = NetworkUtils.executePost(8192, AccountManager.DELETE_ESSAY_URL, params);;
						Logger.d("AppData", "delete essay response: " + res);
					} catch (Throwable t) {
						Logger.d("AppData", "delete essay exception: " + t);
					}
				}
			}
		}
	}

	/**
	 * 删除我的段子
	 * 
	 * @param essay 要删除的段子 <br/>this method is used for work thread.
	 */
	public void deleteMyEssay(FeedItem essay) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 743, new Class[]{FeedItem.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 743, new Class[]{FeedItem.class}, Void.TYPE);
		}else if(essay != null && essay.item != null){
			// Blocks on the network in the calling thread. Failures are logged, not rethrown, so
			// the caller cannot tell success from failure.
			try {
				List<HttpParam> params = new ArrayList<HttpParam>();
				params.add(new HttpParam("group_id", String.valueOf(essay.item.mItemId)));
				String res = NetworkUtils.executePost(8192, AccountManager.DELETE_ESSAY_URL, params);;
				Logger.d("AppData", "delete essay response: " + res);
			} catch (Throwable t) {
				Logger.d("AppData", "delete essay exception: " + t);
			}
		}
	}

	
	/**
	 * 获得消息管理器
	 */
	public MessageListManager getMessageListManager(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 744, new Class[]{Context.class}, MessageListManager.class)) {
			return (MessageListManager) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 744, new Class[]{Context.class}, MessageListManager.class);
		}else {
			// The context argument is not used. This always returns the type 1 manager built with
			// mContext.
			return getMessageListManager(mContext, 1);
		}
	}
	
	/**
	 * 获得消息管理器
	 * @param type 消息处理类型
	 */
	public MessageListManager getMessageListManager(Context context, int type) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, type}, this, changeQuickRedirect, false, 745, new Class[]{Context.class, Integer.TYPE}, MessageListManager.class)) {
			return (MessageListManager) PatchProxy.accessDispatch(new Object[]{context, type}, this, changeQuickRedirect, false, 745, new Class[]{Context.class, Integer.TYPE}, MessageListManager.class);
		}
		MessageListManager m;
		// One manager per type, created on first request and kept for the app's lifetime. The
		// context passed in is used only when the manager for that type is first created.
		// mMessageListMgrMap must be non-null before this is called.
		if(mMessageListMgrMap.get(type) == null){
			m = new MessageListManager(context,0L ,type);
			mMessageListMgrMap.put(type, m);
		}else{
			m = mMessageListMgrMap.get(type);
		}
		return m;
	}

	@Override
	public boolean useIconForBackBtn() {
		return false;
	}

	@Override
	public boolean useBgForBackBtn() {
		return false;
	}

	@Override
	public Intent getUserProfileIntent(Context context, long userId) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Long(userId)}, this, changeQuickRedirect, false, 746, new Class[]{Context.class, Long.TYPE}, Intent.class)) {
			return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Long(userId)}, this, changeQuickRedirect, false, 746, new Class[]{Context.class, Long.TYPE}, Intent.class);
		}else {
			return ProfileActivity.buildIntent(context, userId);
		}
	}


	@Override
	public boolean useRealNightMode4Comment() {
		return true;
	}

	public ImageLoader<String, Bitmap> getImageCache() {
		return mImageCache;
	}

	@Override
	public Class<? extends AdsAppBaseActivity> getAdsAppActivity() {
		return AdsAppActivity.class;
	}

	public boolean getNeedRefreshMyPublishList() {
		return mNeedRefreshMyPublishList;
	}

	public void setNeedRefreshMyPublishList(boolean needRefresh) {
		mNeedRefreshMyPublishList = needRefresh;
	}

	@Override
	public boolean shouldShowSplashAdWhenResume() {
		return true;
	}

	/**
	 * Example: main category 3, category 12 gives 3012. A category of 1000 or more would collide
	 * with the next main category's ids.
	 */
	public static int generateCategoryFeedId(int mainCategoryId, int category) {
		return mainCategoryId * 1000 + category;
	}

	/**
	 * Example: activityId 1, category 5 gives 1,001,005. The long result is cast to int, so
	 * activityId 2148 or more wraps past Integer.MAX_VALUE. The fixed 1000 offset keeps category 0
	 * from ending in three zeros.
	 */
	public static int generateActivityFeedId(long activityId, int category) {
		return (int) (1000000l * activityId + 1000l + category);
	}

	@Override
	public boolean needCommentReport() {
		return true;
	}

	// 以下间隔以秒保存,返回毫秒
	public long getFeedTipRefreshInterval() {
		return mFeedTipRefreshInterval * 1000l;
	}

	public long getFeedBadgeRefreshInterval() {
		return mFeedBadgeRefreshInterval * 1000l;
	}

	public long getBackToRecommendInterval() {
		return mBackToRecommendInterval * 1000l;
	}

	public long getFeedTipDisplayDuration() {
		return mFeedTipDisplayDuration * 1000l;
	}

	/** 外链数据 */
	public String getExtraTitle() {
		return mExtraTitle;
	}
	/** 外链数据 */
	public String getExtraUrl() {
		return mExtraUrl;
	}

	public boolean isExtraNeedLogin() {
		return mExtraNeedLogin;
	}
	/** 外链数据 */
	public String getGameTitle() {
		return mGameTitle;
	}
	/** 外链数据 */
	public String getGameUrl() {
		return mGameUrl;
	}

	public boolean isGameNeedLogin() {
		return mGameNeedLogin;
	}

	public String getMaskAvatarUrl() {
		return mMaskAvatarUrl;
	}

	public String getMaskAvatarFileDirPath() {
		return mMaskAvatarFileDirPath;
	}

	/**
	 * An empty or null string leaves the current map untouched. The map is cleared only after the
	 * whole string parses as a JSON array, so malformed JSON keeps the old entries.
	 */
	private void parseLabelIconRes(String jsonString) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{jsonString}, this, changeQuickRedirect, false, 747, new Class[]{String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{jsonString}, this, changeQuickRedirect, false, 747, new Class[]{String.class}, Void.TYPE);
			return;
		}
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONArray array = new JSONArray(jsonString);
				final int N = array.length();
				// If an element is not an object, getJSONObject throws and the exception is
				// caught. The map then keeps only the entries read before it.
				mLabelResMap.clear();
				for (int i = 0; i < N; i++) {
					JSONObject obj = array.getJSONObject(i);
					if (obj != null) {
						LabelRes res = new LabelRes();
						// A missing "label" maps to 0, and a repeated label keeps the last entry
						// seen.
						res.label = obj.optInt("label");
						res.dayUrl = obj.optString("day_url");
						res.nightUrl = obj.optString("night_url");
						mLabelResMap.put(res.label, res);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public SparseArray<LabelRes> getLabelResMap() {
		return mLabelResMap;
	}



	@Override
	public Fragment getLoginFragment() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 748, new Class[0], Fragment.class)) {
			return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 748, new Class[0], Fragment.class);
		}else {
			return new LoginFragment();
		}
	}

	@Override
	public boolean useLeftIconStyle() {
		return true;
	}

	@Override
	public boolean showDeleteBtnInCommentItem() {
		return true;
	}

	@Override
	public boolean useQuickActionWithIcon() {
		return true;
	}
	
	@Override
	public Fragment getBindFragment(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 749, new Class[0], Fragment.class)) {
			return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 749, new Class[0], Fragment.class);
		}else {
			// Binding reuses the login screen, as a new LoginFragment each call.
			return getLoginFragment();
		}
	}

	public static ColorFilter getFeedNightColorFilter() {
		return mFeedNightColorFilter;
	}
	
	/**
	 * 上次选择的性别
	 */
	public int getLastChooseSex() {
		return mLastChooseSex;
	}
	/**
	 * 设置上次点击的性别
	 */
	public void setLastChooseSex(int sex) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(sex)}, this, changeQuickRedirect, false, 750, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(sex)}, this, changeQuickRedirect, false, 750, new Class[]{Integer.TYPE}, Void.TYPE);
		}else {
			// This always writes, even when the value is unchanged. apply() saves asynchronously.
			mLastChooseSex = sex;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("last_choose_sex", mLastChooseSex);
			EditorCompat.apply(editor);
		}
	}

	/**
	 * 是否允许展示自己的地理位置
	 */
	public boolean isLocationPublic() {
		return mLocationPublic;
	}
	
	/**
	 * 设置地理位置的展示权限
	 */
	public void setLocationPublic(boolean isPublic) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 751, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 751, new Class[]{Boolean.TYPE}, Void.TYPE);
		}else if (mLocationPublic != isPublic) {
			mLocationPublic = isPublic;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putBoolean("location_public", mLocationPublic);
			EditorCompat.apply(editor);
		}
	}
	
	/**
	 * 消息推送是否打开
	 */
	public boolean isAllowPMPush() {
		return mAllowPMPush;
	}
	/**
	 * 设置消息推送权限
	 */
	public void setPMPushPermission(boolean allow) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(allow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 752, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(allow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 752, new Class[]{Boolean.TYPE}, Void.TYPE);
		}else if (mAllowPMPush != allow) {
			mAllowPMPush = allow;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("last_choose_sex", mLastChooseSex);
			EditorCompat.apply(editor);
		}
	}
	
	/**
	 * 接收消息的类型
	 */
	public int getPMReceiveType() {
		return mPMReceiveType;
	}

	/**
	 * 设置消息接收类型
	 */
	public void setPMReceiveType(int type) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 753, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 753, new Class[]{Integer.TYPE}, Void.TYPE);
		}else if (mPMReceiveType != type) {
			mPMReceiveType = type;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("pm_receive_type", mPMReceiveType);
			EditorCompat.apply(editor);
		}
	}

	/**设置是否显示协议弹窗*/
	public void setShouldShowAgreementDialog(boolean shouldShowAgreementDialog){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(shouldShowAgreementDialog ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 754, new Class[]{Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(shouldShowAgreementDialog ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 754, new Class[]{Boolean.TYPE}, Void.TYPE);
		}else if (this.mShouldShowAgreementDialog != shouldShowAgreementDialog){
			this.mShouldShowAgreementDialog = shouldShowAgreementDialog;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putBoolean("should_show_agreement_dialog", mShouldShowAgreementDialog);
			EditorCompat.apply(editor);
		}
	}
	
	/**设置显示弹窗的阈值*/
	public void setShowDialogThreshold(int threshold){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(threshold)}, this, changeQuickRedirect, false, 755, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(threshold)}, this, changeQuickRedirect, false, 755, new Class[]{Integer.TYPE}, Void.TYPE);
		}else if (this.mShowAgreementDialogThreshold != threshold){
			this.mShowAgreementDialogThreshold = threshold;
			SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
			editor.putInt("show_agreement_threshold", mShowAgreementDialogThreshold);
			EditorCompat.apply(editor);
		}
	}
	
	/**已登录时尝试刷新用户设置:距上次刷新至少 60 分钟,距上次尝试至少 5 分钟*/
	public void tryRefreshUserSettings(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 756, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 756, new Class[0], Void.TYPE);
		}else {
			if (AccountManager.getInstance().isLogin()) {
				final long nowTs = System.currentTimeMillis();
				// 3600 * 1000 = 3,600,000 ms and 1000 * 60 * 5 = 300,000 ms. Both compare against
				// wall-clock time, so moving the clock back delays the next refresh.
				if (nowTs - mLastRefreshUserSettingTime >= 3600 * 1000 && nowTs - mLastTryRefreshUserSettingTime >= 1000 * 60 * 5 && NetworkUtils.isNetworkAvailable(mContext)) {
					refreshUserSettings();
				}
			}
		}
	}
	
	public void refreshUserSettings(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 757, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 757, new Class[0], Void.TYPE);
		}else {
			// The attempt time is stamped before the fetch starts, so a fetch that never replies
			// still blocks retries for 5 minutes. The success time is stamped in handleMsg.
			mLastTryRefreshUserSettingTime = System.currentTimeMillis();
			new UserSettingsFetcher(mHandler).start();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 758, new Class[]{Message.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 758, new Class[]{Message.class}, Void.TYPE);
			return;
		}
		super.handleMsg(msg);
		
		// 7991: 用户设置请求返回
		if (msg.what == 7991) {
			if (msg.obj instanceof UserSettingsFetcher.UserSettings) {
				UserSettingsFetcher.UserSettings settings = (UserSettingsFetcher.UserSettings) msg.obj;
				// Each setter persists only a value that differs from the current field, so an
				// unchanged reply writes nothing.
				setLocationPublic(settings.locationVisible);
				setPMPushPermission(settings.allowPush);
				setPMReceiveType(settings.blockType);
				setShouldShowAgreementDialog(settings.showAgreementDialog);
				setShowDialogThreshold(settings.agreementThreshold);
				boolean isChanged = settings.openImGroup != mEnableImGroup;
				// The new flag is always kept in memory. It is saved only when an app context is
				// available.
				if (isChanged) {
					mEnableImGroup = settings.openImGroup;
					if (this.getAppContext() != null)
						saveOpenImGroup(this.getAppContext().getContext(), mEnableImGroup);
				}
			}
			// This is stamped for every 7991 reply, even one without a UserSettings object, so any
			// reply restarts the 60-minute window in tryRefreshUserSettings.
			mLastRefreshUserSettingTime = System.currentTimeMillis();
		} else if (msg.what == 105) {
			tryInitAdLib();
		}
	}
	
	private void tryInitAdLib(){
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Void.TYPE);
		}else {
			// Any Throwable from SDK setup is swallowed, so a failing ad SDK cannot break message
			// handling. Setup runs only when isTaoBaoSdkEnable returns true.
			try {
				if (isTaoBaoSdkEnable()) {
					AdAdapterLoader.initAdSdk(mContext.getApplicationContext());
				}
			} catch (Throwable e) {
				
			}
		}
	}

	@Override
	public Fragment getAccountFragment() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 760, new Class[0], Fragment.class)) {
			return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 760, new Class[0], Fragment.class);
		}else {
			return new AccountSettingFragment();
		}
	}

	@Override
	public void startGalleryForResult(Activity fromActivity,
			Fragment fromFragment, int requestCode) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fromActivity, fromFragment, new Integer(requestCode)}, this, changeQuickRedirect, false, 761, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{fromActivity, fromFragment, new Integer(requestCode)}, this, changeQuickRedirect, false, 761, new Class[]{Activity.class, Fragment.class, Integer.TYPE}, Void.TYPE);
		}else {
			// The fragment is preferred so the result is delivered to the fragment. If both are
			// null, nothing is launched.
			if(fromFragment != null) {
				MediaChooser2.launch(fromFragment, requestCode, 2);
			} else if(fromActivity != null) {
				MediaChooser2.launch(fromActivity, requestCode, 2);
			}
		}
	}
}
