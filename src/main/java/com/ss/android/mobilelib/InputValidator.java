package com.ss.android.mobilelib;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks a mobile-flow form runs before it sends: each field may have to be non-empty or of a
 * length; validate tells the user the first check that fails (its message as a toast) and moves
 * the focus to that field.
 */
public class InputValidator {
    private interface Check {
        boolean passes();

        EditText field();

        int messageRes();
    }

    private final Context context;
    private final List<Check> checks = new ArrayList<>();

    private InputValidator(Context context) {
        this.context = context;
    }

    public static InputValidator with(Context context) {
        return new InputValidator(context);
    }

    public static InputValidator create(Context context) {
        return with(context);
    }

    /** The field must hold something (blanks alone count as empty). */
    public InputValidator addEmptyCheck(final EditText field, final int messageRes) {
        checks.add(new Check() {
            public boolean passes() {
                return field == null || !TextUtils.isEmpty(field.getText().toString().trim());
            }

            public EditText field() {
                return field;
            }

            public int messageRes() {
                return messageRes;
            }
        });
        return this;
    }

    public InputValidator notEmpty(EditText field, int messageRes) {
        return addEmptyCheck(field, messageRes);
    }

    public InputValidator add(EditText field, int messageRes) {
        return addEmptyCheck(field, messageRes);
    }

    /** The field's text must be at least this long. */
    public InputValidator addLengthCheck(final EditText field, final int minLength, final int messageRes) {
        checks.add(new Check() {
            public boolean passes() {
                return field == null || field.getText().toString().trim().length() >= minLength;
            }

            public EditText field() {
                return field;
            }

            public int messageRes() {
                return messageRes;
            }
        });
        return this;
    }

    /** True when every check passes; nothing is told (the step's own submit validates after). */
    public boolean isValid() {
        for (Check check : checks) {
            if (!check.passes()) {
                return false;
            }
        }
        return true;
    }

    /** True when every check passes; otherwise the first failure is told and focused. */
    public boolean validate() {
        for (Check check : checks) {
            if (!check.passes()) {
                if (context != null && check.messageRes() != 0) {
                    Toast.makeText(context, check.messageRes(), Toast.LENGTH_SHORT).show();
                }
                if (check.field() != null) {
                    check.field().requestFocus();
                }
                return false;
            }
        }
        return true;
    }
}
