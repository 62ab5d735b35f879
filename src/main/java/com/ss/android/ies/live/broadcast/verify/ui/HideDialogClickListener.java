/*
 * View click listener that calls hide on the owning VerifyFormFragment's alertManager. The field
 * is read at click time, so it must be set before the click arrives.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HideDialogClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFormFragment owner;

  HideDialogClickListener(VerifyFormFragment verifyFormFragment)
  {
    this.owner = verifyFormFragment;
  }

  @Override
  public void onClick(View view)
  {
    // A PatchProxy handler for id 6333, when present, runs in place of hide.
    if (PatchProxy.isSupport(new Object[] { view }, this, redirect, false, 6333, new Class[] { View.class }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { view }, this, redirect, false, 6333, new Class[] { View.class }, Void.TYPE);
    else
      this.owner.alertManager.hide();
  }
}
