/*
 * Turns an editor action on a text field into a call to the settings fragment's openTestItem. Only
 * Done and unspecified actions are consumed; every other action returns false and is left to the
 * default handling.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EditorActionListener2 implements TextView.OnEditorActionListener {
   public static ChangeQuickRedirect patchRedirect;
   final SettingsFragment callback;

   EditorActionListener2(SettingsFragment fragment) {
      this.callback = fragment;
   }

   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // When PatchProxy reports a handler on patchRedirect for method index 509, that handler runs
      // and its Boolean result is returned in place of the body below.
      if(PatchProxy.isSupport(new Object[]{view, Integer.valueOf(actionId), event}, this, patchRedirect, false, 509, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
         return ((Boolean)PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(actionId), event}, this, patchRedirect, false, 509, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
      } else {
         boolean handled = false;
         // IME_ACTION_UNSPECIFIED is 0, the same value a text field reports when a hardware Enter
         // key submits it, so Enter also opens the item.
         if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            this.callback.openTestItem();
            handled = true;
         }

         return handled;
      }
   }
}
