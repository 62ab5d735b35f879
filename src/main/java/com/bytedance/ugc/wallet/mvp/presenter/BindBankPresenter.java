/*
 * Drives the two-step bank card binding for a BankBindView. bindBank sends the card details for
 * checking on a TaskManager worker, and the view is told a verify code was sent. submitVerifyCode
 * then sends the code along with the ref saved from that check. On success the wallet is
 * refreshed, and only after that refresh does the view hear onBindSuccess. Results come back as
 * Messages on WeakHandlers, code 1 for the check and 2 for the bind, and handleMsg discards them
 * while no view is attached.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.BindBankApi;
import com.bytedance.ugc.wallet.api.CheckBankApi;
import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.bytedance.ugc.wallet.model.CheckBankResult;
import com.bytedance.ugc.wallet.mvp.view.BankBindView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BindBankPresenter extends BasePresenter<BankBindView> implements com.bytedance.common.utility.collection.WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect quickRedirect;
    CheckBankApi bankRepo;
    BindBankApi bankApi;
    /**
     * Receives only bind results (code 2); check results arrive on checkHandler instead.
     */
    private Handler handler = new WeakHandler(this);
    private Handler checkHandler;
    /**
     * Holds the latest card details; the check result's ref and the user's verify code are both
     * written onto this object, and while it is null submitVerifyCode does nothing.
     */
    private BindBankInfo bankInfo;

    public BindBankPresenter(CheckBankApi bankRepport, BindBankApi bankAction) {
        this.bankRepo = bankRepport;
        this.bankApi = bankAction;
    }

    public void bindBank(String cardNo, String name, String cardId, String phone) {
        if(PatchProxy.isSupport(new Object[]{cardNo, name, cardId, phone}, this, quickRedirect, false, 9159, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cardNo, name, cardId, phone}, this, quickRedirect, false, 9159, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE);
        } else{
            // Each call replaces bankInfo. handleMsg stores a ref only from the check result of
            // the latest call, which arrives through that call's own handler.
            bankInfo = new BindBankInfo(cardNo, name, cardId, phone);
            checkHandler = new WeakHandler(this);
            TaskManager.inst().commit(checkHandler, new BindBankCallable(this, bankInfo), 1);

            if(getView() != null) {
                getView().onLoading();
            }
        }
    }

    public void submitVerifyCode(String verifyCode) {
        if(PatchProxy.isSupport(new Object[]{verifyCode}, this, quickRedirect, false, 9160, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{verifyCode}, this, quickRedirect, false, 9160, new Class[]{String.class}, Void.TYPE);
        } else if(bankInfo != null) {
            bankInfo.setVerifyCode(verifyCode);
            // The result returns as code 2 on the shared handler, where success triggers the
            // wallet refresh.
            TaskManager.inst().commit(handler, new VerifyCodeCallable(this, bankInfo), 2);
            if(getView() != null) {
                getView().onLoading();
            }
        }

    }

    /**
     * Runs only after a successful bind; BankListListener reports the success to the view once the
     * refresh completes.
     */
    private void loadBankList() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9161, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9161, new Class[0], Void.TYPE);
        } else{
            WalletManager.getInstance().refreshWithCallback(new BankListListener(this));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9162, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9162, new Class[]{Message.class}, Void.TYPE);
        } else{
            // With no view attached, results are discarded, including the ref from a check, so a
            // later submitVerifyCode would go out without it.
            if(getView() == null) {
                return;
            }
            // Code 1 is the card check: when msg.obj is an Exception it is shown as a verify-code
            // error, otherwise as a sent code.
            if(msg.what == 1) {
                if(msg.obj instanceof Exception) {
                    getView().onVerifyCodeError((Exception)msg.obj);
                } else {
                    CheckBankResult cbr = (CheckBankResult)msg.obj;
                    if(bankInfo != null && msg.getTarget() == checkHandler) {  //保存ref，提交验证码时使用
                        bankInfo.setRef(cbr.getRef());
                    }
                    getView().onVerifyCodeSent((CheckBankResult)msg.obj);
                }
            } else if(msg.what == 2) {
                if(msg.obj instanceof Exception) {
                    getView().onBindError((Exception)msg.obj);
                } else {
                    loadBankList();
                }
            }

        }
    }

}
