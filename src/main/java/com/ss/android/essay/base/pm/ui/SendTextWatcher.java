/*
 * Enables the fragment's send button exactly when the input is non-empty after each edit;
 * whitespace-only input enables it too, and sendMessage then rejects it.
 */
package com.ss.android.essay.base.pm.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class SendTextWatcher implements TextWatcher {

    final PMSessionFragment fragment;

    SendTextWatcher(PMSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.sendButton.setEnabled(s.length() > 0);
    }
}
