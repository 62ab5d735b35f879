/*
 * Click listener on the settings screen that asks the owning SettingsFragment's settingsPresenter
 * to check for an update. The tapped view is ignored, and the presenter call is skipped whenever a
 * supported redirect on changeQuickRedirect handles the click instead.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CheckUpdateClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  CheckUpdateClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 493, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 493, new Class[] { View.class }, Void.TYPE);
      return;
    }
    this.fragment.settingsPresenter.checkUpdate();
  }
}
