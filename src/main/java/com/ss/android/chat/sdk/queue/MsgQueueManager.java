/*
 * Runs a request queue for chat commands on its own HandlerThread. Public calls such as enqueue,
 * onReceiveWsMsg and onReceiveJsMsg only post a Message, and handleMessage dispatches on its
 * what-code, so the three lists change only inside those handler callbacks. A request goes from
 * writeQueue onto the web socket and then into waitingQueue until a reply with its sequence id
 * arrives. If a check fails before sending, the request waits in retryQueue instead. A
 * self-rescheduling tick sends at most one item, expires waiting and retry items, and re-arms
 * every 500 ms while any list is non-empty; outcomes reach the listener handler with the command
 * number as what.
 */
package com.ss.android.chat.sdk.queue;

import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.queue.filter.MsgFilter;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.util.MainHandler;
import com.ss.android.chat.sdk.util.MessageUtils;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.PacketCoder;
import com.ss.android.chat.sdk.idl.ResponseFactory;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;
import com.ss.android.chat.sdk.idl.response.ResponseBase;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.queue.network.NetworkState;
import com.ss.android.chat.ws.WsChannel;
import com.ss.android.chat.ws.WsChannelMsg;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Every method starts with a PatchProxy.isSupport check; when it returns true the call goes to
 * PatchProxy.accessDispatch instead of the method's own body. The comments below describe those
 * bodies.
 */
public class MsgQueueManager implements MainHandler.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static MsgQueueManager instance = null;
    /**
     * Requests ready to go out, kept ordered by RequestQueue.insertSorted; each tick looks only at
     * the head.
     */
    private final LinkedList<SendCommand> writeQueue;
    /**
     * Requests already written that expect a reply; readFromWs matches replies against this list
     * by sequence id, and requests without retry enabled never enter it.
     */
    private final LinkedList<SendCommand> waitingQueue = new LinkedList<>();
    /**
     * Requests that failed a pre-send check (IM disabled, no network, socket down); they stay here
     * until their deadline passes, and then checkRetryTimeouts either moves them back or fails
     * them.
     */
    private final LinkedList<SendCommand> retryQueue = new LinkedList<>();
    /**
     * Receives every outcome from notifyMsg, with the command number as Message.what.
     */
    private MainHandler listener = null;
    /**
     * Bound to the IMMsgQueue thread's looper in init and null until then, so init must run before
     * any method that posts to it.
     */
    private MainHandler handler = null;
    private MsgFilter msgFilter = null;

    private MsgQueueManager() {
        writeQueue = new LinkedList<>();
        msgFilter = new MsgFilter();
    }

    /**
     * Lazily creates the single instance, using a double-checked lock on the class.
     */
    public static MsgQueueManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, true, 10599, new Class[0], MsgQueueManager.class)) {
            return (MsgQueueManager) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, true, 10599, new Class[0], MsgQueueManager.class);
        }
        if (instance == null) {
            synchronized (MsgQueueManager.class) {
                if (instance == null) {
                    instance = new MsgQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts code 104, which handleMessage routes to clearAll, emptying all three lists and the
     * filter on the queue thread.
     */
    public void scheduleProcess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10600, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10600, new Class[0], Void.TYPE);
        } else {
            handler.sendEmptyMessage(104);
        }
    }

    /**
     * Starts the IMMsgQueue thread and binds handler to its looper with this object as callback;
     * each call starts another thread and replaces handler.
     */
    public void init(MainHandler listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 10601, new Class[]{MainHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 10601, new Class[]{MainHandler.class}, Void.TYPE);
            return;
        }
        this.listener = listener;
        HandlerThread thread = new HandlerThread("IMMsgQueue");
        thread.start();
        this.handler = new MainHandler(thread.getLooper(), this);
    }

    public void enqueue(RequestMessage reqMsg) {
        if (PatchProxy.isSupport(new Object[]{reqMsg}, this, changeQuickRedirect, false, 10602, new Class[]{RequestMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reqMsg}, this, changeQuickRedirect, false, 10602, new Class[]{RequestMessage.class}, Void.TYPE);
        } else {
            enqueue(reqMsg, null);
        }
    }

    /**
     * Wraps the request in a SendCommand stamped with the current time and posts it as code 101. A
     * null request is ignored, and a command number of zero or less is logged and dropped without
     * notifying the listener.
     */
    public void enqueue(RequestMessage reqMsg, SendConfig sendConfig) {
        if (PatchProxy.isSupport(new Object[]{reqMsg, sendConfig}, this, changeQuickRedirect, false, 10603, new Class[]{RequestMessage.class, SendConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reqMsg, sendConfig}, this, changeQuickRedirect, false, 10603, new Class[]{RequestMessage.class, SendConfig.class}, Void.TYPE);
        } else {
            MessageUtils.checkState();
            if (reqMsg != null) {
                if (reqMsg.getCmd() <= 0) {
                    Logger2.error("MsgQueueManager: reqMsg cmd is valid (" + reqMsg.getCmd() + ")");
                    return;
                }
                SendCommand queueItem = new SendCommand();
                queueItem.setRequestMessage(reqMsg);
                queueItem.setConfig(sendConfig);
                queueItem.sendTimeMillis = System.currentTimeMillis();
                Message msg = Message.obtain();
                msg.what = 101;
                msg.obj = queueItem;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 10604, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 10604, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 101:
                onEnqueueMessage(msg);
                return;
            case 102:
                readFromWs(msg);
                return;
            case 103:
                processTick();
                return;
            case 104:
                clearAll();
                return;
            default:
                return;
        }
    }

    private void clearAll() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10605, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10605, new Class[0], Void.TYPE);
            return;
        }
        RequestQueue.clearQueue(this.writeQueue);
        RequestQueue.clearQueue(this.retryQueue);
        RequestQueue.clearQueue(this.waitingQueue);
        if (this.msgFilter != null) {
            this.msgFilter.clear();
        }
    }

    private void onEnqueueMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 10606, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 10606, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.obj instanceof SendCommand) {
            SendCommand queueItem = (SendCommand) msg.obj;
            // A blocking command that already has an equivalent item in any of the three lists is
            // dropped with only a debug log, so the caller gets no notification for the duplicate.
            if (queueItem.isBlocking() && (RequestQueue.containsEquivalent(this.writeQueue, queueItem) || RequestQueue.containsEquivalent(this.retryQueue, queueItem) || RequestQueue.containsEquivalent(this.waitingQueue, queueItem))) {
                Logger2.debug("remove double msg=" + queueItem);
            } else if (queueItem.getRequestMessage() != null && TextUtils.isEmpty(queueItem.getRequestMessage().getContent())) {
                Logger2.error("msg(" + queueItem + ") token is null");
                queueItem.setStatus(-1013);
                notifyMsg(queueItem);
            } else {
                RequestQueue.insertSorted((SendCommand) msg.obj, this.writeQueue);
                // Posts an immediate tick so the new item need not wait for the 500 ms timer.
                // Three quick enqueues give three ticks, and each tick sends at most one head
                // item.
                this.handler.sendEmptyMessage(103);
            }
        }
    }

    private void processTick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10607, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10607, new Class[0], Void.TYPE);
            return;
        }
        // The send runs before timeout checks, so an item that expires back into writeQueue waits
        // for the next tick. The timer is armed last so it sees the lists after both steps.
        writeToWebSocket();
        checkTimeouts();
        scheduleTimer();
    }

    private void writeToWebSocket() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10608, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10608, new Class[0], Void.TYPE);
            return;
        }
        // Only the head is examined, and every branch below removes it with pollFirst.
        SendCommand queueItem = RequestQueue.peekFirst(this.writeQueue);
        if (queueItem != null) {
            // Silenced commands fail with -1101 and are discarded without retry.
            if (this.msgFilter.isSilenced(queueItem.getCmd())) {
                Logger2.warn("writeToWS: msg silence cmd=" + queueItem.getCmd());
                queueItem.setStatus(-1101);
                notifyMsg(queueItem);
                RequestQueue.pollFirst(this.writeQueue);
            } else if (!ImManager.getInstance().isEnabled() && queueItem.getPrimaryLimit() < 3) {
                Logger2.warn("writeToWS: im is not online");
                queueItem.setStatus(-1001);
                RequestQueue.pollFirst(this.writeQueue);
                // scheduleTimeout sets the deadline that checkRetryTimeouts compares against. The
                // item re-enters writeQueue only after that deadline passes and canRetry still
                // holds.
                queueItem.scheduleTimeout();
                RequestQueue.insertSorted(queueItem, this.retryQueue);
            } else if (!NetworkState.isNetworkAvailable()) {
                Logger2.warn("writeToWS: network is nto available");
                // A missing network gives -1014 and takes the same retry path.
                queueItem.setStatus(-1014);
                RequestQueue.pollFirst(this.writeQueue);
                queueItem.scheduleTimeout();
                RequestQueue.insertSorted(queueItem, this.retryQueue);
            } else {
                // when isExhausted, NetworkState may take the item; otherwise it goes out over the web socket
                boolean connected = true;
                if (queueItem.isExhausted()) {
                    // When trySend returns true, connected becomes false and the socket write is
                    // skipped, yet the bookkeeping below still runs for the item.
                    connected = !NetworkState.getInstance().trySend(queueItem);
                }
                if (connected) {
                    if (!com.bytedance.frameworks.services.ServiceLocator.get(WsChannel.class).isConnected()) {
                        Logger2.error("writeToWS: web socket is not connected");
                        // A disconnected socket gives -1006 and takes the retry path; the return
                        // skips the bookkeeping below.
                        queueItem.setStatus(-1006);
                        RequestQueue.pollFirst(this.writeQueue);
                        queueItem.scheduleTimeout();
                        RequestQueue.insertSorted(queueItem, this.retryQueue);
                        return;
                    }
                    WsChannelMsg msg = null;
                    try {
                        msg = PacketCoder.encodeRequest(queueItem.getRequestMessage());
                    } catch (CoderException e) {
                        Logger2.error("writeToWS: wsMsg encode fail " + e.getMessage());
                        // A request that fails to encode gets -2001 and is dropped; it does not go
                        // through retryQueue.
                        queueItem.setStatus(-2001);
                        notifyMsg(queueItem);
                        RequestQueue.pollFirst(this.writeQueue);
                        return;
                    }
                    Logger2.debug("imsdk", "writeToWS: sendPayload item=" + queueItem + ")");
                    com.bytedance.frameworks.services.ServiceLocator.get(WsChannel.class).send(ImManager.getInstance().getContext(), msg);
                }
                // Opens a 5000 ms reply window. Here receiveTimeMillis holds the send time, and
                // readFromWs later turns it into a round-trip time.
                queueItem.setTimeoutMillis(5000);
                queueItem.setStatus(0);
                queueItem.receiveTimeMillis = System.currentTimeMillis();
                RequestQueue.pollFirst(this.writeQueue);
                // Without retry enabled the item leaves all lists here, so a later reply finds no
                // match in readFromWs and is only logged.
                if (queueItem.isRetryEnabled()) {
                    RequestQueue.insertSorted(queueItem, this.waitingQueue);
                }
            }
        }
    }

    /**
     * Posts the JSON reply as code 102 so it is parsed on the queue thread; null is logged and
     * dropped.
     */
    public void onReceiveJsMsg(JSONObject jsMsg) {
        if (PatchProxy.isSupport(new Object[]{jsMsg}, this, changeQuickRedirect, false, 10609, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{jsMsg}, this, changeQuickRedirect, false, 10609, new Class[]{JSONObject.class}, Void.TYPE);
        } else if (jsMsg == null) {
            Logger2.error("onReceiveJsMsg: jsMsg is null");
        } else {
            Message msg = Message.obtain();
            msg.what = 102;
            msg.obj = jsMsg;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Posts the socket frame as code 102 for decoding on the queue thread; null is logged and
     * dropped.
     */
    public void onReceiveWsMsg(WsChannelMsg wsMsg) {
        if (PatchProxy.isSupport(new Object[]{wsMsg}, this, changeQuickRedirect, false, 10610, new Class[]{WsChannelMsg.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{wsMsg}, this, changeQuickRedirect, false, 10610, new Class[]{WsChannelMsg.class}, Void.TYPE);
        } else if (wsMsg == null) {
            Logger2.error("onReceiveWSMsg: wsMsg is null");
        } else {
            Message message = Message.obtain();
            message.what = 102;
            message.obj = wsMsg;
            this.handler.sendMessage(message);
        }
    }

    private void readFromWs(Message message) {
        ResponseBase resMsg;
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 10611, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 10611, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Three payload shapes are accepted: an encoded WsChannelMsg, a ready ResponseBase, or a
        // JSON object whose result member has a positive cmd. A failed decode or any other shape
        // ends with no notification.
        if (message.obj instanceof WsChannelMsg) {
            WsChannelMsg wsMsg = (WsChannelMsg) message.obj;
            try {
                resMsg = PacketCoder.decodeResponse(wsMsg);
            } catch (CoderException e) {
                e.printStackTrace();
                Logger2.error("readFromWS: wsMsg decode error");
                return;
            }
        } else if (message.obj instanceof ResponseBase) {
            resMsg = (ResponseBase) message.obj;
        } else if (message.obj instanceof JSONObject) {
            JSONObject jsMsg = (JSONObject) message.obj;
            if (jsMsg.has("result")) {
                JSONObject result = jsMsg.optJSONObject("result");
                if (result != null) {
                    int jsCmd = result.optInt("cmd");
                    if (jsCmd <= 0) {
                        Logger2.error("onReceiveJsMsg: cmd is zero");
                        return;
                    }
                    // ResponseFactory may return null for an unknown cmd, which then falls through
                    // to the null check below.
                    resMsg = ResponseFactory.createResponse(jsCmd);
                    if (resMsg != null) {
                        resMsg.loadFromJson(result);
                    }
                } else {
                    resMsg = null;
                }
            } else {
                resMsg = null;
            }
        } else {
            resMsg = null;
        }
        if (resMsg == null) {
            Logger2.error("readFromWS resMsg is null");
            return;
        }
        SendCommand queueItem = null;
        // Sequence id 0 marks a message tied to no request, so a fresh SendCommand carries it.
        // Otherwise the first waitingQueue item with the same request sequence id is taken.
        if (0 == resMsg.getSequenceId()) {
            queueItem = new SendCommand();
        } else {
            Iterator<SendCommand> it = this.waitingQueue.iterator();
            while (true) {
                if (it.hasNext()) {
                    SendCommand item = it.next();
                    if (item.getRequestMessage() != null && item.getRequestMessage().getSequenceId() == resMsg.getSequenceId()) {
                        queueItem = item;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (queueItem != null) {
                RequestQueue.removeRequest(queueItem, this.waitingQueue);
                if (queueItem.receiveTimeMillis > 0) {
                    // Turns the stored send time into elapsed time: a request sent at 1000 and
                    // answered at 1250 ends with 250.
                    queueItem.receiveTimeMillis = System.currentTimeMillis() - queueItem.receiveTimeMillis;
                }
            }
        }
        if (queueItem == null) {
            Logger2.error("readFromWS: queueItem is null");
        } else if (!ImManager.getInstance().isEnabled() && queueItem.getCmd() != 2 && queueItem.getCmd() != 3) {
            Logger2.error("im is not online");
        } else {
            Logger2.debug("readFromWS: " + queueItem.toString());
            queueItem.setResponseMessage(resMsg);
            this.msgFilter.onResponse(queueItem);
            notifyMsg(queueItem);
        }
    }

    private void checkTimeouts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10612, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10612, new Class[0], Void.TYPE);
            return;
        }
        // Waiting items are checked before retry items. Both checks put retryable expired items
        // back into writeQueue for a later tick.
        checkWaitingTimeouts();
        checkRetryTimeouts();
    }

    private void checkWaitingTimeouts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10613, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10613, new Class[0], Void.TYPE);
        } else if (this.waitingQueue.size() != 0) {
            long now = System.currentTimeMillis();
            Iterator<SendCommand> it = this.waitingQueue.iterator();
            while (it.hasNext()) {
                SendCommand item = it.next();
                // Expires only when the deadline is strictly earlier than now. The retry counter
                // is raised before canRetry is consulted, so this expiry already counts.
                if (item.getDeadlineMillis() < now) {
                    item.incrementRetryCount();
                    if (item.canRetry()) {
                        RequestQueue.insertSorted(item, this.writeQueue);
                        // Removal goes through the iterator, because changing a LinkedList
                        // directly while iterating it throws ConcurrentModificationException.
                        it.remove();
                    } else {
                        Logger2.error("msg(" + item + ") timeout in waiting queue");
                        // Out of retries while waiting for a reply: the item fails with -1002.
                        item.setStatus(-1002);
                        notifyMsg(item);
                        it.remove();
                    }
                }
            }
        }
    }

    private void checkRetryTimeouts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10614, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10614, new Class[0], Void.TYPE);
        } else if (this.retryQueue.size() != 0) {
            long now = System.currentTimeMillis();
            Iterator<SendCommand> it = this.retryQueue.iterator();
            while (it.hasNext()) {
                SendCommand item = it.next();
                if (item.getDeadlineMillis() < now) {
                    item.incrementRetryCount();
                    if (item.canRetry()) {
                        RequestQueue.insertSorted(item, this.writeQueue);
                        it.remove();
                    } else {
                        Logger2.error("msg(" + item + ") timeout in retry queue");
                        // A nonzero result code already on the item is kept; only a zero code
                        // becomes -1003.
                        if (item.getResultCode() == 0) {
                            item.setStatus(-1003);
                        }
                        notifyMsg(item);
                        it.remove();
                    }
                }
            }
        }
    }

    private void scheduleTimer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10615, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10615, new Class[0], Void.TYPE);
        } else if (!this.handler.hasMessages(103) && (this.writeQueue.size() > 0 || this.waitingQueue.size() > 0 || this.retryQueue.size() > 0)) {
            Logger2.debug("imsdk", "timer  write: " + this.writeQueue.size() + "  waiting: " + this.waitingQueue.size() + "  retry: " + this.retryQueue.size());
            this.handler.sendEmptyMessageDelayed(103, 500);
        }
    }

    private void notifyMsg(SendCommand item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 10616, new Class[]{SendCommand.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 10616, new Class[]{SendCommand.class}, Void.TYPE);
        } else if (item.getCmd() <= 0) {
            Logger2.error("notifyMsg: cmd error " + item.getCmd());
        } else {
            // Targets listener with the command number as what. Items with a command of zero or
            // less are only logged, so their outcome never reaches the listener.
            Message msg = Message.obtain(this.listener, item.getCmd());
            msg.obj = item;
            this.listener.sendMessage(msg);
        }
    }
}
