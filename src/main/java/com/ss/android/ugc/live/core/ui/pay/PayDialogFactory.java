/*
 * Supplies the wallet's DialogFactory with a new PayDialog for the given context on each call.
 */
package com.ss.android.ugc.live.core.ui.pay;

import android.content.Context;

import com.bytedance.ugc.wallet.ui.BaseDialog;
import com.bytedance.ugc.wallet.ui.DialogFactory;

public class PayDialogFactory implements DialogFactory {
    @Override
    public BaseDialog createDialog(Context ctx) {
        return new PayDialog(ctx);
    }
}
