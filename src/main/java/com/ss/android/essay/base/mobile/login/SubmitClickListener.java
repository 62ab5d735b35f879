/*
 * Asks the CaptchaDialog's callback for a fresh captcha for the dialog's scenario. It reads no
 * input and submits nothing.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SubmitClickListener implements View.OnClickListener {
   public static ChangeQuickRedirect patchRedirect;
   final CaptchaDialog host;


   SubmitClickListener(CaptchaDialog dialog) {
      this.host = dialog;
   }

   @Override
   public void onClick(View view) {
      if(PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 2893, new Class[]{View.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 2893, new Class[]{View.class}, Void.TYPE);
      } else {
         // The dialog itself stays open; only the callback is told.
         this.host.callback.refreshCaptcha(this.host.scenario);
      }

   }
}
