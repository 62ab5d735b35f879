/*
 * Single-method hook that starts publishing with a context and a LoginResultListener.
 */
package com.ss.android.essay.mi_publish;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.login.LoginResultListener;

public interface PublishLauncher {
    void launchPublish(Context context, LoginResultListener loginResultListener);
}
