package com.ss.android.ies.live.broadcast.verify.contract;

import com.ss.android.ies.live.broadcast.verify.model.UserVerifyResult;

/** The bank-card verification form (VerifyDialogFragment) as its presenter answers it. */
public interface VerifyView {
    void onMessage(String msg);

    void onVerifySuccess(UserVerifyResult result);

    void onVerifyError(Exception e);
}
