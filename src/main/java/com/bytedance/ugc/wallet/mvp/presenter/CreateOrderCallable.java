/*
 * Background task behind RechargePresenter.submitOrder, committed with message code 0. It returns
 * the charge deals from the presenter's orderRepo, and onCreateOrderResult passes that list, or
 * the Exception in its place, to the view as deals or a load error.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class CreateOrderCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
    final RechargePresenter presenter;

    CreateOrderCallable(RechargePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9168, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9168, new Class[0], Object.class):
                presenter.orderRepo.fetchChargeDeals();
    }
}
