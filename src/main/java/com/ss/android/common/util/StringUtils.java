package com.ss.android.common.util;

/** The helpers of com.bytedance.common.utility.StringUtils, under the name that some callers use. */
public class StringUtils extends com.bytedance.common.utility.StringUtils {
    /** Whether the text holds anything other than whitespace. */
    public static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
