/*
 * Keeps a settings switch, the fragment's wifiLiveSwitcherCheckbox and a LiveService in step. On
 * each toggle it copies the checked state to that checkbox, passes it to the service's setLive,
 * and logs 'no_wifi_on' or 'no_wifi_off' under 'more_tab'.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.mi_live.LiveService;

public class NoWifiToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final LiveService controller;
  final SettingsFragment fragment;

  NoWifiToggleListener(SettingsFragment settingsFragment, LiveService liveService)
  {
    this.fragment = settingsFragment;
    this.controller = liveService;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    if (PatchProxy.isSupport(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 474, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 474, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    // If this listener sits on that same checkbox, the call does not fire it again, because
    // CompoundButton notifies listeners only when the checked state actually changes.
    this.fragment.wifiLiveSwitcherCheckbox.setChecked(isChecked);
    this.controller.setLive(isChecked);
    EventTracker.getInstance().onEvent(this.fragment.getActivity(), "more_tab", isChecked ? "no_wifi_on" : "no_wifi_off");
  }
}
