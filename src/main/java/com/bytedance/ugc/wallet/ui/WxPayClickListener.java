/*
 * Selects WeChat Pay when its row is tapped. It clears every mark and the channel on the owning
 * PayDialog, then shows the WeChat mark and records WX; the pay button later checks the WeChat app
 * before paying.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WxPayClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PayDialog dialog;

    WxPayClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9109, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9109, new Class[]{View.class}, Void.TYPE);
        } else {
            // resetSelection also clears payChannel, so WX is assigned only after it runs.
            dialog.resetSelection();
            dialog.wxSelect.setVisibility(View.VISIBLE);
            dialog.payChannel = PayRequestChannel.WX;
        }
    }
}
