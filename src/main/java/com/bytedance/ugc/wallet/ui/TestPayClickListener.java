/*
 * Selects the test channel when the test row is tapped; updatePayOptions shows that row only in
 * sandbox mode. It clears every mark and the channel on the owning PayDialog, then shows the test
 * mark and records TEST for the pay button.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TestPayClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PayDialog dialog;

    TestPayClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9108, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9108, new Class[]{View.class}, Void.TYPE);
        } else {
            // resetSelection also clears payChannel, so the new channel is assigned only after it
            // runs.
            dialog.resetSelection();
            dialog.testSelect.setVisibility(View.VISIBLE);
            dialog.payChannel = PayRequestChannel.TEST;
        }
    }
}
