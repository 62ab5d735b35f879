package com.ss.android.ies.live.broadcast.wallet.ui.home;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawBackListener implements View.OnClickListener{
    public static ChangeQuickRedirect patchRedirect;
    final  WalletFragment owner;
    WithdrawBackListener(WalletFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v},this,patchRedirect,false,7209, new Class[]{View.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{v},this,patchRedirect,false,7209, new Class[]{View.class},void.class);
            return;
        }
        // walletPresenter is read at click time, so it must be set before this view can be
        // clicked. A tap on the error view loads the wallet again.
        owner.walletPresenter.loadIncomeShare();
    }
}
