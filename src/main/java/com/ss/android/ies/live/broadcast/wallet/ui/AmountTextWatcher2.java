/*
 * Keeps the amount field of WithdrawFragment to whole numbers by cutting each edit at the decimal
 * point and writing the result back. Only onTextChanged acts: it reads and rewrites the fragment's
 * amountInput and remembers in lastText what it last wrote.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AmountTextWatcher2
        implements TextWatcher
{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Text last written to the field; it starts empty, and an edit equal to it is ignored.
     */
    private String lastText;
    final WithdrawFragment fragment;

    AmountTextWatcher2(WithdrawFragment withdrawFragment)
    {
        this.fragment = withdrawFragment;
        this.lastText = "";
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
    	// When a Robust patch is set in changeQuickRedirect, the call goes to it and this body is
    	// skipped.
    	if(PatchProxy.isSupport(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 7138, new Class[]{CharSequence.class, int.class, int.class, int.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 7138, new Class[]{CharSequence.class, int.class, int.class, int.class}, void.class);
    		return;
    	}
        if (!charSequence.toString().equals(this.lastText))
        {
            // The watcher is detached during the rewrite because setText fires onTextChanged
            // again, which would otherwise re-enter this method.
            this.fragment.amountInput.removeTextChangedListener(this);
            // Cut off everything from the decimal point on, so only whole amounts remain
            int index = charSequence.toString().indexOf(".");
            if (index == -1)
                this.lastText = charSequence.toString();
            else
                this.lastText = charSequence.toString().substring(0, index);
            this.fragment.amountInput.setText(this.lastText);
            // For 12.5 the field becomes 12, and the cursor is put at position 2, after the last
            // digit.
            this.fragment.amountInput.setSelection(this.lastText.length());
            this.fragment.amountInput.addTextChangedListener(this);
        }
    }
}
