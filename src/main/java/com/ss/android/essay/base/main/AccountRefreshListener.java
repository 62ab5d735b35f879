/*
 * Resets the owner fragment's agreement counter whenever an account refresh reports that an
 * account is present.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.app.AppHost;

public class AccountRefreshListener
implements AppHost
{
	/**
	 * Static hook read by the PatchProxy guard at the top of the method; when the guard reports a
	 * patch, the patched body runs and the code below it is skipped.
	 */
	public static ChangeQuickRedirect patchRedirect;
    AccountRefreshListener(MainFragment owner)
    {
        this.owner = owner;
    }

    public void onAccountRefresh(boolean hasAccount, int accountType)
    {
    	// The boolean is passed to the patch as a Byte, 1 for true and 0 for false, next to the
    	// boxed account type.
    	if (PatchProxy.isSupport(new Object[]{new Byte(hasAccount ? (byte) 1 : (byte) 0), new Integer(accountType)}, this, patchRedirect, false, 4610,new Class[] { boolean.class, int.class }, Void.TYPE)) {
	        PatchProxy.accessDispatch(new Object[]{new Byte(hasAccount ? (byte) 1 : (byte) 0), new Integer(accountType)}, this, patchRedirect, false, 4610,new Class[] { boolean.class, int.class }, Void.TYPE);
	        return;
    	}
        // A refresh without an account leaves the counter unchanged.
        if(hasAccount)
            owner.agreementShowCount = 0;
    }

    final MainFragment owner;
}
