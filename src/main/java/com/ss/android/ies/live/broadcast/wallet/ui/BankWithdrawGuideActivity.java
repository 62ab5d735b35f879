/*
 * Runs the bank card binding screen shown before a withdrawal: the user fills in name, ID number,
 * card number and phone, requests a verification code, accepts the protocol and submits the code.
 * The work goes to a BindBankPresenter built in initPresenter and attached to this activity, and
 * results come back through the BankBindView callbacks implemented here (onLoading,
 * onVerifyCodeSent, onVerifyCodeError, onBindSuccess, onBindError). A WeakHandler drives a
 * one-second resend countdown held in countdown, and the four identity fields stay disabled while
 * a code is pending. After a successful bind, the needVerify and verifyStatus values read from the
 * launching intent decide whether to open the withdrawal screen, show a status message or open a
 * verification page, whose result arrives in onActivityResult under request code 101.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ugc.wallet.api.impl.BankBindImpl;
import com.bytedance.ugc.wallet.api.impl.CheckBankImpl;
import com.bytedance.ugc.wallet.model.CheckBankResult;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.mvp.presenter.BindBankPresenter;
import com.bytedance.ugc.wallet.mvp.view.BankBindView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.livebroadcast.withdraw.ui.WithdrawActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 绑定银行卡流程引导页
 */
public class BankWithdrawGuideActivity extends ToastBaseActivity implements View.OnClickListener,
        WeakHandler.HandlerCallback, BankBindView {
    /**
     * Used by every method's PatchProxy guard: when PatchProxy.isSupport reports a redirect for
     * that method's id, accessDispatch runs instead and the rest of the body is skipped, returning
     * the dispatched value where the method has a result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private TextView getVerifyCodeView;
    private TextView nextView;
    private EditText nameInput;
    private EditText idInput;
    /**
     * Package access, unlike the other inputs, so other classes in this package can reach the card
     * number field directly.
     */
    EditText bankNumInput;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private View backView;
    private BindBankPresenter presenter;
    /**
     * Delivers delayed messages to handleMsg on this activity; only message what == 1, the
     * countdown tick, is acted on.
     */
    private Handler handler = new WeakHandler(this);
    /**
     * Seconds left before a new code may be requested; set back to 60 in requestVerifyCode and
     * when a countdown reaches zero.
     */
    private int countdown = 60;
    private ProgressDialog progressDialog;
    private String realName;
    private String idNumber;
    private String phoneNumber;
    private String bankNumber;
    private String verifyCode;
    private TextView noticeView;
    private TextView bottomProtocolView;
    private CheckBox protocolCheckBox;
    private TextView protocolRightView;
    private Dialog protocolDialog;

    /**
     * Taken from the launching intent; 1 and 2 send onBindSuccess down the verification path, any
     * other value (the default is 0) goes to withdrawal directly.
     */
    private int needVerify;
    /**
     * When non-empty, shown in onBindSuccess instead of the generic verification hint;
     * onActivityResult clears or replaces it.
     */
    private String verifyStatus;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7273, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7273, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_withdraw_guide);
        // initViews must run first because initPresenter writes the bank notice into noticeView,
        // which is only looked up in initViews.
        initViews();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7274, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7274, new Class[0], Void.TYPE);
            return;
        }

        // Both dialogs can still be attached to this window here; progressDialog in particular is
        // only hidden by dismissProgress, so it is dismissed explicitly before the activity goes
        // away.
        if (null != protocolDialog) {
            protocolDialog.dismiss();
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        super.onDestroy();
        // Detaching stops the presenter from calling back into this view once it is destroyed.
        presenter.detachView();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7275, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7275, new Class[0], Void.TYPE);
            return;
        }

        titleView = (TextView) findViewById(R.id.title);
        getVerifyCodeView = (TextView) findViewById(R.id.get_verify_code);
        nextView = (TextView) findViewById(R.id.next);
        noticeView = (TextView)findViewById(R.id.notice);
        bottomProtocolView = (TextView)findViewById(R.id.bottom_protocol);
        nameInput = (EditText) findViewById(R.id.name);
        idInput = (EditText) findViewById(R.id.id);
        bankNumInput = (EditText) findViewById(R.id.bank_num);
        phoneInput = (EditText) findViewById(R.id.phone_num);
        verifyCodeInput = (EditText) findViewById(R.id.verify_code);
        backView = findViewById(R.id.back);
        protocolCheckBox = (CheckBox)findViewById(R.id.cb_agree_protocal);
        protocolRightView = (TextView)findViewById(R.id.tv_protocal_right);

        titleView.setText(R.string.bank_bind);
        getVerifyCodeView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        bottomProtocolView.setOnClickListener(this);

        backView.setOnClickListener(this);

        protocolRightView.setOnClickListener(this);

        // Next stays disabled until onVerifyCodeSent enables it, so a code cannot be submitted
        // before one has been requested successfully.
        nextView.setEnabled(false);
        bankNumInput.addTextChangedListener(new GuideAmountWatcher(this));
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent extras, needVerify stays 0 and verifyStatus stays null, which
            // onBindSuccess treats as needing no verification.
            needVerify = intent.getIntExtra("extra_need_verify", 0);
            verifyStatus = intent.getStringExtra("extra_verify_status");
        }
    }

    /**
     * Groups the card number into blocks of four digits separated by spaces.
     */
    static String formatBankNumber(CharSequence numberSequence) {
        if (PatchProxy.isSupport(new Object[]{numberSequence}, null, changeQuickRedirect, true, 7276, new Class[]{CharSequence.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{numberSequence}, null, changeQuickRedirect, true, 7276, new Class[]{CharSequence.class}, String.class);
        }

        // An empty input is returned as its string form without building anything.
        if (TextUtils.isEmpty(numberSequence)) {
            return numberSequence.toString();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < numberSequence.length(); i++) {
            // The check runs before each append, so a space goes in whenever the builder already
            // holds 4, 9, 14 characters; Java's remainder of a negative value is never 0 for
            // lengths 0 to 3. Example: "12345678" becomes "1234 5678", and "12345" becomes "1234
            // 5" with no trailing space.
            if ((builder.length() - 4) % 5 == 0) {
                builder.append(" ");
            }
            final char c = numberSequence.charAt(i);
            // Spaces already in the input are dropped, so reformatting text that is already
            // grouped does not double the separators.
            if (c != ' ') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static String stripSpaces(String source) {
        if (PatchProxy.isSupport(new Object[]{source}, null, changeQuickRedirect, true, 7277, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{source}, null, changeQuickRedirect, true, 7277, new Class[]{String.class}, String.class);
        }
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            final char c = source.charAt(i);
            if (c != ' ') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7278, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7278, new Class[0], Void.TYPE);
            return;
        }

        presenter = new BindBankPresenter(new CheckBankImpl(), new BankBindImpl());
        presenter.attachView(this);
        WalletInfo info = WalletManager.getInstance().getWalletInfo();
        // The notice is filled only when wallet info and its bank pay info are both present;
        // otherwise the layout's own text stays.
        if(info != null && info.getBankPayInfo() != null){
            noticeView.setText(info.getBankPayInfo().getBankNotice());
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7279, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7279, new Class[]{View.class}, Void.TYPE);
            return;
        }

        switch (v.getId()) {
            case R.id.get_verify_code:
                requestVerifyCode();
                break;
            case R.id.next:
                // Without the protocol box checked, only an alert is shown and the code is not
                // submitted.
                if(!protocolCheckBox.isChecked()){
                    ThemeConfig.getThemedAlertDlgBuilder(this)
                            .setMessage(R.string.notify_read_protocal_hezhong)
                            .setPositiveButton(R.string.confirm, null)
                            .show();
                }else{
                    submitVerifyCode();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.bottom_protocol:
                openProtocolPage();
                break;
            case R.id.tv_protocal_right:
                showProtocolDialog();
                break;
            default:
                break;
        }
    }

    private void showProtocolDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7280, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7280, new Class[0], Void.TYPE);
            return;
        }

        // The dialog and its WebView are built once on first use and reused on later taps.
        if(protocolDialog == null){
            protocolDialog = new BaseDialog2(this, R.style.protocol_dialog);
            protocolDialog.setContentView(R.layout.wallet_protocol_layout);
            WebView webView = (WebView)protocolDialog.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://static.example/page/agreement_of_unitedpay.html");
            Button confirmBtn = (Button)protocolDialog.findViewById(R.id.ok_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7139, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7139, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    protocolCheckBox.setChecked(true);
                    // hide keeps the dialog instance for the next showProtocolDialog call;
                    // onDestroy dismisses it for good.
                    protocolDialog.hide();
                }
            });
        }
        protocolDialog.show();
    }

    private void openProtocolPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7281, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7281, new Class[0], Void.TYPE);
            return;
        }

        // An UnsupportedEncodingException from openBrowser is only printed, and the page simply
        // does not open.
        try {
            NavigationHelper.openBrowser(this, "https://static.example/page/anchor_agreement.html", getString(R.string.bank_protocol_title));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void requestVerifyCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7282, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7282, new Class[0], Void.TYPE);
            return;
        }

        // Resets the countdown before the request so each new code starts from a full 60 seconds,
        // even if validation fails.
        countdown = 60;
        if (validateInputs()) {
            presenter.bindBank(bankNumber, realName, idNumber, phoneNumber);
            // The resend button and the four fields are locked as soon as the request goes out;
            // onVerifyCodeError or the end of the countdown unlocks them.
            getVerifyCodeView.setEnabled(false);
            disableInputs();
        }
    }

    private void disableInputs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7283, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7283, new Class[0], Void.TYPE);
            return;
        }

        if (isViewValid()) {
            nameInput.setEnabled(false);
            idInput.setEnabled(false);
            bankNumInput.setEnabled(false);
            phoneInput.setEnabled(false);
        }
    }

    private void enableInputs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7284, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7284, new Class[0], Void.TYPE);
            return;
        }

        if (isViewValid()) {
            nameInput.setEnabled(true);
            idInput.setEnabled(true);
            bankNumInput.setEnabled(true);
            phoneInput.setEnabled(true);
        }
    }

    private void submitVerifyCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7285, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7285, new Class[0], Void.TYPE);
            return;
        }

        // The code is passed to the presenter exactly as typed, with no local check, so an empty
        // field is still submitted.
        verifyCode = verifyCodeInput.getText().toString();
        presenter.submitVerifyCode(verifyCode);
    }

    private boolean validateInputs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7286, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7286, new Class[0], Boolean.TYPE);
        }

        realName = nameInput.getText().toString();
        idNumber = idInput.getText().toString();
        // Only the card number is stripped of spaces, so "6222 0200 1234" is stored as
        // "622202001234"; the other fields are kept as typed.
        bankNumber = stripSpaces(bankNumInput.getText().toString());
        phoneNumber = phoneInput.getText().toString();
        // All four fields must be non-empty; no format or length check is made here, and the
        // values are stored in the fields even when validation fails.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber) &&
                !TextUtils.isEmpty(bankNumber) && !TextUtils.isEmpty(phoneNumber)) {
            return true;
        }
        ToastUtils.showToast(this, R.string.bank_info_error);
        return false;
    }

    @Override
    public void onVerifyCodeSent(CheckBankResult bankBindResult) {
        if (PatchProxy.isSupport(new Object[]{bankBindResult}, this, changeQuickRedirect, false, 7287, new Class[]{CheckBankResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bankBindResult}, this, changeQuickRedirect, false, 7287, new Class[]{CheckBankResult.class}, Void.TYPE);
            return;
        }

        // Each presenter callback checks isViewValid, so a result that arrives after the activity
        // is gone changes nothing.
        if (isViewValid()) {
            dismissProgress();
            // Shows the starting value (60) at once; the first tick one second later shows 59.
            getVerifyCodeView.setText(getString(R.string.retry_verify_code, countdown));
            getVerifyCodeView.setTextColor(getResources().getColor(R.color.hs_s2));
            // Starts the tick loop that handleMsg keeps going until the countdown reaches zero.
            handler.sendEmptyMessageDelayed(1, 1000);
            nextView.setEnabled(true);
        }
    }

    @Override
    public void onVerifyCodeError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7288, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7288, new Class[]{Exception.class}, Void.TYPE);
            return;
        }

        if (isViewValid()) {
            // On failure the button, fields and Next return to their pre-request state so the user
            // can correct the data and ask again.
            getVerifyCodeView.setEnabled(true);
            ApiErrorHandler.showError(this, e);
            enableInputs();
            nextView.setEnabled(false);
            dismissProgress();
        }
    }

    @Override
    public void onBindSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7289, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7289, new Class[0], Void.TYPE);
            return;
        }

        if (isViewValid()) {
            long userId = CurrentUserManager.getInstance().getUserId();
            // Records the successful bind with the current user's id before any navigation.
            LiveSDKContext.inst().getMobClick().onEvent(this, "Bankcard_withdraw_money", "binding_success", userId, 0L);

            dismissProgress();

            // needVerify values other than 1 and 2 mean no identity verification is needed, so the
            // flow goes straight on to withdrawal.
            if(needVerify != 1 && needVerify != 2){
                // The withdrawal screen opens only when checkBalance passes, but this activity
                // finishes either way.
                if (checkBalance()) {
                    Intent intent = new Intent(this, WithdrawActivity.class);
                    intent.putExtra("platform", "yunzhanghu");
                    startActivity(intent);
                }

                finish();
            }else {
                // A non-empty status message is shown as is, and confirming only closes this
                // screen without opening verification.
                if (!TextUtils.isEmpty(verifyStatus)) {
                    ThemeConfig.getThemedAlertDlgBuilder(this)
                            .setMessage(verifyStatus)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7166, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7166, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
                                        return;
                                    }

                                    finish();
                                }
                            })
                            .show();
                } else {
                    // The hint starts as the generic notice, which needVerify == 1 keeps;
                    // needVerify == 2 switches to the user-specific text.
                    int hint = R.string.withdraw_verify_notice;
                    if(needVerify == 1){
                        hint = R.string.withdraw_verify_notice;
                    }else if(needVerify == 2){
                        hint = R.string.withdraw_verify_notice_user;
                    }

                    ThemeConfig.getThemedAlertDlgBuilder(this)
                            .setMessage(hint)
                            .setPositiveButton(R.string.confirm_zhima, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7137, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7137, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
                                        return;
                                    }

                                    LiveFeedBridge bridge = ServiceLocator.getService(LiveFeedBridge.class);
                                    // If no LiveFeedBridge is registered, the dialog closes but
                                    // this activity stays open and no verification page is
                                    // started.
                                    if (bridge != null) {
                                        // Request code 101 is the one onActivityResult matches
                                        // when the verification page returns.
                                        bridge.openVerifyPage(BankWithdrawGuideActivity.this, needVerify, 101);
                                        finish();
                                    }
                                }
                            })
                            .show();
                }
            }
        }
    }

    private boolean checkBalance() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7290, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7290, new Class[0], Boolean.TYPE);
        }

        final long balance = WalletManager.getInstance().getAvailableMoney();
        // The threshold is 100 in the units getAvailableMoney returns: 99 shows the not-enough
        // toast and returns false, 100 returns true.
        if (balance < 100L) {
            ToastUtils.showToast(this, R.string.withdraw_available_money_not_enough);
            return false;
        }

        return true;
    }

    @Override
    public void onBindError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7291, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7291, new Class[]{Exception.class}, Void.TYPE);
            return;
        }

        if (isViewValid()) {
            dismissProgress();
            ApiErrorHandler.showError(this, e);

            final long userId = CurrentUserManager.getInstance().getUserId();
            // -1 stays as the logged code for any exception that is not an ApiServerException, and
            // then extValue stays an empty object.
            long errorCode = -1;
            JSONObject extValue = new JSONObject();
            if(e instanceof ApiServerException){
                errorCode = ((ApiServerException)e).getErrorCode();
                try{
                    extValue.put("prompt", ((ApiServerException)e).getErrorMsg());
                }catch (Exception exp){
                    // If the prompt cannot be added, the event is logged with null extra data
                    // instead of a partial object.
                    extValue = null;
                }
            }
            // The event uses the same label as onBindSuccess; errorCode and extValue carry the
            // failure details.
            LiveSDKContext.inst().getMobClick().onEvent(this, "Bankcard_withdraw_money", "binding_success", userId, errorCode, extValue);
        }
    }

    @Override
    public void onLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7292, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7292, new Class[0], Void.TYPE);
            return;
        }

        if (isViewValid()) {
            // The progress dialog is shown with an empty message; a later callback such as
            // onVerifyCodeSent or onBindError hides it.
            showProgress("");
        }
    }

    private void showProgress(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7293, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7293, new Class[]{String.class}, Void.TYPE);
            return;
        }

        // One ProgressDialog is built lazily and reused; it cannot be cancelled by back or by an
        // outside touch, so it stays up until dismissProgress runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7294, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7294, new Class[0], Void.TYPE);
            return;
        }

        // hide rather than dismiss keeps the instance for the next showProgress; onDestroy
        // dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7295, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 7295, new Class[]{Message.class}, Void.TYPE);
            return;
        }

        // Only the countdown tick (what == 1) is handled; any other message is ignored.
        if (msg.what != 1) {
            return;
        }
        // The decrement happens even when the view is no longer valid, but then no further tick is
        // posted, so the loop stops.
        countdown--;

        if (isViewValid()) {
            getVerifyCodeView.setText(getString(R.string.retry_verify_code, countdown));
            // When the count reaches 0 (60 ticks after onVerifyCodeSent), the button label and
            // colour reset, a new code can be requested, Next is disabled so an expired code
            // cannot be sent, and the fields unlock.
            if (countdown == 0) {
                getVerifyCodeView.setText(R.string.bank_verify_code);
                getVerifyCodeView.setTextColor(getResources().getColor(R.color.s1));
                getVerifyCodeView.setEnabled(true);
                nextView.setEnabled(false);
                enableInputs();
                countdown = 60;
            } else {
                // Each tick schedules the next one second later, so exactly one tick message is
                // pending while counting down.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7296, new Class[]{int.class, int.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7296, new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
            return;
        }

        // Only the verification page started from onBindSuccess with request code 101 is handled;
        // other results go straight to super.
        if (requestCode == 101) {
            // Result 120 clears the verification need both here and in the shared WalletInfo; 130
            // keeps needVerify but records the in-process message as verifyStatus and as the
            // wallet's review prompt.
            if (resultCode == 120) {
                needVerify = 0;
                verifyStatus = "";
                WalletManager.getInstance().getWalletInfo().setNeedVerify(0);
            } else if (resultCode == 130) {
                verifyStatus = getString(R.string.verify_in_process);
                WalletManager.getInstance().getWalletInfo().setReviewPrompt(getString(R.string.verify_in_process));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
