/*
 * Click listener that opens the activity UIRouter returns for action 23 and logs a 'my_wallet'
 * click event.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.newmedia.UIRouter;

public class WalletClickListener
  implements View.OnClickListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  WalletClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 492, new Class[] { View.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 492, new Class[] { View.class }, Void.TYPE);
      return;
    }
    Class localClass = UIRouter.getInstance().getAction(23);
    // getAction may return null; then nothing is started, but the click event below is still
    // logged.
    if (localClass != null)
    {
      this.fragment.startActivity(new Intent(this.fragment.getActivity(), localClass));
    }
    // The event takes its context from the fragment's activity field, not from getActivity as the
    // intent above does.
    EventTracker.getInstance().onEvent(this.fragment.activity, "my_wallet", "click");
  }
}
