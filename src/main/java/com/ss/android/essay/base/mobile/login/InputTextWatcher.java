/*
 * Keeps the host fragment's submit button in step with its inputs. One instance is attached to the
 * code field and, when present, the password field, and after any edit it re-runs
 * refreshSubmitState. The other two callbacks do nothing.
 */
package com.ss.android.essay.base.mobile.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InputTextWatcher implements TextWatcher {
   public static ChangeQuickRedirect patchRedirect;
   final CodeVerifyFragment host;


   InputTextWatcher(CodeVerifyFragment fragment) {
      this.host = fragment;
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      if(PatchProxy.isSupport(new Object[]{editable}, this, patchRedirect, false, 2903, new Class[]{Editable.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{editable}, this, patchRedirect, false, 2903, new Class[]{Editable.class}, Void.TYPE);
      } else {
         // Runs after the text has changed, so the check sees the new content of either field.
         this.host.refreshSubmitState();
      }

   }
}
