/*
 * Closes a dialog when one of its buttons is pressed and then asks the settings handler to clear
 * its cache. The button index is ignored, so every button this listener is attached to clears the
 * cache.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissDialogListener implements DialogInterface.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsActionHandler presenter;

  DismissDialogListener(SettingsActionHandler settingsPresenter)
  {
    this.presenter = settingsPresenter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (PatchProxy.isSupport(new Object[] { dialog, new Integer(which) }, this, changeQuickRedirect, false, 4223, new Class[] { DialogInterface.class, int.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { dialog, new Integer(which) }, this, changeQuickRedirect, false, 4223, new Class[] { DialogInterface.class, int.class }, void.class);
    }
    else
    {
      // The dialog is dismissed first, so it is already gone when clearCache starts.
      dialog.dismiss();
      this.presenter.clearCache();
    }
  }
}
