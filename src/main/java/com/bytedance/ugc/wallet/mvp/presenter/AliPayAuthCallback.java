/*
 * Finishes the Alipay authorization flow once WalletManager has refreshed the wallet. It hides the
 * loading state and tells the presenter's view whether the refreshed wallet now reports Alipay
 * authorization.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * AliPayAuthPresenter 刷新钱包信息后的回调
 */
public class AliPayAuthCallback implements WalletManager.WalletCallback {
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
    AliPayAuthCallback(AliPayAuthPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 更新完成后，提示用户
     */
    @Override
    public void onComplete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9178, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9178, new Class[0], Void.TYPE);
            return;
        }
        // With no attached view, nothing happens and the refreshed wallet is not even read.
        if (presenter.getView() != null) {
            presenter.getView().hideLoading();
            WalletInfo info = WalletManager.getInstance().getWalletInfo();
            // A missing wallet info counts as failure, the same as an unset auth flag. showError
            // then receives null, because this case has no exception.
            if (info != null && info.isAliPayAuth()) {
                presenter.getView().onAuthDone();
            } else {
                presenter.getView().showError(null);
            }
        }
    }
}
