package com.ss.android.ies.live.sdk.chatroom.interaction;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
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

import java.time.Duration;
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

    @Test
    public void theRoomLeftBehindClosingLateDoesNotStopTheNextRoomsMessages() throws Exception {
        Room alices = alicesRoom();
        // the viewer was in room 7 and moves on to Alice's: room 7's screen closes only after hers opened
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Room left = new Room();
        left.setId(7);
        LiveSDKContext.inst().startLivePlay(host, left, new Bundle());
        ActivityController<LivePlayActivity> leftScreen = Robolectric.buildActivity(LivePlayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().pause();
        View layer = live.openRoom(alices);
        leftScreen.stop().destroy();

        // Alice says something in her room after that: one of its next polls (2 s apart) brings it in
        ChatRoomApi.sendMessage(alices.getId(), "hello from alice");
        RecyclerView lines = layer.findViewById(R.id.text_message_list);
        for (int i = 0; i < 10 && lines.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, lines.getAdapter().getItemCount());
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
