/*
 * Chooses the withdrawal screen for a platform key: "yunzhanghu" gets BankWithdrawFragment, and
 * every other key, null included, gets a WithdrawFragment carrying that key.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawFragmentFactory
{
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Fragment createFragment(String paramString)
    {
    	if(PatchProxy.isSupport(new Object[]{paramString}, null, changeQuickRedirect, true, 7171, new Class[]{String.class}, Fragment.class)){
    		return (Fragment)PatchProxy.accessDispatch(new Object[]{paramString}, null, changeQuickRedirect, true, 7171, new Class[]{String.class}, Fragment.class);
    	}
        // TextUtils.equals accepts null, so a null key reaches the last line.
        if (TextUtils.equals(paramString, "yunzhanghu"))
            return BankWithdrawFragment.newInstance();
        return WithdrawFragment.newInstance(paramString);
    }
}
