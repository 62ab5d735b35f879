/*
 * Background job for WithdrawPresenter.startWithdraw: it calls withdraw on the presenter's
 * WithdrawApi with the stored amount and target id, and returns the WithdrawResult for handleMsg
 * to apply.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class WithdrawTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds the money value that was passed to startWithdraw; it is forwarded unchanged as the
     * first argument of withdraw.
     */
    final int accountInfo;
    final WithdrawPresenter presenter;
    final String targetId;

    WithdrawTask(WithdrawPresenter presenter, int accountInfo, String targetId) {
        this.presenter = presenter;
        this.accountInfo = accountInfo;
        this.targetId = targetId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9207, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9207, new Class[0], Object.class);
        }
        return this.presenter.model.withdraw(this.accountInfo, this.targetId);
    }
}
