/*
 * Sends pass-through broadcasts to GeTuiPushMessageHandler and checks what it starts and what
 * feedback it records. Each broadcast has action 10001, a UTF-8 payload and task and message ids.
 * The sources the app accepts come from the "allow_push_list" preference, a JSON array. With 4 in
 * the list, the message is handed to the app's message handler service with type 1, source 4 and
 * the payload. Without 4, nothing is started and no feedback is recorded. A malformed payload
 * starts only a type-0 report, yet still records its "taskid:messageid:90001" feedback.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A GeTui pass-through message reaches the app's push handler service. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushMessageHandlerTest {

    /**
     * commit writes synchronously, so the list is already stored when the broadcast is handled
     * straight after.
     */
    private static void allowPushTypes(Context context, String list) {
        context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putString("allow_push_list", list).commit();
    }

    /**
     * An explicit intent aimed at the receiver class. The message id is derived from the task id,
     * so each test's feedback entry is unique.
     */
    private static Intent passThrough(Context context, String payload, String taskId) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", taskId);
        extras.putString("messageid", "m-" + taskId);
        return new Intent(context, GeTuiPushMessageHandler.class).putExtras(extras);
    }

    @Test
    public void passThroughMessageIsHandedToTheAppsPushHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowPushTypes(app, "[1,4]");
        app.sendBroadcast(passThrough(app, "{\"id\":77,\"title\":\"new post\"}", "t1"));
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedService takes the first recorded service start, or null when none was
        // started.
        Intent handler = shadowOf(app).getNextStartedService();
        assertEquals("com.ss.android.getui.message", handler.getAction());
        assertEquals("com.ss.android.newmedia.message.MessageHandler", handler.getComponent().getClassName());
        assertEquals(1, handler.getIntExtra("message_type", -1));
        assertEquals(4, handler.getIntExtra("message_from", -1));
        assertEquals(77, new JSONObject(handler.getStringExtra("message_obj")).getInt("id"));
        // Feedback entries have the form task id, message id and 90001, joined by colons.
        assertTrue(PushManager.getInstance().getFeedbackMessages().contains("t1:m-t1:90001"));
    }

    @Test
    public void nothingIsHandedOnWhileTheServerDoesNotAllowGeTui() {
        Application app = RuntimeEnvironment.getApplication();
        // The list lacks 4, the source value the handler intent carries in the first test.
        allowPushTypes(app, "[1,6]");
        app.sendBroadcast(passThrough(app, "{\"id\":78}", "t2"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(!PushManager.getInstance().getFeedbackMessages().contains("t2:m-t2:90001"));
    }

    @Test
    public void aMalformedPayloadIsDroppedButStillAcknowledged() {
        Application app = RuntimeEnvironment.getApplication();
        allowPushTypes(app, "[4]");
        app.sendBroadcast(passThrough(app, "not json", "t3"));
        shadowOf(Looper.getMainLooper()).idle();

        // only the fall-through client-id report (type 0) is handed on, no message (type 1)
        Intent handler = shadowOf(app).getNextStartedService();
        // The type-0 report shows the handler still started the service, while the unparsable
        // payload produced no type-1 message.
        assertEquals(0, handler.getIntExtra("message_type", -1));
        assertTrue(PushManager.getInstance().getFeedbackMessages().contains("t3:m-t3:90001"));
    }
}
