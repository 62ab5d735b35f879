/*
 * Positive-button listener of the VerifyFragment error dialog. After hiding the keyboard, it moves
 * to the same fragment 2 as the on-screen manual option.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;

public class ManualVerifyDialogListener
  implements DialogInterface.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFragment owner;

  ManualVerifyDialogListener(VerifyFragment verifyFragment)
  {
    this.owner = verifyFragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    if (PatchProxy.isSupport(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6302, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6302, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
    else
    {
      ((VerifyActivity)this.owner.getActivity()).hideKeyboard();
      ((VerifyActivity)this.owner.getActivity()).showFragment(2);
      // Unlike the on-screen option, this path logs the label zhima_credit_faild. That keeps a
      // switch made from the failure dialog apart from a direct one in the logged events. The
      // current user id is attached, and the value is 0.
      LiveSDKContext.inst().getMobClick().onEvent(this.owner.getActivity(), "real_name_authentication", "zhima_credit_faild", CurrentUserManager.getInstance().getUserId(), 0L);
    }
  }
}
