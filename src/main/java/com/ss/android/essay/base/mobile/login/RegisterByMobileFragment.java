/*
 * Registration screen on CodeVerifyFragment: it relabels the subtitle and password hint, supplies
 * a RegisterPresenter, and logs analytics events. On success it opens profile editing and closes
 * the host MobileActivity with RESULT_OK; on failure it only logs an event. onSubmit here records
 * why input was rejected and submits nothing itself.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.RegisterPresenter;
import com.ss.android.mobilelib.view.RegisterView;
import com.ss.android.sdk.app.AccountData;

public class RegisterByMobileFragment extends CodeVerifyFragment
    implements RegisterView
{

    public RegisterByMobileFragment()
    {
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        if (PatchProxy.isSupport(new Object[] {
    bundle
}, this, changeQuickRedirect, false, 2962, new Class[] {
    Bundle.class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                bundle
            }, this, changeQuickRedirect, false, 2962, new Class[] {
                Bundle.class
            }, Void.TYPE);
            return;
        } else
        {
            super.onActivityCreated(bundle);
            // Replaces the subtitle and password hint with registration wording; both views come
            // from the base class.
            subTitleView.setText(R.string.register_by_mobile_title);
            passwordInput.setHint(R.string.password_register_hint);
            return;
        }
    }

    @Override
    public BasePresenter createPresenter()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2963, new Class[0], BasePresenter.class))
        {
            return (BasePresenter)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2963, new Class[0], BasePresenter.class);
        } else
        {
            // A new presenter is made on every call and kept in presenter5, replacing any earlier
            // one.
            presenter5 = new RegisterPresenter(getActivity(), this);
            return presenter5;
        }
    }

    @Override
    public void onSubmit()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2964, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2964, new Class[0], Void.TYPE);
        } else
        if (!inputValidator.isValid())
        {
            if (StringUtils.isEmpty(codeInput.getText().toString()))
            {
                eventReporter.onEvent(getActivity(), "register_login_noauth");
            }
            if (StringUtils.isEmpty(passwordInput.getText().toString()))
            {
                eventReporter.onEvent(getActivity(), "register_login_nopsw");
                return;
            }
        }
    }

    @Override
    public void onLoginSuccess(AccountData.UserInfo userInfo)
    {
        if (PatchProxy.isSupport(new Object[] {
    userInfo
}, this, changeQuickRedirect, false, 2965, new Class[] {
    AccountData.UserInfo.class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                userInfo
            }, this, changeQuickRedirect, false, 2965, new Class[] {
                AccountData.UserInfo.class
            }, Void.TYPE);
            return;
        } else
        {
            // The success event is logged under the login category before any navigation starts.
            EventTracker.getInstance().onEvent(getActivity(), "login", "register_login_success");
            // The profile editor is started before this activity finishes with RESULT_OK and
            // an empty Intent. The host must be a MobileActivity.
            MobileFlowHelper.startEditProfile(getActivity(), userInfo);
            MobileActivity activity = (MobileActivity)getActivity();
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
            return;
        }
    }

    @Override
    public void onLoginError()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2966, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2966, new Class[0], Void.TYPE);
            return;
        } else
        {
            // Only logs the failure event; no view changes happen here.
            EventTracker.getInstance().onEvent(getActivity(), "login", "register_login_error");
            return;
        }
    }

    /**
     * Latest presenter returned by createPresenter.
     */
    private RegisterPresenter presenter5;
    public static ChangeQuickRedirect changeQuickRedirect;
}
