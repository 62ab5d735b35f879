package com.ss.android.newmedia;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.lib.MobClickCombiner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports that the app was active today: the first time per calendar day that onActive is called
 * it sends the "active" event and remembers the day in the "active_state" preferences.
 */
public class ActiveStateHelper {
    private static ActiveStateHelper sInstance;
    private final Context mContext;

    private ActiveStateHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ActiveStateHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActiveStateHelper(context);
        }
        return sInstance;
    }

    public void onActive() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences sp = mContext.getSharedPreferences("active_state", Context.MODE_PRIVATE);
        if (today.equals(sp.getString("last_active_day", ""))) {
            return;
        }
        sp.edit().putString("last_active_day", today).apply();
        MobClickCombiner.onEvent(mContext, "app_state", "active");
    }
}
