package com.bytedance.ugc.wallet.ui;

import android.content.Context;

/**
 * Makes the pay dialog that the recharge screen shows; the host can install its own.
 */
public interface DialogFactory {
    BaseDialog createDialog(Context context);
}
