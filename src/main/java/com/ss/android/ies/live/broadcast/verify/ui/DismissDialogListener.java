/*
 * Dialog button listener that closes the VerifyFragment error dialog by dismissing the owner's
 * dialog field, leaving the form underneath unchanged.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFragment owner;

  DismissDialogListener(VerifyFragment verifyFragment)
  {
    this.owner = verifyFragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    // owner.dialog is read at click time. showErrorDialog assigns that field before the dialog is
    // ever shown, so it is set whenever a button can be clicked.
    if (PatchProxy.isSupport(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6303, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6303, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
    else
      this.owner.dialog.dismiss();
  }
}
