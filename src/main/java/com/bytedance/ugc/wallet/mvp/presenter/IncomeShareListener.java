/*
 * Receives the outcome of the auth check started by IncomeSharePresenter.checkAuth and passes it
 * to that presenter's current view. On a result or an error it first dismisses the progress
 * indicator that checkAuth showed, then sets the Weixin auth state or shows the request error.
 * Nothing happens when no view is attached.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import com.ss.android.essay.mi_live.support.LiveStateListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IncomeShareListener implements LiveStateListener {
    public static ChangeQuickRedirect patchRedirect;
    final IncomeSharePresenter presenter;

    IncomeShareListener(IncomeSharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean result) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9140, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9140, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.presenter.getView() != null) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().setWeixinAuthed(result);
        }
    }

    @Override
    public void onError(Exception error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, 9141, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, 9141, new Class[]{Exception.class}, Void.TYPE);
        } else if (this.presenter.getView() != null) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showRequestError(error);
        }
    }
}
