/*
 * Verification-code login screen on CodeVerifyFragment: it drops the password field, supplies an
 * EmailUnbindPresenter that reports back through SmsLoginView, and handles the outcome. Submitting
 * calls the base submitCredentials and then saves anti-spam info under login_group. On success it
 * posts the user info and finishes the host MobileActivity with RESULT_OK. On failure it shows a
 * message dialog, a captcha prompt or an inline error, depending on the response. Result callbacks
 * check isViewValid first, so a detached view makes them skip their work.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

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
import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.EmailUnbindPresenter;
import com.ss.android.mobilelib.view.SmsLoginView;
import com.ss.android.sdk.app.AccountData;

public class SmsLoginFragment extends CodeVerifyFragment
    implements SmsLoginView
{

    public SmsLoginFragment()
    {
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        if (PatchProxy.isSupport(new Object[] {
    bundle
}, this, changeQuickRedirect, false, 3022, new Class[] {
    Bundle.class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                bundle
            }, this, changeQuickRedirect, false, 3022, new Class[] {
                Bundle.class
            }, Void.TYPE);
            return;
        }
        // SMS login works without a password field
        if (passwordContainer != null)
        {
            passwordContainer.setVisibility(View.GONE);
        }
        // passwordInput is nulled before super.onActivityCreated, so the base setup runs with no
        // password field.
        if (passwordInput != null)
        {
            passwordInput = null;
        }
        super.onActivityCreated(bundle);
        subTitleView.setText(getString(R.string.login_via_phone_sms));
    }

    @Override
    public boolean useBottomButton()
    {
        return true;
    }

    @Override
    public void onSubmit()
    {
    }

    @Override
    public void clearCode()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3023, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3023, new Class[0], Void.TYPE);
            return;
        } else
        {
            // Only logs a resend-code click event.
            EventTracker.getInstance().onEvent(getActivity(), "resend_verification_code", "click");
            return;
        }
    }

    @Override
    public void submitCredentials(String mobile, String code, String password)
    {
        if (PatchProxy.isSupport(new Object[] {
    mobile, code, password
}, this, changeQuickRedirect, false, 3024, new Class[] {
    String.class, String.class, String.class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                mobile, code, password
            }, this, changeQuickRedirect, false, 3024, new Class[] {
                String.class, String.class, String.class
            }, Void.TYPE);
            return;
        } else
        {
            super.submitCredentials(mobile, code, password);
            AntiSpamManager.saveExtraInfo(getActivity(), "login_group");
            return;
        }
    }

    @Override
    public BasePresenter createPresenter()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3025, new Class[0], BasePresenter.class))
        {
            return (BasePresenter)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3025, new Class[0], BasePresenter.class);
        } else
        {
            // The fragment fills both callback arguments. A new presenter replaces presenter4 on
            // every call.
            presenter4 = new EmailUnbindPresenter(getActivity(), this, this);
            return presenter4;
        }
    }

    @Override
    public void onLoginSuccess(AccountData.UserInfo userInfo)
    {
        if (PatchProxy.isSupport(new Object[] {
    userInfo
}, this, changeQuickRedirect, false, 3026, new Class[] {
    AccountData.UserInfo.class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                userInfo
            }, this, changeQuickRedirect, false, 3026, new Class[] {
                AccountData.UserInfo.class
            }, Void.TYPE);
            return;
        }
        // Loading is hidden even when the view is no longer valid; everything after it runs only
        // for a live view.
        hideLoading();
        if (isViewValid())
        {
            EventTracker.getInstance().onEvent(getActivity(), "check_verification_code", "success");
            // The user info is posted before the activity finishes, and the result carries no
            // Intent data.
            MobileFlowHelper.postMessage(userInfo);
            // The host activity must be a MobileActivity, or this cast throws. The result is
            // RESULT_OK.
            MobileActivity activity = (MobileActivity)getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void onVerifyFailed(String message, MobileMessage.ResponseMessage response)
    {
        if (PatchProxy.isSupport(new Object[] {
    message, response
}, this, changeQuickRedirect, false, 3027, new Class[] {
    String.class, MobileMessage.ResponseMessage.class
}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                message, response
            }, this, changeQuickRedirect, false, 3027, new Class[] {
                String.class, MobileMessage.ResponseMessage.class
            }, Void.TYPE);
            return;
        }
        if (isViewValid())
        {
            EventTracker.getInstance().onEvent(getActivity(), "check_verification_code", "failed");
            // A non-empty message takes priority and the response is not read: an OK/cancel alert
            // is shown whose buttons only log login_pop_confirm or login_pop_cancel.
            if (!StringUtils.isEmpty(message))
            {
                AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (PatchProxy.isSupport(new Object[] {
    dialog, Integer.valueOf(which)
}, this, changeQuickRedirect, false, 2976, new Class[] {
    DialogInterface.class, Integer.TYPE
}, Void.TYPE))
                        {
                            PatchProxy.accessDispatch(new Object[] {
                                dialog, Integer.valueOf(which)
                            }, this, changeQuickRedirect, false, 2976, new Class[] {
                                DialogInterface.class, Integer.TYPE
                            }, Void.TYPE);
                        } else
                        {
                            eventReporter.onEvent(getActivity(), "login_pop_confirm");
                        }
                    }

        });
                builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (PatchProxy.isSupport(new Object[] {
    dialog, Integer.valueOf(which)
}, this, changeQuickRedirect, false, 2938, new Class[] {
    DialogInterface.class, Integer.TYPE
}, Void.TYPE))
                        {
                            PatchProxy.accessDispatch(new Object[] {
                                dialog, Integer.valueOf(which)
                            }, this, changeQuickRedirect, false, 2938, new Class[] {
                                DialogInterface.class, Integer.TYPE
                            }, Void.TYPE);
                        } else
                        {
                            eventReporter.onEvent(getActivity(), "login_pop_cancel");
                        }
                    }

        });
                builder.show();
                return;
            }
            // With an empty message, response must be non-null. A captcha requirement shows the
            // captcha prompt with the response's captcha data, error and scenario, then the inline
            // error with true as its last argument; otherwise that argument is true only for a
            // BindMessage.
            if (response.needsCaptcha())
            {
                showCaptchaPrompt(response.captcha, response.errorMessage, response.scenario);
                showSubmitError(response.errorMessage, response.errorCode, true);
                return;
            } else
            {
                showSubmitError(response.errorMessage, response.errorCode, response instanceof MobileMessage.BindMessage);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Latest presenter returned by createPresenter.
     */
    private EmailUnbindPresenter presenter4;
    public static ChangeQuickRedirect changeQuickRedirect;
}
