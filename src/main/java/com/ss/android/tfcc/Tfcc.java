/*
 * Wraps two native routines that encrypt and decrypt a string with a key, and loads the native
 * library when the class first initializes. A public call does work only on the main thread and
 * only with non-empty text. It then runs the native routine, copies lastError into the caller's
 * errorCode[0] when that array has a slot, and clears lastError. Every other path returns null.
 */
package com.ss.android.tfcc;

import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

public class Tfcc {
    static {
        LibraryLoader.loadLibrary("");
    }

    // Status handed back through the int[] argument; reset after every call.
    private static int lastError;

    public static String encrypt(String text, String key, int[] errorCode) throws IllegalStateException {
        return encrypt(1, text, key, errorCode);
    }

    /**
     * Off the main thread this throws only in debug builds and otherwise returns null. A null key
     * skips the native call but still reports and clears lastError. Any Throwable from the native
     * side is swallowed, so the method returns null and leaves errorCode untouched.
     */
    public static String encrypt(int mode, String text, String key, int[] errorCode) throws IllegalStateException {
        if (!StringUtils.isEmpty(text)) {
            if (!isMainThread()) {
                if (Logger.debug()) {
                    throw new IllegalStateException("should be called in ui thread");
                }
            } else {
                try {
                    String tfccEncrypt = key != null ? tfccEncrypt(mode, text, key) : null;
                    if (!(errorCode == null || errorCode.length <= 0)) {
                        errorCode[0] = lastError;
                    }
                    lastError = 0;
                    return tfccEncrypt;
                } catch (Throwable unused) {
                }
            }
        }
        return null;
    }

    public static String decrypt(String text, String key, int[] errorCode) throws IllegalStateException {
        return decrypt(1, text, key, errorCode);
    }

    /**
     * Uses the same guards and the same lastError hand-off as encrypt, so an empty text or a
     * failing native call returns null without touching errorCode.
     */
    public static String decrypt(int mode, String text, String key, int[] errorCode) throws IllegalStateException {
        if (!StringUtils.isEmpty(text)) {
            if (!isMainThread()) {
                if (Logger.debug()) {
                    throw new IllegalStateException("should be called in ui thread");
                }
            } else {
                try {
                    String tfccDecrypt = key != null ? tfccDecrypt(mode, text, key) : null;
                    if (!(errorCode == null || errorCode.length <= 0)) {
                        errorCode[0] = lastError;
                    }
                    lastError = 0;
                    return tfccDecrypt;
                } catch (Throwable unused) {
                }
            }
        }
        return null;
    }

    private static boolean isMainThread() throws IllegalStateException {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static native String tfccDecrypt(int mode, String text, String key);

    private static native String tfccEncrypt(int mode, String text, String key);
}
