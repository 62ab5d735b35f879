/*
 * Formats a publish time in epoch milliseconds as a short relative string. Under an hour it gives
 * minutes (at least 1), under a day whole hours, and from a day on a yyyy-MM-dd date in the
 * default locale. The suffixes come from the before_minutes and before_hours string resources.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static ChangeQuickRedirect patchRedirect;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String formatRelativeTime(Context context, long publishedAt) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(publishedAt)}, null, patchRedirect, true, 3694, new Class[]{Context.class, Long.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, new Long(publishedAt)}, null, patchRedirect, true, 3694, new Class[]{Context.class, Long.TYPE}, String.class);
        }
        // A null context gives "" because the suffixes need resources.
        if (context == null) {
            return "";
        }
        Resources res = context.getResources();
        String postfixHours = res.getString(R.string.before_hours);
        String postfixMinutes = res.getString(R.string.before_minutes);

        long now = System.currentTimeMillis();
        long delta = now - publishedAt;
        // Example: 90 minutes ago gives a delta of 5,400,000 and 1 hour, so "1" plus the hours
        // suffix; 20 seconds ago gives 0 minutes, raised to 1.
        if (delta >= 86400000) {
            return DATE_FORMAT.format(new Date(publishedAt));
        }

        int hours = (int) ((now - publishedAt) / 3600000);
        if (hours < 1) {
            int minutes = (int) ((now - publishedAt) / 60000);
            // A publish time in the future gives a delta that is zero or negative, so it also
            // shows as 1 minute.
            minutes = minutes < 1 ? 1 : minutes;
            return minutes + postfixMinutes;
        }

        return hours + postfixHours;
    }
}
