/*
 * Background job for IncomeSharePresenter.loadIncomeShare: it calls submitAction on the
 * presenter's ActionApi and returns null, so a thrown exception is the only failure signal that
 * handleMsg sees.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class IncomeShareTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final IncomeSharePresenter presenter;

    IncomeShareTask(IncomeSharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9158, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9158, new Class[0], Object.class);
        }
        this.presenter.model.submitAction();
        return null;
    }
}
