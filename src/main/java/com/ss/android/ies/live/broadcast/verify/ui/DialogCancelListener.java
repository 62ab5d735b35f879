/*
 * Cancel listener for a VerifyFragment dialog; onCancel does nothing, so cancelling only closes
 * the dialog.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.DialogInterface;

public class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final VerifyFragment owner;

  DialogCancelListener(VerifyFragment verifyFragment)
  {
    this.owner = verifyFragment;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
  }
}
