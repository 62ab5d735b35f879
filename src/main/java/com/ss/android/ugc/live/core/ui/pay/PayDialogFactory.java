package com.ss.android.ugc.live.core.ui.pay;

import android.content.Context;

import com.bytedance.ugc.wallet.ui.BasePayDialog;
import com.bytedance.ugc.wallet.ui.PayDialogProvider;

/**
 * Supplies this module's PayDialog through the wallet's PayDialogProvider hook.
 */
public class PayDialogFactory implements PayDialogProvider {
    @Override
    public BasePayDialog createPayDialog(Context ctx) {
        return new PayDialog(ctx);
    }
}
