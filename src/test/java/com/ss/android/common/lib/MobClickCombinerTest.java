package com.ss.android.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.LocalHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class MobClickCombinerTest {

    private static JSONObject logBody(LocalHttp server) throws Exception {
        for (LocalHttp.Seen s : server.seen) {
            if (s.uri.startsWith("/service/2/app_log/")) {
                byte[] plain = new GZIPInputStream(new ByteArrayInputStream(s.body)).readAllBytes();
                return new JSONObject(new String(plain, StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    @Test
    public void eventsAreRecordedAndSentToTheLogEndpoint() throws Exception {
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200,
                (s.uri.startsWith("/service/2/device_register/")
                        ? "{\"device_id\":\"1234567\",\"install_id\":\"89\"}"
                        : "{\"message\":\"success\"}").getBytes()})) {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            // Events that earlier tests of this JVM left waiting go out first: otherwise the 20th
            // pending event sends a batch of its own and this test's two are split from it.
            AppLog.flush();
            long drained = System.currentTimeMillis() + 5000;
            while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < drained) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            server.seen.clear();
            int before = AppLog.pendingCount();
            JSONObject ext = new JSONObject().put("position", "detail");
            MobClickCombiner.onEvent(ctx, "comment", "digg", 42L, 7L, ext);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "camera");
            MobClickCombiner.onEvent(ctx, "publish", map, 3);
            assertEquals(before + 2, AppLog.pendingCount());
            AppLog.flush();
            long end = System.currentTimeMillis() + 5000;
            JSONObject body = null;
            while (System.currentTimeMillis() < end && (body = logBody(server)) == null) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            JSONArray events = body.getJSONArray("event");
            assertEquals(before + 2, events.length());
            JSONObject first = events.getJSONObject(before);
            assertEquals("umeng", first.getString("category"));
            assertEquals("comment", first.getString("tag"));
            assertEquals("digg", first.getString("label"));
            assertEquals(42L, first.getLong("value"));
            assertEquals(7L, first.getLong("ext_value"));
            assertEquals("detail", first.getString("position"));
            assertEquals("camera", events.getJSONObject(before + 1).getString("source"));
            assertEquals("android", body.getJSONObject("header").getString("device_platform"));
            assertEquals(0, AppLog.pendingCount());
            assertTrue(!AppLog.isBadId(AppLog.getServerDeviceId()));
        }
    }

    @Test
    public void unsentEventsStayWhenTheEndpointFails() throws Exception {
        try (LocalHttp server = new LocalHttp(s -> new Object[]{503, new byte[0]})) {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            MobClickCombiner.onEvent(ctx, "share", "weixin");
            int before = AppLog.pendingCount();
            assertTrue(before >= 1);
            AppLog.flush();
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && server.seen.stream().noneMatch(s -> s.uri.startsWith("/service/2/app_log/"))) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            TimeUnit.MILLISECONDS.sleep(200);
            assertEquals(before, AppLog.pendingCount());
        }
    }
}
