/*
 * Lets the user verify through Zhima Credit: they type name, phone and ID card number, and a tap
 * on the Alipay button validates the input through the presenter and submits it. The presenter
 * answers through the overridden callbacks. onSesameAuthInfo opens the returned URL in Alipay, and
 * onVerifySuccess toasts and posts a delayed message that closes the activity.
 * onCertificationFailed shows an API error or a dialog that leads to another verification
 * fragment. Each of onRequestFailed, onSesameAuthInfo, onCertificationFailed and onVerifySuccess
 * acts only while isViewValid() is true. The input fields are looked up only in initViews, which
 * onCreateView calls, so the click listeners always find them set.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.verify.model.SesameAuthInfo;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyCallbacks.PathCallback;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyUploader;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyCallbacks.VerifyView;
import com.ss.android.ies.live.broadcast.verify.presenter.ZhimaCreditPresenter;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import java.net.URLEncoder;

/**
 * Implements WeakHandler.IHandler so its own handler can deliver delayed messages back to
 * handleMsg. It also serves as the view object the presenter reports results to.
 */
public class SelectVerifyFragment extends AbsFragment implements com.bytedance.common.utility.collection.WeakHandler.IHandler, PathCallback, VerifyView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Button aliVerifyButton;
    private EditText idCardInput;
    private EditText nameInput;
    private EditText phoneInput;
    /**
     * Set in the constructor to a ZhimaCreditPresenter built around this fragment, and replaceable
     * through setPresenter. All validation, status loading and submission go through it.
     */
    private VerifyUploader presenter;
    private TextView otherVerifyView;
    /**
     * Built lazily on the first showErrorDialog call and reused afterwards, so repeated failures
     * reopen the same dialog.
     */
    private AlertDialog errorDialog;
    /**
     * The origin tag passed to the presenter on submit and on status loading. It stays null unless
     * the arguments carry "verify_from" or setVerifyFrom stores a value.
     */
    private String verifyFrom;
    private View view;
    /**
     * Only message what=1 is ever sent through this handler, by onVerifySuccess; onDestroy removes
     * it.
     */
    private com.bytedance.common.utility.collection.WeakHandler handler = new com.bytedance.common.utility.collection.WeakHandler(this);

    /**
     * Every instance starts with a presenter, so submitVerify and the click handlers never find it
     * unset.
     */
    public SelectVerifyFragment() {
        setPresenter(new ZhimaCreditPresenter(this));
    }

    public static SelectVerifyFragment newInstance() {
        // Like every method here, the body is skipped when PatchProxy reports an installed patch,
        // and the patch supplies the result instead. Without arguments, verifyFrom starts null.
        return !PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 6915, new Class[0], SelectVerifyFragment.class) ? new SelectVerifyFragment() : (SelectVerifyFragment) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 6915, new Class[0], SelectVerifyFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6916, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6916, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        this.view = inflater.inflate(R.layout.fragment_select_verify, container, false);
        Bundle extras = getArguments();
        // Arguments are optional; when they are absent, verifyFrom keeps whatever setVerifyFrom
        // stored earlier.
        if (extras != null) {
            this.verifyFrom = extras.getString("verify_from");
        }
        // initViews searches this.view, so it must run after the inflation above.
        initViews();
        return this.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 6917, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 6917, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Logs an analytics event, tagged with the current user id, each time the view is created.
        LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "show_real_name_enter", "zhima_credit", CurrentUserManager.getInstance().getUserId(), 0L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (!PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6918, new Class[]{Bundle.class}, Void.TYPE)) {
            super.onActivityCreated(savedInstanceState);
        } else {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6918, new Class[]{Bundle.class}, Void.TYPE);
        }
    }

    @Override
    public void onPause() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6919, new Class[0], Void.TYPE)) {
            // After the superclass pause, the keyboard is hidden through the host. The host must
            // be a VerifyActivity for that cast to succeed.
            super.onPause();
            ((VerifyActivity) getActivity()).hideKeyboard();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6919, new Class[0], Void.TYPE);
    }

    @Override
    public void setVerifyFrom(String verify) {
        this.verifyFrom = verify;
    }

    public void submitVerify() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6920, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6920, new Class[0], Void.TYPE);
        } else {
            // Loads the verification status for the stored origin; the outcome comes back through
            // the presenter's callbacks.
            this.presenter.loadVerifyStatus(this.verifyFrom);
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6921, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6921, new Class[0], Void.TYPE);
            return;
        }
        // Each view is looked up once here; the anonymous listeners read these fields at click
        // time rather than copying them.
        this.aliVerifyButton = (Button) this.view.findViewById(R.id.bt_ali_verify);
        this.otherVerifyView = (TextView) this.view.findViewById(R.id.tv_other_verify);
        this.idCardInput = (EditText) this.view.findViewById(R.id.et_id_card);
        this.phoneInput = (EditText) this.view.findViewById(R.id.et_phone_number);
        this.nameInput = (EditText) this.view.findViewById(R.id.et_real_name);
        this.aliVerifyButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6855, new Class[]{View.class}, Void.TYPE)) {
                    // An empty tip at the end means all three inputs passed validation.
                    String tip = "";
                    String name = SelectVerifyFragment.this.nameInput.getText().toString();
                    String phone = SelectVerifyFragment.this.phoneInput.getText().toString();
                    String idCard = SelectVerifyFragment.this.idCardInput.getText().toString();
                    // The checks run in the order name, phone, ID card and stop at the first
                    // failure, so only one message appears. For example, a valid name with both a
                    // bad phone and a bad ID card yields only the phone error.
                    if (!SelectVerifyFragment.this.presenter.isValidName(name)) {
                        tip = SelectVerifyFragment.this.getString(R.string.verify_name_error);
                    } else if (!SelectVerifyFragment.this.presenter.isValidPhone(phone)) {
                        tip = SelectVerifyFragment.this.getString(R.string.verify_phone_error);
                    } else if (!SelectVerifyFragment.this.presenter.isValidIdCard(idCard)) {
                        tip = SelectVerifyFragment.this.getString(R.string.verify_card_error);
                    }
                    FragmentActivity ac = SelectVerifyFragment.this.getActivity();
                    // The Alipay check comes first. When the host is a VerifyActivity that reports
                    // Alipay as missing, only this toast is shown, whatever the inputs hold. A
                    // host that is not a VerifyActivity skips the check.
                    if (ac != null && (ac instanceof VerifyActivity) && !((VerifyActivity) ac).isAlipayInstalled()) {
                        ToastHelper.showToast(ac, R.string.no_alipay_toast);
                    } else if (!TextUtils.isEmpty(tip)) {
                        com.bytedance.ies.uikit.c.ToastCountUtils.showToast(SelectVerifyFragment.this.getActivity(), tip);
                    } else {
                        SelectVerifyFragment.this.presenter.submitZhimaVerify(SelectVerifyFragment.this.nameInput.getText().toString(), SelectVerifyFragment.this.idCardInput.getText().toString(), SelectVerifyFragment.this.phoneInput.getText().toString(), "snssdk53://verify", SelectVerifyFragment.this.verifyFrom);
                    }
                } else {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6855, new Class[]{View.class}, Void.TYPE);
                }
            }
        });
        this.otherVerifyView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // Switching to the other verification route hides the keyboard first, then has the
                // host VerifyActivity show fragment 2, then logs the choice with the user id.
                if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6874, new Class[]{View.class}, Void.TYPE)) {
                    ((VerifyActivity) SelectVerifyFragment.this.getActivity()).hideKeyboard();
                    ((VerifyActivity) SelectVerifyFragment.this.getActivity()).showFragment(2);
                    LiveSDKContext.inst().getMobClick().onEvent(SelectVerifyFragment.this.getActivity(), "real_name_authentication", "zhima_credit", CurrentUserManager.getInstance().getUserId(), 0L);
                    return;
                }
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6874, new Class[]{View.class}, Void.TYPE);
            }
        });
    }

    @Override
    public void onRequestFailed(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 6922, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 6922, new Class[]{Exception.class}, Void.TYPE);
        } else if (isViewValid()) {
            // ApiErrorHandler turns the failure into a user-facing error; nothing is shown once
            // the view is gone.
            ApiErrorHandler.showError(getActivity(), e);
        }
    }

    @Override
    public void onSesameAuthInfo(SesameAuthInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 6923, new Class[]{SesameAuthInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 6923, new Class[]{SesameAuthInfo.class}, Void.TYPE);
        } else if (isViewValid()) {
            // Opens the certification page inside Alipay
            Intent intent = new Intent("android.intent.action.VIEW");
            // The URL from SesameAuthInfo is URL-encoded because it travels as the value of the
            // url query parameter inside the Alipay link.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(info.getUrl())));
            startActivity(intent);
            // The "show" event is logged only after startActivity returns.
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "sesame_certification", "show");
        }
    }

    @Override
    public void onCertificationFailed(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 6924, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 6924, new Class[]{Exception.class}, Void.TYPE);
        } else if (isViewValid()) {
            // A non-null exception is shown as an API error. With no exception to show, the dialog
            // offering manual verification appears instead.
            if (e != null) {
                ApiErrorHandler.showError(getActivity(), e);
            } else {
                showErrorDialog();
            }
            // The failure event is logged in both cases.
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "sesame_certification_result", "failed");
        }
    }

    @Override
    public void onVerifySuccess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6925, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6925, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(getActivity(), getString(R.string.verify_verify_success));
            // Closes the screen a second later, see handleMsg
            this.handler.sendEmptyMessageDelayed(1, 1000L);
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "sesame_certification_result", "success");
        }
    }

    private void showErrorDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6926, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6926, new Class[0], Void.TYPE);
            return;
        }
        // The dialog is built on first use only; later failures skip this block and simply show it
        // again.
        if (this.errorDialog == null) {
            AlertDialog.BaseBuilder builder = new AlertDialog.BaseBuilder(getActivity());
            builder.setTitle(getString(R.string.verify_hint_title)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 6877, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        // The cancel button just dismisses the cached dialog, which stays
                        // available for the next failure.
                        SelectVerifyFragment.this.errorDialog.dismiss();
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 6877, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                }
            }).setPositiveButton(getString(R.string.verify_manual_verify), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The manual-verify button does the same as the other-verify link: it hides
                    // the keyboard, shows fragment 2 and logs an event, but with the
                    // "zhima_credit_faild" label.
                    if (!PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 6854, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        ((VerifyActivity) SelectVerifyFragment.this.getActivity()).hideKeyboard();
                        ((VerifyActivity) SelectVerifyFragment.this.getActivity()).showFragment(2);
                        LiveSDKContext.inst().getMobClick().onEvent(SelectVerifyFragment.this.getActivity(), "real_name_authentication", "zhima_credit_faild", CurrentUserManager.getInstance().getUserId(), 0L);
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 6854, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                }
            }).setMessage(getString(R.string.verify_error));
            // Cancelling, including by the touch outside that is enabled below, runs this
            // listener, which adds nothing to the dialog closing.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            this.errorDialog = builder.build();
            this.errorDialog.setCanceledOnTouchOutside(true);
        }
        // Reached on every call, whether the dialog was just built or reused.
        this.errorDialog.show();
    }

    @Override
    public void handleMsg(Message msg) {
        if (!PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6927, new Class[]{Message.class}, Void.TYPE)) {
            // Only what=1, posted by onVerifySuccess, has an effect: the activity returns result
            // code 120 to its caller and finishes. Any other what is ignored.
            switch (msg.what) {
                case 1:
                    getActivity().setResult(120);
                    getActivity().finish();
                    return;
                default:
                    return;
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6927, new Class[]{Message.class}, Void.TYPE);
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6928, new Class[0], Void.TYPE)) {
            super.onDestroy();
            // Drops a pending close message so it does not fire after the fragment is destroyed.
            this.handler.removeMessages(1);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6928, new Class[0], Void.TYPE);
    }

    /**
     * Overrides the presenter installed by the constructor; it takes effect for the next
     * validation or submission.
     */
    public void setPresenter(VerifyUploader presenter) {
        this.presenter = presenter;
    }
}
