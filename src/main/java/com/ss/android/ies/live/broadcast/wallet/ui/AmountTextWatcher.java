/*
 * Keeps the amount field of BankWithdrawFragment to whole numbers. On each text change it cuts the
 * text at the first dot and writes the result back into moneyEditText, with the cursor at the end.
 * lastText remembers what was written, so the echo of this watcher's own setText is recognised and
 * ignored.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AmountTextWatcher implements TextWatcher {
    public static ChangeQuickRedirect changeRedirect;
    final BankWithdrawFragment fragment;
    /**
     * Holds the text last written back. It starts empty, so an empty field causes no rewrite.
     */
    private String lastText;

    AmountTextWatcher(BankWithdrawFragment bankWithdrawFragment) {
        this.fragment = bankWithdrawFragment;
        this.lastText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (PatchProxy.isSupport(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeRedirect, false, 7272, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeRedirect, false, 7272, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (!charSequence.toString().equals(this.lastText)) {
            // Keep only the integer part of the entered amount
            this.fragment.moneyEditText.removeTextChangedListener(this);
            // Example: "12.50" gives dotIndex 2 and lastText "12", and ".5" gives an empty string.
            int dotIndex = charSequence.toString().indexOf(".");
            if (dotIndex == -1) {
                this.lastText = charSequence.toString();
            } else {
                this.lastText = charSequence.toString().substring(0, dotIndex);
            }
            // The watcher is detached around setText so this write does not call onTextChanged
            // again. The selection is then put after the last character.
            this.fragment.moneyEditText.setText(this.lastText);
            this.fragment.moneyEditText.setSelection(this.lastText.length());
            this.fragment.moneyEditText.addTextChangedListener(this);
        }
    }
}
