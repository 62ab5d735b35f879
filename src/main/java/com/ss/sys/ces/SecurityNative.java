/*
 * Declares native methods from the "dzs" library, which loads when the class is first used; a load
 * failure throws UnsatisfiedLinkError there.
 */
package com.ss.sys.ces;

public final class SecurityNative {

    public static native boolean f();

    public static native byte[] encode(byte[] input);

    public static native String m();

    public static native String l();

    public static native String v(String key, String secret);

    public static native String e();

    static {
        System.loadLibrary("dzs");
    }
}
