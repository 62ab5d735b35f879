package com.alvabex.feature.fantasy.feature.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The scheduled local pop: handed to the host to show once, and the push service is started again for the next one. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushReceiverTest {

    @Test
    public void aPopIsHandedToTheHostOnceAndTheNextIsScheduled() throws Exception {
        final List<PopItem> shown = new ArrayList<>();
        // The host app's bridge, of which only the notification call matters here.
        HostBridge host = (HostBridge) Proxy.newProxyInstance(HostBridge.class.getClassLoader(),
                new Class<?>[]{HostBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("scheduleNotification")) {
                        shown.add((PopItem) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        Application app = RuntimeEnvironment.getApplication();
        FantasyHost.init(app, null, host);

        // Due a minute from now (a minute ago just after midnight), so within the ten minutes.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, due.get(Calendar.HOUR_OF_DAY) == 23 && due.get(Calendar.MINUTE) == 59 ? -1 : 1);
        String pop = new JSONObject().put("activity_id", 1).put("user_type", 0).put("title", "Quiz at eight")
                .put("content", "Starts soon").put("start_show_time",
                        String.format(Locale.US, "%02d:%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE))).toString();
        Intent intent = new Intent(app, LocalPushReceiver.class).setAction("com.alvabex.fantasy.action.LOCAL_POP")
                .putExtra("com.alvabex.fantasy.arg.MSG", pop);

        new LocalPushReceiver().onReceive(app, intent);
        new LocalPushReceiver().onReceive(app, intent);

        assertEquals(1, shown.size());
        assertEquals("Quiz at eight", shown.get(0).title);
        assertEquals(LocalPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocalPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
