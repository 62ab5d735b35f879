/*
 * Null and zero length count as empty; spaces count as content.
 */
package com.bytedance.utils;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
