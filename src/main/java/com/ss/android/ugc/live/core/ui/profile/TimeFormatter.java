/*
 * Turns millisecond values into display data: formatDuration builds a localized hours-and-minutes
 * string, and getRelativeTime buckets a timestamp by its distance from today's local midnight into
 * a Relative.Value whose type decides how primary and secondary are read.
 */
package com.ss.android.ugc.live.core.ui.profile;

import android.content.Context;

import com.ss.android.ugc.live.core.ui.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeFormatter {
  public static String formatDuration(long duration, Context context) {
    StringBuilder stringBuilder = new StringBuilder();

    long hours = duration / (1000*60*60);
    // Seconds are dropped: 5,400,000 ms gives 1 hour 30 minutes, and 3,600,000 ms gives only the
    // hour part.
    long minutes = (duration - hours * 1000*60*60) / (1000*60);
    if (hours > 0) {
      stringBuilder.append(hours);
      stringBuilder.append(context.getString(R.string.hour));
    }
    if (minutes > 0) {
      stringBuilder.append(minutes);
      stringBuilder.append(context.getString(R.string.minute));
    }
    // Any span under one minute leaves both parts zero.
    if (stringBuilder.length() == 0) {
      stringBuilder.append(context.getString(R.string.less_than_one_minute));
    }
    return stringBuilder.toString();
  }


  public static class Relative {
    // type 0: today (hours, minutes); 1: within 7 days (days);
    // 2: within a year (month, day of month); 3: years ago (years)
    public static class Value {
      public int type;
      public int primary;
      public int secondary;
    }

  }

  public static Relative.Value getRelativeTime(long timestamp) {
    long MILLIS_OF_DAY = 24 * 3600 * 1000;
    long MILLIS_OF_7DAYS = 7 * 24 * 3600 * 1000;

    GregorianCalendar today;
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int dayofmonth = c.get(Calendar.DAY_OF_MONTH);
    // Today's midnight in the default time zone; the distances below are measured from it, not
    // from now.
    today = new GregorianCalendar(year, month, dayofmonth);


    Relative.Value value = new Relative.Value();
    long t = today.getTimeInMillis() - timestamp;
    // From midnight on, primary and secondary hold the hours and minutes past midnight, which is
    // the time of day.
    if (t <= 0) {
      value.type = 0;
      value.primary = (int) (-t) / (60 * 60 * 1000);
      value.secondary = (int) (-t - (value.primary * 60 * 60 * 1000)) / (60 * 1000);
    } else if (t < MILLIS_OF_7DAYS) { // 7 Days
      value.type = 1;
      // Plus one makes any time yesterday day 1: 1 hour before midnight gives 1, and 36 hours
      // gives 2.
      value.primary = (int) (t / MILLIS_OF_DAY) + 1;
    } else if (t < 365 * MILLIS_OF_DAY) {
      value.type = 2;
      c.setTime(new Date(timestamp));
      value.primary = c.get(Calendar.MONTH);
      value.secondary = c.get(Calendar.DAY_OF_MONTH);
    } else {
      value.type = 3;
      value.primary = (int) (t / (365 * MILLIS_OF_DAY));
    }

    return value;
  }
}
