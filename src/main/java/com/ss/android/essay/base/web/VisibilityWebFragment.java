/*
 * A browser fragment that tells the page's script when it becomes visible or hidden, by sending a
 * joke:page_visibility event with a visible flag through jsBridge. Resume, pause and hidden-state
 * changes all feed sendPageVisibility. The resumed flag skips the first onResume, so the page gets
 * visible=true only on later resumes. createJsBridge supplies a BridgeWebView as the bridge
 * handler.
 */
package com.ss.android.essay.base.web;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.bridge.BridgeWebView;
import com.ss.android.essay.module.web.DownloadBrowserFragment;
import com.ss.android.essay.module.web.WebJsBridgeHandler;

import org.json.JSONObject;

public class VisibilityWebFragment extends DownloadBrowserFragment {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * Stays false until the first onResume finishes; afterwards it stays true.
     */
    private boolean resumed = false;

    @Override
    public WebJsBridgeHandler createJsBridge() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1468, new Class[0], WebJsBridgeHandler.class)) {
            return (WebJsBridgeHandler) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1468, new Class[0], WebJsBridgeHandler.class);
        }
        return new BridgeWebView(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeRedirect, false, 1469, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeRedirect, false, 1469, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1470, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1470, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Example sequence: the first resume sends nothing and sets the flag, a pause sends false,
        // and the second resume sends true.
        if (resumed) {
            sendPageVisibility(true);
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1471, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1471, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Every pause sends false, including one that follows the first resume.
        sendPageVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.isSupport(new Object[]{hidden ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1472, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{hidden ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1472, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onHiddenChanged(hidden);
        try {
            // hidden false maps to visible true, and hidden true maps to visible false.
            if (!hidden) {
                sendPageVisibility(true);
            } else {
                sendPageVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent while jsBridge is null. Exceptions from building or sending the event are
     * printed, not thrown, so lifecycle callers are never interrupted.
     */
    private void sendPageVisibility(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{visible ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1473, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{visible ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 1473, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            if (jsBridge != null) {
                json.put("visible", visible);
                jsBridge.sendJsEvent("joke:page_visibility", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
