package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.callback.SubmitCallback;

/** The code step binding the flow's number to the account: bound (onSuccess), or refused (onError). */
public interface BindMobileView extends SubmitCallback {
    void onSuccess();

    void onError();
}
