/*
 * Sends app-side changes to item, subscription and login state into the loaded page as JavaScript
 * events. onActivityCreated registers the fragment with AppData as a JavascriptCallback and caches
 * the login state. onUserStateChanged compares against that cached state so that it sends
 * user_state_change only on a real change. Each callback returns early when the view is invalid or
 * no jsBridge exists, and initHeaders adds day-mode and font-size headers to the page request.
 */
package com.ss.android.essay.base.web;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态感知的WebFragment
 */
public class StateAwareWebFragment extends VisibilityWebFragment implements JavascriptCallback {
    public static ChangeQuickRedirect changeRedirect2;
    /**
     * Login state last reported to the page. It is set in onActivityCreated and flipped only by
     * onUserStateChanged.
     */
    private boolean loggedIn;

    public StateAwareWebFragment() {

	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeRedirect2, false, 1119, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeRedirect2, false, 1119, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        AppData.inst().addJavascriptCallbackListener(this);
        loggedIn = AccountManager.getInstance().isLogin();
        // Tags the web view with the runtime class's simple name, so each subclass gets its own
        // tag.
        webView.setTag(getClass().getSimpleName());
    }

    @Override
    public void initHeaders() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect2, false, 1120, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect2, false, 1120, new Class[0], Void.TYPE);
            return;
        }
        super.initHeaders();
        // Both headers are fixed at the string 1, whatever the current night mode or font size.
        extraHeaders.put("NH-SETTING-DAY-MODE", String.valueOf(1));
        extraHeaders.put("NH-SETTING-FONT-SIZE", String.valueOf(1));
    }

    @Override
    public void onEssayStateChanged(String type, long itemId, int commentCount) {
        if (PatchProxy.isSupport(new Object[]{type, new Long(itemId), new Integer(commentCount)}, this, changeRedirect2, false, 1121,
                new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Long(itemId), new Integer(commentCount)}, this, changeRedirect2, false, 1121,
                    new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Items with an id of 0 or below are never reported.
        if (!isViewValid() || jsBridge == null || itemId <= 0)
            return;

        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("id", itemId);
            // A negative count leaves out the info object. Id 42 with count 3 sends type, id 42
            // and info.count 3, while count -1 sends only type and id.
            if (commentCount >= 0) {
                JSONObject info = new JSONObject();
                info.put("count", commentCount);
                params.put("info", info);
            }
            jsBridge.sendJsEvent("item_state_change", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscribeStateChanged(String type, int count) {
        if (PatchProxy.isSupport(new Object[]{type, new Integer(count)}, this, changeRedirect2, false, 1122,
                new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Integer(count)}, this, changeRedirect2, false, 1122,
                    new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Counts of 0 or below are dropped. A positive count goes into the id field under the same
        // item_state_change event that item changes use.
        if (!isViewValid() || jsBridge == null || count <= 0)
            return;

        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("id", count);
            jsBridge.sendJsEvent("item_state_change", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserStateChanged(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte((byte) (visible ? 1 : 0))}, this, changeRedirect2, false, 1123, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte((byte) (visible ? 1 : 0))}, this, changeRedirect2, false, 1123, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!isViewValid() || jsBridge == null)
            return;

        // Only a difference from the cached state is reported. The cache is flipped before the
        // event is built, so with cached false and the account now logged in, loggedIn becomes
        // true even if the JSON step then fails.
        boolean currentState = AccountManager.getInstance().isLogin();
        if (loggedIn == currentState)
            return;

        loggedIn = !loggedIn;
        try {
            JSONObject info = new JSONObject();
            // The state string follows the visible argument, not the account check above.
            info.put("state", visible ? "login" : "logout");
            jsBridge.sendJsEvent("user_state_change", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
