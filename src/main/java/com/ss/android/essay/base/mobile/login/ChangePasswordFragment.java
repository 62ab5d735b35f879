/*
 * Runs the change-password step on the shared code-verification screen. It supplies only its
 * subtitle, a ChangePasswordPresenter built with itself as the ChangePasswordView, and success
 * handling. onSubmit and onError are empty, so input checking is left entirely to the base
 * validation, and failures add no logging here. On success it shows a toast and closes the host
 * activity with RESULT_OK.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.mobilelib.view.ChangePasswordView;

public class ChangePasswordFragment extends CodeVerifyFragment implements ChangePasswordView {
   public static ChangeQuickRedirect patchRedirect12;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect12, false, 2939, new Class[]{Bundle.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect12, false, 2939, new Class[]{Bundle.class}, Void.TYPE);
      } else {
         super.onActivityCreated(savedInstanceState);
         // Called after super so the base setup has finished; the subtitle view comes from the
         // base onCreateView.
         this.subTitleView.setText(R.string.change_password);
      }

   }

   @Override
   public void onSubmit() {
   }

   @Override
   public com.ss.android.mobilelib.presenter.BasePresenter createPresenter() {
      // Unlike the bind step, the new presenter is only returned and is not stored in a field of
      // this class.
      return PatchProxy.isSupport(new Object[0], this, patchRedirect12, false, 2940, new Class[0], com.ss.android.mobilelib.presenter.BasePresenter.class)?(com.ss.android.mobilelib.presenter.BasePresenter)PatchProxy.accessDispatch(new Object[0], this, patchRedirect12, false, 2940, new Class[0], com.ss.android.mobilelib.presenter.BasePresenter.class):new com.ss.android.mobilelib.presenter.ChangePasswordPresenter(this.getActivity(), this);
   }

   @Override
   public void onSuccess() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect12, false, 2941, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect12, false, 2941, new Class[0], Void.TYPE);
      } else {
         ToastHelper.showToast(this.getActivity(), R.string.change_password_success);
         // The fragment must be attached to a MobileActivity when success arrives.
         MobileActivity activity = (MobileActivity)this.getActivity();
         // setResult has to come before finish so the result is delivered to the activity that
         // started this one.
         activity.setResult(Activity.RESULT_OK);
         activity.finish();
      }

   }

   @Override
   public void onError() {
   }
}
