/*
 * Renders each countdown tick on the host fragment's resend label. While time remains, the label
 * shows the remaining count in the login_resend_info color and is disabled. Once the count reaches
 * zero, it shows the plain resend text in the s20 color and becomes clickable again.
 */
package com.ss.android.essay.base.mobile.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.countdown.CountdownHelper;

public class CountdownCallback implements CountdownHelper.Callback {
   public static ChangeQuickRedirect patchRedirect;
   final CodeVerifyFragment host;


   CountdownCallback(CodeVerifyFragment fragment) {
      this.host = fragment;
   }

   @Override
   public void onTick(long remaining) {
      if(PatchProxy.isSupport(new Object[]{new Long(remaining)}, this, patchRedirect, false, 2961, new Class[]{Long.TYPE}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{new Long(remaining)}, this, patchRedirect, false, 2961, new Class[]{Long.TYPE}, Void.TYPE);
      } else if(remaining > 0L) {
         this.host.resendView.setText(this.host.getString(R.string.resend_info_time, new Object[]{Long.valueOf(remaining)}));
         this.host.resendView.setTextColor(this.host.getResources().getColor(R.color.login_resend_info));
         this.host.resendView.setEnabled(false);
      } else {
         this.host.resendView.setText(R.string.resend_info);
         this.host.resendView.setTextColor(this.host.getResources().getColor(R.color.s20));
         this.host.resendView.setEnabled(true);
      }

   }
}
