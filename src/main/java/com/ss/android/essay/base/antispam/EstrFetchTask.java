/*
 * Runnable that EstrManager.b() starts on its own thread. It calls the fetch synchronously and
 * sends the outcome back through the manager's WeakHandler as message 1, holding either the
 * EstrBean or the caught Exception, for EstrManager.handleMsg to dispatch.
 */
package com.ss.android.essay.base.antispam;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class EstrFetchTask implements Runnable {
  public static ChangeQuickRedirect changeQuickRedirect;
    final EstrManager manager;

    EstrFetchTask(EstrManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 244, new Class[0], void.class)) {
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 244, new Class[0], void.class);
        return;
      }
        // Obtained before the try so the catch branch can reuse it; code 1 is the only code
        // handleMsg acts on.
        Message message = manager.handler.obtainMessage(1);
        try {
            Callable callable = new EstrFetchCallable(this);
            message.obj = callable.call();
        } catch (Exception ex) {
            // The exception is delivered instead of thrown so handleMsg can pass it on.
            message.obj = ex;
        }
        manager.handler.sendMessage(message);
    }
}
