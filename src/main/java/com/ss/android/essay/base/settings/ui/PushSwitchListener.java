/*
 * Switch listener that forwards the new checked state to the owning SettingsFragment's
 * sendLocationSetting, with no event logged and no other view touched. When a changeQuickRedirect
 * redirect is supported, it receives the state boxed as a Byte of 1 or 0 instead.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushSwitchListener
  implements CompoundButton.OnCheckedChangeListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  PushSwitchListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    if (PatchProxy.isSupport(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 506, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 506, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    this.fragment.sendLocationSetting(isChecked);
  }
}
