/*
 * Handles the back and commit buttons of WithdrawFragment. Back closes the host activity. Commit
 * hides the keyboard, checks the typed amount and converts it to cents in the fragment's
 * amountInCents, then applies the weixin limit. If the amount passes, it logs an analytics event
 * and starts the withdrawal through the fragment's presenter, whose result comes back through the
 * fragment's WalletView callbacks.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.util.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;

public class WithdrawFragmentClickListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final WithdrawFragment fragment;

    WithdrawFragmentClickListener(WithdrawFragment withdrawFragment)
    {
        this.fragment = withdrawFragment;
    }

    @Override
    public void onClick(View view)
    {
    	// Robust guard: a patch in changeQuickRedirect takes the call when one is set.
    	if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7165, new Class[]{View.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7165, new Class[]{View.class}, void.class);
    		return;
    	}
        int id = view.getId();
        if (id == R.id.back)
        {
            // Ends the whole host activity, not just this fragment.
            this.fragment.getActivity().finish();
        } else if (id == R.id.commit)
        {
         ((InputMethodManager)fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.amountInput.getWindowToken(), 0);

            // The keyboard is hidden first, so it is gone whichever branch follows.
            if (StringUtils.isEmpty(this.fragment.amountInput.getText().toString()))
                ToastUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.withdraw_amount_empty));
            else
            {
                // Whole units are turned into cents, so "12" becomes 1200. Values beyond int range
                // saturate at Integer.MAX_VALUE through the double-to-int cast. Text that does not
                // parse makes Double.valueOf throw NumberFormatException, which shows the empty-amount
                // toast and submits nothing.
                double amount;
                try
                {
                    amount = Double.valueOf(this.fragment.amountInput.getText().toString()).doubleValue();
                } catch (NumberFormatException e)
                {
                    ToastUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.withdraw_amount_empty));
                    return;
                }
                // Math.rint rounds to the nearest cent instead of truncating. 0.29 * 100.0 gives
                // 28.999999999999996, which rint turns into 29, where a plain cast would give 28.
                this.fragment.amountInCents = ((int)Math.rint(amount * 100.0D));
                // The limit is in cents and applies only to weixin. With a limit of 500000, typing
                // 5001 gives 500100, so the hint toast appears and nothing is submitted.
                if ((this.fragment.amountInCents > LiveSettingsManager.getInstance().getMaxDrawMoney()) && (StringUtils.equal(this.fragment.platform, "weixin")))
                    ToastUtils.showToast(this.fragment.getActivity(), this.fragment.amountHint);
                else
                {
                    // The amount in cents is sent as the event value before the request starts.
                    LiveSDKContext.inst().getMobClick().onEvent(this.fragment.getActivity(), "withdraw_money", "confirm", this.fragment.amountInCents, 0L);
                    this.fragment.presenter.startWithdraw(this.fragment.amountInCents, this.fragment.platform);
                }
            }
        }
    }
}
