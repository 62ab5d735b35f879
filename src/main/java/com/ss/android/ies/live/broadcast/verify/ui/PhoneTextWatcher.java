/*
 * Forwards each edit of the phone field to VerifyFormFragment.onPhoneChanged with the field's
 * whole current text. The edit position and lengths are not passed on.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.SimpleTextWatcher;

public class PhoneTextWatcher extends SimpleTextWatcher
{
    public static ChangeQuickRedirect redirect;
    final VerifyFormFragment owner;

    PhoneTextWatcher(VerifyFormFragment verifyFormFragment)
    {
        this.owner = verifyFormFragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // When PatchProxy reports support for id 6339, accessDispatch handles the call and
        // onPhoneChanged is skipped.
        if (PatchProxy.isSupport(new Object[] { charSequence, new Integer(start), new Integer(before), new Integer(count) }, this, redirect, false, 6339, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { charSequence, new Integer(start), new Integer(before), new Integer(count) }, this, redirect, false, 6339, new Class[] { CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE }, Void.TYPE);
        else
            this.owner.onPhoneChanged(charSequence);
    }
}
