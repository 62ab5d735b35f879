/*
 * Adapts an EssayJsBridge to the JsEventSender interface by passing each sendEvent call, with its
 * tag and params, to that bridge unchanged.
 */
package com.ss.android.essay.base.web;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.JsEventSender;

import org.json.JSONObject;

/**
 * 用于转发事件
 */
public class WebEventForwarder implements JsEventSender {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * Set once by the package-private constructor; it must be non-null by the time sendEvent runs.
     */
    final EssayJsBridge owner;

    WebEventForwarder(EssayJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void sendEvent(String tag, JSONObject params) {
        if (PatchProxy.isSupport(new Object[]{tag, params}, this, changeRedirect, false, 1266, new Class[]{String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, params}, this, changeRedirect, false, 1266, new Class[]{String.class, JSONObject.class}, Void.TYPE);
        } else {
            this.owner.sendEvent(tag, params);
        }
    }
}
