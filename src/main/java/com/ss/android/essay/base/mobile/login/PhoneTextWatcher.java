/*
 * Keeps the phone input screen's next button enabled only while the number field holds text,
 * checking again after every edit.
 */
package com.ss.android.essay.base.mobile.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PhoneTextWatcher implements TextWatcher {
  public static ChangeQuickRedirect changeQuickRedirect;
  final MobileInputFragment owner;

  PhoneTextWatcher(final MobileInputFragment owner) {
    this.owner = owner;
  }

  /**
   * Only afterTextChanged acts; this callback and onTextChanged do nothing.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void afterTextChanged(android.text.Editable editable) {
    if (PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, 2892, new Class[]{Editable.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{editable}, this, changeQuickRedirect, false, 2892, new Class[]{Editable.class}, Void.TYPE);
      return;
    }
    // Only emptiness is checked here; length is left to mobileValidator when the next button is
    // tapped. A missing input view counts as empty.
    if (owner.nextButton != null) {
      if (owner.mobileInput == null || TextUtils.isEmpty(owner.mobileInput.getText())) {
        owner.nextButton.setEnabled(false);
      } else {
        owner.nextButton.setEnabled(true);
      }
    }
  }
}
