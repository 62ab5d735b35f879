/*
 * Background task that asks the server for a charge's status after Alipay reports success.
 * RechargePresenter commits it with code 4, passing the pair built by AlipayPayCallable. It
 * returns payRepo.queryChargeStatus for the order id in that pair's first element, boxed as an
 * Integer, and onQueryOrderResult treats 1 as paid.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.util.Pair;

import com.bytedance.ugc.wallet.model.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class QueryOrderCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
   final RechargePresenter presenter;
   final Pair payResult;

    QueryOrderCallable(RechargePresenter presenter, Pair trade) {
        this.presenter = presenter;
        this.payResult = trade;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9147, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9147, new Class[0], Object.class):
                Integer.valueOf(this.presenter.payRepo.queryChargeStatus(((OrderInfo)this.payResult.first).getId()));
    }
}
