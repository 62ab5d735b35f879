/*
 * Asks for confirmation before a checkbox change takes effect. The toggle opens a themed dialog,
 * and only its OK button copies the new state into the fragment's showSandboxSwitcherCheckbox and
 * the LiveService and then refreshes the account. The dialog is built from the fragment's
 * getActivity(), which returns null while the fragment is detached, so the fragment needs to be
 * attached when the toggle fires.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.sdk.app.AccountManager;

public class SandboxToggleListener implements CompoundButton.OnCheckedChangeListener {
   public static ChangeQuickRedirect patchRedirect;
   final SettingsFragment callback;
   final LiveService liveController;

   SandboxToggleListener(SettingsFragment fragment, LiveService liveService) {
      this.callback = fragment;
      this.liveController = liveService;
   }

   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(PatchProxy.isSupport(new Object[]{button, Byte.valueOf((byte)(isChecked ? 1 : 0))}, this, patchRedirect, false, 445, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{button, Byte.valueOf((byte)(isChecked ? 1 : 0))}, this, patchRedirect, false, 445, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
      } else {
         AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(this.callback.getActivity());
         // Cancel has an empty listener, so it only closes the dialog and leaves the fragment and
         // the LiveService unchanged.
         builder.setMessage(R.string.open_sand_box_notice).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
         }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            // isChecked is the toggle value from the moment the dialog opened, captured by this
            // anonymous class; PatchProxy index 504 can replace this body.
            public void onClick(DialogInterface dialog, int which) {
               if(PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 504, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                  PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 504, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
               } else {
                  SandboxToggleListener.this.callback.showSandboxSwitcherCheckbox.setChecked(isChecked);
                  SandboxToggleListener.this.liveController.setPlaying(isChecked);
                  // The steps run in this order: checkbox, playing flag, stream URL set to an
                  // empty string, then the AccountManager refresh.
                  SandboxToggleListener.this.liveController.setStreamUrl("");
                  AccountManager.getInstance().refresh();
               }
            }
         });
         builder.create().show();
      }
   }
}
