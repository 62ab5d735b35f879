/*
 * Drives a mobile-number step: setArgs receives the number and a follow-up flow type, stores them
 * and submits the number through a ProfilePresenter, and startFlow opens MobileActivity with those
 * values. createPresenter must run before setArgs, since setArgs ignores its arguments while no
 * presenter exists. The class also serves as the presenter's ProfileCallback.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.mobile.navigation.IntentBuilder;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.ProfilePresenter;
import com.ss.android.mobilelib.callback.ProfileCallback;

public class MobileAuthFlow extends BaseMobileFlow
    implements ProfileCallback
{
    /**
     * Arguments for setArgs: the mobile number, and the flow type passed on as
     * bundle_after_validate_flow_type.
     */
    public static class FlowArgs
    {

        String mobile;
        int bundleFlowType;

        public FlowArgs(String mobile, int bundleFlowType)
        {
            this.mobile = mobile;
            this.bundleFlowType = bundleFlowType;
        }
    }


    public MobileAuthFlow(Activity activity)
    {
        super(activity);
    }

    @Override
    public void startFlow()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3049, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3049, new Class[0], Void.TYPE);
        } else
        {
            // State is reset first; without a host Activity or stored arguments nothing is
            // started. flow_type is always 6 here.
            resetState();
            Activity activity = getHostActivity();
            if (activity != null && flowArgs != null)
            {
                IntentBuilder.Builder.with(activity).target(MobileActivity.class).extra("mobile", flowArgs.mobile).extra("flow_type", 6).extra("bundle_after_validate_flow_type", flowArgs.bundleFlowType).start();
                return;
            }
        }
    }

    @Override
    public void onFlowCancel()
    {
    }

    @Override
    public BasePresenter createPresenter()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3050, new Class[0], BasePresenter.class))
        {
            return (BasePresenter)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3050, new Class[0], BasePresenter.class);
        }
        // Created on first use and reused, so repeated calls return the same presenter.
        if (presenter == null)
        {
            presenter = new ProfilePresenter(getHostActivity(), this);
        }
        return presenter;
    }

    @Override
    public void setArgs(Object... args)
    {
        if (PatchProxy.isSupport(new Object[] {
    args
}, this, changeQuickRedirect, false, 3051, new Class[] {
    Object[].class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                args
            }, this, changeQuickRedirect, false, 3051, new Class[] {
                Object[].class
            }, Void.TYPE);
            return;
        }
        // Only the first argument is read, and only a FlowArgs counts; anything else leaves
        // flowArgs unchanged and submits nothing.
        if (presenter != null && args != null && args.length > 0)
        {
            Object first = args[0];
            if (first instanceof FlowArgs)
            {
                flowArgs = (FlowArgs)first;
                presenter.submit(flowArgs.mobile, null);
            }
        }
        return;
    }

    private FlowArgs flowArgs;
    private ProfilePresenter presenter;
    public static ChangeQuickRedirect changeQuickRedirect;
}
