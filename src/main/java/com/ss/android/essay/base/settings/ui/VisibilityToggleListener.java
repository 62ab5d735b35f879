/*
 * On each toggle of a settings switch, copies the checked state to the fragment's
 * httpsSwitcherCheckbox and passes it to LiveService.setBuffering, with no event logged.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.LiveService;

public class VisibilityToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final LiveService controller;
  final SettingsFragment fragment;

  VisibilityToggleListener(SettingsFragment settingsFragment, LiveService liveService)
  {
    this.fragment = settingsFragment;
    this.controller = liveService;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    if (PatchProxy.isSupport(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 443, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 443, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    // The checkbox is updated before the service. If this listener sits on that same checkbox,
    // setChecked with an unchanged state does not call it again, since CompoundButton notifies
    // only on a real change.
    this.fragment.httpsSwitcherCheckbox.setChecked(isChecked);
    this.controller.setBuffering(isChecked);
  }
}
