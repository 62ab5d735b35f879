/*
 * Drives an income-share screen. loadIncomeShare submits an action through ActionApi on a
 * background task and, on the reply, shows either the error or the wallet info cached in
 * WalletManager. checkAuth sends the Weixin auth check through a private AuthCheckPresenter, whose
 * outcome reaches the view via IncomeShareListener, while checkAliPayAuth reads the Alipay state
 * synchronously. Each view call is skipped when no view is attached.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.ActionApi;
import com.bytedance.ugc.wallet.model.IncomeShareResponse;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.mvp.view.IncomeShareView;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IncomeSharePresenter extends BasePresenter<IncomeShareView>
        implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Package-visible so IncomeShareTask can call submitAction on it from the background thread.
     */
    final ActionApi model;
    private final Handler handler = new WeakHandler(this);
    private AuthCheckPresenter authChecker;
    /**
     * True from loadIncomeShare until handleMsg processes the reply, and read by callers through
     * isLoading; loadIncomeShare does not consult it before starting.
     */
    private boolean loading;

    public IncomeSharePresenter(ActionApi model) {
        this.model = model;
        // The listener keeps a back reference to this presenter so that auth results go to the
        // view through getView.
        this.authChecker = new AuthCheckPresenter(new IncomeShareListener(this));
        loading = false;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void loadIncomeShare() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9150, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9150, new Class[0], Void.TYPE);
            return;
        }
        loading = true;
        if (getView() != null) {
            getView().showLoading();
        }
        // The task returns null on success, so handleMsg tells success from failure only by
        // whether obj is an Exception.
        TaskManager.inst().commit(handler, new IncomeShareTask(this), 0);
    }

    public void checkAuth() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9152, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9152, new Class[0], Void.TYPE);
            return;
        }
        LiveDialogListener manager = WalletSdkContext.getInstance().getManager();
        // When the wallet manager is disabled or not showing, the view is told auth is false at
        // once and no check runs; otherwise progress is shown here and IncomeShareListener
        // dismisses it when the check ends.
        if (!manager.isEnabled() || !manager.isShowing()) {
            if (getView() != null) {
                getView().setWeixinAuthed(false);
                return;
            }
            return;
        }
        if (getView() != null) {
            getView().showProgress();
        }
        authChecker.startAuthCheck();
    }

    public void checkAliPayAuth() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9153, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9153, new Class[0], Void.TYPE);
            return;
        }
        boolean authed = false;
        // Without the manager showing, authed stays false; otherwise the flag comes from the
        // WalletInfo cached by WalletManager, with no background call.
        if (WalletSdkContext.getInstance().getManager().isShowing()) {
            WalletInfo info = WalletManager.getInstance().getWalletInfo();
            authed = info.isAliPayAuth();
        }
        if (getView() != null) {
            getView().setAliAuthed(authed);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9154, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9154, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 0:
                // Cleared before the view check, so a load that finishes with no view attached
                // still ends the loading state.
                loading = false;
                if (getView() != null) {
                    getView().hideLoading();
                    if (msg.obj instanceof Exception) {
                        getView().showLoadError((Exception) msg.obj);
                    } else {
                        // On success the view gets WalletManager's current wallet info, not
                        // msg.obj, which is null from IncomeShareTask.
                        WalletInfo info = WalletManager.getInstance().getWalletInfo();
                        getView().showWalletInfo(info);
                    }
                }
                break;
            // Message 1 carries either an IncomeShareResponse, whose struct URL is passed to
            // showMessage, or an Exception that only dismisses the prompt; with no view attached
            // it falls through to default.
            case 1:
                loading = true;
                if (getView() != null) {
                    if ((msg.obj instanceof Exception)) {
                        getView().dismissPrompt();
                        break;
                    } else {
                        IncomeShareResponse shareResponse = (IncomeShareResponse) msg.obj;
                        getView().showMessage(shareResponse.getIncomeShareStruct().getmUrl());
                        break;
                    }
                }
            default:
                break;
        }
    }
}
