/*
 * Drives the bind-mobile step on the shared code-verification screen. It reuses
 * CodeVerifyFragment's layout, validation and countdown, and adds only a subtitle, the large
 * bottom button, a presenter and result handling. The fragment builds a BindMobilePresenter with
 * itself as the BindMobileView, so the presenter reports back through onSuccess and onError. On
 * success it logs, refreshes the user info, shows a toast and closes the hosting MobileActivity
 * with RESULT_OK. On a failed submit or an error it only logs events.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class BindMobileFragment2 extends CodeVerifyFragment implements com.ss.android.mobilelib.view.BindMobileView {
   public static ChangeQuickRedirect patchRedirect11;
   private com.ss.android.mobilelib.presenter.BindMobilePresenter presenter7;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      // Each method here first asks PatchProxy whether a patch is registered for its method id
      // (3037 here). If one is, the patch runs instead and the body below is skipped.
      if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect11, false, 3037, new Class[]{Bundle.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect11, false, 3037, new Class[]{Bundle.class}, Void.TYPE);
      } else {
         super.onActivityCreated(savedInstanceState);
         // subTitleView is assigned in the base onCreateView, so it is already non-null when this
         // runs after super.
         this.subTitleView.setText(R.string.bind_mobile);
      }

   }

   @Override
   public boolean useBottomButton() {
      // Returning true makes the base layout show the bottom separator line and use the large next
      // button instead of the small one.
      return true;
   }

   @Override
   public com.ss.android.mobilelib.presenter.BasePresenter createPresenter() {
      // The assignment inside the expression both keeps the presenter in presenter7 and returns it
      // to the caller.
      return PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 3038, new Class[0], com.ss.android.mobilelib.presenter.BasePresenter.class)?(com.ss.android.mobilelib.presenter.BasePresenter)PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 3038, new Class[0], com.ss.android.mobilelib.presenter.BasePresenter.class):(this.presenter7 = new com.ss.android.mobilelib.presenter.BindMobilePresenter(this.getActivity(), this));
   }

   @Override
   public void onSubmit() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 3039, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 3039, new Class[0], Void.TYPE);
      } else if(!this.inputValidator.validate()) {
         if(StringUtils.isEmpty(this.codeInput.getText().toString())) {
            eventReporter.onEvent(this.getActivity(), "binding_login_noauth");
         }

         if(StringUtils.isEmpty(this.passwordInput.getText().toString())) {
            eventReporter.onEvent(this.getActivity(), "binding_login_nopsw");
         }
      }

   }

   @Override
   public void onSuccess() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 3040, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 3040, new Class[0], Void.TYPE);
      } else {
         FragmentActivity activity = this.getActivity();
         // getActivity returns null once the fragment is detached, so a success callback that
         // arrives late does nothing.
         if(activity != null) {
            EventTracker.getInstance().onEvent(activity, "login_bind_mobile", "success");
            MobileFlowHelper.refreshUserInfo(activity);
            ToastHelper.showToast(activity, R.string.bind_mobile_success, R.drawable.ic_toast_success);
            // The cast requires the host activity to be a MobileActivity.
            MobileActivity mobileActivity = (MobileActivity)activity;
            // RESULT_OK tells the caller the bind succeeded.
            mobileActivity.setResult(Activity.RESULT_OK);
            mobileActivity.finish();
         }
      }

   }

   @Override
   public void onError() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect11, false, 3041, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect11, false, 3041, new Class[0], Void.TYPE);
      } else {
         eventReporter.onEvent(this.getActivity(), "binding_login_error");
      }

   }
}
