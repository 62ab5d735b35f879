package com.ss.android.essay.base.mobile.login;

import android.content.DialogInterface;

import com.ss.android.essay.base.app.EventTracker;

/**
 * The "OK" of the message a failed password sign-in shows: signs in by a code by SMS instead (as
 * error 1039 does): the code is asked for, and its arrival opens SmsLoginFragment.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {
    final PasswordLoginFragment fragment;

    DialogOkListener(PasswordLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventTracker.getInstance().onEvent(fragment.getActivity(), "check_reliability", "confirm");
        fragment.requestSmsLogin();
    }
}
