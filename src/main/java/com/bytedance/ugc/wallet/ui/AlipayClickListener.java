/*
 * Selects Alipay in the payment dialog when its row is tapped. It clears every mark and the chosen
 * channel on the owning PayDialog, then shows the Alipay mark and records ALIPAY, which the pay
 * button reads later.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AlipayClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PayDialog dialog;

    AlipayClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9118, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9118, new Class[]{View.class}, Void.TYPE);
        } else {
            // resetSelection also sets payChannel to null, so it must run before the new channel
            // is assigned, or the choice would be wiped.
            dialog.resetSelection();
            dialog.alipaySelect.setVisibility(View.VISIBLE);
            dialog.payChannel = PayRequestChannel.ALIPAY;
        }
    }
}
