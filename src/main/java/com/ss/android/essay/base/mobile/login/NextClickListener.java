/*
 * Handles the next button of CodeVerifyFragment. It runs the host's onSubmit hook, then validates
 * the inputs. Only if they pass does it hide the keyboard and send the code and password on
 * through submitCredentials.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NextClickListener implements View.OnClickListener {
   public static ChangeQuickRedirect patchRedirect;
   final CodeVerifyFragment host;


   NextClickListener(CodeVerifyFragment fragment) {
      this.host = fragment;
   }

   @Override
   public void onClick(View view) {
      if(PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 2977, new Class[]{View.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 2977, new Class[]{View.class}, Void.TYPE);
      } else {
         this.host.onSubmit();
         if(this.host.inputValidator.validate()) {
            this.host.hideSoftInput(this.host.codeInput);
            String code = this.host.codeInput.getText().toString();
            String password;
            if(this.host.passwordInput != null) {
               password = this.host.passwordInput.getText().toString();
            } else {
               // No password field means a null password is sent. The captcha argument is always
               // null on this path.
               password = null;
            }

            this.host.submitCredentials(code, password, (String)null);
         }
      }

   }
}
