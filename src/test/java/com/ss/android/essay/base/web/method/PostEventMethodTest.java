/*
 * Screen acts as a subscriber on the default EventBus. The test registers it, calls
 * PostEventMethod with a null first argument and an empty JSON object, and counts the
 * OpenEssayEvent instances delivered.
 */
package com.ss.android.essay.base.web.method;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ss.android.essay.base.event.OpenEssayEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** A page's openContribution call: the screen showing the page is asked to open the publisher. */
@RunWith(RobolectricTestRunner.class)
public class PostEventMethodTest {

    public static class Screen {
        final List<OpenEssayEvent> heard = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name and its parameter type.
         */
        public void onEvent(OpenEssayEvent event) {
            heard.add(event);
        }
    }

    @Test
    public void thePagesCallAsksTheScreenToOpenThePublisher() throws Exception {
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        // Unregistering in finally keeps the process-wide default bus from holding this screen for
        // later tests.
        try {
            new PostEventMethod(new WeakReference<Context>(RuntimeEnvironment.getApplication()))
                    .call(null, new JSONObject());
        } finally {
            EventBus.getDefault().unregister(screen);
        }
        // The count is checked right after call returns, so the event must be delivered on the
        // calling thread.
        assertEquals(1, screen.heard.size());
    }
}
