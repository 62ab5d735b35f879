/*
 * Saves the notification switch to the preferences and sets the fragment's settingsChanged flag.
 * Unlike NightModeCheckListener, it logs no event and shows no toast.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyEnabledCheckListener implements CompoundButton.OnCheckedChangeListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  NotifyEnabledCheckListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    if (PatchProxy.isSupport(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4178, new Class[] { CompoundButton.class, boolean.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4178, new Class[] { CompoundButton.class, boolean.class }, void.class);
    else
    {
      this.fragment.preferences.setNotifyEnabled(checked);
      // This listener only sets settingsChanged to true; flipping the switch back does not clear
      // it.
      this.fragment.settingsChanged = true;
    }
  }
}
