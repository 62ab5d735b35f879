/*
 * Non-UI step that submits a phone number through the presenter from createPresenter and, on
 * success, opens MobileActivity with flow_type 3 and that number. execute needs a String as its
 * first argument and a presenter created beforehand; otherwise it does nothing. The number is kept
 * in a field between execute and onSuccess, so the activity opens with the number from the latest
 * submit.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.navigation.IntentBuilder;
import com.ss.android.mobilelib.callback.PhoneSmsCallback;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.ContextPresenter;

public class PhoneSmsFlow extends BaseMobileFlow implements PhoneSmsCallback {

    public static ChangeQuickRedirect patchRedirect;
    private String mobile;
    private ContextPresenter presenter;

    public PhoneSmsFlow(Activity activity) {
        super(activity);
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2900, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2900, new Class[0], BasePresenter.class);
        } else if (this.presenter == null) {
            // The presenter is built once and cached, so later calls return the same object.
            this.presenter = new com.ss.android.mobilelib.presenter.PasswordPresenter(getActivity(), this);
        }
        return this.presenter;
    }

    @Override
    public void execute(Object... args) {
        if (!PatchProxy.isSupport(new Object[]{args}, this, patchRedirect, false, 2901, new Class[]{Object[].class}, Void.TYPE)) {
            if (this.presenter != null && args != null && args.length > 0) {
                Object arg = args[0];
                if (arg instanceof String) {
                    // The number is stored before submit so that onSuccess can pass it on, because
                    // the success callback carries no number.
                    this.mobile = (String) arg;
                    this.presenter.submit(this.mobile, null);
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{args}, this, patchRedirect, false, 2901, new Class[]{Object[].class}, Void.TYPE);
        }
    }

    @Override
    public void onSuccess() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2902, new Class[0], Void.TYPE)) {
            // Loading is hidden first, so it is cleared even when the activity is gone and the
            // launch is skipped.
            hideLoading();
            Activity activity = getActivity();
            if (activity != null) {
                // The launch carries request code 1 and the extras flow_type and mobile.
                IntentBuilder.Builder.with(activity).target(MobileActivity.class).extra("flow_type", 3)
                        .extra("mobile", this.mobile).requestCode(1).start();
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2902, new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onError() {
    }
}
