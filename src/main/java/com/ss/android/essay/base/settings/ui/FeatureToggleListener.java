/*
 * Copies one checkbox state into two settings on the FantasySettings singleton, so this listener
 * always switches the test environment and the test live source on or off together.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FeatureToggleListener implements CompoundButton.OnCheckedChangeListener {
   public static ChangeQuickRedirect patchRedirect;
   final SettingsFragment callback;

   FeatureToggleListener(SettingsFragment fragment) {
      this.callback = fragment;
   }

   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // The boolean is boxed as a Byte, 1 or 0, for PatchProxy; a handler registered for index 511
      // runs instead of the body.
      if(PatchProxy.isSupport(new Object[]{button, Byte.valueOf((byte)(isChecked ? 1 : 0))}, this, patchRedirect, false, 511, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{button, Byte.valueOf((byte)(isChecked ? 1 : 0))}, this, patchRedirect, false, 511, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
      } else {
         // Both writes take the same isChecked value, and no view is updated here.
         FantasySettings.getInstance().useTestEnvironment.setValue(isChecked);
         FantasySettings.getInstance().useTestLiveSource.setValue(isChecked);
      }
   }
}
