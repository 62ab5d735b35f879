/*
 * Opens WalletAndDiamondActivity when a page calls this bridge method; the message and result are
 * not read. call starts the Activity only while the weakly held Context is still present. Each
 * call defers to PatchProxy.accessDispatch when changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletAndDiamondActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WalletMethod implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak, so a pending bridge does not keep the page's Context alive; a cleared reference makes
     * call do nothing.
     */
    private WeakReference<Context> contextRef;

    public WalletMethod(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1298, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1298, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        if (contextRef != null && contextRef.get() != null)
        {
            Intent intent = new Intent(contextRef.get(), WalletAndDiamondActivity.class);
            contextRef.get().startActivity(intent);
            return;
        }
    }
}
