/*
 * Handles the forgot-password tap on the password login screen by logging an event and asking for
 * a reset code for the fragment's mobile.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;

public class ForgetPasswordListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final PasswordLoginFragment owner;

  ForgetPasswordListener(final PasswordLoginFragment owner) {
    this.owner = owner;
  }

  public void onClick(android.view.View view) {
    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2899, new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2899, new Class[]{View.class}, Void.TYPE);
      return;
    }
    EventTracker.getInstance().onEvent(owner.getActivity(), "login", "forget_password");
    // Must be set before the request, because onCodeSent reads checkTarget to choose the reset
    // screen over SMS login.
    owner.checkTarget = PasswordLoginFragment.CheckMobileTarget.RESET_PASSWORD;
    owner.resetPasswordPresenter.requestResetCode(owner.mobile, null);
  }
}
