/*
 * Drives Alipay authorization as a chain of background tasks whose results all return to handleMsg
 * through one handler. refresh fetches the auth info (flag 1), and its auth string is passed to
 * the Alipay SDK (flag 2). The URL-encoded SDK result is then sent to the order source (flag 3),
 * and finally WalletManager refreshes the wallet and AliPayAuthCallback reports the outcome. Each
 * step starts only after the previous result arrives, and an Exception delivered as a result ends
 * the chain with showError. The task classes read the activity, authInfoSource and orderSource
 * fields directly.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.AliPayInfoApi;
import com.bytedance.ugc.wallet.api.AliPayAuthApi;
import com.bytedance.ugc.wallet.model.AliPayAuthInfo;
import com.bytedance.ugc.wallet.mvp.view.AliPayAuthView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * AliPayAuthPresenter，负责支付宝认证流程
 */
public class AliPayAuthPresenter extends BasePresenter<AliPayAuthView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * AliPay SDK 所需上下文
     */
    Activity activity;
    /**
     * 认证信息数据源
     */
    AliPayInfoApi authInfoSource;

    /**
     * 查询订单数据源
     */
    AliPayAuthApi orderSource;

    /**
     * AliPayAuthPresenter 所在线程的 Handler
     */
    private Handler handler = new WeakHandler(this);

    /**
     * 获取认证信息
     */
    protected static final int SDK_AUTH_INFO_FLAG = 1;

    /**
     * 用于支付宝 SDK 的交互
     */
    protected static final int SDK_PAY_FLAG = 2;

    /**
     * 查询订单
     */
    protected static final int SDK_QUERY_FLAG = 3;


    /**
     * 构造函数
     */
    public AliPayAuthPresenter(Activity activity, AliPayInfoApi authInfoSource, AliPayAuthApi orderSource) {
        // AliPayTaskCallable uses this activity as the SDK context, and the other task classes
        // call the two sources. All three must be set before refresh runs.
        this.activity = activity;
        this.authInfoSource = authInfoSource;
        this.orderSource = orderSource;
    }

    /**
     * 刷新界面，重新获取认证信息
     */
    public void refresh() {
        // When PatchProxy reports a replacement for this method through changeQuickRedirect, the
        // dispatched code runs and the normal body is skipped. Every method in this class starts
        // with the same check.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9171, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9171, new Class[0], Void.TYPE);
        } else {
            fetchAuthInfo();
        }
    }


    /**
     * Callable 任务，获取认证信息
     */
    private void fetchAuthInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9172, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9172, new Class[0], Void.TYPE);
            return;
        }
        if (getView() != null) {
            getView().showLoading();
        }
        // The shared handler routes this task's result to handleMsg with what set to
        // SDK_AUTH_INFO_FLAG. The loading indicator shown above is hidden there, whatever the
        // result.
        TaskManager.inst().commit(handler, new AuthInfoCallable(this), SDK_AUTH_INFO_FLAG);
    }

    /**
     * Callable 任务，与支付宝 SDK 交互
     */
    private void payOrder(final String authInfoStr) {
        if (PatchProxy.isSupport(new Object[]{authInfoStr}, this, changeQuickRedirect, false, 9173, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{authInfoStr}, this, changeQuickRedirect, false, 9173, new Class[]{String.class}, Void.TYPE);
        } else {
            // No showLoading here. handleMsg hid the indicator just before this call, and it stays
            // hidden while the SDK task runs.
            TaskManager.inst().commit(handler, new AliPayTaskCallable(this, authInfoStr), SDK_PAY_FLAG);
        }
    }

    private void queryOrder(String orderId) {
        if (PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 9174, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderId}, this, changeQuickRedirect, false, 9174, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Logger.d("jiabujia", orderId);
        if (getView() != null) {
            getView().showLoading();
        }
        // orderId is the URL-encoded SDK result passed on by handleMsg, not a plain id.
        TaskManager.inst().commit(handler, new OrderQueryCallable(this, orderId), SDK_QUERY_FLAG);
    }

    /**
     * 获取认证信息后回调
     *
     * @param authInfo 认证信息
     */
    private void onAuthInfo(AliPayAuthInfo authInfo) {
        if (PatchProxy.isSupport(new Object[]{authInfo}, this, changeQuickRedirect, false, 9175, new Class[]{AliPayAuthInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{authInfo}, this, changeQuickRedirect, false, 9175, new Class[]{AliPayAuthInfo.class}, Void.TYPE);
            return;
        }
        // A null auth info ends the flow silently: loading is already hidden and no error is
        // shown.
        if (authInfo != null) {
            payOrder(authInfo.getAuthInfoStr());
        }
    }

    /**
     * 与支付宝交互完成后刷新钱包信息
     */
    private void loadWalletInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9176, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9176, new Class[0], Void.TYPE);
            return;
        }
        if (getView() != null) {
            getView().showLoading();
        }
        // The wallet refresh goes through WalletManager instead of TaskManager, so its completion
        // reaches AliPayAuthCallback.onComplete, not handleMsg.
        WalletManager.getInstance().refreshWithCallback(new AliPayAuthCallback(this));
    }

    /**
     * 处理消息
     *
     * @param message 任务结果
     */
    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9177, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9177, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Every result hides the loading state first. Each later step that needs the indicator
        // must show it again, as queryOrder and loadWalletInfo do.
        if (getView() != null) {
            getView().hideLoading();
        }
        // An Exception in obj means the task failed. It is shown, and no further step starts,
        // whichever flag it came with.
        if (message.obj instanceof Exception) {
            if (getView() != null) {
                getView().showError((Exception) message.obj);
            }
        } else {
            if (message.what == SDK_AUTH_INFO_FLAG) {
                onAuthInfo((AliPayAuthInfo) message.obj);
            } else if (message.what == SDK_PAY_FLAG) {
                // URL-encoding turns characters such as = and & into %3D and %26, so an SDK result
                // like a=1&b=2 is passed on as a%3D1%26b%3D2.
                final String orderInfo = (String) message.obj;
                try {
                    queryOrder(URLEncoder.encode(orderInfo, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.what == SDK_QUERY_FLAG) {
                // The order source's return value is not inspected; any non-exception result moves
                // on to the wallet refresh. AliPayAuthCallback then decides success from the
                // refreshed wallet.
                loadWalletInfo();
            }
        }
    }
}
