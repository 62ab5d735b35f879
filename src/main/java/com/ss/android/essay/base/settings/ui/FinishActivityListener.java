/*
 * Finishes the hosting activity when the attached view is clicked, which also removes this
 * settings fragment along with it.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FinishActivityListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  FinishActivityListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    // If no patch applies, the click finishes the activity at once, with no confirmation step.
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 4192, new Class[] { View.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 4192, new Class[] { View.class }, void.class);
    else
      this.fragment.getActivity().finish();
  }
}
