package com.ss.android.ies.live.sdk.app;

import android.content.Context;

/** The host's real-name verification, started before a user may go live or link the mic. */
public interface UserVerify {
    void startVerify(Context context);
}
