package com.ss.android.essay.base.spam;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.callback.ResultCallback;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;

/**
 * The verification dialog for a caller that waits on a ResultCallback: the answer of the
 * AntiSpamDialog (passed or not) is handed on as the result.
 */
public class SpamDialog extends AntiSpamDialog {

    public SpamDialog(Context context, final ResultCallback callback) {
        super(context, new LoginResultListener() {
            @Override
            public void onLoginResult(boolean successLogin) {
                if (callback != null) {
                    callback.onResult(successLogin);
                }
            }
        });
    }
}
