/*
 * Handles a resend tap: it clears the typed code, disables the resend label and asks the host's
 * presenter for a new code.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ResendClickListener implements View.OnClickListener {
   public static ChangeQuickRedirect patchRedirect;
   final CodeVerifyFragment host;


   ResendClickListener(CodeVerifyFragment fragment) {
      this.host = fragment;
   }

   @Override
   public void onClick(View view) {
      if(PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 2895, new Class[]{View.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 2895, new Class[]{View.class}, Void.TYPE);
      } else {
         this.host.clearCode();
         // Disabling at once blocks repeat taps until CountdownCallback re-enables the label when
         // a tick reports no time left.
         this.host.resendView.setEnabled(false);
         this.host.presenter.requestCode((String)null);
      }

   }
}
