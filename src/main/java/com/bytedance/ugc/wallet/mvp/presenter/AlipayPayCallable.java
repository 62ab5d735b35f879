/*
 * Runs an Alipay payment for one order on a TaskManager worker. RechargePresenter commits it with
 * message code 3, call simply delegates to payWithAlipay, and the pair it returns goes to
 * onAlipayResult for parsing.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.util.Pair;

import com.alipay.sdk.app.PayTask;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class AlipayPayCallable implements Callable {

    public static ChangeQuickRedirect quickRedirect;
    final OrderInfo order;
    final RechargePresenter presenter;

    AlipayPayCallable(RechargePresenter presenter, OrderInfo order) {
        this.presenter = presenter;
        this.order = order;
    }

    @Override
    public Object call() throws Exception {
        return this.payWithAlipay();
    }

    /**
     * The order travels in the pair so QueryOrderCallable can later read its id. PayTask is built
     * on presenter.activity, which the presenter checks for null before committing this task.
     */
    public Pair<OrderInfo, String> payWithAlipay() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9143, new Class[0], Pair.class) ? (Pair)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9143, new Class[0], Pair.class) : Pair.create(order, (new PayTask(presenter.activity)).pay(order.getAlipayRequestString(), true));

    }
}
