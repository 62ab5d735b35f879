/*
 * Defers a call to the given AuthActivity's startAuth() until run() is invoked.
 */
package com.ss.android.sdk.activity;

public class AuthActivityRunnable implements Runnable {

    final AuthActivity activity;
    AuthActivityRunnable(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startAuth();
    }
}
