/*
 * First step of changing the bound phone number: it shows the currently bound number, takes a new
 * one and sends it through a CaptchaPresenter. The displayed number comes from the "mobile"
 * fragment argument, or from MobileStateModel when that is missing or empty. The same-number check
 * compares against AccountManager's bound mobile instead. A TextWatcher keeps the next button
 * enabled only for non-empty input that differs from the bound number. A click runs the
 * InputValidator checks, hides the keyboard and submits. Presenter success swaps in
 * ChangePhoneCodeFragment, and API error 1001 adds a toast.
 */
package com.ss.android.essay.base.mobile.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.util.FragmentBuilder;
import com.ss.android.mobilelib.InputValidator;
import com.ss.android.mobilelib.callback.CaptchaCallback;
import com.ss.android.mobilelib.model.MobileStateModel;
import com.ss.android.mobilelib.presenter.BasePresenter;
import com.ss.android.mobilelib.presenter.CaptchaPresenter;
import com.ss.android.sdk.app.AccountManager;

public class ChangePhoneFragment extends BaseMobileFragment implements
        CaptchaCallback {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds the new number typed by the user; the watcher, the same-number check and
     * submitNewPhone all read it.
     */
    protected EditText phoneEditText;
    protected TextView phoneNumberText;
    protected View nextButton;
    /**
     * Holds the empty and length checks on phoneEditText; it is built in onActivityCreated and run
     * on each next-button click.
     */
    private InputValidator inputChecker;
    private CaptchaPresenter presenter;
    /**
     * Holds the number shown as currently bound; it is set once in onCreate and used only for the
     * display text.
     */
    private String mobile;
    protected TextView phoneSubTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2929, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2929, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.mobile = args.getString("mobile");
        }
        // A missing argument bundle, a missing key and an empty string all fall back to the number
        // held by the flow state model.
        if (TextUtils.isEmpty(this.mobile)) {
            this.mobile = MobileStateModel.INSTANCE.getMobile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 2930, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 2930, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View rootView = inflater.inflate(R.layout.fragment_mobile_change_phone, container, false);
        phoneSubTitle = (TextView) rootView.findViewById(R.id.txt_sub_title);
        phoneEditText = (EditText) rootView.findViewById(R.id.edit_phone_number);
        phoneNumberText = (TextView) rootView.findViewById(R.id.txt_phone_number);
        // useLargeButton returns true here, so the large button is chosen unless a subclass
        // overrides it.
        if (useLargeButton()) {
            nextButton = rootView.findViewById(R.id.btn_login_next_large);
        } else {
            nextButton = rootView.findViewById(R.id.btn_login_next);
        }
        // Only the chosen button is made visible; the other one keeps whatever visibility the
        // layout gives it.
        nextButton.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2931, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2931, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);

        // The string resource is formatted with mobile and then parsed as HTML, so markup in the
        // resource shows as styling.
        phoneNumberText.setText(Html.fromHtml(getString(R.string.current_bind_phone_number, mobile)));

        if (nextButton instanceof TextView) {
            ((TextView) nextButton).setText(R.string.next_step);
        }
        // The button starts disabled because the field starts empty; only the watcher turns it on.
        nextButton.setEnabled(false);

        // The field is cleared before the watcher is attached, so this reset does not run the
        // same-number check or its toast.
        phoneEditText.setText(null);
        phoneEditText.setHint(R.string.please_input_new_phone_number);
        showSoftInput(phoneEditText);
        // The maximum length comes from an integer resource and is paired with the
        // error_mobile_length message in the length check.
        final int maxMobileLength = getActivity().getResources().getInteger(R.integer.mobile_max_length);
        inputChecker = InputValidator.create(getActivity()).addEmptyCheck(phoneEditText, R.string.error_mobile_empty)
                .addLengthCheck(phoneEditText, maxMobileLength, R.string.error_mobile_length);
        TextWatcher textWatcher = new TextWatcher() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, 2942, new Class[]{Editable.class}, Void.TYPE)) {
                    if (ChangePhoneFragment.this.nextButton != null) {
                        boolean enabled = true;
                        // Example: if the bound mobile is 13800000000, typing its final digit
                        // makes the text equal, so the button turns off and a toast appears. The
                        // toast repeats on every text change that leaves the two equal.
                        boolean isSame = isSameAsCurrentPhone();
                        // isSameAsCurrentPhone has already run and handles a null field on its own
                        // by returning false.
                        if (phoneEditText == null || TextUtils.isEmpty(phoneEditText.getText())
                                || isSame) {
                            enabled = false;
                        }

                        if (isSame) {
                            UIUtils.displayToast(ChangePhoneFragment.this.getActivity(), R.string.new_mobile_cant_equal_old);
                        }
                        // Any other non-empty text enables the button, even one that is too short
                        // or too long; length is checked only on click, by inputChecker.
                        ChangePhoneFragment.this.nextButton.setEnabled(enabled);
                    }
                    return;
                }
                PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, 2942, new Class[]{Editable.class}, Void.TYPE);
            }
        };
        phoneEditText.addTextChangedListener(textWatcher);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2969, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 2969, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // On failed validation the method calls onPhoneInvalid, which is empty in this
                // class, so nothing is submitted and a subclass may react.
                if (!inputChecker.validate()) {
                    onPhoneInvalid();
                    return;
                }
                ChangePhoneFragment.this.hideSoftInput(phoneEditText);

                submitNewPhone();
            }
        });
    }

    private boolean isSameAsCurrentPhone() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2932, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2932, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (phoneEditText == null) {
            return false;
        } else {
            // The comparison is exact string equality, so spaces or a country prefix make an
            // otherwise identical number count as different.
            String currentPhone = phoneEditText.getText().toString();
            String userPhone = AccountManager.getInstance().getBoundMobile();
            // When no bound mobile is recorded, every entry counts as different.
            if (!TextUtils.isEmpty(userPhone) && userPhone.equals(currentPhone)) {
                return true;
            }

            return false;
        }
    }

    public void submitNewPhone() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2933, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2933, new Class[0], Void.TYPE);
            return;
        }
        // The click event is logged before the request, so it is recorded whether or not the
        // request later succeeds.
        EventTracker.getInstance().onEvent(ChangePhoneFragment.this.getActivity(), "new_phone_next", "click");
        presenter.submit(phoneEditText.getText().toString(), null);
    }

    public void onPhoneInvalid() {
    }

    public boolean useLargeButton() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2934, new Class[0], BasePresenter.class)) {
            return (BasePresenter) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2934, new Class[0], BasePresenter.class);
        }
        // Each call builds a fresh presenter and stores it in the field that submitNewPhone uses,
        // so this must run before any submit.
        presenter = new CaptchaPresenter(getActivity(), this);
        return presenter;
    }

    @Override
    public void onSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2935, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2935, new Class[0], Void.TYPE);
            return;
        }
        hideLoading();
        // ChangePhoneCodeFragment is built without arguments, so nothing from this fragment,
        // including the typed number, is passed in its bundle.
        switchFragment(FragmentBuilder.of(ChangePhoneCodeFragment.class).build(), false);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onApiError(String errorMessage, int apiError, boolean hasError) {
        if (!PatchProxy.isSupport(new Object[]{errorMessage, Integer.valueOf(apiError), new Byte(hasError ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2936, new Class[]{String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            // The base handling always runs first. The extra toast for this code is shown in
            // addition to it, and only while the fragment is attached.
            super.onApiError(errorMessage, apiError, hasError);
            // the new number is already bound to another account
            if (apiError == 1001) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    UIUtils.displayToast(activity, R.string.new_mobile_already_bound);
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{errorMessage, Integer.valueOf(apiError), new Byte(hasError ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2936, new Class[]{String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        }
    }
}
