package com.alvabex.feature.fantasy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.feature.fantasy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The game's text formats: times and countdowns, money amounts (given in cents) split into a
 * number and a unit, counts of players, and a few string helpers.
 */
public class TimeFormatter {
    private static final long WAN = 10000;

    /** The text, or "" for null. */
    public static String format(String text) {
        return text == null ? "" : text;
    }

    /** The text, or the fallback when the text is empty. */
    public static String format(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    /**
     * The day of a round planned at the given time (seconds): today's and tomorrow's by name,
     * later ones by date.
     */
    public static String format(long plannedSeconds, Context context) {
        Calendar planned = Calendar.getInstance();
        planned.setTimeInMillis(plannedSeconds * 1000);
        Calendar today = Calendar.getInstance();
        if (sameDay(planned, today)) {
            return context.getString(R.string.fantasy_next_time_today);
        }
        today.add(Calendar.DAY_OF_YEAR, 1);
        if (sameDay(planned, today)) {
            return context.getString(R.string.fantasy_next_time_tomorrow);
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(plannedSeconds * 1000));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** An invitation or team code as typed: without spaces, in upper case; "" for null. */
    public static String normalize(String code) {
        return code == null ? "" : code.replaceAll("\\s", "").toUpperCase(Locale.US);
    }

    /**
     * The number part of an amount in cents: whole yuan below 10000 yuan (with two decimals below
     * one yuan), then units of 10000 with up to two decimals. 1234500 gives "1.23".
     */
    public static String formatAmount(long cents) {
        long yuan = cents / 100;
        if (yuan >= WAN) {
            return trim(String.format(Locale.US, "%.2f", yuan / (double) WAN));
        }
        if (yuan > 0) {
            return String.valueOf(yuan);
        }
        return trim(String.format(Locale.US, "%.2f", cents / 100d));
    }

    /** The unit that goes with formatAmount: "万元" from 10000 yuan on, else "元". */
    public static String formatAmountUnit(long cents) {
        return cents / 100 >= WAN ? "万元" : "元";
    }

    /** An amount in cents as one text, e.g. "1.23万元". */
    public static String formatBonus(long cents) {
        return formatAmount(cents) + formatAmountUnit(cents);
    }

    /** A count of players: as it is up to 10000, then in units of 10000, e.g. "1.2万". */
    public static String formatCount(long count) {
        if (count <= WAN) {
            return String.valueOf(count);
        }
        return trim(String.format(Locale.US, "%.1f", count / (double) WAN)) + "万";
    }

    /** Milliseconds left as "mm:ss" (hours fold into the minutes). */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, (millis + 999) / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A length of time in milliseconds as minutes and seconds, e.g. "1分7秒". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long minutes = seconds / 60;
        seconds %= 60;
        if (minutes == 0) {
            return seconds + "秒";
        }
        return seconds == 0 ? minutes + "分钟" : minutes + "分" + seconds + "秒";
    }

    /** The template with every place holder key replaced by value (a null value by ""). */
    public static String replaceTemplate(String template, String key, String value) {
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(key)) {
            return template;
        }
        return template.replace(key, value == null ? "" : value);
    }

    private static String trim(String number) {
        if (number.indexOf('.') < 0) {
            return number;
        }
        number = number.replaceAll("0+$", "");
        return number.endsWith(".") ? number.substring(0, number.length() - 1) : number;
    }
}
