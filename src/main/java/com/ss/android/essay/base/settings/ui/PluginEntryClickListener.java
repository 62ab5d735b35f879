/*
 * Counts taps on a settings item in the owning SettingsFragment's retryCount and lastClickTime
 * fields, and opens PluginListActivity once enough quick taps add up. While clickPending is false,
 * taps do nothing.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.plugin.ui.PluginListActivity;

public class PluginEntryClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  PluginEntryClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 489, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 489, new Class[] { View.class }, Void.TYPE);
      return;
    }
    if (this.fragment.clickPending)
    {
      // ten taps, each within a second of the previous one, open the plugin list
      long now = System.currentTimeMillis();
      // A gap of a second or more resets the count to 1, except on the very first tap, when
      // lastClickTime is still 0. For example, starting from a count of 0, taps at 0.0s and 0.5s
      // reach 2, and a tap at 2.0s drops the count back to 1.
      if ((now - this.fragment.lastClickTime >= 1000L) && (this.fragment.lastClickTime != 0L))
        this.fragment.retryCount = 1;
      else
        this.fragment.retryCount++;
      if (this.fragment.retryCount >= 10)
      {
        this.fragment.startActivity(new Intent(this.fragment.getContext(), PluginListActivity.class));
      }
      this.fragment.lastClickTime = now;
    }
  }
}
