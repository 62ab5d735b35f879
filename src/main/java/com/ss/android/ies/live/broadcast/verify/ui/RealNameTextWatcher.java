/*
 * Forwards each edit of the real-name field to VerifyFormFragment.onRealNameChanged with the
 * field's whole current text. The start, before and count values are dropped.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.SimpleTextWatcher;

public class RealNameTextWatcher extends SimpleTextWatcher
{
    public static ChangeQuickRedirect redirect;
    final VerifyFormFragment owner;

    RealNameTextWatcher(VerifyFormFragment verifyFormFragment)
    {
        this.owner = verifyFormFragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // When PatchProxy reports support for id 6338, accessDispatch handles the call and
        // onRealNameChanged is skipped.
        if (PatchProxy.isSupport(new Object[] { charSequence, new Integer(start), new Integer(before), new Integer(count) }, this, redirect, false, 6338, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { charSequence, new Integer(start), new Integer(before), new Integer(count) }, this, redirect, false, 6338, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE);
        else
            this.owner.onRealNameChanged(charSequence);
    }
}
