/*
 * Makes a view act as the VerifyActivity back key by calling its onBackPressed, so the on-screen
 * control and the hardware back key share one path.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyActivity activity;

  BackClickListener(VerifyActivity verifyActivity)
  {
    this.activity = verifyActivity;
  }

  @Override
  public void onClick(View view)
  {
    // A PatchProxy handler registered for id 6326 takes over the click instead.
    if (PatchProxy.isSupport(new Object[] { view }, this, redirect, false, 6326, new Class[] { View.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { view }, this, redirect, false, 6326, new Class[] { View.class }, Void.TYPE);
    else
      this.activity.onBackPressed();
  }
}
