/*
 * Callback that BindBankPresenter.loadBankList hands to WalletManager.refreshWithCallback after a
 * card bind succeeds, so the view hears onBindSuccess only once the wallet refresh has completed.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BankListListener implements WalletManager.WalletCallback {
    public static ChangeQuickRedirect quickRedirect;
   final BindBankPresenter presenter;

    BankListListener(BindBankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9169, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9169, new Class[0], Void.TYPE);
        } else if (presenter.getView() != null) {
            presenter.getView().onBindSuccess();
        }
    }
}
