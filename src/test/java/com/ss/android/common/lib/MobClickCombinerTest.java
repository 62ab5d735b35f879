/*
 * Tests event logging end to end through LocalHttp: device registration is answered with fixed
 * ids, and the log endpoint either accepts or refuses the batches. The log's pending events are
 * shared by the whole JVM. Each test therefore drains or tolerates events that other tests left,
 * finds its own batch by tag, and allows more than it added. Recording and sending happen off the
 * test thread, so every check polls with 20 ms sleeps for up to 20 s.
 */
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

    /** The sent batch that holds an event of this tag (other modules of this JVM may log too). */
    private static JSONObject logBody(LocalHttp server, String tag) throws Exception {
        // Scans every recorded request to the log endpoint; bodies arrive gzip-compressed, so each
        // is inflated and parsed as JSON before its events are searched. It returns null while no
        // batch holds the tag, and the caller's loop treats that as a reason to keep waiting.
        for (LocalHttp.Seen s : server.seen) {
            if (s.uri.startsWith("/service/2/app_log/")) {
                byte[] plain = new GZIPInputStream(new ByteArrayInputStream(s.body)).readAllBytes();
                JSONObject body = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                if (event(body, tag) != null) {
                    return body;
                }
            }
        }
        return null;
    }

    /**
     * Linear search of the batch's "event" array for the first object with a matching tag;
     * optString means events without a tag are skipped instead of throwing.
     */
    private static JSONObject event(JSONObject body, String tag) throws Exception {
        JSONArray events = body.getJSONArray("event");
        for (int i = 0; i < events.length(); i++) {
            if (tag.equals(events.getJSONObject(i).optString("tag"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void eventsAreRecordedAndSentToTheLogEndpoint() throws Exception {
        // Device registration returns fixed ids so that a valid server device id gets set, and
        // every other path, the log endpoint included, answers success.
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200,
                (s.uri.startsWith("/service/2/device_register/")
                        ? "{\"device_id\":\"1234567\",\"install_id\":\"89\"}"
                        : "{\"message\":\"success\"}").getBytes()})) {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            // Events that earlier tests of this JVM left waiting go out first: otherwise the 20th
            // pending event sends a batch of its own and this test's two are split from it.
            AppLog.flush();
            // Waits up to 20 s for the pending count to reach zero but carries on without failing
            // if it never does.
            long drained = System.currentTimeMillis() + 20000;
            while (AppLog.pendingCount() > 0 && System.currentTimeMillis() < drained) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            // Requests from the drain are forgotten, so logBody only sees batches sent after this
            // point.
            server.seen.clear();
            JSONObject ext = new JSONObject().put("position", "detail");
            // Tag comment, label digg, value 42 and ext_value 7, plus ext's position key, which
            // the assertions below expect to be merged into the same event object.
            MobClickCombiner.onEvent(ctx, "comment", "digg", 42L, 7L, ext);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "camera");
            MobClickCombiner.onEvent(ctx, "publish", map, 3);
            AppLog.flush();
            long end = System.currentTimeMillis() + 20000;
            JSONObject body = null;
            // The assignment inside the condition keeps the latest lookup, so body stays null if
            // 20 s pass without the batch.
            while (System.currentTimeMillis() < end && (body = logBody(server, "comment")) == null) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            JSONObject first = event(body, "comment");
            assertEquals("umeng", first.getString("category"));
            assertEquals("digg", first.getString("label"));
            assertEquals(42L, first.getLong("value"));
            assertEquals(7L, first.getLong("ext_value"));
            assertEquals("detail", first.getString("position"));
            assertEquals("camera", event(body, "publish").getString("source"));
            assertEquals("android", body.getJSONObject("header").getString("device_platform"));
            assertTrue(!AppLog.isBadId(AppLog.getServerDeviceId()));
        }
    }

    @Test
    public void unsentEventsStayWhenTheEndpointFails() throws Exception {
        // Every request, log sends included, is refused with 503 and an empty body.
        try (LocalHttp server = new LocalHttp(s -> new Object[]{503, new byte[0]})) {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            MobClickCombiner.onEvent(ctx, "share", "weixin");
            // the event is recorded on the log's own thread
            long recorded = System.currentTimeMillis() + 20000;
            while (AppLog.pendingCount() < 1 && System.currentTimeMillis() < recorded) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            // Taken after recording, this count is a floor: the flush may empty the pending
            // events, and the refused batch is expected to bring back at least this many.
            int before = AppLog.pendingCount();
            assertTrue(before >= 1);
            AppLog.flush();
            long end = System.currentTimeMillis() + 20000;
            // Waits until the refused send has actually reached the server before checking whether
            // the events came back.
            while (System.currentTimeMillis() < end && server.seen.stream().noneMatch(s -> s.uri.startsWith("/service/2/app_log/"))) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            // what the endpoint refused is put back once its answer is read (other modules may have added more)
            long back = System.currentTimeMillis() + 20000;
            while (AppLog.pendingCount() < before && System.currentTimeMillis() < back) {
                TimeUnit.MILLISECONDS.sleep(20);
            }
            assertTrue(AppLog.pendingCount() >= before);
        }
    }
}
