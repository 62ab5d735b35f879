/*
 * Password sign-in screen for a known mobile number: it checks that a password was typed, sends
 * mobile and password through a bind presenter, and on success reports the login and closes the
 * hosting MobileActivity with RESULT_OK. Two code-sending paths share one pair of callbacks: the
 * forgot-password link requests a reset code, and a failed login with error code 1039 requests an
 * SMS login code. The checkTarget field records which path is pending, so onCodeSent can open
 * ResetPasswordFragment or SmsLoginFragment before clearing it. createPresenter builds all three
 * presenters, and the bind presenter receives the other two.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.mobilelib.InputValidator;
import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.model.MobileStateModel;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.MobileBindPresenter;
import com.ss.android.mobilelib.presenter.PasswordPresenter;
import com.ss.android.mobilelib.presenter.ResetPasswordPresenter;
import com.ss.android.mobilelib.view.MobileBindView;
import com.ss.android.mobilelib.view.PasswordView;
import com.ss.android.mobilelib.view.ResetPasswordView;
import com.ss.android.sdk.app.AccountData;

/**
 * 密码登录界面，可跳转到重置密码界面 或者 短信登录
 * 短信登录会单独打开短信登录界面开始流程，password并不负责
 */
public class PasswordLoginFragment extends BaseMobileFragment implements MobileBindView, ResetPasswordView, PasswordView {
  public static ChangeQuickRedirect changeQuickRedirect;

  /*
   * 登录按钮，输入密码之后才能进行点击
   */
  View loginButton;

  /*
   * 忘记密码view
   */
  private TextView forgetPasswordView;

  /*
   * 密码输入view
   */
  EditText passwordInput;

  /*
   * 重置密码Presenter
   */
  ResetPasswordPresenter resetPasswordPresenter;

  /*
   * 短信登录Presenter
   */
  private PasswordPresenter smsLoginPresenter;

  /*
   * 手机号码
   */
  String mobile;

  /*
   * 表单验证器
   */
  private InputValidator formValidator;

  /*
   * 登录的Presenter
   */
  private MobileBindPresenter loginCoordinator;

  /**
   * 当前检查手机号码的目标
   */
  CheckMobileTarget checkTarget;

  /**
   * Which screen the next successful code send opens; set just before each request and reset to
   * null by onCodeSent.
   */
  enum CheckMobileTarget {
    RESET_PASSWORD,
    SMS_LOGIN;

    public static ChangeQuickRedirect changeQuickRedirect;
  }

  /**
   * 获得手机号码
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Like every guarded method here, an installed patch replaces the body and the method returns
    // at once.
    if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2920, new Class[]{Bundle.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2920, new Class[]{Bundle.class}, Void.TYPE);
      return;
    }
    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();
    // As in MobileInputFragment, present arguments win even without a mobile entry.
    if (arguments != null) {
      mobile = arguments.getString("mobile");
    } else {
      final MobileStateModel profile = MobileStateModel.INSTANCE;
      mobile = profile.getMobile();
    }
  }

  /**
   * 加载布局并获取各个view
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2921, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
      return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2921, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
    }
    final View view = inflater.inflate(R.layout.mobile_login_fragment, container, false);
    loginButton = view.findViewById(R.id.btn_login_next);
    forgetPasswordView = (TextView) view.findViewById(R.id.forget);
    passwordInput = (EditText) view.findViewById(R.id.edit_password);
    final TextView textView = (TextView) view.findViewById(R.id.txt_phone_number);
    final String phoneNumber = mobile;
    textView.setText(Html.fromHtml(getString(R.string.input_password_of_phone_number, new Object[]{phoneNumber})));
    return view;
  }

  /**
   * 密码输入的过程进行检查，不能为空，不为空时登录按钮才可点击
   * 当用户点击 "忘记密码？"时，通过重置密码Presenter请求短信code
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2922, new Class[]{Bundle.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2922, new Class[]{Bundle.class}, Void.TYPE);
      return;
    }
    super.onActivityCreated(savedInstanceState);

    // Only emptiness is checked; the password has no length rule.
    formValidator = InputValidator.with(getActivity()).addEmptyCheck(passwordInput, R.string.error_password_empty);

    forgetPasswordView.setText(Html.fromHtml(getString(R.string.forget_password)));

    // At first the button is enabled whenever a mobile is known, whatever the password field
    // holds; PasswordTextWatcher takes over after the first password edit.
    loginButton.setEnabled(!StringUtils.isEmpty(mobile));

    // The keyboard opens on the password field only when the number is at least the maximum mobile
    // length; e.g. if that resource holds 11, a 10-digit number leaves it closed.
    if (!TextUtils.isEmpty(mobile) && mobile.length() >= getResources().getInteger(R.integer.mobile_max_length)) {
      showSoftInput(passwordInput);
    }

    passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

    loginButton.setOnClickListener(new LoginButtonListener(this));

    forgetPasswordView.setOnClickListener(new ForgetPasswordListener(this));
  }

  /**
   * 进行登录
   */
  final void doLogin() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2923, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2923, new Class[0], Void.TYPE);
      return;
    }
    // An empty password stops here; formValidator is built in onActivityCreated, so this must not
    // run before it.
    if (!formValidator.validate()) {
      return;
    }

    // loginCoordinator comes from createPresenter; the password is sent exactly as typed.
    loginCoordinator.requestBind(mobile, passwordInput.getText().toString(), null);
    AntiSpamManager.saveExtraInfo(getActivity(), "login_group");
  }

  /***************************** Presenter *****************************/
  @Override
  public BasePresenter createPresenter() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2924, new Class[0], BasePresenter.class)) {
      return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2924, new Class[0], BasePresenter.class);
    }
    // Order matters: the reset and SMS presenters must exist before the bind presenter, which
    // takes both as constructor arguments.
    resetPasswordPresenter = new ResetPasswordPresenter(getActivity(), this);
    smsLoginPresenter = new PasswordPresenter(getActivity(), this);
    loginCoordinator = new MobileBindPresenter(getActivity(), this, resetPasswordPresenter, smsLoginPresenter);
    // Only the bind presenter is returned; the other two stay in fields for the forgot-password
    // and SMS paths.
    return loginCoordinator;
  }

  /**
   * 登录成功之后，关闭本界面
   */
  @Override
  public void onLoginSuccess(AccountData.UserInfo profile) {
    if (PatchProxy.isSupport(new Object[]{profile}, this, changeQuickRedirect, false, 2925, new Class[]{AccountData.UserInfo.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{profile}, this, changeQuickRedirect, false, 2925, new Class[]{AccountData.UserInfo.class}, Void.TYPE);
      return;
    }
    // Loading is hidden before the view check, so it is cleared even when the view is no longer
    // valid.
    hideLoading();

    if (!isViewValid()) {
      return;
    }
    EventTracker.getInstance().onEvent(getActivity(), "login", "login_mobile_success");
    EventTracker.getInstance().onEvent(getActivity(), "check_reliability", "check", 1L, 0L);
    MobileFlowHelper.handleLogin(profile);
    // The host must be a MobileActivity for this cast; it gets RESULT_OK and finishes.
    final MobileActivity mobileActivity = (MobileActivity) getActivity();
    mobileActivity.setResult(Activity.RESULT_OK);
    mobileActivity.finish();
  }

  /**
   * 登录失败，错误码为1039时改为发送短信登录验证码，否则提示错误
   */
  @Override
  public void onLoginFailed(String msg, MobileMessage.ResponseMessage response) {
    if (PatchProxy.isSupport(new Object[]{msg, response}, this, changeQuickRedirect, false, 2926, new Class[]{String.class, MobileMessage.ResponseMessage.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{msg, response}, this, changeQuickRedirect, false, 2926, new Class[]{String.class, MobileMessage.ResponseMessage.class}, Void.TYPE);
      return;
    }
    // Once the view is gone, nothing is reported or shown.
    if (!isViewValid()) {
      return;
    }

    EventTracker.getInstance().onEvent(getActivity(), "login", "login_mobile_error");
    // Error 1039 is not shown to the user; the failure becomes an SMS login code request, and
    // checkTarget is set first so onCodeSent opens SmsLoginFragment.
    if (response.errorCode == 1039) {
      checkTarget = CheckMobileTarget.SMS_LOGIN;
      smsLoginPresenter.submit(mobile, null);
      EventTracker.getInstance().onEvent(getActivity(), "check_reliability", "check", 2L, 0L);
    } else {
      EventTracker.getInstance().onEvent(getActivity(), "check_reliability", "check", 3L, 0L);
      // Priority: a non-empty msg shows an OK/Cancel dialog, otherwise a captcha if the response
      // carries one, otherwise the response's own error text.
      if (!StringUtils.isEmpty(msg)) {
        final AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogOkListener(this));
        builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
        builder.show();
      } else if (response.hasCaptcha()) {
        showCaptcha(response.captcha, response.errorMessage, response.captchaScenario);
        showError(response.errorMessage, response.errorCode, true);
      } else {
        // The third argument is true only when the response is a BindMessage.
        showError(response.errorMessage, response.errorCode, response instanceof MobileMessage.BindMessage);
      }
    }
  }

  /** Signs in by a code by SMS instead: asks for the code; its arrival opens SmsLoginFragment. */
  void requestSmsLogin() {
    checkTarget = CheckMobileTarget.SMS_LOGIN;
    smsLoginPresenter.submit(mobile, null);
  }

  /**
   * 验证码发送成功，跳转到重置密码界面或短信登录界面
   */
  @Override
  public void onCodeSent() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2927, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2927, new Class[0], Void.TYPE);
      return;
    }
    hideLoading();
    // RESET_PASSWORD logs find_password_next and opens the reset screen, SMS_LOGIN opens the SMS
    // login screen, and null switches nothing.
    if (checkTarget == CheckMobileTarget.RESET_PASSWORD) {
      eventReporter.onEvent(getActivity(), "find_password_next");
      switchFragment(com.ss.android.essay.base.mobile.util.FragmentBuilder.of(ResetPasswordFragment.class).build(), false);
    } else if (checkTarget == CheckMobileTarget.SMS_LOGIN) {
      switchFragment(com.ss.android.essay.base.mobile.util.FragmentBuilder.of(SmsLoginFragment.class).build(), false);
    }
    // Cleared after each success, so a later callback without a new request switches nothing.
    checkTarget = null;
  }

  /**
   * 验证码发送失败，记录事件或日志
   */
  @Override
  public void onCodeSendFailed() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2928, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2928, new Class[0], Void.TYPE);
      return;
    }

    // checkTarget is not cleared on failure; it stays set until a later success or a new request
    // overwrites it.
    if (checkTarget == CheckMobileTarget.RESET_PASSWORD) {
      eventReporter.onEvent(getActivity(), "find_password_next_error");
    } else if (checkTarget == CheckMobileTarget.SMS_LOGIN) {
      // A failed SMS code send only logs a warning; nothing is shown on screen.
      Logger.w("login", "failed to send sms login code");
    }
  }
}
