/*
 * Relays Qzone sign-in results to the AuthorizeActivity: completion calls onAuthSuccess, while
 * error and cancel both call onAuthFailed, each only when isDestroyed2() is false.
 */
package com.ss.android.sdk.activity;

import com.bytedance.common.utility.Logger;
import com.ss.android.sdk.auth.qzone.QzoneAuthCallback;

public class QzoneAuthListener implements QzoneAuthCallback {
    final AuthorizeActivity activity;

    QzoneAuthListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthError(int state, String key, String value) {
        if (!activity.isDestroyed2()) {
            activity.onAuthFailed();
        }
    }

    @Override
    public void onAuthComplete(String accessToken, String uid, String expiresAt) {
        // The log runs before the isDestroyed2 check, so it is written even when the result is
        // then dropped.
        Logger.d("AuthorizeActivity", "qzone sso complete: " + accessToken + " " + uid + " " + expiresAt);
        if (!activity.isDestroyed2()) {
            activity.onAuthSuccess(accessToken, uid, expiresAt);
        }
    }

    @Override
    public void onAuthCancel() {
        if (!activity.isDestroyed2()) {
            activity.onAuthFailed();
        }
    }
}
