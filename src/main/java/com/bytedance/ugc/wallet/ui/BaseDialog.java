package com.bytedance.ugc.wallet.ui;

import android.app.Dialog;
import android.content.Context;

import com.bytedance.ugc.wallet.model.ChargeDeal;

/**
 * A dialog that pays for one recharge item: the screen binds the chosen item, then shows it.
 */
public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void bindDeal(ChargeDeal deal);
}
