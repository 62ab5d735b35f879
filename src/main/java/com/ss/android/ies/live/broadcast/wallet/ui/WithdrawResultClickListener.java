/*
 * Handles taps on the withdrawal result screen's back and finish views for a
 * WithdrawResultFragment. Back closes the host activity. Finish asks WalletManager to refresh with
 * the fragment as callback, and the fragment's onComplete then closes the activity. When the
 * fragment's text yields a non-empty prompt through parseAlert, that prompt is shown first in a
 * themed alert, and the refresh waits for its confirm button.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.ies.live.broadcast.R;

public class WithdrawResultClickListener implements View.OnClickListener{
    public static ChangeQuickRedirect patchRedirect;

    final WithdrawResultFragment fragment;
    WithdrawResultClickListener(WithdrawResultFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // When patchRedirect supplies a replacement for this method, the call is dispatched there
        // and the body below is skipped; the dialog button handler opens with the same guard.
        if(PatchProxy.isSupport(new Object[]{v},this,patchRedirect,false,7258, new Class[]{View.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{v},this,patchRedirect,false,7258, new Class[]{View.class},void.class);
            return;
        }
        int id = v.getId();
        // Clicks from any other view id fall through both branches and do nothing.
        if(R.id.back == id) {
            fragment.getActivity().finish();
        }else if(R.id.withdraw_finish == id) {
            String prompt;
            // The assignment inside the condition runs only when text is non-empty. A parse
            // failure returns null and a missing key returns an empty string, and both fall
            // through to the immediate refresh below.
            if(!TextUtils.isEmpty(fragment.text) && !TextUtils.isEmpty((prompt = fragment.parseAlert(fragment.text)))) {
                ThemeConfig.getThemedAlertDlgBuilder(fragment.getActivity())
                    .setMessage(prompt)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect patchRedirect;
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(PatchProxy.isSupport(new Object[]{dialog, new Integer(which)},this, patchRedirect, false, 7164, new Class[]{DialogInterface.class, int.class}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)},this, patchRedirect, false, 7164, new Class[]{DialogInterface.class, int.class}, void.class);
                                return;
                            }
                            // Only the confirm button triggers the refresh; closing the alert any
                            // other way leaves the wallet unrefreshed and the activity open.
                            WalletManager.getInstance().refreshWithCallback(fragment);
                        }
                    })
                .show();
            } else {
                WalletManager.getInstance().refreshWithCallback(fragment);
            }
        }
    }
}
