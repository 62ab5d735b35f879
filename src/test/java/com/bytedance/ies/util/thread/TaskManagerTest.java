/*
 * Checks that TaskManager.inst().commit runs a Callable and delivers its outcome to the given
 * Handler as a message. The message's what is the id passed to commit. Its obj is the returned
 * value, or the exception if the Callable throws. Results arrive asynchronously, so the test polls
 * the main looper until both messages are in.
 */
package com.bytedance.ies.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void theResultOrTheThrownExceptionComesBackAsTheMessageObject() throws Exception {
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns, which could clear its what and obj before the assertions
                // read them.
                got.add(Message.obtain(msg));
            }
        };
        TaskManager.inst().commit(handler, new Callable<Object>() {
            @Override
            public Object call() {
                return "done";
            }
        }, 1);
        TaskManager.inst().commit(handler, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                throw new IllegalStateException("boom");
            }
        }, 2);
        // Waits at most 20 seconds. Each round sleeps 20 ms to give the tasks time, then idles the
        // main looper to deliver posted messages. The loop ends early once both messages have
        // arrived.
        long until = System.currentTimeMillis() + 20000;
        while (got.size() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, got.size());
        // Arrival order is not assumed; each message is matched to its task by what.
        for (Message msg : got) {
            if (msg.what == 1) {
                assertEquals("done", msg.obj);
            } else {
                assertTrue(msg.obj instanceof IllegalStateException);
            }
        }
    }
}
