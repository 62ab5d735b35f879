/*
 * Click listener that forwards a tap to the owning SettingsFragment's settingsPresenter by calling
 * openAbout. The tapped view is not read, and a supported redirect on changeQuickRedirect handles
 * the call instead.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AboutClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  AboutClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 490, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 490, new Class[] { View.class }, Void.TYPE);
      return;
    }
    this.fragment.settingsPresenter.openAbout();
  }
}
