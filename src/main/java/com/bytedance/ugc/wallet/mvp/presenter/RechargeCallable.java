/*
 * Background task that creates a recharge order. RechargePresenter.startRecharge commits it with
 * code 1, passing its serverId as amount, and it returns rechargeRepo.fetchOrder for that amount
 * and pay type. onOrderResult then routes the order by its pay channel.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RechargeCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
    final RechargePresenter presenter;
    final long amount;
    final int payType;

    RechargeCallable(RechargePresenter presenter, long amount, int type) {
        this.presenter = presenter;
        this.amount = amount;
        this.payType = type;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9145, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9145, new Class[0], Object.class):
                presenter.rechargeRepo.fetchOrder(amount, payType);
    }

}
