package com.bytedance.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class AlarmCompat {

    /** Sets an exact alarm where the platform has one, otherwise a plain one. */
    public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        if (alarmManager == null || operation == null) {
            return;
        }
        try {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } catch (Throwable t) {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }
}
