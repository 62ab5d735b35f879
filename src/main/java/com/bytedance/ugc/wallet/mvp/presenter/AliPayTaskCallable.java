/*
 * Runs the Alipay SDK authorization for one auth string, using the presenter's activity as the SDK
 * context. Its return value becomes the flag-2 result, which AliPayAuthPresenter.handleMsg casts
 * to String and URL-encodes.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.alipay.sdk.app.AuthTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

/**
 * AliPayAuthPresenter 与支付宝 SDK 交互任务
 */
public class AliPayTaskCallable implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * AliPayAuthPresenter
     */
    final AliPayAuthPresenter presenter;

    /**
     * 认证返回的签名字符串
     */
    final String orderInfo;


    /**
     * 构造函数
     *
     * @param presenter AliPayAuthPresenter
     * @param orderInfo 认证返回信息
     */
    AliPayTaskCallable(AliPayAuthPresenter presenter, String orderInfo) {
        this.presenter = presenter;
        this.orderInfo = orderInfo;
    }

    /**
     * 调起支付宝 SDK 交互，并请求返回值
     *
     * @return 支付宝返回结果
     */
    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9181, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9181, new Class[0], Object.class);
        }
        AuthTask alipay = new AuthTask(presenter.activity);
        // A new AuthTask is built on each call. Anything thrown here comes back to handleMsg as
        // the result and ends the flow at that point.
        return alipay.auth(orderInfo, true);
    }
}
