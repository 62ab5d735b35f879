/*
 * Passes the second switch's new checked state to the fragment's onSwitchTwoChanged, which holds
 * all the logic for it; the CompoundButton is not passed on.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SwitchTwoCheckListener implements CompoundButton.OnCheckedChangeListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  SwitchTwoCheckListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // The state is boxed as a Byte of 1 or 0 only for PatchProxy; the unpatched path passes the
    // plain boolean.
    if (PatchProxy.isSupport(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4171, new Class[] { CompoundButton.class, boolean.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4171, new Class[] { CompoundButton.class, boolean.class }, void.class);
    else
      this.fragment.onSwitchTwoChanged(checked);
  }
}
