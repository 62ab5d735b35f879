/*
 * Calls the fragment's listenLayoutChanges each time the bank card field it is attached to gains
 * focus; losing focus does nothing.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;

public class VerifyFocusListener implements View.OnFocusChangeListener {
  final VerifyDialogFragment fragment;

  VerifyFocusListener(VerifyDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      fragment.listenLayoutChanges();
    }
  }
}
