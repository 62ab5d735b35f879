/*
 * Reformats the bank card number typed into bankNumInput of BankWithdrawGuideActivity. When
 * characters are added, the text goes through the activity's static formatBankNumber. If the
 * result differs, it replaces the field text and the cursor is placed again.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GuideAmountWatcher implements TextWatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BankWithdrawGuideActivity activity;

    GuideAmountWatcher(BankWithdrawGuideActivity bankWithdrawGuideActivity) {
        this.activity = bankWithdrawGuideActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (PatchProxy.isSupport(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 7167, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 7167, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (count > 0) {
            // Only insertions (count > 0) are reformatted; deletions leave the text as typed. The
            // cursor position is read here, before setText changes it.
            int selectionStart = this.activity.bankNumInput.getSelectionStart();
            String formatBankNumber = BankWithdrawGuideActivity.formatBankNumber(charSequence);
            if (!TextUtils.equals(charSequence.toString(), formatBankNumber)) {
                // This watcher stays attached, so setText calls onTextChanged again. That nested
                // call stops at the equals check when formatting the formatted text returns the
                // same text.
                this.activity.bankNumInput.setText(formatBankNumber);
                // If formatting did not make the text longer, the old cursor position is kept; if
                // it grew, the cursor goes to the end.
                if (TextUtils.isEmpty(formatBankNumber) || formatBankNumber.length() <= charSequence.length()) {
                    this.activity.bankNumInput.setSelection(selectionStart);
                } else {
                    this.activity.bankNumInput.setSelection(formatBankNumber.length());
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
