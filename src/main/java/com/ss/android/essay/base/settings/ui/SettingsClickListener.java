/*
 * Sends a click on its view to the settings fragment's openTestItem, the same call
 * EditorActionListener2 makes when the text field is submitted.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SettingsClickListener implements View.OnClickListener {
   public static ChangeQuickRedirect patchRedirect;
   final SettingsFragment callback;

   SettingsClickListener(SettingsFragment fragment) {
      this.callback = fragment;
   }

   public void onClick(View view) {
      // The condition is inverted compared with the other listeners: the body runs when PatchProxy
      // has no handler for index 499.
      if(!PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 499, new Class[]{View.class}, Void.TYPE)) {
         this.callback.openTestItem();
      } else {
         PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 499, new Class[]{View.class}, Void.TYPE);
      }
   }
}
