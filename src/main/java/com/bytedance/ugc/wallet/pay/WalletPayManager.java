package com.bytedance.ugc.wallet.pay;

/**
 * The wallet's pay waiting for WeChat's answer (a recharge or the live page's pay, through WXPayHelper's
 * callback); there is one only while such a pay waits.
 */
public final class WalletPayManager {
    /** RechargePresenter's pay type of WeChat (0 is Alipay, whose answer comes back in the pay call). */
    private static final int PAY_TYPE_WEIXIN = 1;
    private static final WalletPayManager INSTANCE = new WalletPayManager();

    /** The type of the wallet's pay that waits for an answer: a WeChat pay, the only kind that waits. */
    public static int sPayType = PAY_TYPE_WEIXIN;

    /** The manager while a wallet pay waits for its answer, else null. */
    public static WalletPayManager getInstance() {
        return WXPayHelper.getPayCallback() != null ? INSTANCE : null;
    }

    /** Hands WeChat's answer (0 paid, -2 cancelled, else failed) to the waiting pay, with the order it was asked to pay. */
    public void onPayResult(int errCode, int payType) {
        WXPayHelper.PayCallback callback = WXPayHelper.getPayCallback();
        if (callback != null && payType == PAY_TYPE_WEIXIN) {
            callback.onResult(errCode, WXPayHelper.lastOrderId);
        }
    }
}
