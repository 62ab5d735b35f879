/*
 * Forwards a click on the first row to the fragment's rowClickHandler, which decides what the row
 * does; the clicked view is not passed on.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RowOneClickListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  RowOneClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    // If no patch applies, the click goes straight to onRowOneClick.
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 4193, new Class[] { View.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 4193, new Class[] { View.class }, void.class);
    else
      this.fragment.rowClickHandler.onRowOneClick();
  }
}
