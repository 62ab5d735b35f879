/*
 * Opens a live feed from a JS bridge call by passing the call's params to the LiveFeedBridge
 * service, using the held context only when it is still alive and is an Activity.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsBridgeMethod;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.bytedance.ies.sm.ServiceLocator;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LiveMethod implements JsBridgeMethod {
    private WeakReference<Context> contextRef;

    public LiveMethod(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void call(JsMessage jsMsg, JSONObject params) throws Exception {
        this.tryHandleLive(jsMsg.params);
    }


    /**
     * Returns null when the reference is missing, cleared, or points at a non-Activity context
     * such as an application context.
     */
    public Activity getActivity() {
        Context context = null;
        if (this.contextRef != null)
            context = contextRef.get();
        if(context == null){
            return null;
        }
        if(context instanceof Activity)
            return (Activity)context;
        return null;
    }

    /**
     * Returns false when there is no activity or no LiveFeedBridge service; call ignores the
     * result.
     */
    private boolean tryHandleLive(JSONObject params) {
        Activity activity = getActivity();
        if (activity != null) {
            LiveFeedBridge liveReport = ServiceLocator.getService(LiveFeedBridge.class);
            if (liveReport != null) {
                return liveReport.tryOpenLive(activity, params);
            }
        }
        return false;
    }
}
