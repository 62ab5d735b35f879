/*
 * A browser screen with a share button. init wires ibtn_share, may hide it, reads
 * need_login_to_share from the fragment's arguments and sets the close icon. createBrowserFragment
 * supplies a ShareWebFragment and keeps the first one for share and the title-bar overrides. A
 * share click shares at once, or opens LoginActivity with a toast when login is required but
 * absent. share takes ShareInfo from EssayJsBridge or AppAdJsBridge depending on the downloader
 * flag, and falls back to the page's title and URL. Each method first lets PatchProxy reroute the
 * call through patchRedirect.
 */
package com.ss.android.essay.base.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.report.BaseReportActivity;
import com.ss.android.essay.base.report.ReportActivity;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseBrowserFragment;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.ShareInfo;

import java.util.List;

/**
 * 简单的browser Activity
 */
public class SimpleBrowserActivity extends BrowserActivity {
    public static ChangeQuickRedirect patchRedirect;
    private ImageButton shareButton;

    /**
     * Only the first fragment from createBrowserFragment is stored here. init skips its argument
     * read while this is still null.
     */
    private ShareWebFragment browserFragment;
    /**
     * This is read once in init. It stays false when there is no fragment or no arguments, and
     * then sharing needs no login.
     */
    private boolean needLoginToShare;
    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1097, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1097, new Class[0], Void.TYPE);
        } else {
            super.init();
            this.applyOrientation(1);
            // The result is used without a null check, so the layout must contain ibtn_share.
            this.shareButton = ((ImageButton) this.findViewById(R.id.ibtn_share));
            // shareClickListener is a field initializer, so it is already set when the instance is
            // constructed, before init runs.
            this.shareButton.setOnClickListener(this.shareClickListener);
            // hideShareButton comes from the parent class. GONE removes the button from the layout
            // entirely instead of only hiding it.
            if (this.hideShareButton) {
                this.shareButton.setVisibility(View.GONE);
            }
            if (this.browserFragment != null) {
                Bundle arguments = this.browserFragment.getArguments();
                if (arguments != null) {
                    needLoginToShare = arguments.getBoolean("need_login_to_share", false);
                }
            }
            if (!this.isFinishing()) {
                this.closeButton.setImageResource(R.drawable.ic_closeweb);
            }
        }
    }
    
    /**
     * The anonymous listener reads needLoginToShare at click time, so the value set in init
     * applies.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;
        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1118, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 1118, new Class[]{View.class}, Void.TYPE);
            } else if (v.getId() == R.id.ibtn_share) {
                if (needLoginToShare) {
                    if (AccountManager.getInstance().isLogin()) {
                        share();
                    } else {
                        Intent intent = new Intent(SimpleBrowserActivity.this, LoginActivity.class);
                        startActivity(intent);
                        ToastHelper.showToast(SimpleBrowserActivity.this, R.string.login_first);
                    }
                } else {
                    share();
                }
            }
        }
    };
    
    public void share() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1098, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1098, new Class[0], Void.TYPE);
        } else {
            EventTracker.getInstance().onEvent(this, "webview", "click_share");
            // The downloader flag chooses the bridge: EssayJsBridge when the downloader is
            // disabled, AppAdJsBridge when it is enabled. If that bridge is null or of another
            // type, nothing is shown, but the click has already been logged.
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                if (browserFragment.jsBridge != null && browserFragment.jsBridge instanceof EssayJsBridge) {
                    ShareInfo shareInfo = ((EssayJsBridge) browserFragment.jsBridge).getShareInfo();
                    // When the page supplied no share info, the WebView's current title and URL
                    // are used, and the same URL is set as the share link.
                    if (shareInfo == null) {
                        shareInfo = new ShareInfo(browserFragment.webView.getTitle(), "", null, browserFragment.webView.getUrl(), false);
                        shareInfo.setShareUrl(browserFragment.webView.getUrl());
                    }
                    MoreActionDialog dialog = new MoreActionDialog(this, R.style.more_action_dialog);
                    dialog.setActionListener(((com.ss.android.essay.baseview.feed.comment.CommentDialogView.ActionListener) null));
                    new ShareAction(this, shareInfo, "").show(dialog);
                }
            } else if (browserFragment.appAdJsBridge != null && browserFragment.appAdJsBridge instanceof AppAdJsBridge) {
                ShareInfo shareInfo = ((AppAdJsBridge) browserFragment.appAdJsBridge).getShareInfo();
                if (shareInfo == null) {
                    shareInfo = new ShareInfo(browserFragment.webView.getTitle(), "", null, browserFragment.webView.getUrl(), false);
                    shareInfo.setShareUrl(browserFragment.webView.getUrl());
                }
                MoreActionDialog dialog = new MoreActionDialog(this, R.style.more_action_dialog);
                dialog.setActionListener(((com.ss.android.essay.baseview.feed.comment.CommentDialogView.ActionListener) null));
                new ShareAction(this, shareInfo, "").show(dialog);
            }
        }
    }

    @Override
    public BaseBrowserFragment createBrowserFragment() {
        BaseBrowserFragment retval;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1099, new Class[0], BaseBrowserFragment.class)) {
            retval = ((BaseBrowserFragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1099, new Class[0], BaseBrowserFragment.class));
        } else {
            // Each call creates a new ShareWebFragment, but only the first one is kept in
            // browserFragment.
            retval = new ShareWebFragment();
            if (browserFragment == null) {
                browserFragment = ((ShareWebFragment)retval);
            }
        }
        return retval;
    }

    @Override
    public void onBackBtnClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1100, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1100, new Class[0], Void.TYPE);
        } else {
            EventTracker.getInstance().onEvent(this, "webview", "click_close");
            Intent intent = null;
            // isTaskRoot is tested before finish(). If this is the task's root, the package's
            // launch intent is started after finishing, so closing still leads to an app screen. A
            // null launch intent starts nothing.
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
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1101, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1101, new Class[0], Void.TYPE);
        } else {
            // The parent bar is toggled first, then the fragment is notified: hiding calls
            // onLoadStart and showing calls onLoadFinish.
            super.hideTitleBar();
            if (this.browserFragment != null) {
                this.browserFragment.onLoadStart();
            }
        }
    }


    @Override
    public void showTitleBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1102, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1102, new Class[0], Void.TYPE);
        } else {
            super.showTitleBar();
            if (this.browserFragment != null) {
                this.browserFragment.onLoadFinish();
            }
        }
    }


    @Override
    public void onReportClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1103, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1103, new Class[0], Void.TYPE);
        } else {
            // The report options go into AppData before ReportActivity starts, so they are in
            // place when it opens. The ad id and bundle_type 4 go along as extras.
            List<BaseReportActivity.ReportOption> reportItems = BaseReportActivity.buildOptions(this, BaseReportActivity.reasonStringIds, BaseReportActivity.reasonValues);
            AppData.inst().setReportItems(reportItems);
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("bundle_ad_id", this.adId);
            intent.putExtra("bundle_type", 4);
            this.startActivity(intent);
        }
    }

   
}
