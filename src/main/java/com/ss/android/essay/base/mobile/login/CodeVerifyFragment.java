/*
 * Base screen for steps that confirm a phone number with a sent code, optionally with a password
 * field. onCreateView inflates the shared layout and picks the small or large next button through
 * useBottomButton. onActivityCreated then takes the subclass presenter as a SubmitPresenter and
 * wires validation, text watchers, the resend countdown and the click listeners. The helper
 * listener classes hold this fragment and call its package-private fields and methods:
 * InputTextWatcher re-runs refreshSubmitState, NextClickListener validates and calls
 * submitCredentials, ResendClickListener clears the code and requests a new one, and
 * CountdownCallback drives the resend label. The countdown pauses and resumes with the fragment,
 * and the presenter restarts or stops it through startCountdown and stopCountdown.
 */
package com.ss.android.essay.base.mobile.login;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.countdown.CountdownHelper;
import com.ss.android.mobilelib.InputValidator;
import com.ss.android.mobilelib.presenter.SubmitPresenter;
import com.ss.android.mobilelib.view.CodeVerifyView;

public abstract class CodeVerifyFragment extends BaseMobileFragment implements CodeVerifyView {
   public static ChangeQuickRedirect patchRedirect;
   protected EditText codeInput;
   private CountdownHelper countdown;
   protected InputValidator inputValidator;
   protected EditText passwordInput;
   protected View passwordContainer;
   private TextView phoneNumberView;
   /**
    * Set only when the subclass presenter is a SubmitPresenter; the listener classes read it
    * directly.
    */
   SubmitPresenter presenter;
   TextView resendView;
   protected View submitButton;
   protected TextView subTitleView;


   public CodeVerifyFragment() {}

   /** Told as the user submits, before the inputs are checked (steps log their events here). */
   public void onSubmit() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view;
      if(PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 3028, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
         view = (View)PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 3028, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
      } else {
         view = inflater.inflate(R.layout.fragment_mobile_code_verify, container, false);
         this.subTitleView = (TextView)view.findViewById(R.id.txt_sub_title);
         this.phoneNumberView = (TextView)view.findViewById(R.id.txt_phone_number);
         // Subclasses returning true get the large button plus its separator line; otherwise the
         // small button is used. Either way the chosen button is made visible below.
         if(this.useBottomButton()) {
            view.findViewById(R.id.btn_login_next_bottom_line).setVisibility(View.VISIBLE);
            this.submitButton = view.findViewById(R.id.btn_login_next_large);
         } else {
            this.submitButton = view.findViewById(R.id.btn_login_next);
         }

         this.submitButton.setVisibility(View.VISIBLE);
         this.codeInput = (EditText)view.findViewById(R.id.edit_code);
         // Later code treats passwordInput as optional and null-checks it before use.
         this.passwordInput = (EditText)view.findViewById(R.id.edit_password);
         this.resendView = (TextView)view.findViewById(R.id.btn_resend);
         this.passwordContainer = view.findViewById(R.id.edit_password_container);
      }

      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3029, new Class[]{Bundle.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 3029, new Class[]{Bundle.class}, Void.TYPE);
      } else {
         super.onActivityCreated(savedInstanceState);
         // basePresenter is read only after super.onActivityCreated has returned.
         if(this.basePresenter instanceof SubmitPresenter) {
            this.presenter = (SubmitPresenter)this.basePresenter;
         }

         InputTextWatcher watcher = new InputTextWatcher(this);
         this.showSoftInput(this.codeInput);
         // Called once before any watcher is attached, so the button starts disabled while the
         // code field is empty. After that, InputTextWatcher refreshes it after each edit.
         this.refreshSubmitState();
         // Html.fromHtml lets the formatted string carry markup around the presenter's phone
         // number.
         this.phoneNumberView.setText(Html.fromHtml(this.getString(R.string.code_already_for_phone_number, new Object[]{this.presenter.getPhoneNumber()})));
         this.codeInput.addTextChangedListener(watcher);
         // The code field must always be non-empty. The password rule is added only when that
         // field exists, matching the button logic in refreshSubmitState.
         this.inputValidator = InputValidator.create(this.getActivity()).notEmpty(this.codeInput, R.string.error_code_empty);
         if(this.passwordInput != null) {
            this.passwordInput.addTextChangedListener(watcher);
            this.inputValidator.notEmpty(this.passwordInput, R.string.error_password_empty);
         }

         // The countdown is seeded from the presenter's last send time and resend interval, not
         // from the time this screen opened.
         this.countdown = new CountdownHelper(this.presenter.getLastSendTime(), this.presenter.getResendInterval(), new CountdownCallback(this));
         this.resendView.setOnClickListener(new ResendClickListener(this));
         this.submitButton.setOnClickListener(new NextClickListener(this));
      }

   }

   // Enables the submit button only when every present input has text.
   void refreshSubmitState() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3030, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3030, new Class[0], Void.TYPE);
      } else if(this.submitButton != null) {
         // Example: code "1234" with an empty password field disables the button. With no password
         // field at all, "1234" alone enables it.
         if((this.passwordInput == null || !TextUtils.isEmpty(this.passwordInput.getText())) && (this.codeInput == null || !TextUtils.isEmpty(this.codeInput.getText()))) {
            this.submitButton.setEnabled(true);
         } else {
            this.submitButton.setEnabled(false);
         }
      }

   }

   @Override
   public void onResume() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3031, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3031, new Class[0], Void.TYPE);
      } else {
         super.onResume();
         // countdown is created in onActivityCreated, so this check covers lifecycle calls that
         // arrive before it exists.
         if(this.countdown != null) {
            this.countdown.resume();
         }

      }
   }

   @Override
   public void onPause() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3032, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3032, new Class[0], Void.TYPE);
      } else {
         super.onPause();
         if(this.countdown != null) {
            this.countdown.pause();
         }

      }
   }

   public boolean useBottomButton() {
      return false;
   }

   @Override
   public void startCountdown() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3033, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3033, new Class[0], Void.TYPE);
      } else {
         // Presenter callback after a code was sent: it clears the loading state and restarts the
         // countdown from the new send time.
         this.hideLoading();
         if(this.countdown != null) {
            this.countdown.reset(this.presenter.getLastSendTime(), this.presenter.getResendInterval());
         }

      }
   }

   @Override
   public void stopCountdown() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3034, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3034, new Class[0], Void.TYPE);
      } else {
         if(this.countdown != null) {
            // Only cancels the countdown if one exists; the resend label is not touched here.
            this.countdown.cancel();
         }

      }
   }

   public void submitCredentials(String code, String password, String captcha) {
      if(PatchProxy.isSupport(new Object[]{code, password, captcha}, this, patchRedirect, false, 3035, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{code, password, captcha}, this, patchRedirect, false, 3035, new Class[]{String.class, String.class, String.class}, Void.TYPE);
      } else if(this.isViewValid() && this.presenter != null) {
         this.presenter.submit(code, password, captcha);
      }

   }

   public void clearCode() {
      if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3036, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3036, new Class[0], Void.TYPE);
      } else {
         // Setting null text empties the field, which fires the watcher and so disables the submit
         // button again.
         this.codeInput.setText((CharSequence)null);
      }

   }
}
