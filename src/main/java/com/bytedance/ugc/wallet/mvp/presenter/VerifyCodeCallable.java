/*
 * Background task for the second step of binding a card. BindBankPresenter.submitVerifyCode
 * commits it with code 2 after putting the code on the BindBankInfo that already holds the check's
 * ref. It returns bankApi.bindBank for that info, or null when no bind API was given.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class VerifyCodeCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;

    final BindBankInfo info;
    final BindBankPresenter presenter;

    VerifyCodeCallable(BindBankPresenter presenter,  BindBankInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9144, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9144, new Class[0], Object.class):
                presenter.bankApi != null?presenter.bankApi.bindBank(info):null;
    }

}
