/*
 * Forwards a tap on the login button to PasswordLoginFragment.doLogin, which checks the password
 * and starts the bind request.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoginButtonListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final PasswordLoginFragment owner;

  LoginButtonListener(final PasswordLoginFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    // When a patch is installed for this method, the proxy runs instead and the body below is
    // skipped.
    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2960, new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2960, new Class[]{View.class}, Void.TYPE);
      return;
    }
    owner.doLogin();
  }
}
