// Stand-in for the Sina (Weibo) SDK's shortened class com.sina.a.d (the SDK can't be had): the
// SDK-wide holder of the app secret.
package com.sina.a;

public class d {

    private static String appSecret;

    /** Keeps the app secret for the SDK's requests. */
    public static void a(String secret) {
        appSecret = secret;
    }
}
