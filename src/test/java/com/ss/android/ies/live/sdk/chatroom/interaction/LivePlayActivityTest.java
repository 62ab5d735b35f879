package com.ss.android.ies.live.sdk.chatroom.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowPresenterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A live room opened the way the app opens one: through the SDK's startLivePlay. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    private final List<String> events = new ArrayList<>();
    private ActivityController<LivePlayActivity> play;

    @Before
    public void setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the SDK context is set once per process, as the app sets it at start-up
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext sdk = LiveSDKContext.inst();
        sdk.setMobClick((MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(), new Class<?>[]{MobClick.class},
                (proxy, method, args) -> {
                    if (method.isDefault()) {
                        return java.lang.invoke.MethodHandles.privateLookupIn(MobClick.class, java.lang.invoke.MethodHandles.lookup())
                                .unreflectSpecial(method, MobClick.class).bindTo(proxy).invokeWithArguments(args);
                    }
                    events.add(args != null && args.length > 2 ? args[1] + ":" + args[2] : method.getName());
                    return null;
                }));
        // a viewer who has not signed in (the app's login bridge answers so)
        sdk.setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        sdk.setFollowPresenterFactory(new FollowPresenterFactory());
        sdk.init();
        sdk.initGiftResources(RuntimeEnvironment.getApplication());
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
    }

    /** The room is left as a viewer leaves it, so that no other test finds it open. */
    @After
    public void tearDown() {
        if (play != null) {
            play.stop().destroy();
        }
        RoomHolder.getInstance().setRoom(null);
    }

    @Test
    public void aRoomOpenedFromTheAppShowsItsInteractionLayer() {
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        Room room = new Room();
        room.setId(7);
        Bundle extras = new Bundle();
        extras.putString("enter_live_source", "feed");

        LiveSDKContext.inst().startLivePlay(host, room, extras);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), started.getComponent().getClassName());
        assertSame(room, RoomHolder.getInstance().getRoom());
        play = Robolectric.buildActivity(LivePlayActivity.class, started).create().start();

        assertEquals(7, play.get().roomId);
        assertSame(room, play.get().room);
        assertNotNull(play.get().getSupportFragmentManager().findFragmentByTag("live_interaction"));
        assertEquals(events.toString(), "audience_enter_live:live", events.get(0));
    }
}
