/*
 * Handles the dialog's pay button. It requires a chosen channel and, for WeChat, that the WeChat
 * app is installed and supports payment. It then posts a PayEvent carrying the deal and channel on
 * the default EventBus for whatever starts the payment. It also stores the channel as the last one
 * used, which PayDialog.updateView reads to preselect next time, and logs the channel and the
 * deal's diamond count.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.bytedance.ies.uikit.util.UIUtils;
import com.bytedance.ugc.wallet.R;
import com.bytedance.ugc.wallet.event.PayEvent;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

public class PayConfirmClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PayDialog dialog;

    PayConfirmClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9116, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9116, new Class[]{View.class}, Void.TYPE);
            return;
        }

        // A null channel means no row is selected, so the tap does nothing.
        if (dialog.payChannel == null) {
            return;
        }
        // The WeChat checks apply only to WX. Each failure shows a toast and returns before any
        // event is posted or logged.
        if (dialog.payChannel == PayRequestChannel.WX) {
            if (!WalletSdkContext.getInstance().createWxApi(dialog.context).isWXAppInstalled()) {
                UIUtils.displayToast(dialog.context, R.string.wx_pay_not_install);
                return;
            } else {
                if (!WXPayHelper.isWXPaySupported(WalletSdkContext.getInstance().createWxApi(dialog.context))) {
                    UIUtils.displayToast(dialog.context, R.string.wx_pay_not_support);
                    return;
                }
            }
        }
        EventBus.getDefault().post(new PayEvent(dialog.deal, dialog.payChannel));
        // The enum name is stored so that PayDialog can rebuild it with PayRequestChannel.valueOf.
        WalletSdkContext.getInstance().getUserInfo().setLastPayChannel(dialog.payChannel.name());

        // 上报所选支付方式
        switch (dialog.payChannel) {
            case ALIPAY:
                WalletSdkContext.getInstance().getListener().logEvent(dialog.getContext(), "recharge_pay", "Alipay");
                break;
            case WX:
                WalletSdkContext.getInstance().getListener().logEvent(dialog.getContext(), "recharge_pay", "weixin");
                break;
            // Any other channel, such as TEST, is logged under the label "TEST".
            default:
                WalletSdkContext.getInstance().getListener().logEvent(dialog.getContext(), "recharge_pay", "TEST");
        }
        WalletSdkContext.getInstance().getListener().logEvent(dialog.getContext(), "recharge_list", String.valueOf(dialog.deal.getDiamondCount()));
    }
}
