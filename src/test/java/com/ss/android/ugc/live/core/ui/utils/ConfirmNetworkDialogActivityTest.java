/*
 * Checks that entering a live room on mobile data first opens ConfirmNetworkDialogActivity, and
 * that pressing ok stores the viewer's consent and closes the dialog. setUp initializes
 * LiveSdkManager with a proxy login helper, clears the stored can-play-in-mobile flag, and makes
 * Robolectric's ConnectivityManager report a connected mobile network. tearDown clears the flag
 * again so the stored answer does not carry into other tests.
 */
package com.ss.android.ugc.live.core.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;

/** On mobile data a live room is not played before the viewer agrees; the answer is kept. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmNetworkDialogActivityTest {

    @Before
    public void setUp() {
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        // The proxy returns false, 0 or null by each method's return type, so no real login
        // callback runs.
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
        // Starting with consent off makes enterRoom take the dialog path.
        SharePrefCache.inst().setCanPlayInMobile(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected TYPE_MOBILE one, which is what puts the room behind
        // the dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        SharePrefCache.inst().setCanPlayInMobile(false);
    }

    @Test
    public void aRoomOnMobileDataAsksFirstAndKeepsTheAnswer() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        Room room = new Room();
        room.setId(42);
        ChatRoomEnterEvent event = new ChatRoomEnterEvent(room);
        event.source = 3;

        // a live cell tapped on mobile data
        ChatRoomEntry.enterRoom(feed, event);

        // enterRoom started the dialog rather than the room, with the room id carried in the
        // extra.
        Intent asked = shadowOf(feed).getNextStartedActivity();
        assertEquals(ConfirmNetworkDialogActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(42L, asked.getLongExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", 0));
        ConfirmNetworkDialogActivity dialog = Robolectric.buildActivity(ConfirmNetworkDialogActivity.class, asked).setup().get();
        // Opening the dialog on its own does not store consent.
        assertFalse(SharePrefCache.inst().canPlayInMobile());

        dialog.findViewById(R.id.ok).performClick();

        // Only the ok click turns the flag on and finishes the dialog.
        assertTrue(SharePrefCache.inst().canPlayInMobile());
        assertTrue(dialog.isFinishing());
    }
}
