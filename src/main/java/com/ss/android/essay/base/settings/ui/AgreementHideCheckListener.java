/*
 * Hides the agreement notice the first time its box is checked while the notice is visible, and
 * stores in the preferences that it should not be shown again. Unchecking does nothing, so the
 * notice is never brought back from here.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AgreementHideCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * Robust hot-patch hook read by PatchProxy; it is never assigned in this class, so the method
   * body runs unless something else sets it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  AgreementHideCheckListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // PatchProxy takes its arguments as an Object array, so the boolean is boxed as a Byte of 1 or
    // 0; when a patch applies, it replaces the whole body.
    if (PatchProxy.isSupport(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4174, new Class[] { CompoundButton.class, boolean.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4174, new Class[] { CompoundButton.class, boolean.class }, void.class);
    else if ((checked) && (this.fragment.agreementNotifyView.getVisibility() == View.VISIBLE))
    {
      // The visibility test makes repeated checks a no-op, so the preference is written once for
      // each time the notice is visible.
      this.fragment.agreementNotifyView.setVisibility(View.GONE);
      this.fragment.preferences.setShouldShowAgreementNotify(false);
    }
  }
}
