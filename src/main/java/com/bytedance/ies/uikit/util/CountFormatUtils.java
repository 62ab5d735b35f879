/*
 * Returns UIKitUtils.formatCount of the count with nothing added or changed.
 */
package com.bytedance.ies.uikit.util;

public class CountFormatUtils {

    public static String formatCount(long count) {
        return UIKitUtils.formatCount(count);
    }
}
