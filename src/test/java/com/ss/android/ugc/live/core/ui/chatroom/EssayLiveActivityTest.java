package com.ss.android.ugc.live.core.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/** The app's live cell opens the room through UIRouter action 3, which the live SDK's start-up points at the app's room screen. */
@RunWith(RobolectricTestRunner.class)
public class EssayLiveActivityTest {
    private ActivityController<EssayLiveActivity> screen;

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    @Before
    public void setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        // a viewer who has not signed in (the app's login bridge answers so)
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
    }

    /** The room is left as a viewer leaves it, so that no other test finds it open. */
    @After
    public void tearDown() {
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
        if (screen != null) {
            screen.stop().destroy();
        }
        RoomHolder.getInstance().setRoom(null);
    }

    @Test
    public void theLiveCellOpensTheAppRoomScreen() {
        Room room = new Room();
        room.setId(42);
        room.setUserFrom(8);
        RoomHolder.getInstance().setRoom(room);
        // the intent the live cell builds (ChatRoomEntry) for the room of a detail cell
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIRouter.getInstance().getAction(3));
        intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_TYPE", false);
        intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", room.getUserFrom());
        intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", room.getId());
        assertEquals(EssayLiveActivity.class.getName(), intent.getComponent().getClassName());

        screen = Robolectric.buildActivity(EssayLiveActivity.class, intent).create().start();

        assertSame(room, RoomHolder.getInstance().getRoom());
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("live_interaction"));
    }
}
