/*
 * Implements VerifyStarter by opening the verification screen through VerifyActivityLauncher with
 * the caller's context, keeping no state between calls.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.Context;

import com.ss.android.ies.live.broadcast.verify.ui.VerifyActivityLauncher;
import com.ss.android.ies.live.sdk.app.VerifyStarter;

public final class FloatLiveStarter implements VerifyStarter {

    /**
     * Package-private, so only code in this package can create one.
     */
    FloatLiveStarter() {}

    @Override
    public void startVerify(Context context) {
        VerifyActivityLauncher.launch(context);
    }
}
