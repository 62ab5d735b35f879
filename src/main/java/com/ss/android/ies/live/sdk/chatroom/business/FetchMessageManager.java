/*
 * Polls the chat room for new messages through one shared instance and hands each message to a
 * listener. start() turns polling on and sends a request through ChatRoomManager with this
 * object's handler; the reply comes back to handleMsg as code 0. That path stores the returned
 * cursor and interval, delivers the messages, and posts code 1 after the interval, and code 1
 * sends the next request. Each request needs started true, a non-negative roomId and no request
 * outstanding. stop() ends the loop at the next scheduled poll, and reset() clears the room, the
 * cursor and pending posts so a later setRoomId and start() begin again from cursor "0".
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import android.os.Message;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

import java.util.List;

public class FetchMessageManager implements WeakHandler.IHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static FetchMessageManager instance = new FetchMessageManager();
    private MessageListener listener;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * -1 means no room, and requestMessages sends nothing while roomId is negative.
     */
    private long roomId = -1;
    /**
     * Position sent with each request; every successful result replaces it, and reset() sets it
     * back to "0".
     */
    private String cursor = "0";
    private boolean started = false;
    /**
     * True from sending a request until its result is handled, so a scheduled poll does not send a
     * second request while one is pending.
     */
    private boolean fetching = false;

    public static FetchMessageManager getInstance() {
        return instance;
    }

    private FetchMessageManager() {
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void reset() {
        // The body below runs only when PatchProxy reports no replacement for this method.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8167, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8167, new Class[0], Void.TYPE);
            return;
        }
        this.roomId = -1;
        this.cursor = "0";
        // Drops any scheduled code 1 post, so no poll for the old room fires after reset.
        this.handler.removeCallbacksAndMessages(null);
        // A result still in flight arrives on the old handler and is ignored in handleMsg.
        this.handler = new WeakHandler(this);
        this.fetching = false;
    }

    public void stop() {
        this.started = false;
    }

    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8168, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8168, new Class[0], Void.TYPE);
            return;
        }
        this.started = true;
        // Cleared here so that a request left pending before stop() does not block the new one.
        this.fetching = false;
        requestMessages(false);
    }

    void setListener(MessageListener listener) {
        this.listener = listener;
    }

    private void requestMessages(boolean finished) {
        if (PatchProxy.isSupport(new Object[]{new Byte(finished ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8169, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(finished ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8169, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.roomId >= 0 && this.started && !this.fetching) {
            this.fetching = true;
            // Code 0 is the value handleMsg treats as a fetch result, and the handler passed here
            // is the one handleMsg compares the reply's target against.
            ChatRoomManager.getInstance().sendRoomText(this.handler, 0, this.roomId, this.cursor);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8170, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8170, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 0:
                // A null target is accepted; a result aimed at an older handler returns without
                // touching fetching, which reset() has already cleared.
                if (msg.getTarget() != null && msg.getTarget() != this.handler) {
                    return;
                }
                this.fetching = false;
                handleFetchResult(msg);
                return;
            case 1:
                // Posted by handleFetchResult; if stop() or reset() ran in the meantime,
                // requestMessages sends nothing, and that is how the loop ends.
                requestMessages(false);
                return;
            default:
                logDebug("FetchMessageManager", "unknown message code");
                return;
        }
    }

    private void handleFetchResult(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8171, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8171, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Default wait of 1000 ms, used when the fetch failed; the cursor stays as it was, so the
        // retry asks for the same position.
        long fetchInterval = 1000;
        if (msg.obj instanceof Exception) {
            Log.e("FetchMessageManager", msg.toString());
        } else {
            MessageList result = (MessageList) msg.obj;
            List<BaseMessage> messages = result.list;
            this.cursor = result.cursor;
            // Taken from the result; for example, 2000 sends the next request two seconds after
            // this one is handled.
            fetchInterval = result.fetchInterval;
            // Messages reach the listener in list order; with no listener they are dropped, but
            // the cursor has still advanced.
            if (!CollectionUtils.isEmpty(messages) && this.listener != null) {
                for (BaseMessage message : messages) {
                    this.listener.onMessage(message);
                }
            }
        }
        // schedule the next poll
        this.handler.sendEmptyMessageDelayed(1, fetchInterval);
    }

    private void logDebug(String tag, String message) {
        if (PatchProxy.isSupport(new Object[]{tag, message}, this, changeQuickRedirect, false, 8172, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, message}, this, changeQuickRedirect, false, 8172, new Class[]{String.class, String.class}, Void.TYPE);
        } else if (Logger.debug()) {
            Logger.d(tag, message);
        }
    }
}
