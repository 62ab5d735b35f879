/*
 * Submit handler for VerifyFragment. It reads the name, phone and ID card fields and checks them
 * in that order with the presenter. Only when Alipay is installed and every check passes does it
 * hand them to presenter.submitIdentity. Otherwise it shows one toast, either for the missing app
 * or for the first field that failed.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.ies.live.broadcast.R;

public class SubmitClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFragment owner;

  SubmitClickListener(VerifyFragment verifyFragment)
  {
    this.owner = verifyFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, redirect, false, 6300, new Class[] { View.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { view }, this, redirect, false, 6300, new Class[] { View.class }, Void.TYPE);
    else
    {
      // All three values are read before any check, so the validators work on one snapshot of the
      // form.
      String name = this.owner.realNameInput.getText().toString();
      String phone = this.owner.phoneInput.getText().toString();
      String idCard = this.owner.idCardInput.getText().toString();
      String error;
      // The first failing check sets the message. An empty error means all three passed.
      if (!this.owner.presenter.isValidName(name))
        error = this.owner.getString(R.string.verify_name_error);
      else if (!this.owner.presenter.isValidPhone(phone))
        error = this.owner.getString(R.string.verify_phone_error);
      else if (!this.owner.presenter.isValidIdCard(idCard))
        error = this.owner.getString(R.string.verify_card_error);
      else
        error = "";
      // A null host, or a host that is not a VerifyActivity, skips the Alipay check and goes
      // straight to the error or submit branch. The submit call rereads the fields and passes them
      // as name, ID card, phone, which is not the order of the checks, together with a constant
      // URI string.
      FragmentActivity localActivity = this.owner.getActivity();
      // Alipay must be available before the entered data is checked or submitted
      if ((localActivity != null) && (localActivity instanceof VerifyActivity) && (!((VerifyActivity)localActivity).isAlipayInstalled()))
        ToastHelper.showToast(localActivity, R.string.no_alipay_toast);
      else if (!TextUtils.isEmpty(error))
        ToastUtils.showToast(this.owner.getActivity(), error);
      else
        this.owner.presenter.submitIdentity(this.owner.realNameInput.getText().toString(), this.owner.idCardInput.getText().toString(), this.owner.phoneInput.getText().toString(), "snssdk53://verify");
    }
  }
}
