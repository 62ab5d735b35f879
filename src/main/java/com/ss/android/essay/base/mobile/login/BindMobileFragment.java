/*
 * Collects a mobile number for binding, with a MobilePresenter doing validation and submission and
 * calling back into this fragment. A valid number is submitted. Success moves to
 * BindMobileFragment2, and invalid input or a submit error only records an analytics event. If the
 * number is already taken, a dialog offers to verify that number through the presenter or to edit
 * it again with the keyboard reopened. openVerify switches to VerifyMobileFragment. The presenter
 * field is set only in createPresenter, and the callbacks and dialog buttons read it later.
 */
package com.ss.android.essay.base.mobile.login;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.util.FragmentBuilder;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.MobilePresenter;
import com.ss.android.mobilelib.view.MobileCallback;

public class BindMobileFragment extends MobileInputFragment implements MobileCallback {
    public static ChangeQuickRedirect quickRedirect;
    private MobilePresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (!PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2944, new Class[]{Bundle.class}, Void.TYPE)) {
            super.onActivityCreated(savedInstanceState);
            // Runs after super so the inherited title view exists before its text is set.
            this.titleView.setText(R.string.bind_mobile);
            // The next control is relabelled only when it is a TextView; any other view keeps its
            // own look.
            if (this.nextButton instanceof TextView) {
                ((TextView) this.nextButton).setText(R.string.next_step);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 2944, new Class[]{Bundle.class}, Void.TYPE);
    }

    @Override
    public boolean isLargeLayout() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2945, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2945, new Class[0], BasePresenter.class);
        }
        // The presenter is kept in a field because onMobileValid and the dialog's confirm button
        // call into it later; the same instance is returned to the caller.
        this.presenter = new MobilePresenter(getActivity(), this);
        return this.presenter;
    }

    @Override
    public void onMobileInvalid() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2946, new Class[0], Void.TYPE)) {
            // Invalid input changes no UI here; only an analytics event is logged.
            this.tracker.onEvent(getActivity(), "register_next_error");
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2946, new Class[0], Void.TYPE);
    }

    @Override
    public void onMobileValid() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2947, new Class[0], Void.TYPE)) {
            // The presenter is null until createPresenter has run, so a validation callback before
            // that does nothing. The raw field text is submitted with a null second argument.
            if (this.presenter != null) {
                this.presenter.submit(this.mobileInput.getText().toString(), null);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2947, new Class[0], Void.TYPE);
    }

    @Override
    public void onSubmit() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2948, new Class[0], Void.TYPE)) {
            // Loading is hidden before the switch so the indicator does not stay over the next
            // step.
            hideLoading();
            this.tracker.onEvent(getActivity(), "register_next");
            switchFragment(FragmentBuilder.of(BindMobileFragment2.class).build(), false);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2948, new Class[0], Void.TYPE);
    }

    @Override
    public void onSubmitError() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2949, new Class[0], Void.TYPE)) {
            // Uses the same event name as onMobileInvalid, so both failures are counted under one
            // key.
            this.tracker.onEvent(getActivity(), "register_next_error");
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2949, new Class[0], Void.TYPE);
    }

    @Override
    public void onMobileExists() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2950, new Class[0], Void.TYPE)) {
            // The number is already in use, so the user picks between verifying this number and
            // typing another one.
            hideLoading();
            Resources r = getResources();
            AlertDialog.BaseBuilder dialogBuilder = ThemeConfig.getThemedAlertDlgBuilder(getActivity());
            dialogBuilder.setMessage(R.string.bind_user_exists);
            // Confirm logs the choice and asks the presenter to submit the number currently in the
            // field; this reads the field set by createPresenter.
            dialogBuilder.setPositiveButton(r.getText(R.string.go_to_verify_mobile), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 2980, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        EventTracker.getInstance().onEvent(BindMobileFragment.this.getActivity(), "validate_mobile", "certain");
                        BindMobileFragment.this.presenter.submitMobile(BindMobileFragment.this.mobileInput.getText().toString());
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 2980, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                }
            });
            // Cancel logs the choice and reopens the soft keyboard on the number field so it can
            // be edited.
            dialogBuilder.setNegativeButton(r.getText(R.string.reinput_phone_number), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 3046, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        EventTracker.getInstance().onEvent(BindMobileFragment.this.getActivity(), "validate_mobile", "cancel");
                        BindMobileFragment.this.showKeyboard(BindMobileFragment.this.mobileInput);
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 3046, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                }
            });
            dialogBuilder.buildAndShow();
            // The bind failure event is logged as soon as the dialog is shown, whichever button is
            // pressed later.
            EventTracker.getInstance().onEvent(getActivity(), "login_bind_mobile", "failed");
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2950, new Class[0], Void.TYPE);
    }

    private void showKeyboard(EditText input) {
        // SHOW_IMPLICIT is a request the input method may decline; getActivity must be non-null at
        // this point.
        if (!PatchProxy.isSupport(new Object[]{input}, this, quickRedirect, false, 2951, new Class[]{EditText.class}, Void.TYPE)) {
            ((InputMethodManager) getActivity().getSystemService("input_method")).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{input}, this, quickRedirect, false, 2951, new Class[]{EditText.class}, Void.TYPE);
    }

    @Override
    public void openVerify() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2952, new Class[0], Void.TYPE)) {
            // Replaces this step with the code verification screen, passing false as the switch
            // flag like onSubmit does.
            switchFragment(FragmentBuilder.of(VerifyMobileFragment.class).build(), false);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2952, new Class[0], Void.TYPE);
    }

    @Override
    public void onBindFinished() {
    }
}
