/*
 * Click listener that opens PMBlockActivity from the settings screen. The intent uses the owning
 * SettingsFragment's activity as context and is started through the fragment, so the fragment must
 * be attached when the tap arrives. A supported changeQuickRedirect redirect replaces this.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.activity.PMBlockActivity;

public class PmBlockClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  PmBlockClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 446, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 446, new Class[] { View.class }, Void.TYPE);
      return;
    }
    Intent intent = new Intent(this.fragment.getActivity(), PMBlockActivity.class);
    this.fragment.startActivity(intent);
  }
}
