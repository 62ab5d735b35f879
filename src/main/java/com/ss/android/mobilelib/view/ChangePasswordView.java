package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.callback.SubmitCallback;

/** The code step of a password change: the new password set (onSuccess), or refused (onError). */
public interface ChangePasswordView extends SubmitCallback {
    void onSuccess();

    void onError();
}
