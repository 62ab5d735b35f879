/*
 * Checks that LiveEntry.enterLive, called for a signed-in user while a LivePusher registered with
 * LiveBroadcastManager is running, returns false and starts LiveBroadcastActivity with
 * FLAG_ACTIVITY_REORDER_TO_FRONT. setUp starts the live SDK with a login bridge that answers each
 * call with a default, and tearDown unregisters the pusher.
 */
package com.ss.android.ugc.live.core.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.ies.live.broadcast.LiveBroadcastActivity;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.LivePusher;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** Going live while a broadcast of one's own is on the air returns to that broadcast instead of starting a second. */
@RunWith(RobolectricTestRunner.class)
public class LiveEntryTest {

    @Before
    public void setUp() {
        // the live SDK started as the app starts it
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
    }

    @After
    public void tearDown() {
        // Clears the pusher so no later test in the same process finds a broadcast on the air.
        LiveBroadcastManager.getInstance().setLiveStreamer(null);
    }

    @Test
    public void goingLiveDuringABroadcastReturnsToIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Written with commit, which is synchronous, before AccountManager.init so the manager
        // reads user 101 as signed in when it loads.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 101L).commit();
        AccountManager.getInstance().init(app);
        // the broadcast screen's pusher, on the air
        LivePusher pusher = new LivePusher();
        // Registered before start so the manager already holds the pusher when it goes on the air.
        LiveBroadcastManager.getInstance().setLiveStreamer(pusher);
        pusher.start();
        Activity host = Robolectric.buildActivity(Activity.class).create().get();

        assertFalse(LiveEntry.enterLive(host));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveBroadcastActivity.class.getName(), started.getComponent().getClassName());
        // A bitwise test, since the intent may carry other flags as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
