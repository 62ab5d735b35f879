package com.bytedance.ugc.wallet.mvp.presenter;

import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Runs after the wallet refresh that follows an unbind. It hides loading and reports the outcome
 * only if the view is still attached.
 */
public class WalletInfoCallback implements WalletManager.WalletCallback {
  public static ChangeQuickRedirect changeQuickRedirect;
  final WalletPresenter presenter;

  WalletInfoCallback(WalletPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onComplete() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9155, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9155, new Class[0], Void.TYPE);
    } else if (this.presenter.getView() != null) {
      this.presenter.getView().hideLoading();
      WalletInfo info = WalletManager.getInstance().getWalletInfo();
      // Unbind counts as successful when the refreshed wallet has no auth flag set (or there is
      // no wallet info). Failure passes null as the exception.
      if (info == null || !info.isAliPayAuth()) {
        this.presenter.getView().onUnbindSuccess();
      } else {
        this.presenter.getView().onUnbindFailed(null);
      }

    }
  }
}
