package com.ss.android.ies.live.sdk.login;

import android.content.Context;

/**
 * The host's sign-in prompt: shows the message (a string resource), tagged with where it was asked
 * (source, may be null), and reports back under requestCode (-1: no answer wanted).
 */
public interface LoginDialogHelper {
    void showLoginDialog(Context context, int messageRes, String source, int requestCode);
}
