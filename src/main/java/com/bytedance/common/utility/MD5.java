/*
 * Gives the same result as HashUtils.hash: DigestUtils.digest of the string.
 */
package com.bytedance.common.utility;

public class MD5 {

    public static String hash(String s) {
        return DigestUtils.digest(s);
    }
}
