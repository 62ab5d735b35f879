/*
 * Runs an Alipay unbind request, then confirms it by refreshing the wallet. refresh commits a
 * WalletInfoCallable whose result returns to handleMsg as message 1. An Exception there is
 * reported through onUnbindFailed. Any other result triggers loadWalletInfo, where WalletManager
 * refreshes the wallet and WalletInfoCallback decides success from the refreshed auth flag.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.UnbindAliPayApi;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.LivePaymentRequest;

/**
 * WalletPresenter，调用数据源后刷新钱包信息并通知 View
 */
public class WalletPresenter extends BasePresenter<LivePaymentRequest> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * WalletPresenter 所在线程的 Handler
     */
    Handler handler = new WeakHandler(this);

    /**
     * 数据源
     */
    UnbindAliPayApi walletSource;


    /**
     * 构造函数
     */
    public WalletPresenter(UnbindAliPayApi walletSource) {
        this.walletSource = walletSource;
    }

    /**
     * 提交调用数据源的任务
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9183, new Class[0], Void.TYPE);
        } else if (walletSource != null) {
            // With a null walletSource, refresh does nothing at all, not even show loading.
            if (getView() != null) {
                getView().showLoading();
            }
            TaskManager.inst().commit(handler, new WalletInfoCallable(this), 1);
        }

    }

    /**
     * 刷新钱包信息
     */
    private void loadWalletInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9184, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9184, new Class[0], Void.TYPE);
        } else {
            if (getView() != null) {
                getView().showLoading();
            }
            // The loading state shown here is hidden by WalletInfoCallback.onComplete, not by
            // handleMsg, because the refresh result does not pass through the handler.
            WalletManager.getInstance().refreshWithCallback(new WalletInfoCallback(this));
        }
    }


    /**
     * 处理数据源返回的结果
     *
     * @param msg 接口执行结果
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9185, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9185, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Loading is hidden for every message, including any whose what is not 1, which are
        // otherwise ignored.
        if (getView() != null) {
            getView().hideLoading();
        }
        if (msg.what == 1) {
            if (msg.obj instanceof Exception) {
                if (getView() != null) {
                    getView().onUnbindFailed((Exception) msg.obj);
                }
            } else {
                // A non-exception result is not checked for content; success is judged only after
                // the wallet refresh.
                loadWalletInfo();
            }
        }
    }
}
