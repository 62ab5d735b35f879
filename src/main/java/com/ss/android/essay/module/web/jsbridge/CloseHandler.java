/*
 * Closes the hosting screen when a page asks. onBeforeClose runs first with the message
 * parameters. The activity is then finished only if it is still referenced, is a browser activity,
 * is active and is not already finishing.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.content.Context;

import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.sdk.activity.BrowserActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CloseHandler
    implements BridgeMethod
{
    private WeakReference<Context> contextRef;

    public CloseHandler(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        // A null message passes null parameters to the hook.
        closeActivity(msg != null ? msg.params : null);
    }

    private void closeActivity(JSONObject params)
    {
        onBeforeClose(params);
        Context context = null;
        if(contextRef != null)
            context = contextRef.get();
        if(context != null && (context instanceof AbsActivity) && (context instanceof BrowserActivity))
        {
            AbsActivity absactivity = (AbsActivity)context;
            if(absactivity.isActive() && !absactivity.isFinishing())
                absactivity.finish();
        }
    }

    /**
     * Empty hook for subclasses; it runs even when nothing is closed afterwards.
     */
    protected void onBeforeClose(JSONObject params)
    {
    }
}
