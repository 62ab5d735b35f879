/*
 * Background task that confirms a WeChat Pay charge with the server. RechargePresenter.onResult
 * commits it with code 4 after a zero errCode, passing WXPayHelper's ref as tradeNo. It returns
 * payRepo.queryChargeStatus for that number as an Integer, so onQueryOrderResult handles it like
 * the Alipay query.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class WeixinCheckCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
   final RechargePresenter presenter;
   final String tradeNo;

    WeixinCheckCallable(RechargePresenter presenter, String tradeNo) {
        this.presenter = presenter;
        this.tradeNo = tradeNo;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9136, new Class[0], Object.class)?
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9136, new Class[0], Object.class):
                Integer.valueOf(this.presenter.payRepo.queryChargeStatus(this.tradeNo));
    }
}
