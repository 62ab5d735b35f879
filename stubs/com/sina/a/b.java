// Stand-in for the Sina (Weibo) SDK's shortened class com.sina.a.b (the SDK can't be had): the
// per-application auth host that keeps the app secret, and the listener its sign-in reports to.
package com.sina.a;

import android.content.Context;

public class b {

    /** What a Weibo sign-in reports: failure, success (uid, expires, token), or an error pair. */
    public interface a {
        void a();

        void a(String uid, String expires, String token);

        void a(String code, String message);
    }

    private static b instance;

    private final Context context;
    private String appSecret;

    private b(Context context) {
        this.context = context;
    }

    /** The one host of the application. */
    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Keeps the app secret the sign-in requests are made with. */
    public void a(String appSecret) {
        this.appSecret = appSecret;
    }
}
