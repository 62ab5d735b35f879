/*
 * Turns a millisecond timestamp into a short relative label, using localized unit strings read
 * once from resources in the constructor. Both formatters bucket the age in seconds into now,
 * minutes and hours and fall back to a month-day date; they differ in how they treat ages that
 * cross midnight or exceed a day. The Date, Calendar and date format are instance fields reused on
 * each call rather than allocated.
 */
package com.ss.android.sdk.app;

import android.content.Context;

import com.ss.android.newmedia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 根据时间戳，显示相对应的时间文本
 * 
 * 1分钟内：刚刚
 * 1小时以内：几分钟前
 * 今天：几小时前
 * 今天以外：显示日期
 */
public class RelativeTimeFormatter {

    final String minuteText;
    final String hourText;
    final String nowText;
    final String dayText;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    final Date date;
    final Calendar calendar;

    public RelativeTimeFormatter(Context ctx) {
        minuteText = ctx.getString(R.string.ss_time_minute);
        hourText = ctx.getString(R.string.ss_time_hour);
        nowText = ctx.getString(R.string.ss_time_now);
        dayText = ctx.getString(R.string.ss_time_day);
        date = new Date();
        calendar = Calendar.getInstance();
    }

	/**
	 * 转化timestamp成显示文本
	 *
	 * @param timestamp_ms 时间毫秒数
	 */
    public String formatTimeAgo(long timestamp_ms) {
        long currentTimeMs = System.currentTimeMillis();
        String ret;
        long delta = currentTimeMs - timestamp_ms;
        // Integer division: 125 s gives "2" plus minuteText, and a future timestamp makes delta
        // negative, which yields nowText.
        delta /= 1000L;
        
        if (delta < 60L) {
            ret = nowText;
        }
        else if (delta < 3600L) {
            ret = delta / 60L + minuteText;
        }
        else if (delta < 24 * 3600L){
            // Local midnight of today; an age under 24 h that starts before it, e.g. 5 h at 03:00,
            // shows the date instead of hours.
            calendar.setTimeInMillis(currentTimeMs);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long zeroTimeStamp = calendar.getTimeInMillis();
            if (timestamp_ms >= zeroTimeStamp)
                ret = delta / 3600L + hourText;
            else {
                date.setTime(timestamp_ms);
                ret = dateFormat.format(date);
            }
        }
        else {
            date.setTime(timestamp_ms);
            ret = dateFormat.format(date);
        }
        
        return ret;
    }

    /**
     * 转化timestamp成显示文本：一天以上显示几天前，30天以上显示月-日
     *
     * @param timestamp_ms 时间毫秒数
     */
    public String formatDateShort(long timestamp_ms) {
        long currentTimeMs = System.currentTimeMillis();
        String ret;
        long delta = currentTimeMs - timestamp_ms;
        delta /= 1000L;
        
        if (delta < 60L) {
            ret = nowText;
        }
        else if (delta < 3600L) {
            ret = delta / 60L + minuteText;
        }
        else if (delta < 24 * 3600L){
            ret = delta / 3600L + hourText;
        }
        else if(24*3600L<=delta && delta<30*24*3600L )
        {
        	// Whole days by integer division: 90,000 s / 3600 / 24 = 1 day; 30 days or more shows
        	// only month-day.
        	ret = delta / 3600/24L + dayText;
        }
        else {
            date.setTime(timestamp_ms);
            ret = new SimpleDateFormat("MM-dd").format(date);
        }
        
        return ret;
    }
    

}
