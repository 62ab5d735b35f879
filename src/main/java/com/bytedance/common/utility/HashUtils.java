package com.bytedance.common.utility;

public class HashUtils {

    /** The MD5 hex of the string. */
    public static String hash(String s) {
        return DigestUtils.digest(s);
    }
}
