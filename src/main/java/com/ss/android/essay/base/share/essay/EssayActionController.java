/*
 * Carries out per-item menu actions on a feed essay: copying a share link, favoriting or
 * unfavoriting, reporting, and handing the item back to a registered result listener.
 * onItemChanged is the entry point. It drops favorite requests on essays that cannot be shared,
 * stores the essay in a field, then dispatches on a negative action code. copyShareLink reads that
 * stored essay and clears it, so it only acts right after onItemChanged has set it. Favoriting may
 * show a one-time login prompt whose positive button opens the login screen through
 * LoginClickListener.
 */
package com.ss.android.essay.base.share.essay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.favorite.FavoriteManager;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.base.report.BaseReportActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.DiggBuryController;

import java.util.List;

/**
 * 处理段子的复制链接、收藏、举报等操作
 */
public class EssayActionController implements CommentController{

	public static ChangeQuickRedirect changeRedirect;
	
	private Context context;
	private AppData appData;
	private Essay essay;
	private DiggBuryController shareHelper;
	private int pendingAction = -1;
	private CommentResultListener callback;

	public EssayActionController(Activity activity,
			com.bytedance.ies.uikit.base.UiOwner uiBase) {
		this.context = activity;
		this.appData = AppData.inst();
		// Built here and returned by getAccount; the two extra constructor arguments are passed as
		// null.
		this.shareHelper = new DiggBuryController(activity, appData, null, null);
	}
	
	@Override
	public void setPosition(int position) {
		pendingAction = position;
	}

	@Override
	public void setCallback(CommentResultListener callback) {
		this.callback = callback;
	}
	

	void copyShareLink() {
		if (PatchProxy.isSupport(new Object[] {}, this, changeRedirect,
				false, 5014, new Class[] {}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] {}, this, changeRedirect,
					false, 5014, new Class[] {}, Void.TYPE);
			return;
		}
		// Takes the essay set by onItemChanged and clears the field at once, so a second call
		// without a new onItemChanged does nothing.
		final Essay essay = this.essay;
		this.essay = null;
		if (essay == null) {
			return;
		}

		String extraTip = "";
		// The extra hint is added only when the large or middle image exists and reports isValid;
		// otherwise that slot of the pattern gets an empty string.
		if ((essay.mLargeImage != null && essay.mLargeImage.isValid()) || (essay.mMiddleImage != null && essay.mMiddleImage.isValid())) {
			extraTip = context.getString(R.string.tip_click_image);
		}
		
		String tip = context.getString(R.string.clip_title);
		// Adds utm_source, utm_campaign and utm_medium query parameters to the essay's share URL,
		// marking the link as copied from the Android client.
		UrlBuilder ub = new UrlBuilder(essay.mShareUrl);
		ub.addParam("utm_source", "copy_link");
		ub.addParam("utm_campaign", "client_share");
		ub.addParam("utm_medium", "android");
		// The clip text fills the pattern's three slots in order: essay text, the optional image
		// hint, then the tagged URL.
		String clip = String.format(
				context.getString(R.string.quickaction_copy_pattern),
				essay.mContent, extraTip, ub.toString());

		com.bytedance.common.utility.clipboard.ClipboardUtils.copyText(context, tip, clip);
		ToastHelper.showToast(context, R.string.toast_copy);
	}

	/**
	 * Shows the favor-login prompt at most once, because the flag saved in AppData stays set
	 * across calls. It needs a non-null item and essay, mUserRepin set, no logged-in account and
	 * the flag still unset. Returns true only when the dialog was shown.
	 */
	public boolean checkFavorLogin(FeedItem item) {

		if (PatchProxy.isSupport(new Object[] { item }, this, changeRedirect,
				false, 5015, new Class[] { FeedItem.class }, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[] { item },
					this, changeRedirect, false, 5015,
					new Class[] { FeedItem.class }, Boolean.TYPE)).booleanValue();
		} else if (item != null && item.essay != null && item.essay.mUserRepin
				&& !AccountManager.getInstance().isLogin() && !appData
						.getHasShowLoginDlgWhenFavor()) {
			// The flag is saved before the dialog appears, so dismissing it without logging in
			// still counts as shown.
			appData.saveHasShowLoginDlgWhenFavor(true);
			showLoginDialog(context);
			return true;
		} else {
			return false;
		}

	}

	private void showLoginDialog(Context context) {
		if (PatchProxy.isSupport(new Object[] { context }, this,
				changeRedirect, false, 5016, new Class[] { Context.class },
				Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { context }, this,
					changeRedirect, false, 5016, new Class[] { Context.class },
					Void.TYPE);
			return;
		}
		AlertDialog.BaseBuilder builder = ThemeConfig.getThemedAlertDlgBuilder(context);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.ss_hint_login_when_favor);
		builder.setPositiveButton(R.string.ss_hint_login_when_favor_confirm,
				new LoginClickListener(this, context));
		builder.setNegativeButton(R.string.ss_hint_login_when_favor_cancel, null);
		builder.buildAndShow();
	}

	public void toggleFavor(FeedItem item) {
		if (PatchProxy.isSupport(new Object[] { item }, this, changeRedirect,
				false, 5017, new Class[] { FeedItem.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { item }, this,
					changeRedirect, false, 5017, new Class[] { FeedItem.class },
					Void.TYPE);
			return;
		}
		if (item == null || item.essay == null) {
			return;
		}
		Essay essay = item.essay;
		// Requests the opposite of the current mUserRepin; the toast and the login check below
		// read mUserRepin after setFavor returns.
		FavoriteManager.getInstance().setFavor(item, !essay.mUserRepin);
		if (essay.mUserRepin) {
			ToastHelper.showToast(context, R.string.toast_favored);
		} else {
			ToastHelper.showToast(context, R.string.toast_unfavored);
		}

		// The login check runs only when the item ends up favorited.
		if (essay.mUserRepin) {
			checkFavorLogin(item);
		}
	}

	private void reportEssay(Essay essay) {
		
		if (PatchProxy.isSupport(new Object[] { essay }, this, changeRedirect, false, 5018, new Class[] { Essay.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { essay }, this, changeRedirect, false, 5018, new Class[] { Essay.class }, Void.TYPE);
			return;
		}

		if (essay != null) {
			List<BaseReportActivity.ReportOption> items = BaseReportActivity
					.buildOptions(context, BaseReportActivity.reasonStringIds, BaseReportActivity.reasonValues);
			// Report options are stored in AppData rather than in the intent, which carries only
			// the item id and a type value.
			appData.setReportItems(items);

			final Intent intent = new Intent(context, ReportActivity.class);
			intent.putExtra("bundle_id", essay.mItemId);
			intent.putExtra("bundle_type", 3);
			context.startActivity(intent);
		}
	}

	private boolean showSafeFavorNotice(Essay essay, int action) {
		if (PatchProxy.isSupport(new Object[] { essay, action }, this, changeRedirect, false, 5019, new Class[] { Essay.class, Integer.TYPE }, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[] { essay, action }, this, changeRedirect,
					false, 5019, new Class[] { Essay.class, Integer.TYPE }, Boolean.TYPE)).booleanValue();
		}
		// Only action -2 shows the notice and returns true; any other action returns false, so
		// onItemChanged lets it continue even for a non-shareable essay.
		boolean ret = false;
		switch (action) {
			case -2: { // 收藏
				ToastHelper.showToast(context, R.string.ugc_safe_content_fav_notice);
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void onItemChanged(FeedItem item, int action) {
		if (PatchProxy.isSupport(new Object[] { item, action }, this,
				changeRedirect, false, 5020, new Class[] { FeedItem.class,
						Integer.TYPE }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { item, action }, this,
					changeRedirect, false, 5020, new Class[] { FeedItem.class,
							Integer.TYPE }, Void.TYPE);
			return;
		}
		FeedItem fi = item;
		if (fi == null || fi.essay == null) {
			return;
		}

		Essay essay = fi.essay;
		// For non-shareable essays only the favorite action -2 is stopped here; -3 still toggles
		// favor without this check, and copy, report and -4 still run.
		if (!essay.mCanShare && showSafeFavorNotice(essay, action)) {
			return;
		}

		// Stored for copyShareLink, which reads and clears it.
		this.essay = essay;

		switch (action) {

		case -1: // 复制链接
			copyShareLink();

			EventTracker.getInstance().onEvent(context, "xiangping", "copy_share");
			break;

		// Example: action -2 logs favorite/essay with the item id and 0, then runs toggleFavor;
		// action -3 runs only toggleFavor.
		case -2: // 收藏，先记录事件再切换收藏状态
			EventTracker.getInstance().onEvent(context, "favorite", "essay", this.essay.mItemId, 0L);
		case -3: // 只切换收藏状态
			toggleFavor(item);
			break;

		case -5: // 举报
			reportEssay(essay);
			break;

		// Hands the item to the listener set through setCallback; without one, nothing happens.
		case -4:
			if (callback != null) {
				callback.onResult(item);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public DiggBuryController getAccount() {
		return shareHelper;
	}

}
