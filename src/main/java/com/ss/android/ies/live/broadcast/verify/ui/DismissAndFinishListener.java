/*
 * Dialog button listener that dismisses the owning VerifyFormFragment and then finishes its host
 * activity, so one dialog choice ends the whole screen.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissAndFinishListener
  implements DialogInterface.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFormFragment owner;

  DismissAndFinishListener(VerifyFormFragment verifyFormFragment)
  {
    this.owner = verifyFormFragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    if (PatchProxy.isSupport(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6334, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6334, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
    else
    {
      this.owner.dismiss();
      // getActivity returns null once the fragment is detached, so finish runs only while a host
      // is still attached. The dismiss above runs either way.
      if (this.owner.getActivity() != null)
        this.owner.getActivity().finish();
    }
  }
}
