/*
 * Click listener for the other verification option on VerifyFragment. It hides the keyboard, asks
 * VerifyActivity to show fragment 2 and logs a real_name_authentication event labelled
 * zhima_credit for the current user.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;

public class ManualVerifyClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFragment owner;

  ManualVerifyClickListener(VerifyFragment verifyFragment)
  {
    this.owner = verifyFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, redirect, false, 6301, new Class[] { View.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { view }, this, redirect, false, 6301, new Class[] { View.class }, Void.TYPE);
    else
    {
      ((VerifyActivity)this.owner.getActivity()).hideKeyboard();
      ((VerifyActivity)this.owner.getActivity()).showFragment(2);
      // The event is logged after the switch, using the host from getActivity. The casts above
      // assume the host is a VerifyActivity and throw a ClassCastException otherwise.
      LiveSDKContext.inst().getMobClick().onEvent(this.owner.getActivity(), "real_name_authentication", "zhima_credit", CurrentUserManager.getInstance().getUserId(), 0L);
    }
  }
}
