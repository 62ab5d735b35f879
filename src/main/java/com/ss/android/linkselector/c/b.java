package com.ss.android.linkselector.c;

/**
 * An event of the link selector: its type (a; 0 = a request finished) and its payload (b; for
 * type 0 a request result, {@link RequestResult}).
 */
public class b {
    public final int a;
    public final Object b;

    public b(int type, Object payload) {
        this.a = type;
        this.b = payload;
    }
}
