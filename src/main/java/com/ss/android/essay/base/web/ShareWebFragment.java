/*
 * A browser tab fragment that shares the current page and passes display settings to the page's
 * script. It holds two bridges, appAdJsBridge and jsBridge, and BaseAppData's app-downloader flag
 * picks which one is used. That choice applies both to reading share info in retry and to sending
 * settings in sendSettingChange. While the fragment is resumed it is registered on the default
 * EventBus, and a CommentAction arriving at onEvent opens the share dialog. onLoadStart and
 * onLoadFinish are deliberately empty.
 */
package com.ss.android.essay.base.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.data.ShareInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWebFragment extends TabBrowserFragment {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * Read from the fragment arguments in onCreateView; false when the argument is absent.
     */
    private boolean needLoginToShare = false;
    private int argAdFrom;
    /**
     * The last font size passed to the page. It starts at 1 and is replaced only after a settings
     * message is built and sent without a JSONException.
     */
    private int fontSize = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeRedirect, false, 1124, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeRedirect, false, 1124, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // The arguments are read before the parent builds the view. getArguments() must not be
        // null here, or this line throws.
        argAdFrom = getArguments().getInt("bundle_app_ad_from", 0);
        needLoginToShare = getArguments().getBoolean("need_login_to_share", false);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Sets the failure view from the current network state as soon as the view exists.
        updateLoadFailedView(NetworkUtils.isNetworkAvailable(getActivity()));
        return v;
    }

    @Override
    public void reapplyViewSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1125, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1125, new Class[0], Void.TYPE);
            return;
        }
        super.reapplyViewSettings();
        // isNightMode true sends day_mode 0, and false sends 1. The stored fontSize is resent, so
        // a reapply keeps the last size the page received.
        sendSettingChange((!isNightMode) ? 1 : 0, fontSize);
    }

    public void onLoadStart() {
        // no-op
    }

    /**
     * Opens the share dialog. The app-downloader flag picks the source: appAdJsBridge when it is on,
     * jsBridge when it is off. If that bridge is null or of another type, nothing is shown.
     */
    public void retry() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1126, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1126, new Class[0], Void.TYPE);
            return;
        }
        // The click is tracked before any bridge check, so it is counted even when no dialog ends
        // up shown.
        EventTracker.getInstance().trackEvent(getActivity(), "webview", "click_share");
        if (BaseAppData.inst().isAppDownloaderEnable()) {
            if (appAdJsBridge != null && appAdJsBridge instanceof AppAdJsBridge) {
                AppAdJsBridge bridge = (AppAdJsBridge)appAdJsBridge;
                ShareInfo shareInfo = bridge.getShareInfo();
                // When the page has supplied no share info, a fallback is built from the WebView's
                // current title and URL. The share URL is set from the same URL.
                if (shareInfo == null) {
                    shareInfo = new ShareInfo(webView.getTitle(),
                            "",
                            null,
                            webView.getUrl(),
                            false);
                    shareInfo.setShareUrl(webView.getUrl());
                }
                MoreActionDialog dialog = new MoreActionDialog(
                        getActivity(), R.style.more_action_dialog);
                // The null is cast so the ActionListener overload of setActionListener is chosen.
                dialog.setActionListener((CommentDialogView.ActionListener)null);
                ShareAction action = new ShareAction(getActivity(), shareInfo, "");
                action.show(dialog);
            }
        } else {
            if (jsBridge != null && jsBridge instanceof EssayJsBridge) {
                EssayJsBridge bridge = (EssayJsBridge)jsBridge;
                ShareInfo shareInfo = bridge.getShareInfo();
                // Same fallback as the app-ad branch, built from the WebView's title and URL.
                if (shareInfo == null) {
                    shareInfo = new ShareInfo(webView.getTitle(),
                            "",
                            null,
                            webView.getUrl(),
                            false);
                    shareInfo.setShareUrl(webView.getUrl());
                }
                MoreActionDialog dialog = new MoreActionDialog(
                        getActivity(), R.style.more_action_dialog);
                dialog.setActionListener((CommentDialogView.ActionListener)null);
                ShareAction action = new ShareAction(getActivity(), shareInfo, "");
                action.show(dialog);
            }
        }
    }

    @Override
    public void updateLoadFailedView(boolean isNetworkAvailable) {
        // The boolean is packed as a Byte, 1 or 0, for PatchProxy's argument array.
        if (PatchProxy.isSupport(new Object[]{new Byte(isNetworkAvailable ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1128, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isNetworkAvailable ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1128, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            super.updateLoadFailedView(isNetworkAvailable);
        }
    }

    public void sendSettingChange(int dayMode, int fontSize) {
        if (PatchProxy.isSupport(new Object[]{dayMode, fontSize}, this, changeRedirect, false, 1129, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dayMode, fontSize}, this, changeRedirect, false, 1129, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // When isPageInvalid() is true, nothing is sent and fontSize keeps its old value.
        if (isPageInvalid()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("day_mode", dayMode);
            json.put("font_size", fontSize);
            // With the flag off the message goes through jsBridge, and with it on through
            // appAdJsBridge, matching the choice made in retry.
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                jsBridge.sendEventMsg("app_setting_change", json);
            } else {
                appAdJsBridge.sendEventMsg("app_setting_change", json);
            }
            // Stored only after the send, so a JSONException leaves the previous size in place.
            this.fontSize = fontSize;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.simple_browser_fragment;
    }

    public void onLoadFinish() {
        // no-op
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1130, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1130, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The check prevents a second registration. Together with the unregister in onPause, it
        // limits event delivery to the time between resume and pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1131, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1131, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers posted ContextAction events here through its onEvent naming convention.
     * Only the CommentAction subtype opens the share dialog; other actions are ignored.
     */
    public void onEvent(ContextAction event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeRedirect, false, 1132, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeRedirect, false, 1132, new Class[]{ContextAction.class}, Void.TYPE);
        } else if (event instanceof CommentAction) {
            retry();
        }
    }
}
