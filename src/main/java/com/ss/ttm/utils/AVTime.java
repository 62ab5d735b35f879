/*
 * Builds a new SimpleDateFormat on each call, so callers on different threads never share one
 * formatter.
 */
package com.ss.ttm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AVTime {

    /** The current time as "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getFormatNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
