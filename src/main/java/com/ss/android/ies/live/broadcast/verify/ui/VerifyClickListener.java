/*
 * A single click listener shared by VerifyDialogFragment's views, dispatching on the clicked
 * view's id. The recognised ids open the bank picker, show the protocol, submit the form or go
 * back; any other id is ignored.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class VerifyClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final VerifyDialogFragment fragment;

    VerifyClickListener(VerifyDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6880, new Class[]{View.class}, Void.TYPE)) {
            switch (v.getId()) {
                case R.id.open_bank:
                    this.fragment.showBankPicker();
                    return;
                case R.id.back_btn:
                    // Back pops the fragment back stack at once. Only when there was nothing to
                    // pop does it finish the hosting activity.
                    if (!this.fragment.getFragmentManager().popBackStackImmediate()) {
                        this.fragment.getActivity().finish();
                        return;
                    }
                    return;
                case R.id.agree_protocol:
                    this.fragment.showProtocol();
                    return;
                case R.id.commit_verify:
                    this.fragment.submit();
                    return;
                default:
                    return;
            }
        } else {
            // When PatchProxy reports an installed patch, the patch handles the click instead of
            // the switch above.
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6880, new Class[]{View.class}, Void.TYPE);
        }
    }
}
