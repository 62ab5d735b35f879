/*
 * Converts a count of seconds to whole minutes, rounding any partial minute up.
 */
package com.ss.android.ies.live.sdk.toast;

public class DurationUtils {
    public static int toMinutesRoundedUp(int seconds) {
        // Non-positive input yields 1.
        int duration = 1;
        if (seconds > 0) {
            // An exact multiple of 60 adds no extra minute: 120 gives 2, while 121 gives 3.
            if (seconds % 60 <= 0) {
                duration = 0;
            }
            if (duration != 0) {
                duration = (seconds / 60) + 1;
            } else {
                duration = seconds / 60;
            }
        }
        return duration;
    }
}
