/*
 * Starts a withdrawal through WithdrawApi on a background task and shows the outcome on a
 * WalletView. startWithdraw sets the withdrawing flag, shows loading and commits a WithdrawTask.
 * handleMsg clears the flag on message 0, then either shows the error or copies the returned
 * balances into WalletManager's cached WalletInfo before showing the result text.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.WithdrawApi;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.model.WithdrawResult;
import com.bytedance.ugc.wallet.mvp.view.WalletView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawPresenter extends BasePresenter<WalletView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect patchRedirect;
    final WithdrawApi model;

    /**
     * Guards against overlapping requests: while it is true, further startWithdraw calls are
     * dropped rather than queued, so after a double tap only the first amount is submitted.
     */
    private boolean withdrawing;
    private final Handler handler = new WeakHandler(this);

    public WithdrawPresenter(WithdrawApi model) {
        this.model = model;
        withdrawing = false;
    }

    public void startWithdraw(int money, String targetId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(money), targetId}, this, patchRedirect, false, 9166, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(money), targetId}, this, patchRedirect, false, 9166, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
        } else if (!withdrawing) {
            withdrawing = true;
            if (getView() != null) {
                getView().showLoading();
            }
            TaskManager.inst().commit(handler, new WithdrawTask(this, money, targetId), 0);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9167, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9167, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 0:
                // Cleared before the view check, so a withdrawal that finishes with no view
                // attached still lets the next one start.
                withdrawing = false;
                if (getView() != null) {
                    getView().hideLoading();
                    if ((msg.obj instanceof Exception)) {
                        getView().showError((Exception) msg.obj);
                        break;
                    }
                    // The balances are written into the cache only while a view is attached:
                    // available money comes from getAvailableMoney and total money from getMoney,
                    // and then success and text go to showResult.
                    WithdrawResult result = (WithdrawResult) msg.obj;
                    WalletInfo info = WalletManager.getInstance().getWalletInfo();
                    info.setAvailableMoney(result.getAvailableMoney());
                    info.setTotalMoney(result.getMoney());
                    getView().showResult(result.isSuccess(), result.getText());
                }
            default:
        }
    }
}
