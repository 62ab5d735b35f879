/*
 * When run, asks the AuthorizeActivity's handler for message 13, but only while its authFinished
 * flag is still false.
 */
package com.ss.android.sdk.activity;

public class AuthorizeHandlerTask implements Runnable {
    final AuthorizeActivity activity;

    AuthorizeHandlerTask(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.authFinished) {
            activity.handler.sendEmptyMessage(13);
        }
    }
}
