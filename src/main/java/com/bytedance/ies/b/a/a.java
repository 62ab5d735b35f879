package com.bytedance.ies.b.a;

import com.ss.android.common.http.c;

/**
 * Holds the app's request signer (the anti-spam signature added to API urls): a(signer) sets
 * it, a() gives it to the HTTP layer (null while none is set).
 */
public class a {

    private static volatile c sSigner;

    public static void a(c signer) {
        sSigner = signer;
    }

    public static c a() {
        return sSigner;
    }
}
