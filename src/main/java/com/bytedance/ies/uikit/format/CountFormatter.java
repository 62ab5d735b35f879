/*
 * Formats a count for display by delegating to UIKitUtils.formatCount.
 */
package com.bytedance.ies.uikit.format;

import com.bytedance.ies.uikit.util.UIKitUtils;

public class CountFormatter {

    public static String format(long count) {
        return UIKitUtils.formatCount(count);
    }
}
