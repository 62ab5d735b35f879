/*
 * Two Robolectric tests of the local pop path. The first builds a JSON pop due about a minute from
 * now and delivers the same broadcast twice, each time to a new LocalPushReceiver. It checks that
 * the host bridge's scheduleNotification got the pop once while LocalPushService was started on
 * each delivery. The second starts LocalPushService twice with the same two-pop settings while the
 * default time zone is shifted to six in the morning, then checks the alarm reported next still
 * carries the earlier pop.
 */
package com.alvabex.feature.fantasy.feature.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The scheduled local pop: handed to the host to show once, and the push service is started again for the next one. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushReceiverTest {

    @Test
    public void aPopIsHandedToTheHostOnceAndTheNextIsScheduled() throws Exception {
        final List<PopItem> shown = new ArrayList<>();
        // The host app's bridge, of which only the notification call matters here.
        HostBridge host = (HostBridge) Proxy.newProxyInstance(HostBridge.class.getClassLoader(),
                new Class<?>[]{HostBridge.class}, (proxy, method, args) -> {
                    // Only scheduleNotification is recorded; its first argument is the PopItem the
                    // receiver built.
                    if (method.getName().equals("scheduleNotification")) {
                        shown.add((PopItem) args[0]);
                    }
                    // Boolean methods answer false and all others null, because a proxy returning
                    // null for a primitive return type throws NullPointerException on unboxing.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        Application app = RuntimeEnvironment.getApplication();
        FantasyHost.init(app, null, host);

        // Due a minute from now (a minute ago just after midnight), so within the ten minutes.
        Calendar due = Calendar.getInstance();
        // At 14:30 the pop is due 14:31. At 23:59 adding a minute would give 00:00, the start of
        // the day, so the time steps back to 23:58 instead.
        due.add(Calendar.MINUTE, due.get(Calendar.HOUR_OF_DAY) == 23 && due.get(Calendar.MINUTE) == 59 ? -1 : 1);
        String pop = new JSONObject().put("activity_id", 1).put("user_type", 0).put("title", "Quiz at eight")
                .put("content", "Starts soon").put("start_show_time",
                        String.format(Locale.US, "%02d:%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE))).toString();
        Intent intent = new Intent(app, LocalPushReceiver.class).setAction("com.alvabex.fantasy.action.LOCAL_POP")
                .putExtra("com.alvabex.fantasy.arg.MSG", pop);

        new LocalPushReceiver().onReceive(app, intent);
        // The duplicate delivery uses a new receiver instance, so only state kept outside the
        // receiver object can recognise it.
        new LocalPushReceiver().onReceive(app, intent);

        assertEquals(1, shown.size());
        assertEquals("Quiz at eight", shown.get(0).title);
        // getNextStartedService takes one entry off the started-service queue, so the two lines
        // check one start per delivery.
        assertEquals(LocalPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocalPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theSettingsComingAgainKeepTheEarlierPopsAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pops = new JSONArray()
                .put(new JSONObject().put("activity_id", 1).put("title", "Quiz at eight").put("start_show_time", "20:00"))
                .put(new JSONObject().put("activity_id", 2).put("title", "Quiz at nine").put("start_show_time", "21:00")).toString();
        Intent settings = new Intent(app, LocalPushService.class).setAction("com.alvabex.fantasy.action.ON_GET_SETTINGS")
                .putExtra("com.alvabex.fantasy.arg.POPITEMS", pops);
        // (where it is six in the morning now, so both pops are ahead today)
        TimeZone held = TimeZone.getDefault();
        // Worked example: at 14 UTC, 6 - 14 = -8, and %+03d gives "GMT-08:00", where local time is
        // 06. At 2 UTC the result is "GMT+04:00".
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 6 - hour)));
        try {
            // Start ids 1 and then 2 make the two startCommand calls two separate starts of the
            // same service instance.
            ServiceController<LocalPushService> service = Robolectric.buildService(LocalPushService.class, settings).create().startCommand(0, 1);
            // The game's settings come again (as at every start of the app), while the first pop's alarm waits.
            service.withIntent(settings).startCommand(0, 2);
        } finally {
            // Restored in finally so a failing start does not leave the shifted zone in place for
            // later tests.
            TimeZone.setDefault(held);
        }

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Reads the intent saved in the PendingIntent of the alarm Robolectric reports as next,
        // which is the pop that alarm would deliver.
        Intent due = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Quiz at eight", new JSONObject(due.getStringExtra("com.alvabex.fantasy.arg.MSG")).getString("title"));
    }
}
