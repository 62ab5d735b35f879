package com.ss.android.newmedia.pay;

import com.bytedance.ugc.wallet.pay.WXPayHelper;

/**
 * The app's own pay in progress (not the wallet's, which WXPayHelper and WalletPayManager keep).
 * No pay of the app's own is started in this tree, so none is ever in progress.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private WXPayHelper.PayCallback payCallback;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** The callback of the app's pay waiting for its answer, or null when none waits. */
    public WXPayHelper.PayCallback getPayCallback() {
        return payCallback;
    }
}
