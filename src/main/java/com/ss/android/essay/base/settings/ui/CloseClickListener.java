/*
 * Click listener that closes the settings screen by finishing the activity hosting the owning
 * SettingsFragment. getActivity is called at tap time, so the fragment must still be attached when
 * the tap arrives. A supported changeQuickRedirect redirect replaces this.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CloseClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  CloseClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 471, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 471, new Class[] { View.class }, Void.TYPE);
      return;
    }
    this.fragment.getActivity().finish();
  }
}
