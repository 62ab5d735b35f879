package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Close button of the settings screen.
 */
public class CloseClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  CloseClickListener(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    if (PatchProxy.isSupport(new Object[] { paramView }, this, changeQuickRedirect, false, 471, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { paramView }, this, changeQuickRedirect, false, 471, new Class[] { View.class }, Void.TYPE);
      return;
    }
    // Finishes the host activity. The fragment must be attached, or getActivity returns null.
    this.fragment.getActivity().finish();
  }
}
