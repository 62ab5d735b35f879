/*
 * Closes the agreement dialog from its OK button and marks the agreement as accepted.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ProtocolDialogOkListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final MobileInputFragment owner;

  ProtocolDialogOkListener(final MobileInputFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2959, new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2959, new Class[]{View.class}, Void.TYPE);
      return;
    }
    // Ticked before hiding, so a later tap on the next button passes the agreement check.
    owner.agreeCheckBox.setChecked(true);
    // The dialog stays in protocolDialog for showProtocolDialog to show again.
    owner.protocolDialog.hide();
  }
}
