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
    public void onTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3)
    {
        if (PatchProxy.isSupport(new Object[] { charSequence, new Integer(paramInt1), new Integer(paramInt2), new Integer(paramInt3) }, this, redirect, false, 6341, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { charSequence, new Integer(paramInt1), new Integer(paramInt2), new Integer(paramInt3) }, this, redirect, false, 6341, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE);
        else
            this.owner.onAccountChanged(charSequence);
    }
}
