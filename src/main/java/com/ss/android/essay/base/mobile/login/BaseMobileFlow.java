package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.essay.base.R;
import com.ss.android.mobilelib.presenter.BasePresenter;

import java.lang.ref.WeakReference;

/**
 * A mobile-number flow run from a screen without a step of its own (MobileFlowHelper starts them):
 * its presenter is made with the flow, execute hands the flow its arguments and starts it, a
 * loading dialog shows while a request runs, and the request's outcome comes back as onSuccess /
 * onError (an unbind's as onResult).
 */
public abstract class BaseMobileFlow {
    private final WeakReference<Activity> activityRef;
    private ProgressDialog loadingDialog;

    public BaseMobileFlow(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        createPresenter();
    }

    /** The flow's presenter (made once, with the flow). */
    public abstract BasePresenter createPresenter();

    public Activity getActivity() {
        return activityRef.get();
    }

    /** The screen the flow runs on (as getActivity). */
    public Activity getHostActivity() {
        return getActivity();
    }

    /** Runs the flow: the arguments first, then the start. */
    public void execute(Object... args) {
        setArgs(args);
        startFlow();
    }

    /** Takes the flow's arguments (each flow reads its own). */
    public void setArgs(Object... args) {
    }

    /** Starts the flow's next screen, when it has one. */
    public void startFlow() {
    }

    /** The user left the flow: nothing more is shown. */
    public void onFlowCancel() {
        hideLoading();
    }

    /** Back to the state before a request: no loading dialog. */
    public void resetState() {
        hideLoading();
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    /** An unbind's outcome. */
    public void onResult(boolean success) {
    }

    // The presenter's callbacks (BaseCallback, MobileUnbindCallback), for the flows implementing them.

    public void onRequestStart() {
        showLoading();
    }

    public void onRequestEnd() {
        hideLoading();
    }

    public void onRequestSuccess(String first, String message, int code) {
        onSuccess();
    }

    public void onRequestError(String message, int errorCode, boolean needsBinding) {
        hideLoading();
        Activity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        onError();
    }

    public void onUnbound(String mobile) {
        onResult(true);
    }

    public void onUnbindFailed() {
        onResult(false);
    }

    public void showLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(activity.getString(R.string.mobile_loading));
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
}
