/*
 * Background task for the first step of AliPayAuthPresenter's flow. It reads the auth info from
 * the presenter's authInfoSource and returns it as the flag-1 result, which handleMsg casts to
 * AliPayAuthInfo.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

/**
 * AliPayAuthPresenter 获取 AuthInfo 的任务
 */
public class AuthInfoCallable implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * AliPayAuthPresenter
     */
    final AliPayAuthPresenter presenter;


    /**
     * 构造函数
     *
     * @param presenter AliPayAuthPresenter
     */
    AuthInfoCallable(AliPayAuthPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * 请求认证信息
     *
     * @return 认证信息
     */
    @Override
    public Object call() throws Exception {
        // A null return is passed through unchanged, and onAuthInfo then stops the flow without an
        // error.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9208, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9208, new Class[0], Object.class) : presenter.authInfoSource.fetchAliPayAuthInfo();
    }
}
