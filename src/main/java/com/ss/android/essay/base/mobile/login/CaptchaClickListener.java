/*
 * Handles the confirm tap in CaptchaDialog. With no callback it just dismisses the dialog. With
 * empty input it swaps the hint for an empty-captcha error. Otherwise it passes the typed text and
 * the dialog's scenario to the callback.
 */
package com.ss.android.essay.base.mobile.login;

import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class CaptchaClickListener implements View.OnClickListener {
   public static ChangeQuickRedirect patchRedirect;
   final CaptchaDialog host;


   CaptchaClickListener(CaptchaDialog dialog) {
      this.host = dialog;
   }

   @Override
   public void onClick(View view) {
      if(PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 2956, new Class[]{View.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 2956, new Class[]{View.class}, Void.TYPE);
      } else if(this.host.callback != null) {
         // Empty input never reaches the callback, and the dialog stays open showing the error
         // where the hint was.
         if(TextUtils.isEmpty(this.host.captchaInput.getText().toString())) {
            this.host.hintView.setVisibility(View.GONE);
            this.host.errorView.setText(R.string.error_captcha_empty);
            this.host.errorView.setVisibility(View.VISIBLE);
         } else {
            this.host.callback.submitCaptcha(this.host.captchaInput.getText().toString(), this.host.scenario);
         }
      } else {
         this.host.dismiss();
      }

   }
}
