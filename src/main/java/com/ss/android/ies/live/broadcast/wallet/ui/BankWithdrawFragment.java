/*
 * Lets the user withdraw wallet money to a bank card. onCreateView binds the views, then initData
 * fills in the card details from WalletManager's wallet info and creates a WithdrawPresenter
 * attached to this fragment. On confirm, the amount (kept whole by AmountTextWatcher) is converted
 * from yuan to cents and handed with the payment channel to the presenter. Results come back
 * through the WalletView callbacks showLoading, hideLoading, showResult and showError. A success
 * is posted on EventBus as a WithdrawItem, and server errors 53001 and 53002 open a verification
 * dialog instead of the usual error display.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ugc.wallet.api.impl.WithdrawSubmitter;
import com.bytedance.ugc.wallet.model.BankPayInfo;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.mvp.presenter.WithdrawPresenter;
import com.bytedance.ugc.wallet.mvp.view.WalletView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.wallet.ui.model.WithdrawItem;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BankWithdrawFragment extends AbsFragment implements View.OnClickListener, WalletView {
    public static ChangeQuickRedirect changeRedirect;
    private TextView bankTipsView;
    private TextView bankTitleView;
    private View backButton;
    private View cardInfoView;
    private View confirmButton;
    /**
     * Package-private because AmountTextWatcher reads it and rewrites its text.
     */
    EditText moneyEditText;
    /**
     * Set to "yunzhanghu" here and not reassigned in this class. It is passed to the presenter and
     * compared with "weixin" before submitting.
     */
    private String paymentChannel = "yunzhanghu";
    /**
     * Created on the first showProgress and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in initData and detached in onDestroyView.
     */
    private WithdrawPresenter presenter;
    /**
     * Toast text for an amount above the limit, built once in initData.
     */
    private String amountHint;
    /**
     * Holds the last submitted amount in cents; showResult reads it when posting the success
     * event.
     */
    private int withdrawAmount;
    private TextView titleView;

    /**
     * Goes through the Robust hook like the other methods; otherwise it returns a new fragment
     * with no arguments.
     */
    public static BankWithdrawFragment newInstance() {
        return PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 7222, new Class[0], BankWithdrawFragment.class) ? (BankWithdrawFragment) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 7222, new Class[0], BankWithdrawFragment.class) : new BankWithdrawFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{layoutInflater, container, bundle}, this, changeRedirect, false, 7223, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{layoutInflater, container, bundle}, this, changeRedirect, false, 7223, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_bank_withdraw_layout, null);
        // bindViews must run before initData, because initData writes into the views that
        // bindViews looks up.
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having run, since initData is what creates the presenter.
        this.presenter.detachView();
    }

    private void bindViews(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 7224, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeRedirect, false, 7224, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.bankTitleView = (TextView) view.findViewById(R.id.bank_title);
        this.bankTipsView = (TextView) view.findViewById(R.id.bank_tips);
        this.moneyEditText = (EditText) view.findViewById(R.id.money_count);
        this.cardInfoView = view.findViewById(R.id.card_info);
        this.confirmButton = view.findViewById(R.id.confirm_btn);
        this.backButton = view.findViewById(R.id.back);
        this.cardInfoView.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // From here on, every edit of the amount passes through AmountTextWatcher, which drops
        // anything from the dot onward.
        this.moneyEditText.addTextChangedListener(new AmountTextWatcher(this));
    }

    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7225, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7225, new Class[0], Void.TYPE);
            return;
        }
        this.titleView.setText(R.string.bank_withdraw_title);
        WalletInfo walletInfo = WalletManager.getInstance().getWalletInfo();
        // With no wallet info or no bank info, the card title and tips keep whatever the layout
        // gives them.
        if (walletInfo != null) {
            BankPayInfo bankPayInfo = walletInfo.getBankPayInfo();
            if (bankPayInfo != null) {
                String bankName = bankPayInfo.getBankName();
                String bankNum = bankPayInfo.getBankNum();
                Context context = LiveSDKContext.inst().getContext();
                // The title shows the bank name and card number; the tips line uses only the card
                // number.
                this.bankTitleView.setText(context.getString(R.string.bank_card_info, bankName, bankNum));
                this.bankTipsView.setText(context.getString(R.string.bank_card_tips, bankNum));
            }
        }
        this.presenter = new WithdrawPresenter(new WithdrawSubmitter());
        this.presenter.attachView(this);
        this.withdrawAmount = 0;
        // getMaxDrawMoney is in cents, since submitWithdraw compares it with a cent amount.
        // Dividing by 100 gives yuan for the hint, and the int cast drops the fraction. Example:
        // 500050 cents shows as 5000.
        this.amountHint = LiveSDKContext.inst().getContext().getString(R.string.withdraw_amount_hint_format, Integer.valueOf((int) (LiveSettingsManager.getInstance().getMaxDrawMoney() / 100.0d)));
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 7226, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeRedirect, false, 7226, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Confirm submits and the card row opens the card change screen. Back finishes the host
        // activity, but only while the fragment is still attached.
        int id = view.getId();
        if (id == R.id.confirm_btn) {
            submitWithdraw();
        } else if (id == R.id.card_info) {
            openChangeCard();
        } else if (id == R.id.back && getActivity() != null) {
            getActivity().finish();
        }
    }

    private void submitWithdraw() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7227, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7227, new Class[0], Void.TYPE);
            return;
        }
        // The keyboard is hidden before validation, so it is gone even when the empty-amount toast
        // appears.
        hideKeyboard();
        // An empty field stops here with a toast, and withdrawAmount keeps its previous value.
        if (StringUtils.isEmpty(this.moneyEditText.getText().toString())) {
            ToastUtils.showToast(getActivity(), getString(R.string.withdraw_amount_empty));
            return;
        }
        // The entered amount is in yuan; the request uses cents
        this.withdrawAmount = (int) (Double.valueOf(this.moneyEditText.getText().toString()).doubleValue() * 100.0d);
        // Example: "12" becomes 12.0 × 100 = 1200 cents. The request is sent unless the channel is
        // "weixin" and the amount exceeds getMaxDrawMoney; only that case ends in the amountHint
        // toast.
        if (this.withdrawAmount <= LiveSettingsManager.getInstance().getMaxDrawMoney() || !StringUtils.equal(this.paymentChannel, "weixin")) {
            // Logs the confirm event, with the cent amount as its value, before the request
            // starts.
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "withdraw_money", "confirm", (long) this.withdrawAmount, 0);
            this.presenter.startWithdraw(this.withdrawAmount, this.paymentChannel);
            return;
        }
        ToastUtils.showToast(getActivity(), this.amountHint);
    }

    private void openChangeCard() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7228, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7228, new Class[0], Void.TYPE);
        } else if (getActivity() != null) {
            // Opens BankChangeCardActivity; nothing happens when the fragment has no activity.
            startActivity(new Intent(getActivity(), BankChangeCardActivity.class));
        }
    }

    /**
     * Hides the soft keyboard tied to the amount field's window, using the system
     * InputMethodManager.
     */
    private void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7229, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7229, new Class[0], Void.TYPE);
        } else {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.moneyEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7230, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7230, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            // Shows the progress dialog with an empty message.
            showProgress("");
        }
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7231, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7231, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            dismissProgress();
        }
    }

    @Override
    public void showResult(boolean success, String bankNum) {
        // Robust receives the boolean boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : 0), bankNum}, this, changeRedirect, false, 7232, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : 0), bankNum}, this, changeRedirect, false, 7232, new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
        } else if (success) {
            // Posts the cent amount from the last submit, together with the bank number from this
            // callback.
            EventBus.getDefault().post(new WithdrawItem(this.withdrawAmount, bankNum));
            // Success and failure are logged under the same event name, each with the current user
            // id as its value.
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "Bankcard_withdraw_money", "withdraw_money_success", CurrentUserManager.getInstance().getUserId(), 0);
        } else {
            // A false result shows a generic failure toast with no error detail.
            ToastUtils.showToast(getActivity(), R.string.withdraw_request_fail);
            LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "Bankcard_withdraw_money", "withdraw_money_fail", CurrentUserManager.getInstance().getUserId(), 0);
        }
    }

    @Override
    public void showError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeRedirect, false, 7233, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeRedirect, false, 7233, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        // Stays 0 for errors that are not ApiServerException and is logged as 0.
        long failCode = 0;
        if (e instanceof ApiServerException) {
            long errorCode = ((ApiServerException) e).getErrorCode();
            // These codes ask the user to verify first; the dialog opens the verification page
            if (errorCode == 53001 || errorCode == 53002) {
                // 53001 maps to type 1 and 53002 to type 2; the last 1 is the fallback of the
                // nested conditional.
                final int certifyType = errorCode == 53001 ? 1 : errorCode == 53002 ? 2 : 1;
                // The dialog message is the server's alert text. Only a positive button, labelled
                // confirm_zhima, is set.
                ThemeConfig.getThemedAlertDlgBuilder(getActivity()).setMessage(((ApiServerException) e).getAlert()).setPositiveButton(R.string.confirm_zhima, new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(which)}, this, changeQuickRedirect, false, 7246, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(which)}, this, changeQuickRedirect, false, 7246, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        // The bridge is looked up on each tap; if no LiveFeedBridge service is
                        // registered, the tap does nothing.
                        LiveFeedBridge liveFeedBridge = ServiceLocator.getService(LiveFeedBridge.class);
                        if (liveFeedBridge != null) {
                            // Passes this fragment, the certify type and request code 101.
                            liveFeedBridge.openVerifyPageFromFragment(BankWithdrawFragment.this, certifyType, 101);
                        }
                    }
                }).show();
                // Returning here skips the generic error display and the failure analytics for
                // these two codes.
                return;
            }
        }
        // For API errors, extra carries the server's error message under "prompt". If put throws,
        // extra becomes null and the event is logged without it.
        JSONObject extra = new JSONObject();
        if (e instanceof ApiServerException) {
            failCode = ((ApiServerException) e).getErrorCode();
            try {
                extra.put("prompt", ((ApiServerException) e).getErrorMsg());
            } catch (Exception ex) {
                extra = null;
            }
        }
        // Every other error, including exceptions that are not ApiServerException, is shown
        // through ApiErrorHandler.
        ApiErrorHandler.showError(getActivity(), e);
        // Logs the failure with the user id, the server code (0 for non-API errors) and the extra
        // JSON.
        LiveSDKContext.inst().getMobClick().onEvent(getActivity(), "Bankcard_withdraw_money", "withdraw_money_fail", CurrentUserManager.getInstance().getUserId(), failCode, extra);
    }

    private void showProgress(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeRedirect, false, 7234, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str}, this, changeRedirect, false, 7234, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Built only once. It cannot be cancelled by back or by outside touches, so it stays up
        // until hideLoading dismisses it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is set on every show because the same instance is reused.
        this.progressDialog.setMessage(str);
        this.progressDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a second call, or a call before any
     * showProgress, does nothing.
     */
    private void dismissProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7235, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7235, new Class[0], Void.TYPE);
        } else if (this.progressDialog != null && this.progressDialog.isShowing()) {
            // dismiss() keeps the dialog instance, so showProgress can show it again without
            // rebuilding it.
            this.progressDialog.dismiss();
        }
    }
}
