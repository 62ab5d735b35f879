/*
 * Applies a checkbox change in two places: the settings fragment's showDebugSwitcherCheckbox and
 * looping on the LiveService passed in at construction.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.LiveService;

public class LiveToggleListener implements CompoundButton.OnCheckedChangeListener {
   public static ChangeQuickRedirect patchRedirect;
   final SettingsFragment callback;
   final LiveService liveController;

   LiveToggleListener(SettingsFragment fragment, LiveService liveService) {
      this.callback = fragment;
      this.liveController = liveService;
   }

   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // Index 476 is this method's key for PatchProxy; a registered handler replaces the body.
      if(PatchProxy.isSupport(new Object[]{button, Byte.valueOf((byte)(isChecked ? 1 : 0))}, this, patchRedirect, false, 476, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{button, Byte.valueOf((byte)(isChecked ? 1 : 0))}, this, patchRedirect, false, 476, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
      } else {
         // setChecked on the fragment's checkbox fires that checkbox's own change listener when
         // the state actually changes, and that happens before looping is updated.
         this.callback.showDebugSwitcherCheckbox.setChecked(isChecked);
         this.liveController.setLooping(isChecked);
      }
   }
}
