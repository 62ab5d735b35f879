package com.ss.android.ies.live.sdk.chatroom.interaction;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.event.RoomStateEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A live room opened the way the app opens one: through the SDK's startLivePlay. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    private LiveRoomUnderTest live;
    private final List<Integer> posted = Collections.synchronizedList(new ArrayList<Integer>());

    /** What the room posts to the listeners of its state (EventBus). */
    public void onEvent(RoomStateEvent event) {
        posted.add(event.code);
    }

    @Before
    public void setUp() throws Exception {
        // a viewer who has not signed in (the app's login bridge answers so)
        live = LiveRoomUnderTest.start(0);
    }

    /** The room is left as a viewer leaves it, so that no other test finds it open. */
    @After
    public void tearDown() {
        live.stop();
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
        ActivityController<LivePlayActivity> play = Robolectric.buildActivity(LivePlayActivity.class, started).create().start();
        live.opened(play);

        assertEquals(7, play.get().roomId);
        assertSame(room, play.get().room);
        assertNotNull(play.get().getSupportFragmentManager().findFragmentByTag("live_interaction"));
        assertEquals(live.events.toString(), "audience_enter_live:live", live.events.get(0));
    }

    /**
     * The viewer's float button, at its own level: it posts the room's floating toggle (event 22).
     * No first-commit subscriber of the room's events maps 22 to the floating window (the room
     * layer takes 7 and 9, the broadcast screen 2 to 24 without 22), so the test ends at the post.
     */
    @Test
    public void theViewersFloatButtonPostsTheRoomsFloatingToggle() throws Exception {
        Room room = alicesRoom();
        View layer = live.openRoom(room);
        View button = layer.findViewById(R.id.float_live_btn);
        assertEquals(View.VISIBLE, button.getVisibility());

        EventBus.getDefault().register(this);
        try {
            button.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Collections.singletonList(22), posted);
    }
}
