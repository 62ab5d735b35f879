/*
 * Background task for the third step of AliPayAuthPresenter's flow. It passes the URL-encoded SDK
 * result to the presenter's orderSource.authAliPay and returns that call's result as the flag-3
 * result. handleMsg checks that result only for being an Exception.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class OrderQueryCallable implements Callable {
  public static ChangeQuickRedirect changeQuickRedirect;
  final AliPayAuthPresenter presenter;
  final String orderId;

  OrderQueryCallable(AliPayAuthPresenter presenter, String orderId) {
    this.presenter = presenter;
    this.orderId = orderId;
  }

  @Override
  public Object call() throws Exception {
    return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9188, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9188, new Class[0], Object.class) : this.presenter.orderSource.authAliPay(this.orderId);
  }
}
