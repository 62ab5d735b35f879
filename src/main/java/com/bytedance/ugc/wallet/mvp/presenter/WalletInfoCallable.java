/*
 * Background task committed by WalletPresenter.refresh. It calls unbindAliPay on the presenter's
 * walletSource and returns the result as message 1. handleMsg only checks whether that result is
 * an Exception; any other value, including null, leads to a wallet refresh.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

/**
 * WalletPresenter 调用数据源的任务
 */
public class WalletInfoCallable implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * WalletPresenter
     */
    final WalletPresenter presenter;


    /**
     * 构造函数
     *
     * @param presenter WalletPresenter
     */
    WalletInfoCallable(WalletPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 调用数据源
     *
     * @return 数据源返回结果
     */
    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9142, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9142, new Class[0], Object.class) : presenter.walletSource.unbindAliPay();
    }
}
