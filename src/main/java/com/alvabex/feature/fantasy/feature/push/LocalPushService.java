/*
 * Keeps the list of local pop items and schedules the next one due today. onStartCommand takes the
 * JSON list either from an ON_GET_SETTINGS intent, which it also saves to preferences, or from
 * those preferences on any other start. It then parses the list, picks the earliest item not yet
 * past, and schedules it. Items due within the max delay go through a main-thread Handler and
 * later ones through an AlarmManager broadcast; both paths deliver the item's raw JSON to
 * LocalPushReceiver, which restarts this service to schedule the following item.
 */
package com.alvabex.feature.fantasy.feature.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalPushService extends Service implements Handler.Callback {
    private static final String TAG = LocalPushService.class.getSimpleName();
    // 不超过此间隔用Handler调度，超过则改用AlarmManager
    private static final long DEFAULT_MAX_DELAY = 10 * 60 * 1000;
    /**
     * Bound to the main looper with this service as its callback, so delayed messages arrive in
     * handleMessage.
     */
    private Handler handler;
    private List<PopItem> popItems;
    /**
     * Per instance, unlike the receiver's static set, so it is lost when the service is destroyed
     * and created again.
     */
    private final Set<Long> scheduledIds = new HashSet<>();
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper(), this);
        prefs = getSharedPreferences("com.alvabex.fantasy.push.settings", MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String jsonItems;
            // Any start without that action, including one with a null intent, reuses the last
            // saved list, so the receiver's restart needs no extras.
            if (intent != null && "com.alvabex.fantasy.action.ON_GET_SETTINGS".equals(intent.getAction())) {
                jsonItems = intent.getStringExtra("com.alvabex.fantasy.arg.POPITEMS");
                // apply writes in the background; the in-memory jsonItems is used right away
                // either way.
                prefs.edit().putString("com.alvabex.fantasy.arg.POPITEMS", jsonItems).apply();
            } else {
                jsonItems = prefs.getString("com.alvabex.fantasy.arg.POPITEMS", null);
            }
            Logger.d(TAG, "onStartCommand: " + jsonItems);
            parseItems(jsonItems);
            PopItem nextItem = pickNextItem();
            if (nextItem != null) {
                scheduleItem(nextItem);
            } else {
                if (Logger.debug()) {
                    Logger.w(TAG, "onStartCommand: no available pop item");
                }
            }
        } catch (Throwable e) {
            Logger.throwException(e);
        }
        // START_NOT_STICKY means the system does not recreate a killed service; it runs again only
        // when something starts it, as the receiver does after each pop.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An empty string, an invalid string or an empty array leaves popItems as it was. Once the
     * array parses, the list is replaced, and entries for which fromJson returns null, such as
     * non-object entries, are skipped.
     */
    private void parseItems(String itemsJson) {
        if (!TextUtils.isEmpty(itemsJson)) {
            try {
                JSONArray array = new JSONArray(itemsJson);
                int length = array.length();
                if (length > 0) {
                    popItems = new ArrayList<>(length);
                    for (int i = 0; i < length; ++i) {
                        JSONObject object = array.optJSONObject(i);
                        PopItem item = PopItem.fromJson(object);
                        if (item != null) {
                            popItems.add(item);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Sorts by today's scheduled time and returns the first item that is not in the past, or null
     * if this instance has already scheduled that item. Items with a time of -1, and times already passed
     * today, are never picked.
     */
    private PopItem pickNextItem() {
        PopItem nextItem = null;
        if (popItems != null && !popItems.isEmpty()) {
            //按照调度时间排序
            Collections.sort(popItems, new Comparator<PopItem>() {
                @Override
                public int compare(PopItem o1, PopItem o2) {
                    long t1 = o1.getScheduledTime();
                    long t2 = o2.getScheduledTime();
                    if (t1 == t2) {
                        return 0;
                    } else {
                        return t1 < t2 ? -1 : 1;
                    }
                }
            });

            long now = System.currentTimeMillis();
            for (PopItem item : popItems) {
                if (item != null) {
                    // A time equal to now counts as due and gives a delay of zero.
                    if (item.getScheduledTime() >= now) {
                        nextItem = item;
                        break;
                    }
                }
            }

            if (nextItem != null) {
                long scheduledTime = nextItem.getScheduledTime();
                // Returning null here means nothing is scheduled on this start, even if a later
                // item exists.
                if (scheduledIds.contains(scheduledTime)) {
                    Logger.w(TAG, "item has scheduled: " + scheduledTime);
                    return null;
                } else {
                    // Marked here so a later start of this instance does not schedule it again.
                    scheduledIds.add(scheduledTime);
                }
            }
        } else {
            Logger.w(TAG, "no pop item available");
        }
        return nextItem;
    }

    private void scheduleItem(PopItem popItem) {
        if (Logger.debug()) {
            Logger.i(TAG, "schedule: " + popItem.rawJson);
        }
        long scheduledTime = popItem.getScheduledTime();
        // delay is negative only if time has moved past the item since it was picked.
        long delay = scheduledTime - System.currentTimeMillis();
        if (delay < 0) {
            Logger.e(TAG, "show time error");
        } else {
            //在随机延迟范围内随机推迟展现时间
            int randomSeconds = (int) (popItem.randomDelay / 1000);
            if (randomSeconds > 1) {
                Random random = new Random(SystemClock.uptimeMillis());
                delay += (random.nextInt(randomSeconds - 1) + 1) * 1000L;
            }
            // Example: an item 5 minutes away plus 30 s of random delay goes through the handler,
            // while one 2 hours away goes through an alarm.
            if (delay <= DEFAULT_MAX_DELAY) {
                Message msg = handler.obtainMessage(0, popItem);
                handler.sendMessageDelayed(msg, delay);
                Logger.i(TAG, "schedule by handler   " + scheduledTime);
            } else {
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (am != null) {
                    try {
                        Intent intent = new Intent(this, LocalPushReceiver.class);
                        intent.setAction("com.alvabex.fantasy.action.LOCAL_POP");
                        intent.putExtra("com.alvabex.fantasy.arg.MSG", popItem.rawJson);
                        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                        // each time, so a new alarm replaces any pending one and carries the
                        // newest JSON extra.
                        PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // setExact is used from KitKat on, since plain set may be batched and
                            // delivered late there.
                            am.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pi);
                        } else {
                            am.set(AlarmManager.RTC_WAKEUP, scheduledTime, pi);
                        }
                        Logger.i(TAG, "schedule by alarm manager    " + scheduledTime);
                    } catch (Throwable e) {
                        Logger.throwException(e);
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 is the only message this service posts; returning false leaves any other message
        // unhandled.
        if (msg != null && msg.what == 0) {
            if (msg.obj instanceof PopItem) {
                try {
                    Intent intent = new Intent(this, LocalPushReceiver.class);
                    intent.setAction("com.alvabex.fantasy.action.LOCAL_POP");
                    intent.putExtra("com.alvabex.fantasy.arg.MSG", ((PopItem) msg.obj).rawJson);
                    // Uses the same receiver and action as the alarm path, so both paths go
                    // through the receiver's checks.
                    sendBroadcast(intent);
                } catch (Throwable e) {
                    Logger.throwException(e);
                }
                return true;
            }
        }
        return false;
    }
}
