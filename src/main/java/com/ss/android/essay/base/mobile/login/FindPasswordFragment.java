/*
 * Phone-number step of password recovery, built on MobileInputFragment with a
 * FindPasswordPresenter. When the base class reports a valid number, onMobileValid asks the
 * presenter to send a code for the typed number. A successful send logs an event and switches to
 * ResetPasswordFragment. An invalid number and a presenter error both log the same error event,
 * and nothing else happens here in either case.
 */
package com.ss.android.essay.base.mobile.login;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.util.FragmentBuilder;
import com.ss.android.mobilelib.callback.FindPasswordCallback;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.FindPasswordPresenter;

public class FindPasswordFragment extends MobileInputFragment implements FindPasswordCallback {

    public static ChangeQuickRedirect patchRedirect;
    private FindPasswordPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3052, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 3052, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The title is set after super returns, so it replaces any title from the base setup.
        titleView.setText(R.string.find_password);
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3053, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3053, new Class[0], BasePresenter.class);
        } else {
            presenter = new FindPasswordPresenter(getActivity(), this);
            return presenter;
        }
    }

    @Override
    public void onMobileInvalid() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3054, new Class[0], Void.TYPE)) {
            // The event name is the same one onError uses, so the logged data does not tell an
            // invalid number apart from a failed request.
            eventReporter.onEvent(getActivity(), "find_password_next_error");
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3054, new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onMobileValid() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3055, new Class[0], Void.TYPE)) {
            // If createPresenter has not run, the presenter is null and the valid number is
            // dropped without sending anything.
            if (presenter != null) {
                // The text is read at the moment of validation; the second argument to sendCode is
                // null here.
                presenter.sendCode(mobileInput.getText().toString(), null);
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3055, new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onSuccess() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3056, new Class[0], Void.TYPE)) {
            eventReporter.onEvent(getActivity(), "find_password_next");
            // ResetPasswordFragment is built with no arguments; only the event log and the switch
            // happen on success.
            switchFragment(FragmentBuilder.of(ResetPasswordFragment.class).build(), false);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3056, new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onError() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3057, new Class[0], Void.TYPE)) {
            eventReporter.onEvent(getActivity(), "find_password_next_error");
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3057, new Class[0], Void.TYPE);
        }
    }
}
