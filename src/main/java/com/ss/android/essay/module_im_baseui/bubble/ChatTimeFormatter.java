/*
 * Formats chat message timestamps relative to the device's current local day, and tells whether
 * two times are close together. formatTime tests the time against the ranges built by
 * getTodayRange and getYesterdayRange. It picks a pattern for today, yesterday or any other day,
 * then formats with a Chinese or English locale depending on whether the default language starts
 * with zh. The range getters rebuild their bounds from the current clock on each call, so results
 * change as the day passes.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String formatTime(Date date) {
        if (PatchProxy.isSupport(new Object[]{date}, null, changeQuickRedirect, true, 10305, new Class[]{Date.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{date}, null, changeQuickRedirect, true, 10305, new Class[]{Date.class}, String.class);
        }
        String format;
        // Only the language code is checked, so every zh variant takes the Chinese patterns and
        // every other language takes the English ones.
        boolean isChinese = Locale.getDefault().getLanguage().startsWith("zh");
        long date_time = date.getTime();
        if (isToday(date_time)) {
            if (isChinese) {
                // hh is the 12-hour clock, so 15:05 prints as 03:05 with the marker from aa. The
                // Chinese patterns put the marker first.
                format = "aa hh:mm";
            } else {
                format = "hh:mm aa";
            }
        } else if (isYesterday(date_time)) {
            if (isChinese) {
                format = "昨天aa hh:mm";
            } else {
                // This branch returns early because its prefix is joined as plain text rather than
                // written into the pattern. Example: 15:05 yesterday gives Yesterday 03:05 PM.
                return "Yesterday " + new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(date);
            }
        } else if (isChinese) {
            format = "M月d日aa hh:mm";
        } else {
            // Any day other than today or yesterday, future days included, shows the month and day
            // before the time.
            format = "MMM dd hh:mm aa";
        }
        if (isChinese) {
            return new SimpleDateFormat(format, Locale.CHINESE).format(date);
        }
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Returns true when the two millisecond times are less than 30 seconds apart, in either order.
     * Example: 10,000 and 39,999 are close; 10,000 and 40,000 are not.
     */
    public static boolean isCloseInTime(long time1, long time2) {
        long diff = time1 - time2;
        if (diff < 0) {
            diff = -diff;
        }
        if (diff < 30 * 1000) {
            return true;
        }
        return false;
    }

    private static boolean isToday(long date_time) {
        if (PatchProxy.isSupport(new Object[]{new Long(date_time)}, null, changeQuickRedirect, true, 10306, new Class[]{Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(date_time)}, null, changeQuickRedirect, true, 10306, new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        TimeRange range = getTodayRange();
        // Both bounds are compared strictly, so the time must fall after the range start and
        // before its end.
        if (date_time <= range.getStart() || date_time >= range.getEnd()) {
            return false;
        }
        return true;
    }

    private static boolean isYesterday(long date_time) {
        if (PatchProxy.isSupport(new Object[]{new Long(date_time)}, null, changeQuickRedirect, true, 10307, new Class[]{Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(date_time)}, null, changeQuickRedirect, true, 10307, new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        TimeRange range = getYesterdayRange();
        if (date_time <= range.getStart() || date_time >= range.getEnd()) {
            return false;
        }
        return true;
    }

    public static TimeRange getYesterdayRange() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10308, new Class[0], TimeRange.class)) {
            return (TimeRange) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10308, new Class[0], TimeRange.class);
        }
        Calendar calstart_of_today = Calendar.getInstance();
        // Stepping back one DATE before setting the time gives yesterday rather than today.
        calstart_of_today.add(Calendar.DATE, -1);
        calstart_of_today.set(Calendar.HOUR_OF_DAY, 0);
        calstart_of_today.set(Calendar.MINUTE, 0);
        calstart_of_today.set(Calendar.SECOND, 0);
        calstart_of_today.set(Calendar.MILLISECOND, 0);
        // Each bound comes from a fresh Calendar in the default time zone. The end is the last
        // millisecond of yesterday, 23:59:59.999.
        long startTime = calstart_of_today.getTime().getTime();
        Calendar calend_of_today = Calendar.getInstance();
        calend_of_today.add(Calendar.DATE, -1);
        calend_of_today.set(Calendar.HOUR_OF_DAY, 23);
        calend_of_today.set(Calendar.MINUTE, 59);
        calend_of_today.set(Calendar.SECOND, 59);
        calend_of_today.set(Calendar.MILLISECOND, 999);
        long endTime = calend_of_today.getTime().getTime();
        TimeRange range = new TimeRange();
        range.setStart(startTime);
        range.setEnd(endTime);
        return range;
    }

    public static TimeRange getTodayRange() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10309, new Class[0], TimeRange.class)) {
            return (TimeRange) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10309, new Class[0], TimeRange.class);
        }
        // Built the same way as getYesterdayRange but without stepping back a day: from midnight
        // at the start of today to 23:59:59.999 local time.
        Calendar calstart_of_today = Calendar.getInstance();
        calstart_of_today.set(Calendar.HOUR_OF_DAY, 0);
        calstart_of_today.set(Calendar.MINUTE, 0);
        calstart_of_today.set(Calendar.SECOND, 0);
        calstart_of_today.set(Calendar.MILLISECOND, 0);
        long startTime = calstart_of_today.getTime().getTime();
        Calendar calend_of_today = Calendar.getInstance();
        calend_of_today.set(Calendar.HOUR_OF_DAY, 23);
        calend_of_today.set(Calendar.MINUTE, 59);
        calend_of_today.set(Calendar.SECOND, 59);
        calend_of_today.set(Calendar.MILLISECOND, 999);
        long endTime = calend_of_today.getTime().getTime();
        TimeRange range = new TimeRange();
        range.setStart(startTime);
        range.setEnd(endTime);
        return range;
    }
}
