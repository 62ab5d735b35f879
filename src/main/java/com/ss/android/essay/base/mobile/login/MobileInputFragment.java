/*
 * Base screen for entering a phone number. It fills the field from the fragment arguments or the
 * saved mobile state, builds a validator for empty input and length, and enables the next button
 * only while the field holds text. The next button validates the number, hides the keyboard and
 * hands off to the subclass through onMobileValid or onMobileInvalid, but only once the agreement
 * checkbox is ticked. Tapping the agreement text toggles that box; when this leaves it unchecked,
 * a dialog built on first use opens, and its OK button ticks the box again. Views are bound in
 * onCreateView and wired in onActivityCreated, so that order is required.
 */
package com.ss.android.essay.base.mobile.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.mobilelib.InputValidator;
import com.ss.android.mobilelib.model.MobileStateModel;
import com.ss.android.mobilelib.view.MobileInputView;

/**
 * 输入手机号码抽象fragment，负责通用的UI效果
 */
public abstract class MobileInputFragment extends BaseMobileFragment implements MobileInputView {
    /**
     * Read by the PatchProxy check at the top of each guarded method in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /*
     * 手机号码
     */
    private String mobile;

    /**
     * 标题view
     */
    protected TextView titleView;

    /*
     * 手机号码输入view
     */
    protected EditText mobileInput;

    /**
     * Agreement text; taps on it go to protocolClickListener.
     */
    protected View dealTextView;
    /*
     * 继续按钮View
     */
    protected View nextButton;

    /*
     * 手机号码验证对象
     */
    InputValidator mobileValidator;

    /**
     * Package-visible so the listeners in this package can read and toggle it; its first state
     * comes from the saved agreement flag.
     */
    CheckBox agreeCheckBox;
    /**
     * Null until showProtocolDialog first builds it, then reused for every later showing.
     */
    Dialog protocolDialog;

    /**
     * 读取传入的手机号码，没有参数时使用已保存的手机号码
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3042, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3042, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Arguments win even when they have no mobile entry; mobile is then null and the field
        // starts empty.
        if (arguments != null) {
            mobile = arguments.getString("mobile");
        } else {
            final MobileStateModel profile = MobileStateModel.INSTANCE;
            mobile = profile.getMobile();
        }
    }

    /**
     * 加载布局并获取各个view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 3043, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 3043, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        final View view = inflater.inflate(R.layout.mobile_input_fragment, container, false);

        titleView = (TextView) view.findViewById(R.id.txt_sub_title);

        mobileInput = (EditText) view.findViewById(R.id.edit_phone_number);

        // isLargeLayout returns false here, so the regular button is bound unless a subclass
        // overrides it.
        if (isLargeLayout()) {
            nextButton = view.findViewById(R.id.btn_login_next_large);
        } else {
            nextButton = view.findViewById(R.id.btn_login_next);
        }
        nextButton.setVisibility(View.VISIBLE);
        dealTextView = view.findViewById(R.id.deal_text);
        dealTextView.setOnClickListener(protocolClickListener);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.agree_selected_btn);
        agreeCheckBox.setChecked(AppData.inst().getHasAgreeProtocol());
        return view;
    }

    /**
     * Hook for subclasses; returning true makes onCreateView bind the large next button instead.
     */
    public boolean isLargeLayout() {
        return false;
    }

    /**
     * Called by NextButtonListener once the number passes validation and the agreement box is
     * ticked.
     */
    public abstract void onMobileValid();
    /**
     * Called by NextButtonListener when validation fails; the keyboard is not hidden in that case.
     */
    public abstract void onMobileInvalid();

    /**
     * A field initializer, so the listener exists before onCreateView attaches it to the agreement
     * text.
     */
    final View.OnClickListener protocolClickListener = new ProtocolCheckListener(this);

    final void showProtocolDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3044, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3044, new Class[0], Void.TYPE);
            return;
        }
        // Built once; later calls only show the same dialog again. It cannot be cancelled, so its
        // OK button is the way out.
        if (protocolDialog == null) {
            BaseDialog2 dialog2 = new BaseDialog2(getActivity(), R.style.protocol_dialog);
            protocolDialog = dialog2;
            final Dialog dialog = dialog2;
            dialog2.setContentView(R.layout.essay_protocol_layout);
            dialog.setCancelable(false);
            final WebView webview = (WebView) dialog.findViewById(R.id.webview);
            // The agreement page is loaded into the WebView only when the dialog is first built.
            webview.loadUrl("https://static.example/page/user_agreement.html");
            final Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);

            ok_btn.setOnClickListener(new ProtocolDialogOkListener(this));
        }
        protocolDialog.show();
    }

    /**
     * 设置手机号码的验证规则和输入框内容，输入内容不为空时继续按钮才可点击
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3045, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3045, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);

        showSoftInput(mobileInput);

        // The maximum length comes from a resource; the validator checks emptiness first and then
        // length against that value.
        int mobileLength = getActivity().getResources().getInteger(R.integer.mobile_max_length);
        mobileValidator = InputValidator.with(getActivity()).addEmptyCheck(mobileInput, R.string.error_mobile_empty).addLengthCheck(mobileInput, mobileLength, R.string.error_mobile_length);

        // No watcher is attached yet, so this fires none; that is why the button state is set by
        // hand below.
        mobileInput.setText(mobile);

        // Moves the cursor to the end, e.g. a prefilled 11-digit number puts it at position 11;
        // skipped for null or empty.
        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setSelection(mobile.length());
        }

        TextWatcher watcher = new PhoneTextWatcher(this);

        mobileInput.addTextChangedListener(watcher);

        nextButton.setOnClickListener(new NextButtonListener(this));
        // Matches the rule PhoneTextWatcher applies after later edits.
        if (mobileInput != null && !TextUtils.isEmpty(mobileInput.getText())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
