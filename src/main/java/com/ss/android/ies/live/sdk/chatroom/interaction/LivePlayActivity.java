package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.business.FetchMessageManager;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.event.LiveRoomEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomStateEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import de.greenrobot.event.EventBus;

/**
 * The live room a viewer watches: the room comes from RoomHolder (or only its id from the intent),
 * the room's interaction layer (chat, gifts, members) is a LiveInteractionFragment over the
 * stream's area, and a watch_onemin event is logged each minute while it is open. The room's
 * messages are polled for while it is in front. Hosts extend it
 * (the app's EssayLiveActivity) for their own entry reports.
 */
public class LivePlayActivity extends FragmentActivity implements WeakHandler.Callback {
    static final String EXTRA_ROOM_ID = "com.ss.android.ugc.live.intent.extra.ROOM_ID";
    static final String EXTRA_LIVE_TYPE = "com.ss.android.ugc.live.intent.extra.LIVE_TYPE";
    private static final String TAG_INTERACTION = "live_interaction";

    protected Room room;
    protected long roomId;
    protected String requestId;
    protected int userFrom;
    protected int source;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** The handler WatchDurationRunnable posts itself on. */
    final Handler handler = uiHandler;
    /** Set when the room was left in a way that must not be reported as watching time. */
    protected boolean skipReport;
    /** Set while something the viewer started (a dialog, another screen) still has to come back. */
    protected boolean hasPendingAction;
    /** Set once the room is being finished. */
    protected boolean finishPending;

    private boolean kickedOut;
    private boolean viewValid;
    private final Runnable watchDuration = new WatchDurationRunnable(this);
    private final WeakHandler roomHandler = new WeakHandler(this);
    /** Counts the room screens created; the latest one owns the shared message polling. */
    private static int latestScreen;
    private final int screen = ++latestScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        room = RoomHolder.getInstance().getRoom();
        roomId = getIntent().getLongExtra(EXTRA_ROOM_ID, room != null ? room.getId() : 0);
        if (room != null && room.getId() != roomId) {
            // the holder still has another room: only the id is known for this one
            room = null;
        }
        if (room != null) {
            requestId = room.getRequestId();
            userFrom = room.getUserFrom();
        }
        viewValid = true;
        if (room == null || room.getOwner() == null) {
            ChatRoomManager.getInstance().requestRoomStatus(roomHandler, roomId);
        }
        // the room's messages (chat, gifts, members ...) are polled for while the room is in front,
        // as the broadcaster's screen polls its own; the dispatcher hands them to the room's lists
        MessageDispatcher.getInstance();
        FetchMessageManager.getInstance().setRoomId(roomId);
        EventBus.getDefault().register(this);
        if (getSupportFragmentManager().findFragmentByTag(TAG_INTERACTION) == null) {
            LiveInteractionFragment fragment = new LiveInteractionFragment();
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_LIVE_TYPE, getIntent().getBooleanExtra(EXTRA_LIVE_TYPE, false));
            fragment.setArguments(args);
            // the interaction layer is a dialog fragment: it shows in its own window over the stream
            getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG_INTERACTION)
                    .commitAllowingStateLoss();
        }
        reportEnterEvent();
        handler.postDelayed(watchDuration, 60000);
    }

    /** Logs the viewer's entry; hosts report it under their own event names. */
    protected void reportEnterEvent() {
        LiveSDKContext.inst().getMobClick().onEvent(this, "audience_enter_live", "live", roomId, userFrom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finishPending) {
            FetchMessageManager.getInstance().start();
        }
    }

    @Override
    protected void onPause() {
        FetchMessageManager.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("android:request_id", requestId);
        outState.putInt("android:source", userFrom);
    }

    /** 5: the live-ended dialog was closed; 7: the viewer leaves the room. */
    public void onEvent(LiveRoomEvent event) {
        if (event.type == 5 || event.type == 7) {
            finishRoom();
        }
    }

    /** The room fetched for its owner (requestRoomStatus): held, and refilled in the interaction layer (event 9). */
    @Override
    public void handleMsg(Message msg) {
        if (msg.obj instanceof Room && isViewValid()) {
            room = (Room) msg.obj;
            room.setRequestId(requestId);
            room.setUserFrom(userFrom);
            RoomHolder.getInstance().setRoom(room);
            EventBus.getDefault().post(new RoomStateEvent(9, room));
        }
    }

    boolean isViewValid() {
        return viewValid && !isFinishing();
    }

    /** Stops what the open room keeps running (the per-minute watch log). */
    public void stopRoom() {
        handler.removeCallbacks(watchDuration);
        FetchMessageManager.getInstance().stop();
    }

    public void setKickedOut(boolean kickedOut) {
        this.kickedOut = kickedOut;
    }

    /** Leaves the room; byUser false: the room was closed on the viewer (ended, kicked out). */
    public void endRoom(boolean byUser, String reason) {
        Logger.d("LivePlayActivity", "end room " + roomId + (byUser ? " by user: " : ": ") + reason
                + (kickedOut ? " (kicked out)" : ""));
        finishRoom();
    }

    /** Stops the room and closes the screen. */
    public void finishRoom() {
        finishPending = true;
        stopRoom();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        viewValid = false;
        if (screen == latestScreen) {
            stopRoom();
            MessageDispatcher.getInstance().clearMessages();
        } else {
            // another room's screen has started: its polling and messages stay
            handler.removeCallbacks(watchDuration);
        }
        // the viewer leaves the room at the server, and the room is held no more (unless another
        // room's screen holds its own by now)
        ChatRoomManager.getInstance().leaveRoom(null, roomId);
        if (RoomHolder.getInstance().getRoomId() == roomId) {
            RoomHolder.getInstance().setRoom(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
