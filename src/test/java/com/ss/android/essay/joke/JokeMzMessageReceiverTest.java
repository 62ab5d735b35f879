/*
 * Checks, under Robolectric, how JokeMzMessageReceiver turns incoming broadcasts into a service
 * start. Each test passes an intent through receive, then checks the extras of the service intent
 * the shadowed application recorded, or checks that none was recorded.
 */
package com.ss.android.essay.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.message.MzMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JokeMzMessageReceiverTest {

    /**
     * Runs the receiver synchronously against the test application and returns the next service
     * start it queued, or null if it started none.
     */
    private Intent receive(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        new JokeMzMessageReceiver().onReceive(app, broadcast);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void aMessageGoesToThePushHandler() {
        Intent started = receive(new Intent(MzMessageReceiver.ACTION_MESSAGE).putExtra("message", "{\"id\":1}"));
        assertNotNull(started);
        assertEquals("com.ss.android.mz.message", started.getAction());
        assertEquals("com.ss.android.newmedia.message.MessageHandler", started.getComponent().getClassName());
        // A message is tagged with type 1, while registration uses 0 for success and 2 for
        // failure.
        assertEquals(1, started.getIntExtra("message_type", -1));
        assertEquals("{\"id\":1}", started.getStringExtra("message_obj"));
        assertEquals(MzMessageReceiver.PUSH_TYPE, started.getIntExtra("message_from", -1));
    }

    @Test
    public void registrationAnswersAreRecorded() {
        Intent ok = receive(new Intent(MzMessageReceiver.ACTION_REGISTER).putExtra("pushId", "abc"));
        assertEquals(0, ok.getIntExtra("message_type", -1));
        assertEquals("abc", ok.getStringExtra("message_obj"));
        // With no pushId extra, the registration counts as failed.
        Intent failed = receive(new Intent(MzMessageReceiver.ACTION_REGISTER));
        assertEquals(2, failed.getIntExtra("message_type", -1));
    }

    @Test
    public void emptyOrUnknownBroadcastsAreIgnored() {
        // A message action without its payload starts nothing, and neither does an unknown action.
        assertNull(receive(new Intent(MzMessageReceiver.ACTION_MESSAGE)));
        assertNull(receive(new Intent("some.other.action").putExtra("message", "x")));
    }
}
