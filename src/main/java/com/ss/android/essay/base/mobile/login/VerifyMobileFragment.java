/*
 * Screen where the user enters the code sent to the mobile number held in the shared
 * MobileStateModel. The resend button asks the presenter for a new code, and the next button
 * submits the typed code. A countdown built from the model's last send time and retry window keeps
 * resend disabled until it reaches zero. It is paused and resumed with the fragment and reset or
 * cancelled by the presenter's retry callbacks. Success shows a toast and finishes the activity
 * with RESULT_OK; failure shows a toast and stays.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.countdown.CountdownHelper;
import com.ss.android.mobilelib.InputValidator;
import com.ss.android.mobilelib.model.MobileStateModel;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.MobileVerifyPresenter;
import com.ss.android.mobilelib.view.MobileVerifyCallback;

public class VerifyMobileFragment extends BaseMobileFragment implements MobileVerifyCallback {
    public static ChangeQuickRedirect quickRedirect;
    private CountdownHelper countdown;
    private EditText codeInput;
    private InputValidator validator;
    private MobileVerifyPresenter presenter;
    private TextView resendButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 2997, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 2997, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Inflated with a null parent and attach false, so layout parameters that depend on a
        // parent are not applied to the root.
        this.rootView = inflater.inflate(R.layout.fragment_verify_mobile, null, false);
        this.codeInput = (EditText) this.rootView.findViewById(R.id.edit_code);
        this.resendButton = (TextView) this.rootView.findViewById(R.id.btn_resend);
        ((TextView) this.rootView.findViewById(R.id.txt_sub_title)).setText(R.string.verify_mobile);
        ((TextView) this.rootView.findViewById(R.id.txt_phone_number)).setText(Html.fromHtml(getString(R.string.input_password_of_phone_number, new Object[]{MobileStateModel.INSTANCE.getMobile()})));
        // Resend does nothing until createPresenter has set the presenter; whether it can be
        // clicked is driven by the countdown's onTick.
        this.rootView.findViewById(R.id.btn_resend).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2909, new Class[]{View.class}, Void.TYPE)) {
                    if (VerifyMobileFragment.this.presenter != null) {
                        VerifyMobileFragment.this.presenter.requestVerify();
                    }
                } else {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2909, new Class[]{View.class}, Void.TYPE);
                }
            }
        });
        // Next submits the raw text of the code field to the presenter, if one exists.
        this.rootView.findViewById(R.id.btn_login_next).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2957, new Class[]{View.class}, Void.TYPE)) {
                    if (VerifyMobileFragment.this.presenter != null) {
                        VerifyMobileFragment.this.presenter.submitVerify(VerifyMobileFragment.this.codeInput.getText().toString());
                    }
                } else {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2957, new Class[]{View.class}, Void.TYPE);
                }
            }
        });
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2998, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 2998, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Built after super and after the view exists; it links the code field to the empty-code
        // error message.
        this.validator = InputValidator.create(getActivity()).add(this.codeInput, R.string.error_code_empty);
        // The countdown starts from the model's last send time and retry window and reports the
        // remaining whole seconds to onTick.
        this.countdown = new CountdownHelper(MobileStateModel.INSTANCE.getLastSendTime(), MobileStateModel.INSTANCE.getRetryTime(), new CountdownHelper.Callback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onTick(long totalSecond) {
                if (!PatchProxy.isSupport(new Object[]{new Long(totalSecond)}, this, quickRedirect, false, 2894, new Class[]{Long.TYPE}, Void.TYPE)) {
                    // A positive count shows the seconds in the label, uses the waiting colour and
                    // disables the button; for example 42 fills resend_info_time with 42. At zero
                    // or below, the plain resend label, the s20 colour and a clickable button
                    // return.
                    if (totalSecond > 0) {
                        VerifyMobileFragment.this.resendButton.setText(VerifyMobileFragment.this.getString(R.string.resend_info_time, new Object[]{Long.valueOf(totalSecond)}));
                        VerifyMobileFragment.this.resendButton.setTextColor(VerifyMobileFragment.this.getResources().getColor(R.color.login_resend_info));
                        VerifyMobileFragment.this.resendButton.setEnabled(false);
                        return;
                    }
                    VerifyMobileFragment.this.resendButton.setText(R.string.resend_info);
                    VerifyMobileFragment.this.resendButton.setTextColor(VerifyMobileFragment.this.getResources().getColor(R.color.s20));
                    VerifyMobileFragment.this.resendButton.setEnabled(true);
                    return;
                }
                PatchProxy.accessDispatch(new Object[]{new Long(totalSecond)}, this, quickRedirect, false, 2894, new Class[]{Long.TYPE}, Void.TYPE);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2999, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2999, new Class[0], BasePresenter.class);
        }
        // Kept in a field for the two click handlers, which check it for null.
        this.presenter = new MobileVerifyPresenter(getActivity(), this);
        return this.presenter;
    }

    @Override
    public void onVerifySuccess() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3000, new Class[0], Void.TYPE)) {
            EventTracker.getInstance().onEvent(getActivity(), "validate_mobile", "success");
            UIUtils.displayToast(getActivity(), R.string.verify_mobile_success);
            // The cast requires the host to be a MobileActivity; any other host throws
            // ClassCastException.
            MobileActivity activity = (MobileActivity) getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3000, new Class[0], Void.TYPE);
    }

    @Override
    public void onVerifyFailure() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3001, new Class[0], Void.TYPE)) {
            EventTracker.getInstance().onEvent(getActivity(), "validate_mobile", "failed");
            UIUtils.displayToast(getActivity(), R.string.verify_mobile_fail);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3001, new Class[0], Void.TYPE);
    }

    @Override
    public void onRetryReady() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3002, new Class[0], Void.TYPE)) {
            // A new code was sent, so loading is hidden and the countdown restarts from the send
            // time and retry window now in the model.
            hideLoading();
            // The countdown is null before onActivityCreated, so an earlier callback only hides
            // loading.
            if (this.countdown != null) {
                this.countdown.reset(MobileStateModel.INSTANCE.getLastSendTime(), MobileStateModel.INSTANCE.getRetryTime());
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3002, new Class[0], Void.TYPE);
    }

    @Override
    public void onRetryCancel() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3003, new Class[0], Void.TYPE)) {
            // Stops the countdown as it stands and leaves the button in its current state.
            if (this.countdown != null) {
                this.countdown.cancel();
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3003, new Class[0], Void.TYPE);
    }

    @Override
    public void onResume() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2995, new Class[0], Void.TYPE)) {
            super.onResume();
            if (this.countdown != null) {
                // Resumed after super, matching the pause in onPause.
                this.countdown.resume();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2995, new Class[0], Void.TYPE);
    }

    @Override
    public void onPause() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2996, new Class[0], Void.TYPE)) {
            super.onPause();
            if (this.countdown != null) {
                // Paused after super so the countdown does not keep ticking while the fragment is
                // in the background.
                this.countdown.pause();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2996, new Class[0], Void.TYPE);
    }
}
