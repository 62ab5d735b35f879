/*
 * Creates the payment-method dialog for callers that go through DialogFactory. It returns a new
 * PayDialog for the given context unless a Robust patch supplies the result instead.
 */
package com.bytedance.ugc.wallet.ui;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 支付弹框工厂
 */
public class PayDialogFactory implements DialogFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public BaseDialog createDialog(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9117, new Class[]{Context.class}, BaseDialog.class)) {
            return (BaseDialog) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9117, new Class[]{Context.class}, BaseDialog.class);
        }
        // A fresh dialog is built on every call; nothing is cached or reused.
        return new PayDialog(context);
    }
}
