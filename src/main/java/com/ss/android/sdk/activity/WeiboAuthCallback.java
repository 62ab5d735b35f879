/*
 * Adapts the Weibo SDK auth callbacks to the AuthorizeActivity: the Bundle callback passes values
 * through b.a and calls onAuthSuccess, while the exception and no-argument callbacks call
 * onAuthFailed, each skipped when isDestroyed2() is true.
 */
package com.ss.android.sdk.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthCallback implements com.sina.weibo.sdk.auth.c {
    final AuthorizeActivity activity;

    WeiboAuthCallback(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Bundle values) {
        if (!activity.isDestroyed2()) {
            com.sina.weibo.sdk.auth.b mAccessToken = com.sina.weibo.sdk.auth.b.a(values);
            // The second argument is d() divided by 1000 and converted to a String.
            activity.onAuthSuccess(mAccessToken.c(), String.valueOf(mAccessToken.d() / 1000L), mAccessToken.b());
        }
    }

    @Override
    public void a(WeiboException e) {
        if (!activity.isDestroyed2()) {
            activity.onAuthFailed();
        }
    }

    @Override
    public void a() {
        if (!activity.isDestroyed2()) {
            activity.onAuthFailed();
        }
    }
}
