/*
 * Handles taps on the agreement text by flipping the agreement checkbox.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ProtocolCheckListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final MobileInputFragment owner;

  ProtocolCheckListener(final MobileInputFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2910, new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2910, new Class[]{View.class}, Void.TYPE);
      return;
    }
    // The flip comes first, so the dialog opens on a tap that unchecks the box, not on one that
    // ticks it; the dialog's OK ticks it again.
    owner.agreeCheckBox.setChecked(!owner.agreeCheckBox.isChecked());

    if (!owner.agreeCheckBox.isChecked()) {
      owner.showProtocolDialog();
    }
  }
}
