/*
 * Non-UI step that asks a MobileUnbindPresenter to unbind the phone number held in
 * MobileStateModel, then runs one of two caller-supplied Runnables. createPresenter must be called
 * before execute, because execute does nothing while the presenter is null. execute takes a
 * CallbackPair as its first argument, stores it and starts the request. The presenter reports back
 * through onResult, which hides loading and runs onSuccess or onFailure.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.mobilelib.callback.MobileUnbindCallback;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.MobileUnbindPresenter;

public class CodeVerifyFlow extends BaseMobileFlow implements MobileUnbindCallback {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * This field is replaced on every accepted execute call, so a result arriving after a newer
     * execute goes to the newer pair.
     */
    private CallbackPair callbacks;
    private MobileUnbindPresenter presenter;

    /**
     * Either Runnable may be null; onResult then skips the missing one and does nothing else for
     * that outcome.
     */
    public static class CallbackPair {
        Runnable onFailure;
        Runnable onSuccess;

        public CallbackPair(Runnable onSuccess, Runnable onFailure) {
            this.onSuccess = onSuccess;
            this.onFailure = onFailure;
        }
    }

    public CodeVerifyFlow(Activity activity) {
        super(activity);
    }

    @Override
    public void onResult(boolean succeed) {
        if (!PatchProxy.isSupport(new Object[]{new Byte(succeed ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2896, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            hideLoading();
            if (this.callbacks != null) {
                if (succeed) {
                    if (this.callbacks.onSuccess != null) {
                        this.callbacks.onSuccess.run();
                    }
                } else if (this.callbacks.onFailure != null) {
                    this.callbacks.onFailure.run();
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{new Byte(succeed ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2896, new Class[]{Boolean.TYPE}, Void.TYPE);
        }
    }

    /**
     * Left empty because the outcome of this flow arrives through onResult instead.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2897, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2897, new Class[0], BasePresenter.class);
        } else if (this.presenter == null) {
            this.presenter = new MobileUnbindPresenter(getActivity(), this);
        }
        return this.presenter;
    }

    @Override
    public void execute(Object... args) {
        if (!PatchProxy.isSupport(new Object[]{args}, this, patchRedirect, false, 2898, new Class[]{Object[].class}, Void.TYPE)) {
            // A null or empty argument list, or a first argument of another type, is ignored
            // silently: no request is made and no callback runs.
            if (this.presenter != null && args != null && args.length > 0) {
                Object arg = args[0];
                if (arg instanceof CallbackPair) {
                    this.callbacks = (CallbackPair) arg;
                    // The number unbound is the one this flow verified (the flow state's number).
                    this.presenter.requestUnbind(com.ss.android.mobilelib.model.MobileStateModel.INSTANCE.getMobile());
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{args}, this, patchRedirect, false, 2898, new Class[]{Object[].class}, Void.TYPE);
        }
    }
}
