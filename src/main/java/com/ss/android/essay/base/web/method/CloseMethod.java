/*
 * Finishes the hosting Activity when a web page calls this bridge method. call ignores its message
 * and result and goes to close, which gets the Activity through getActivity from a weakly held
 * Context. Nothing happens if that Context was collected or is not an Activity. Each method first
 * asks PatchProxy, with the static changeQuickRedirect, whether a redirect is supported; if so, it
 * hands the call to PatchProxy.accessDispatch and skips its own body.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CloseMethod
    implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held weakly so this bridge object does not keep the page's Activity alive; it may be null or
     * cleared at any moment.
     */
    private WeakReference<Context> contextRef;

    public CloseMethod(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    private void close()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1276, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1276, new Class[0], Void.TYPE);
            return;
        }
        // A null result covers both a cleared reference and a Context that is not an Activity, so
        // finish runs only on a live Activity.
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.finish();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Returns the referenced Context only when it is an Activity, else null. A null contextRef, a
     * collected Context or an Application Context each yield null.
     */
    public Activity getActivity()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1277, new Class[0], Activity.class))
        {
            return (Activity)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1277, new Class[0], Activity.class);
        }
        Context context;
        if (contextRef != null)
        {
            context = contextRef.get();
        } else
        {
            context = null;
        }
        if (context == null)
        {
            return null;
        }
        if (context instanceof Activity)
        {
            return (Activity)context;
        } else
        {
            return null;
        }
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1275, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1275, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            // Closing needs no parameters and writes nothing back, so msg and the result object
            // are not read.
            close();
        }
    }
}
