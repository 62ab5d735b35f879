/*
 * Base editor for one text field of the account screen. newInstance picks the subclass from the
 * type and stores type, text and desc as arguments. onCreateView inflates the subclass layout,
 * applies its filters, fills the input, then keeps the "length/max" counter current as the user
 * types. save validates, then sends the trimmed text to the AccountSettingFragment call that
 * matches the type. onClosed hides the keyboard that onResume opened.
 */
package com.ss.android.essay.base.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;

/**
 * The account screen's text editor, laid over the account fragment (tag "change_text"). Its
 * type says what is edited: 0 the user name, 1 the live name, 2 the description (the multi-line
 * ChangeDescriptionFragment), 3 the essay id. Saving hands the text to the account fragment.
 */
public abstract class ChangeTextFragment extends Fragment {
    static final String ARG_TYPE = "type";
    static final String ARG_TEXT = "text";
    static final String ARG_DESC = "desc";

    protected EditText inputView;
    protected TextView hintView;
    protected TextView countView;
    protected int type;

    public static ChangeTextFragment newInstance(int type, String text, String desc) {
        // Type 2 gets the description editor; every other type, including unknown ones, gets the
        // single-line editor.
        ChangeTextFragment fragment = type == 2 ? new ChangeDescriptionFragment() : new SingleLineTextFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_TEXT, text);
        args.putString(ARG_DESC, desc);
        fragment.setArguments(args);
        return fragment;
    }

    public abstract int getLayoutResId();

    /** The hint under the input when no error text was given. */
    public abstract String getHintText();

    public abstract int getMaxLength();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        inputView = (EditText) view.findViewById(R.id.change_text_input);
        hintView = (TextView) view.findViewById(R.id.change_text_hint);
        countView = (TextView) view.findViewById(R.id.change_text_count);
        Bundle args = getArguments();
        // With no arguments the type falls back to 0, the user name.
        type = args != null ? args.getInt(ARG_TYPE) : 0;
        String text = args != null ? args.getString(ARG_TEXT) : null;
        String desc = args != null ? args.getString(ARG_DESC) : null;
        // Filters are set before the text, so a starting text longer than the limit is cut by the
        // length filter.
        setupInput();
        if (text != null) {
            inputView.setText(text);
            // The cursor goes to the end of the starting text.
            inputView.setSelection(inputView.getText().length());
        }
        // An empty desc counts as absent, so the subclass hint is used.
        hintView.setText(desc != null && desc.length() > 0 ? desc : getHintText());
        // Shows the count for the starting text; from here on the watcher keeps it current.
        updateCount();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // "input_method" is the input method service name; the keyboard is asked for each time the
        // editor comes back to the front.
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        if (imm != null) {
            imm.showSoftInput(inputView, 0);
        }
    }

    /** Limits the length; subclasses add their filters. */
    public void setupInput() {
        // setFilters replaces the whole array, so a subclass adding filters must include this
        // length filter again or the limit is lost.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});
    }

    void updateCount() {
        if (countView != null) {
            // Example: five characters with a maximum of 20 shows "5/20". The count is the raw
            // length, spaces included, while getText trims.
            countView.setText(inputView.getText().length() + "/" + getMaxLength());
        }
    }

    /** True when the text may be sent. */
    public boolean validateInput() {
        // The network is checked first, so offline the user sees only that toast.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage, R.string.ss_error_no_connections);
            return false;
        }
        // Text made only of spaces is refused as empty.
        if (inputView.getText().toString().trim().length() == 0) {
            UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage, R.string.ss_error_empty_content);
            return false;
        }
        return true;
    }

    public String getText() {
        // Returns "" before the view exists; otherwise the text is trimmed, matching what
        // validateInput checked.
        return inputView == null ? "" : inputView.getText().toString().trim();
    }

    /** Hands the text to the account fragment; false (nothing sent) when it does not validate. */
    public boolean save(AccountSettingFragment account) {
        // No view or failed validation means nothing is handed to the account fragment.
        if (inputView == null || !validateInput()) {
            return false;
        }
        String text = getText();
        // Types 0 and 1 share one call and differ only in the flag; 2 and 3 go to their own calls.
        switch (type) {
            case 0:
                account.setNameUpdating(false, text);
                break;
            case 1:
                account.setNameUpdating(true, text);
                break;
            case 2:
                account.platformBinder.updateDescription(text);
                break;
            case 3:
                account.requestEssayIdChange(text);
                break;
            // An unknown type sends nothing and reports failure.
            default:
                return false;
        }
        return true;
    }

    /** Called when the editor is taken away: hides the keyboard. */
    public void onClosed() {
        // Once detached there is neither a window token nor an input service to use.
        if (inputView == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }
}
