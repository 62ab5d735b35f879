package com.ss.android.essay.base.mobile.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.mobilelib.presenter.BasePresenter;

/**
 * A step of the mobile-number flows (MobileActivity): it makes its presenter, shows a loading
 * dialog while a request runs, opens the keyboard on its input, hands over to the next step in
 * the same container, and logs its events under "mobile_flow".
 */
public abstract class BaseMobileFragment extends AbsFragment {
    /** The steps' event log: the label under the flow's event tag. */
    public static class EventReporter {
        static final String TAG = "mobile_flow";

        public void onEvent(Context context, String label) {
            if (context != null) {
                EventTracker.getInstance().onEvent(context, TAG, label);
            }
        }
    }

    protected final EventReporter eventReporter = new EventReporter();
    /** The same event log (the steps name it either way). */
    protected final EventReporter tracker = eventReporter;
    private CaptchaDialog captchaDialog;
    protected BasePresenter basePresenter;
    private ProgressDialog loadingDialog;

    /** The step's presenter (made once, in onCreate). */
    public abstract BasePresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basePresenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        if (basePresenter != null) {
            basePresenter.detach();
        }
        super.onDestroy();
    }

    /** A request started (the presenter tells). */
    public void onRequestStart() {
        showLoading();
    }

    /** A request ended, well or not. */
    public void onRequestEnd() {
        hideLoading();
    }

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(getString(R.string.mobile_loading));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone
            }
        }
    }

    /** Focuses the input and opens the keyboard on it. */
    public void showSoftInput(EditText input) {
        if (input == null || getActivity() == null) {
            return;
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hands over to the next step, with this step's arguments; addToBack lets back return here. */
    public void switchFragment(Fragment next, boolean addToBack) {
        FragmentActivity activity = getActivity();
        if (next == null || activity == null || getView() == null || !(getView().getParent() instanceof android.view.View)) {
            return;
        }
        if (next.getArguments() == null && getArguments() != null) {
            next.setArguments(new Bundle(getArguments()));
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(((android.view.View) getView().getParent()).getId(), next, MobileFragmentTags.tagOf(next));
        if (addToBack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * A request the presenter answered with success; when it carries a captcha (first) and a
     * message, the answer asks for the captcha, shown here.
     */
    public void onRequestSuccess(String first, String message, int code) {
        hideLoading();
        if (android.text.TextUtils.isEmpty(message)) {
            onSuccess();
        } else {
            showCaptcha(first, message, null);
        }
    }

    /** A request failed: the server's text is shown (onApiError), then the step hears onError. */
    public void onRequestError(String message, int errorCode, boolean needsBinding) {
        hideLoading();
        onApiError(message, errorCode, needsBinding);
        onError();
    }

    /** The step's request went through (a step goes on from here). */
    public void onSuccess() {
    }

    /** The step's request failed (after its text was shown). */
    public void onError() {
    }

    /** The server refused the step's request: its message is shown (or a generic one). */
    public void onApiError(String errorMessage, int errorCode, boolean hasError) {
        showError(errorMessage, errorCode, hasError);
    }

    public void showError(String message, int errorCode, boolean needsBinding) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        android.widget.Toast.makeText(activity, android.text.TextUtils.isEmpty(message)
                ? getString(R.string.error_unknown) : message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showSubmitError(String message, int errorCode, boolean needsBinding) {
        showError(message, errorCode, needsBinding);
    }

    /**
     * Shows the captcha the server asked for; what the user types goes back to this step's presenter
     * (under the scenario's type when the scenario is one).
     */
    public void showCaptcha(String captcha, String message, String scenario) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || basePresenter == null) {
            return;
        }
        int type = 0;
        try {
            type = scenario == null ? 0 : Integer.parseInt(scenario);
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (captchaDialog == null) {
            captchaDialog = CaptchaDialog.create(activity, basePresenter);
        }
        captchaDialog.setCaptcha(captcha, message, type);
        captchaDialog.show();
    }

    public void showCaptchaPrompt(String captcha, String message, String scenario) {
        showCaptcha(captcha, message, scenario);
    }

    /** Closes the keyboard over the input. */
    public void hideSoftInput(EditText input) {
        if (input == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(EditText input) {
        hideSoftInput(input);
    }

    /** Called before back leaves the step: closes the keyboard. */
    public void beforeBackPressed() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    static final class MobileFragmentTags {
        static String tagOf(Fragment f) {
            return "mobile_flow_" + f.getClass().getSimpleName();
        }
    }
}
