/*
 * Hosts a web page that receives display settings and share results through a JavaScript bridge,
 * and that can open a share dialog. The fragment registers on the default EventBus in onCreate and
 * unregisters in onDestroy. While it is registered, a CommentAction event runs onLoadFinish, which
 * builds a ShareInfo and shows it in a MoreActionDialog, and a ShareCallbackEvent is passed on to
 * the page through jsBridge. applyBackgroundColor and notifySettingChange send day mode and font
 * size to the page as an app_setting_change event, and fontSize keeps the last size sent. Most
 * methods first ask PatchProxy whether a patch replaces them and, if so, run the patch instead of
 * their own body.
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
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.web.bridge.BridgeWebView;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.share.ShareCallbackEvent;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.sdk.data.ShareInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserFragment extends LoadFailedWebFragment {
    public static ChangeQuickRedirect changeRedirect7;
    private int adFrom;
    private boolean needLoginToShare = false;
    /**
     * Last font size sent to the page. It starts at 1 and changes only after notifySettingChange
     * has sent an event, so applyBackgroundColor resends the same size with a new day mode.
     */
    private int fontSize = 1;

	public BrowserFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
	    // When PatchProxy reports a patch for this method, the patch builds the view and none of
	    // the argument reading below runs.
	    if (PatchProxy.isSupport(new Object[]{layoutinflater, viewgroup, bundle}, this, changeRedirect7, false, 1455,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
	        return (View) PatchProxy.accessDispatch(new Object[]{layoutinflater, viewgroup, bundle}, this, changeRedirect7, false, 1455,
                    new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
		// Arguments are read before super.onCreateView, and getArguments() must be non-null here
		// or this line throws a NullPointerException; missing keys fall back to 0 and false.
		adFrom = getArguments().getInt("bundle_app_ad_from", 0);
        needLoginToShare = getArguments().getBoolean("need_login_to_share", false);
		View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        // Runs after the base class has built the view and passes the current network availability
        // as the visibility flag.
        showLoadFailed(NetworkUtils.isNetworkAvailable(getActivity()));
		return view;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.simple_browser_fragment;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeRedirect7, false, 1454,
                new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeRedirect7, false, 1454,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
	    super.onCreate(savedInstanceState);
	    // The isRegistered check stops a second registration of the same instance, which EventBus
	    // would reject with an exception.
	    if (!EventBus.getDefault().isRegistered(this)) {
	    	EventBus.getDefault().register(this); 
	    }
	}

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect7, false, 1463,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect7, false, 1463,
                    new Class[0], void.class);
            return;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect7, false, 1464,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect7, false, 1464,
                    new Class[0], void.class);
            return;
        }
        super.onPause();
    }

    /**
     * EventBus delivers ContextAction posts here. Only the CommentAction subtype opens the share
     * dialog; other actions are ignored.
     */
    public void onEvent(ContextAction action) {
        if (PatchProxy.isSupport(new Object[]{action}, this, changeRedirect7, false, 1465,
                new Class[]{ContextAction.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, changeRedirect7, false, 1465,
                    new Class[]{ContextAction.class}, void.class);
            return;
        }
        if (action instanceof CommentAction) {
            onLoadFinish();
        }
    }

    @Override
    public void applyBackgroundColor() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect7, false, 1456,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect7, false, 1456,
                    new Class[0], void.class);
            return;
        }
    	super.applyBackgroundColor();
    	// Night mode maps to day_mode 0 and day mode maps to 1. With nightMode true and fontSize
    	// 1, the page receives day_mode 0 and font_size 1.
    	notifySettingChange(nightMode ? 0 : 1, fontSize);
    };

    public void handleDownloaderClick() {
    }

    public void onLoadFinish() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect7, false, 1457,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect7, false, 1457,
                    new Class[0], void.class);
            return;
        }
        // The click_share event is logged before the bridge check, so it is recorded even when no
        // dialog appears.
        EventTracker.getInstance().onEvent(getActivity(), "webview", "click_share");
        // Only a BridgeWebView carries page-registered share data; any other bridge type, or no
        // bridge, skips the dialog entirely.
        if (jsBridge != null && jsBridge instanceof BridgeWebView) {
            ShareInfo info = ((BridgeWebView) jsBridge).getShareData();
            // The page has registered no share info, so a fallback is built from the web view's
            // current title and URL.
            if (info == null) {
                info = new ShareInfo(webView.getTitle(), "", null, webView.getUrl(), false);
                info.setUrl(webView.getUrl());
            }
            MoreActionDialog actionDialog = new MoreActionDialog(getActivity(), R.style.more_action_dialog);
            actionDialog.setActionListener(null);
            new ShareAction(getActivity(), info, "").show(actionDialog);
        }
    }

    public void notifySettingChange(int dayMode, int fontSize) {
        if (PatchProxy.isSupport(new Object[]{new Integer(dayMode), new Integer(fontSize)}, this, changeRedirect7, false, 1462,
                new Class[]{Integer.TYPE, Integer.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(dayMode), new Integer(fontSize)}, this, changeRedirect7, false, 1462,
                    new Class[]{Integer.TYPE, Integer.TYPE}, void.class);
            return;
        }
        // Nothing is sent while the view is invalid or before a bridge exists, and fontSize then
        // keeps its old value.
        if (!isViewValid() || jsBridge == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("day_mode", dayMode);
            object.put("font_size", fontSize);
            jsBridge.sendJsEvent("app_setting_change", object);
            // fontSize is stored only after sendJsEvent returns, so a JSONException leaves the
            // previous size in place.
            this.fontSize = fontSize;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadFailed(boolean visibility) {
        // This guard uses else instead of return, so exactly one of the patch and the base call
        // runs.
        if (PatchProxy.isSupport(new Object[]{new Byte((byte) (visibility ? 1 : 0))}, this, changeRedirect7, false, 1461,
                new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte((byte) (visibility ? 1 : 0))}, this, changeRedirect7, false, 1461,
                    new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            super.showLoadFailed(visibility);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect7, false, 1466,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect7, false, 1466,
                    new Class[0], void.class);
            return;
        }
        // Unregisters after super.onDestroy. The check skips the call when registration never
        // happened, for example when a patch replaced onCreate.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Passes a share result posted on EventBus to the page, under the event's own name and JSON
     * payload. A null event or a missing bridge drops it.
     */
    public void onEvent(ShareCallbackEvent shareCallback) {
        if (PatchProxy.isSupport(new Object[]{shareCallback}, this, changeRedirect7, false, 1467,
                new Class[]{ShareCallbackEvent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{shareCallback}, this, changeRedirect7, false, 1467,
                    new Class[]{ShareCallbackEvent.class}, void.class);
            return;
        }
        if (shareCallback == null || jsBridge == null) {
            return;
        }
        jsBridge.dispatchEvent(shareCallback.getEventName(), shareCallback.getJson());
    }

    public void onPageHidden() {

    }
}
