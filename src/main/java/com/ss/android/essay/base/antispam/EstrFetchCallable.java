/*
 * Wraps EstrManager.fetchEstr, reached through the task's manager, as a Callable. EstrFetchTask
 * runs it inline and captures either the fetched EstrBean or the thrown exception.
 */
package com.ss.android.essay.base.antispam;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class EstrFetchCallable implements Callable {
  public static ChangeQuickRedirect changeQuickRedirect;
    final EstrFetchTask task;

    EstrFetchCallable(EstrFetchTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 243, new Class[0], Object.class)) {
        return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 243, new Class[0], Object.class);
      }
        // Request failures propagate from here to EstrFetchTask.run, which places the exception in
        // the message.
        return task.manager.fetchEstr();
    }
}
