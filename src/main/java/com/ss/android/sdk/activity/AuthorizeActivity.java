package com.ss.android.sdk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountRefreshListener;

/**
 * Signs in (or binds) with a third-party platform named by the "platform" extra. The platform's
 * own sign-in reports back through onAuthSuccess or onAuthFailed; a success is handed to the
 * account server, and the screen finishes with RESULT_OK once the account is signed in. No
 * platform sign-in SDK is present in this build, so a platform that cannot be asked fails at once;
 * a sign-in that never reports back fails after AUTH_TIMEOUT_MS (message 13).
 */
public class AuthorizeActivity extends BaseActivity implements AccountRefreshListener {
    static final int MSG_AUTH_TIMEOUT = 13;
    static final long AUTH_TIMEOUT_MS = 60000L;

    boolean authFinished;
    String platform;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTH_TIMEOUT) {
                onAuthFailed();
            }
        }
    };

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        platform = intent != null ? intent.getStringExtra("platform") : null;
        handler.postDelayed(new AuthorizeHandlerTask(this), AUTH_TIMEOUT_MS);
        if (platform == null || platform.length() == 0 || !startPlatformAuth(platform)) {
            onAuthFailed();
        }
    }

    /** Starts the platform's own sign-in; false when no sign-in of that platform is available. */
    protected boolean startPlatformAuth(String platform) {
        return false;
    }

    /** The platform signed the user in: its token goes to the account server. */
    void onAuthSuccess(String accessToken, String uid, String expiresAt) {
        if (authFinished) {
            return;
        }
        authFinished = true;
        handler.removeMessages(MSG_AUTH_TIMEOUT);
        AccountManager.getInstance().addListener(this);
        AccountManager.getInstance().loginWithAccessToken(this, platform, accessToken, uid, expiresAt);
    }

    void onAuthFailed() {
        if (isFinishing()) {
            return;
        }
        authFinished = true;
        handler.removeMessages(MSG_AUTH_TIMEOUT);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAccountRefresh(boolean success, int tipType) {
        AccountManager.getInstance().removeListener(this);
        if (isFinishing()) {
            return;
        }
        setResult(success && AccountManager.getInstance().isLogin() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        AccountManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
