package com.ss.android.essay.base.mobile.login;

import android.content.DialogInterface;

import com.ss.android.essay.base.app.EventTracker;

/** The "Cancel" of the message a failed password sign-in shows: stays on the password step. */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    final PasswordLoginFragment fragment;

    DialogCancelListener(PasswordLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventTracker.getInstance().onEvent(fragment.getActivity(), "check_reliability", "cancel");
    }
}
