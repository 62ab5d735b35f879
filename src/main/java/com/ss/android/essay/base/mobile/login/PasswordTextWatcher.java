/*
 * Keeps the password screen's login button in step with the password field: after each edit, the
 * button is enabled only when the field holds text.
 */
package com.ss.android.essay.base.mobile.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PasswordTextWatcher implements TextWatcher {
  public static ChangeQuickRedirect changeQuickRedirect;
  final PasswordLoginFragment owner;

  PasswordTextWatcher(final PasswordLoginFragment owner) {
    this.owner = owner;
  }

  /**
   * Only the after-change callback acts; this one and onTextChanged are empty.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void afterTextChanged(android.text.Editable editable) {
    if (PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, 2904, new Class[]{Editable.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{editable}, this, changeQuickRedirect, false, 2904, new Class[]{Editable.class}, Void.TYPE);
      return;
    }
    // Both views are null-checked: a missing login button skips the update, and a missing password
    // field disables the button.
    if (owner.loginButton != null) {
      owner.loginButton.setEnabled(!(owner.passwordInput == null || TextUtils.isEmpty(owner.passwordInput.getText())));
    }
  }
}
