/*
 * Item listener for a choice dialog on VerifyFormFragment. The picked string is stored as the
 * owner's selectedOption and written into optionView. The view is then restyled with an arrow,
 * option style and text colour before the fragment refreshes it.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class OptionSelectListener
  implements DialogInterface.OnClickListener
{
  public static ChangeQuickRedirect redirect;
  final VerifyFormFragment owner;
  final String[] options;

  OptionSelectListener(VerifyFormFragment verifyFormFragment, String[] paramArrayOfString)
  {
    this.owner = verifyFormFragment;
    this.options = paramArrayOfString;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    if (PatchProxy.isSupport(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6342, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE))
      PatchProxy.accessDispatch(new Object[] { dialogInterface, new Integer(which) }, this, redirect, false, 6342, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
    else
    {
      // which indexes options, so the array must match the dialog's items in order. A button
      // click passes a negative index and throws.
      this.owner.selectedOption = this.options[which];
      this.owner.optionView.setText(this.owner.selectedOption);
      // The arrow drawable goes in the third slot of setCompoundDrawablesWithIntrinsicBounds,
      // which takes left, top, right and bottom resource ids. It therefore sits on the right edge,
      // and 0 leaves a side empty.
      this.owner.optionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray_arrow, 0);
      VerifyFormFragment.applyOptionStyle(this.owner, this.owner.optionView, true);
      this.owner.optionView.setTextColor(this.owner.getResources().getColor(R.color.hs_s1));
      // refreshOptionView runs last, so it sees the new selectedOption together with the styling
      // set above.
      this.owner.refreshOptionView();
    }
  }
}
