/*
 * Named worker thread that hands one FetchRequest to SubscribeListManager.notifyResult, so the
 * blocking fetch runs off the caller's thread.
 */
package com.ss.android.essay.base.channel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FetchThread extends Thread
{
    public static ChangeQuickRedirect changeRedirect;
    final SubscribeListManager manager;
    final SubscribeListManager.FetchRequest request;

    FetchThread(SubscribeListManager manager, String name, SubscribeListManager.FetchRequest request)
    {
        super(name);
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run()
    {
        // When PatchProxy reports a redirect for this method, the call is dispatched through it
        // and the normal body is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 558, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 558, new Class[0], Void.TYPE);
            return;
        }
        this.manager.notifyResult(this.request);
    }
}
