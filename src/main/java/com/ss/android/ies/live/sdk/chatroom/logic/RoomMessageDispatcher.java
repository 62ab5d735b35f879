/*
 * Feeds room messages to one listener strictly one at a time, and turns a room link into a dialog
 * offering to move to another room. setListener creates the queue and enables dispatch, and
 * enqueueMessage appends a message and tries dispatchNext. The listener must call onDispatchDone
 * after each consume to release the next message, and clearListener drops the queue and disables
 * dispatch. All of this state is static, so one queue is shared by every caller.
 * showRoomLinkDialog checks the link and wires the RoomLink listener classes, which call back into
 * postNotifyEvent or postRoomNotify.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.event.EnterRoomEvent;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayDeque;
import java.util.Queue;

public class RoomMessageDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface RoomMessageListener {
        public void consume(BaseMessage message);
    }

    private static RoomMessageListener listener;
    private static Queue<BaseMessage> messageQueue;
    // true while the listener is handling a message; onDispatchDone releases the next one
    private static boolean dispatching = false;
    private static boolean enabled = false;

    /**
     * Calling this again replaces the queue, so messages still waiting for an earlier listener are
     * discarded and the busy flag is reset.
     */
    public static void setListener(RoomMessageListener l) {
        if (PatchProxy.isSupport(new Object[] { l }, null, changeQuickRedirect, true, 6778,
                new Class[] { RoomMessageListener.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { l }, null, changeQuickRedirect, true, 6778,
                    new Class[] { RoomMessageListener.class }, Void.TYPE);
            return;
        }
        listener = l;
        messageQueue = new ArrayDeque<>();
        enabled = true;
        dispatching = false;
    }

    public static void enqueueMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[] { message }, null, changeQuickRedirect, true, 6779,
                new Class[] { BaseMessage.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { message }, null, changeQuickRedirect, true, 6779,
                    new Class[] { BaseMessage.class }, Void.TYPE);
            return;
        }
        if (!enabled || message == null || messageQueue == null) {
            return;
        }
        messageQueue.offer(message);
        // Delivers at once only if the listener is idle; otherwise the message waits for the next
        // onDispatchDone.
        dispatchNext();
    }

    private static void dispatchNext() {
        if (PatchProxy.isSupport(new Object[] {}, null, changeQuickRedirect, true, 6780, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, null, changeQuickRedirect, true, 6780, new Class[] {},
                    Void.TYPE);
            return;
        }
        if (messageQueue == null || messageQueue.size() < 1 || listener == null || !enabled || dispatching) {
            return;
        }
        dispatching = true;
        BaseMessage message = messageQueue.poll();
        // If consume calls onDispatchDone before returning, the next message is handed out inside
        // this same call. If it never calls it, every later message stays queued.
        listener.consume(message);
    }

    public static void onDispatchDone() {
        if (PatchProxy.isSupport(new Object[] {}, null, changeQuickRedirect, true, 6781, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, null, changeQuickRedirect, true, 6781, new Class[] {},
                    Void.TYPE);
            return;
        }
        // Clearing the flag first lets dispatchNext pass its busy check; calling this with nothing
        // in progress only tries the queue.
        dispatching = false;
        dispatchNext();
    }

    public static void clearListener() {
        listener = null;
        messageQueue = null;
        enabled = false;
        dispatching = false;
    }

    public interface DismissCallback {
        public void onDismissed();
    }

    /**
     * Inputs for showRoomLinkDialog: url names the target room, broadcasting selects the dialog,
     * and context builds it. currentRoomId blocks a link to the room already open, and fromHost,
     * user and userId shape the event posted on confirm.
     */
    public static class RoomLinkParams {
        public String url;
        public boolean broadcasting;
        public Context context;

        public long userId;
        public User user;

        public long currentRoomId;

        public boolean fromHost;

        /**
         * Called once the request is finished: at once when the link is rejected, or otherwise
         * when the dialog is dismissed, whichever button was pressed.
         */
        public DismissCallback dismissCallback;
    }

    public static void showRoomLinkDialog(final RoomLinkParams request) {
        if (PatchProxy.isSupport(new Object[] { request }, null, changeQuickRedirect, true, 6782,
                new Class[] { RoomLinkParams.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { request }, null, changeQuickRedirect, true, 6782,
                    new Class[] { RoomLinkParams.class }, Void.TYPE);
            return;
        }
        if (request == null || request.url == null) {
            return;
        }
        Uri uri = Uri.parse(request.url);
        // Only links whose host is room are handled; any other host ends the request through the
        // callback.
        if (!"room".equals(uri.getHost())) {
            if (request.dismissCallback != null) {
                request.dismissCallback.onDismissed();
            }
            return;
        }

        long roomId;
        try {
            // A missing or non-numeric id makes parseLong throw, so the id becomes 0, which the
            // next check rejects.
            roomId = Long.parseLong(uri.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            roomId = 0;
        }
        String tip = uri.getQueryParameter("tip");
        // Example: a link with host room, id=123 and tip=Go passes while room 99 is open. The same
        // link only triggers the callback while room 123 is open or when it has no tip.
        if (roomId <= 0 || roomId == request.currentRoomId || TextUtils.isEmpty(tip)) {
            if (request.dismissCallback != null) {
                request.dismissCallback.onDismissed();
            }
            return;
        }

        // While broadcasting, the tip is not shown; a fixed notice with a single hold button is
        // used instead, so this dialog enters no room.
        if (request.broadcasting) {
            new AlertDialog.Builder(request.context).setCancelable(false)
                    .setMessage(R.string.live_broadcaster_global_notification_enter)
                    .setPositiveButton(R.string.live_holding_room, new RoomLinkHoldClickListener())
                    .setOnDismissListener(new RoomLinkDismissListener(request)).show();
        } else {
            new AlertDialog.Builder(request.context).setCancelable(false).setMessage(tip)
                    .setPositiveButton(R.string.button_ok, new RoomLinkEnterClickListener(request, roomId))
                    .setNegativeButton(R.string.button_cancel, new RoomLinkCancelClickListener())
                    .setOnDismissListener(new RoomLinkCancelDismissListener(request)).show();
        }
    }

    static void postNotifyEvent(String url, User owner, long userId, long roomId) {
        if (PatchProxy.isSupport(new Object[] { url, owner, userId, roomId }, null, changeQuickRedirect, true, 6784,
                new Class[] { String.class, User.class, long.class, long.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { url, owner, userId, roomId }, null, changeQuickRedirect, true,
                    6784, new Class[] { String.class, User.class, long.class, long.class }, Void.TYPE);
            return;
        }
        // postSticky keeps this event in EventBus for subscribers that register later, as well as
        // delivering it to current ones.
        EventBus.getDefault().postSticky(new EnterRoomEvent(url, owner, userId, roomId));
    }

    static void postRoomNotify(long roomId) {
        if (PatchProxy.isSupport(new Object[] { roomId }, null, changeQuickRedirect, true, 6785,
                new Class[] { long.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { roomId }, null, changeQuickRedirect, true, 6785,
                    new Class[] { long.class }, Void.TYPE);
            return;
        }
        // A plain post with an empty URL, no owner and user id 0; only current subscribers receive
        // it.
        EventBus.getDefault().post(new EnterRoomEvent("", null, 0L, roomId));
    }
}
