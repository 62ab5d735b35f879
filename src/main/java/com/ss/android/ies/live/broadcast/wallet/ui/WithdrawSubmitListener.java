/*
 * Handles clicks on the withdraw form. Back closes the host activity. Commit hides the keyboard,
 * rejects an empty amount, converts the amount to cents and, for "weixin", checks it against the
 * configured limit. Only then is the submission logged and passed to the fragment's
 * submitCallback.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.AppSettings;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class WithdrawSubmitListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final WithdrawFormFragment fragment;

    WithdrawSubmitListener(WithdrawFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 6486, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 6486, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (id == R.id.back) {
            this.fragment.getActivity().finish();
        } else if (id == R.id.commit) {
            ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.amountEdit.getWindowToken(), 0);
            // Input that is empty shows a toast and nothing is submitted.
            if (StringUtils.isEmpty(this.fragment.amountEdit.getText().toString())) {
                ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.withdraw_amount_empty));
            } else {
                // amount is entered in yuan and submitted in cents
                this.fragment.amount = (int) Math.round(Double.valueOf(this.fragment.amountEdit.getText().toString()).doubleValue() * 100.0d);
                // The limit applies only when platform is "weixin"; any other platform submits any
                // amount. The check is inclusive: with a limit of 20000, 20000 passes and 20001
                // shows limitHint.
                if (this.fragment.amount <= AppSettings.getInstance().getWeixinWithdrawLimit() || !StringUtils.equal(this.fragment.platform, "weixin")) {
                    // The logged value is the amount in cents, the same value that is submitted.
                    LiveSDKContext.inst().getMobClick().onEventWithValue(this.fragment.getActivity(), "withdraw_money", "confirm", (long) this.fragment.amount, 0L);
                    this.fragment.submitCallback.submit(this.fragment.amount, this.fragment.platform);
                    return;
                }
                // This is reached only for "weixin" amounts above the limit. The amount field on
                // the fragment has already been overwritten with the rejected value.
                ToastUtils.show(this.fragment.getActivity(), this.fragment.limitHint);
            }
        }
    }
}
