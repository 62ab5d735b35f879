/*
 * Formats a count held in hundredths as short text, with the precision chosen by range, and adds
 * the suffix character once the count reaches 1000000.
 */
package com.alvabex.feature.fantasy.utils;

import java.text.DecimalFormat;

public class NumberFormatter {
    /**
     * For example, 57 gives "0.57", 1234 gives "12.3", 123456 gives "1234" and 12345678 gives
     * "12.34". The top range drops everything below 10000 before dividing.
     */
    public static String formatCount(long count) {
        DecimalFormat fmt = new DecimalFormat("0.0");
        DecimalFormat fmt2 = new DecimalFormat("0.00");
        if (count < 100) {
            return String.valueOf(fmt2.format(((float) count) / 100.0f));
        }
        if (count < 100 || count >= 10000) {
            if (count < 10000 || count >= 1000000) {
                return String.valueOf(fmt2.format(((float) (count - (count % 10000))) / 1000000.0f));
            }
            return String.valueOf(count / 100);
        }
        return String.valueOf(fmt.format(((float) (count - (count % 10))) / 100.0f));
    }

    public static String getWanSuffix(long count) {
        return count >= 1000000 ? "万" : "";
    }

    public static String formatCountWithUnit(long count) {
        return formatCount(count) + getWanSuffix(count);
    }
}
