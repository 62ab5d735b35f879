/*
 * Applies the night mode switch. It saves the choice, marks the settings as changed, switches the
 * theme through the preferences and NightModeUtils, and then logs an event and shows a toast that
 * match the new state.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.NightModeUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppLogProxy;

public class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  NightModeCheckListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // When a patch applies, none of the saving, theming, logging or toast steps below run.
    if (PatchProxy.isSupport(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4177, new Class[] { CompoundButton.class, boolean.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4177, new Class[] { CompoundButton.class, boolean.class }, void.class);
    else
    {
      // The choice is saved before the theme changes, so the stored value already matches when the
      // theme is applied.
      this.fragment.preferences.setNightMode(checked);
      // Records that a setting changed while the fragment was open; NotifyEnabledCheckListener
      // sets the same flag.
      this.fragment.settingsChanged = true;
      this.fragment.preferences.changeTheme(this.fragment.context, checked);
      // The same boolean drives both the preference theme and the activity, so they switch
      // together.
      NightModeUtils.setNightMode(this.fragment.getActivity(), checked);
      // Each branch pairs an event label with a toast: night_mode_on with nightmode_opened, and
      // night_mode_off with nightmode_closed.
      if (checked)
      {
        AppLogProxy.getInstance().onEvent(this.fragment.context, "more_tab", "night_mode_on");
        UIUtils.displayToast(this.fragment.context, R.string.nightmode_opened);
      }
      else
      {
        AppLogProxy.getInstance().onEvent(this.fragment.context, "more_tab", "night_mode_off");
        UIUtils.displayToast(this.fragment.context, R.string.nightmode_closed);
      }
    }
  }
}
