/*
 * Handles the continue tap on the phone input screen: validation first, then the agreement check,
 * and only then the subclass's onMobileValid.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class NextButtonListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final MobileInputFragment owner;

  NextButtonListener(final MobileInputFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2970, new Class[]{View.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2970, new Class[]{View.class}, Void.TYPE);
      return;
    }
    // An invalid number reports through onMobileInvalid and returns before the keyboard is hidden.
    if (!owner.mobileValidator.validate()) {
      owner.onMobileInvalid();
      return;
    }

    owner.hideKeyboard(owner.mobileInput);

    // A valid number without the agreement ticked only shows a toast; the keyboard has already
    // been hidden.
    if (owner.agreeCheckBox.isChecked()) {
      owner.onMobileValid();
    } else {
      ToastHelper.show(owner.getActivity(), R.string.need_agree_protocal);
    }
  }
}
