/*
 * Checks two collection utilities. WeakHandler must deliver messages to its IHandler both when
 * given the main looper explicitly and when built with the callback only. ListenerCollection must
 * keep insertion order, ignore a second add of the same listener, and let a listener remove itself
 * while the collection is being iterated.
 */
package com.bytedance.common.utility.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    @Test
    public void messagesReachTheCallbackUnderEitherName() {
        final List<Integer> seen = new ArrayList<Integer>();
        WeakHandler.IHandler callback = new WeakHandler.IHandler() {
            @Override
            public void handleMsg(Message msg) {
                seen.add(msg.what);
            }
        };
        WeakHandler handler = new WeakHandler(Looper.getMainLooper(), callback);
        // Messages are only queued here; nothing runs until the main looper is idled below.
        handler.sendEmptyMessage(7);
        // The handler built without a looper is drained by the same main-looper idle, because the
        // test runs on Robolectric's main thread.
        new WeakHandler(callback).sendEmptyMessage(8);
        shadowOf(Looper.getMainLooper()).idle();
        // Both messages arrive, once each; the check does not depend on their order.
        assertEquals(2, seen.size());
        assertTrue(seen.contains(7) && seen.contains(8));
    }

    @Test
    public void listenerCollectionKeepsOrderIgnoresDuplicatesAndIteratesASnapshot() {
        final ListenerCollection<Runnable> listeners = new ListenerCollection<Runnable>();
        final List<String> calls = new ArrayList<String>();
        Runnable first = new Runnable() {
            @Override
            public void run() {
                calls.add("first");
            }
        };
        Runnable second = new Runnable() {
            @Override
            public void run() {
                calls.add("second");
                listeners.remove(this); // removing itself while being called
            }
        };
        listeners.add(first);
        listeners.add(second);
        // Adding first again is ignored, so the size stays 2.
        listeners.add(first);
        assertEquals(2, listeners.size());
        // The iterator walks a snapshot, so second removing itself during run does not disturb the
        // loop: both listeners are called once, in the order they were added.
        for (Iterator<Runnable> it = listeners.iterator(); it.hasNext(); ) {
            it.next().run();
        }
        assertEquals("[first, second]", calls.toString());
        // After the loop only first remains registered.
        assertEquals(1, listeners.size());
    }
}
