package com.ss.android.sdk;

import android.content.Intent;

/**
 * Picks out the answer of the platform authorization screen (AuthorizeActivity, started for result
 * with REQUEST_AUTHORIZE by the share and account screens), so a screen that receives it can check
 * its state again.
 */
public final class AuthResultHandler {
    public static final int REQUEST_AUTHORIZE = 10005;

    private AuthResultHandler() {
    }

    /** True when the result is the authorization's (granted or not); other results are left to the caller. */
    public static boolean handleResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_AUTHORIZE;
    }
}
