/*
 * Forwards each edit of the account field to VerifyFormFragment.onAccountChanged with the field's
 * whole current text. The start, before and count details of the edit are dropped, so the owner
 * always sees the full value rather than a change range.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.SimpleTextWatcher;

public class AccountTextWatcher extends SimpleTextWatcher
{
    public static ChangeQuickRedirect redirect;
    final VerifyFormFragment owner;

    AccountTextWatcher(VerifyFormFragment verifyFormFragment)
    {
        this.owner = verifyFormFragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // PatchProxy is asked first with this call's arguments and id 6341. When it reports
        // support, accessDispatch runs instead and the owner is not notified.
        if (PatchProxy.isSupport(new Object[] { charSequence, new Integer(start), new Integer(before), new Integer(count) }, this, redirect, false, 6341, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { charSequence, new Integer(start), new Integer(before), new Integer(count) }, this, redirect, false, 6341, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE);
        else
            this.owner.onAccountChanged(charSequence);
    }
}
