/*
 * Serializes chat messages to one consumer and handles room links by showing confirmation dialogs
 * that post enter-room events. All state is static and shared by every caller. init must run
 * before enqueue, or messages are dropped. The consumer must call onMessageHandled after each
 * accept, or the queue stalls. reset disables dispatch until the next init.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import android.content.Context;
import android.content.DialogInterface;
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

// Hands queued messages to the consumer one at a time; the next one goes out after onMessageHandled().
public class ChatRoomDispatcher {
    /**
     * Robust hot-patch hook: when a patch is installed, PatchProxy.isSupport returns true and
     * accessDispatch runs the patched body in place of the code below it.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static MessageConsumer consumer;
    private static Queue<BaseMessage> messageQueue;
    /**
     * True from the moment a message is handed to accept until onMessageHandled; while true, new
     * messages only wait in the queue.
     */
    private static boolean busy = false;
    private static boolean enabled = false;

    /**
     * Replaces the consumer and starts a fresh empty queue, so anything still queued is discarded.
     * Clearing busy means a call made mid-dispatch lets the next enqueue dispatch at once.
     */
    public static void init(MessageConsumer messageConsumer) {
        if (PatchProxy.isSupport(new Object[]{messageConsumer}, null, patchRedirect, true, 8123, new Class[]{MessageConsumer.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{messageConsumer}, null, patchRedirect, true, 8123, new Class[]{MessageConsumer.class}, Void.TYPE);
            return;
        }
        consumer = messageConsumer;
        messageQueue = new ArrayDeque<>();
        enabled = true;
        busy = false;
    }

    /**
     * Silently drops null messages, and any message sent before init or after reset, because
     * enabled is false or the queue is null then.
     */
    public static void enqueue(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, patchRedirect, true, 8124, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, null, patchRedirect, true, 8124, new Class[]{BaseMessage.class}, Void.TYPE);
        } else if (enabled && message != null && messageQueue != null) {
            messageQueue.offer(message);
            // An idle dispatcher hands the new message out immediately; a busy one leaves it
            // queued in FIFO order.
            dispatchNext();
        }
    }

    /**
     * Does nothing unless there is a consumer, a non-empty queue, dispatch is enabled and no
     * message is outstanding.
     */
    private static void dispatchNext() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 8125, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 8125, new Class[0], Void.TYPE);
        } else if (messageQueue != null && messageQueue.size() >= 1 && consumer != null && enabled && !busy) {
            // busy is set before accept so an enqueue made from inside accept only queues.
            // Example: during accept(a), enqueue(b) finds busy true, so b waits until
            // onMessageHandled.
            busy = true;
            consumer.accept(messageQueue.poll());
        }
    }

    /**
     * If the consumer calls this synchronously inside accept, dispatch recurses, adding stack
     * frames for each queued message handed out in that chain.
     */
    public static void onMessageHandled() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 8126, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 8126, new Class[0], Void.TYPE);
            return;
        }
        busy = false;
        dispatchNext();
    }

    /**
     * After this, enqueue and dispatchNext do nothing, and onMessageHandled only clears busy.
     */
    public static void reset() {
        consumer = null;
        messageQueue = null;
        enabled = false;
        busy = false;
    }

    /**
     * Parses url as a room link with query parameters id and tip, then either notifies the
     * listener directly or shows one of two non-cancelable dialogs. The listener's onDismissed is
     * called when the dialog closes.
     */
    public static void handleRoomLink(final RoomLinkParams roomLinkParams) {
        if (PatchProxy.isSupport(new Object[]{roomLinkParams}, null, patchRedirect, true, 8127, new Class[]{RoomLinkParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{roomLinkParams}, null, patchRedirect, true, 8127, new Class[]{RoomLinkParams.class}, Void.TYPE);
            return;
        }
        // With null params or a null url, nothing happens and the listener is not called.
        if (roomLinkParams != null && roomLinkParams.url != null) {
            Uri parse = Uri.parse(roomLinkParams.url);
            if ("room".equals(parse.getHost())) {
                long roomId;
                try {
                    // A missing id gives parseLong a null argument, which also throws
                    // NumberFormatException, so missing and non-numeric ids both become 0.
                    roomId = Long.parseLong(parse.getQueryParameter("id"));
                } catch (NumberFormatException e) {
                    roomId = 0;
                }
                // Copied into a final local so the button listener below can capture it.
                final long parseLong = roomId;
                String queryParameter = parse.getQueryParameter("tip");
                // Rejects an id of 0 or less, the room already shown, or an empty tip. Example:
                // id=42&tip=Go while currentRoomId is 42 only calls onDismissed, with no dialog.
                if (parseLong <= 0 || parseLong == roomLinkParams.currentRoomId || TextUtils.isEmpty(queryParameter)) {
                    if (roomLinkParams.listener != null) {
                        roomLinkParams.listener.onDismissed();
                        return;
                    }
                    return;
                }
                // The global-notification dialog shows a fixed message instead of the tip. Its
                // only button just dismisses the dialog, so no enter-room event is posted.
                if (roomLinkParams.globalNotification) {
                    new AlertDialog.Builder(roomLinkParams.context).setCancelable(false).setMessage(R.string.live_broadcaster_global_notification_enter).setPositiveButton(R.string.live_holding_room, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 8116, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 8116, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                return;
                            }
                            dialogInterface.dismiss();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (PatchProxy.isSupport(new Object[]{dialogInterface}, this, patchRedirect, false, 8093, new Class[]{DialogInterface.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{dialogInterface}, this, patchRedirect, false, 8093, new Class[]{DialogInterface.class}, Void.TYPE);
                            } else if (roomLinkParams.listener != null) {
                                roomLinkParams.listener.onDismissed();
                            }
                        }
                    }).show();
                    return;
                }
                // Here the tip text itself is the dialog message; only the positive button posts
                // an event.
                new AlertDialog.Builder(roomLinkParams.context).setCancelable(false).setMessage(queryParameter).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 8112, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 8112, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        // autoEnter posts a sticky event, which EventBus keeps for subscribers
                        // that register later. That event carries the url, user, targetRoomId and
                        // parsed id; otherwise a plain event carries only the id.
                        if (roomLinkParams.autoEnter) {
                            ChatRoomDispatcher.postStickyRoomEvent(roomLinkParams.url, roomLinkParams.user, roomLinkParams.targetRoomId, parseLong);
                        } else {
                            ChatRoomDispatcher.postRoomEvent(parseLong);
                        }
                        // The event is posted before dismissal, so onDismissed runs after posting.
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 8133, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 8133, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        dialogInterface.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (PatchProxy.isSupport(new Object[]{dialogInterface}, this, patchRedirect, false, 8096, new Class[]{DialogInterface.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialogInterface}, this, patchRedirect, false, 8096, new Class[]{DialogInterface.class}, Void.TYPE);
                        } else if (roomLinkParams.listener != null) {
                            roomLinkParams.listener.onDismissed();
                        }
                    }
                }).show();
            } else if (roomLinkParams.listener != null) {
                roomLinkParams.listener.onDismissed();
            }
        }
    }

    /**
     * Arguments pass into EnterRoomEvent in the same order: url, user, target room id, then the
     * room id parsed from the link.
     */
    private static void postStickyRoomEvent(String str, User user, long j, long j2) {
        if (PatchProxy.isSupport(new Object[]{str, user, new Long(j), new Long(j2)}, null, patchRedirect, true, 8129, new Class[]{String.class, User.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str, user, new Long(j), new Long(j2)}, null, patchRedirect, true, 8129, new Class[]{String.class, User.class, Long.TYPE, Long.TYPE}, Void.TYPE);
        } else {
            EventBus.getDefault().postSticky(new EnterRoomEvent(str, user, j, j2));
        }
    }

    private static void postRoomEvent(long j) {
        if (PatchProxy.isSupport(new Object[]{new Long(j)}, null, patchRedirect, true, 8130, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(j)}, null, patchRedirect, true, 8130, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // Fills the other EnterRoomEvent fields with an empty url, no user and 0.
            EventBus.getDefault().post(new EnterRoomEvent("", null, 0, j));
        }
    }

    /**
     * Each accept must be answered by ChatRoomDispatcher.onMessageHandled, or later messages never
     * leave the queue.
     */
    public interface MessageConsumer {
        void accept(BaseMessage baseMessage);
    }

    /**
     * Input to handleRoomLink. url is required, and context must be able to host a dialog.
     */
    public static class RoomLinkParams {
        public boolean autoEnter;
        public Context context;
        public long currentRoomId;
        public boolean globalNotification;
        public DismissCallback listener;
        public long targetRoomId;
        public String url;
        public User user;
    }

    /**
     * Called when a link is rejected, its host is not room, or a shown dialog closes.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
