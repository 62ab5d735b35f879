/*
 * Adapts the shared web browser screen to flags in its Intent. getLayoutId picks a full-screen
 * layout, and init hides the title bar or makes it transparent, marks the fragment's arguments for
 * uncached loading, and sets the close icon. createFragment makes a BrowserFragment and keeps the
 * first one in browserFragment, which init, onShare, the title-bar toggles and onResume then act
 * on. Each method first asks PatchProxy whether patchRedirect routes the call elsewhere; if it
 * does, the dispatched result replaces the method body. Back closes the screen and reopens the
 * app's launch intent when this activity was the task root, and the right button opens a report
 * form.
 */
package com.ss.android.essay.base.web;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.report.BaseReportActivity;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.web.bridge.BridgeWebView;
import com.ss.android.essay.module.web.DownloadBrowserFragment;
import com.ss.android.essay.module.web.IESBrowserActivity;
import com.ss.android.sdk.data.ShareInfo;

import java.util.List;

/**
 * 简单的browser Activity
 */
public class IESSimpleBrowserActivity extends IESBrowserActivity {
	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Set only by the first createFragment call, so later fragments from that method are returned
	 * but not stored here. Most readers check it for null first; onShare reads it directly.
	 */
	private BrowserFragment browserFragment;
	/**
	 * Assigned only inside init's no-cache branch, from the fragment's need_login_to_share
	 * argument, so it stays false when that extra is absent.
	 */
	private boolean needLoginToShare;
	@Override
	public int getLayoutId() {
		// The full-screen layout is chosen only when webview_full_screen_show_back is true; a null
		// intent or a missing extra falls back to the parent's layout.
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1155, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1155, new Class[0], Integer.TYPE)).intValue();
		} else {
			Intent intent = this.getIntent();
			if (intent != null && intent.getBooleanExtra("webview_full_screen_show_back", false)) {
				return R.layout.browser_fullscreen_activity;
			}
			return super.getLayoutId();
		}
	}
	@Override
	public void init() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1156, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1156, new Class[0], Void.TYPE);
		} else {
			super.init();
			Intent intent = this.getIntent();
			if (intent != null) {
				// show_titlebar defaults to true, so the bar is hidden only when the extra is
				// explicitly false. super.hideTitleBar is called here, which skips this class's
				// override and its call into the fragment.
				if (!intent.getBooleanExtra("show_titlebar", true)) {
					super.hideTitleBar();
				}
				if (intent.getBooleanExtra("webview_full_screen_show_back", false)) {
					// These parts are made INVISIBLE, not GONE, so the bar keeps its size
					// while its background turns transparent.
					if (this.mTitleBar != null) {
						this.mTitleBar.setBackgroundColor(Color.TRANSPARENT);
					}
					if (this.mTitleView != null) {
						this.mTitleView.setVisibility(View.INVISIBLE);
					}
					if (this.mRightBtn != null) {
						this.mRightBtn.setVisibility(View.INVISIBLE);
					}
					if (this.mRightProgress != null) {
						this.mRightProgress.setVisibility(View.INVISIBLE);
					}
					if (this.mTitleDesc != null) {
						this.mTitleDesc.setVisibility(View.INVISIBLE);
					}
					if (this.closeButton != null) {
						this.setCloseButtonShown(false);
					}
				}
				// The flag is written into the fragment's existing argument Bundle rather than a
				// new one. Nothing happens if createFragment has not stored a fragment yet, or if
				// that fragment has no arguments.
				if (intent.getBooleanExtra("webview_load_no_cache", false) && this.browserFragment != null) {
					Bundle arguments = this.browserFragment.getArguments();
					if (arguments != null) {
						arguments.putBoolean("bundle_load_no_cache", true);
						this.needLoginToShare = arguments.getBoolean("need_login_to_share", false);
					}
				}
			}
			this.setScreenOrientation(1);
			// The close icon is replaced only while the activity is not finishing.
			if (!this.isFinishing()) {
				this.closeButton.setImageResource(R.drawable.ic_closeweb);
			}
		}
	}
	
	@Override
	public void onShare() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1157, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1157, new Class[0], Void.TYPE);
		} else {
			EventTracker.getInstance().onEvent(this, "webview", "click_share");
			// A share dialog appears only when the fragment's bridge is a BridgeWebView. With a
			// null bridge or any other type, the click is still logged but nothing is shown.
			if (this.browserFragment.jsBridge != null && this.browserFragment.jsBridge instanceof BridgeWebView) {
				ShareInfo shareInfo = ((BridgeWebView) this.browserFragment.jsBridge).getShareData();
				// When the page supplied no share data, a fallback ShareInfo is built from the
				// WebView's current title and URL, and the same URL is also set as the share link.
				if (shareInfo == null) {
					shareInfo = new ShareInfo(this.browserFragment.webView.getTitle(), "", null, this.browserFragment.webView.getUrl(), false);
					shareInfo.setShareUrl(this.browserFragment.webView.getUrl());
				}
				// The dialog is given a null action listener and is then handed to ShareAction,
				// which shows it with shareInfo.
				MoreActionDialog dialog = new MoreActionDialog(this, R.style.more_action_dialog);
				dialog.setActionListener(((com.ss.android.essay.baseview.feed.comment.CommentDialogView.ActionListener) null));
				new ShareAction(this, shareInfo, "").show(dialog);
			}
		}
	}
	
	@Override
	public DownloadBrowserFragment createFragment() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1158, new Class[0], DownloadBrowserFragment.class)) {
			return (DownloadBrowserFragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1158, new Class[0], DownloadBrowserFragment.class);
		} else {
			BrowserFragment fragment = new BrowserFragment();
			// Each call returns a new fragment, but only the first one is remembered.
			if (this.browserFragment == null) {
				this.browserFragment = fragment;
			}
			return fragment;
		}
	}
	
	@Override
	public void onBackBtnClick() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1159, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1159, new Class[0], Void.TYPE);
		} else {
			EventTracker.getInstance().onEvent(this, "webview", "click_close");
			Intent intent = null;
			// isTaskRoot is tested before finish(). If this is the task's root, the package's
			// launch intent is fetched and started after finishing, so closing still leads to an
			// app screen. A null launch intent starts nothing.
			if (this.isTaskRoot()) {
				intent = DownloadFileUtils.getLaunchIntent(this, this.getPackageName());
			}
			this.finish();
			if (intent != null) {
				this.startActivity(intent);
			}
		}
	}
	
	@Override
	public void hideTitleBar() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1160, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1160, new Class[0], Void.TYPE);
		} else {
			// The parent bar is hidden first, then the fragment's handleDownloaderClick runs.
			// onResume makes the same fragment call whenever showToolbar is false.
			super.hideTitleBar();
			if (this.browserFragment != null) {
				this.browserFragment.handleDownloaderClick();
			}
		}
	}
	
	@Override
	public void showTitleBar() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1161, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1161, new Class[0], Void.TYPE);
		} else {
			super.showTitleBar();
			// onPageHidden reaches the fragment only when showToolbar is true.
			if (this.browserFragment != null && this.showToolbar) {
				this.browserFragment.onPageHidden();
			}
		}
	}
	
	@Override
	public void onRightButtonClick() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1162, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1162, new Class[0], Void.TYPE);
		} else {
			// The report options are built and stored in AppData before ReportActivity starts, so
			// they are in place when it opens. The ad id and bundle_type 4 go along as extras.
			List<BaseReportActivity.ReportOption> reportItems = BaseReportActivity.buildOptions(this, BaseReportActivity.reasonStringIds, BaseReportActivity.reasonValues);
			AppData.inst().setReportItems(reportItems);
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("bundle_ad_id", this.adId);
			intent.putExtra("bundle_type", 4);
			this.startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE);
		} else {
			super.onResume();
			if (!this.showToolbar && this.browserFragment != null) {
				this.browserFragment.handleDownloaderClick();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1164, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1164, new Class[0], Void.TYPE);
		} else {
			// TextUtils.isEmpty covers a null or empty url. The quit event is logged only for URLs
			// containing discovery/topic, and it is logged before super.onDestroy() runs.
			if (!TextUtils.isEmpty(this.url) && this.url.contains("discovery/topic")) {
				AppLog.onEvent(this, "bar_popular_list", "quit");
			}
			super.onDestroy();
		}
	}
}
