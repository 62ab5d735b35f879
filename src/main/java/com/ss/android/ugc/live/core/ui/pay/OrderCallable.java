/*
 * A Callable that asks the owning WxPayBridge's VerifyCodeApi to verify the given id and returns
 * its result; WxPayBridge submits it after a successful WeChat payment.
 */
package com.ss.android.ugc.live.core.ui.pay;

import java.util.concurrent.Callable;

public class OrderCallable implements Callable {
  final WxPayBridge owner;
  final String orderId;

  OrderCallable(WxPayBridge owner, String orderId) {
    this.owner = owner;
    this.orderId = orderId;
  }

  @Override
  public Object call() throws Exception {
    return owner.bridge.verifyCode(this.orderId);
  }

}
