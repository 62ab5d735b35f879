/*
 * Background task for the card check that starts a bind. BindBankPresenter.bindBank commits it
 * with message code 1 on a fresh handler, and it returns bankRepo.checkBank for the card details,
 * or null when no check API was given. handleMsg stores the ref from that result on the same
 * BindBankInfo for the verify-code step.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class BindBankCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
   final BindBankInfo info;
   final BindBankPresenter presenter;

    BindBankCallable(BindBankPresenter presenter, BindBankInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9164, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9164, new Class[0], Object.class):
                presenter.bankRepo != null?presenter.bankRepo.checkBank(info):null;
    }
}
