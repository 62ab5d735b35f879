/*
 * Runs an instant-messaging client session as a single lazily created object. It logs users in and
 * out by queuing online and logout requests on MsgQueueManager, sends and stores outgoing
 * messages, and pulls new messages for single and group chats. It also keeps the group, session
 * and conversation caches in step with the local message store. Replies come back as
 * android.os.Message objects on a main-looper MainHandler, where handleMessage runs checkErrorCode
 * on each SendCommand and then routes it by its what code. Database work goes through
 * BackgroundTask as a Producer whose result reaches a Callback, which updates caches and notifies
 * listeners found through ChatServiceLocator. The online flag, currentUser, the retry counters,
 * MAX_INTERVAL and lastSeqMap are shared across these paths, and init must run before any login or
 * handler use.
 */
package com.ss.android.chat.sdk.im;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.conversation.ConversationListener;
import com.ss.android.chat.sdk.conversation.ConversationManager;
import com.ss.android.chat.sdk.idl.request.DelMsgRequest;
import com.ss.android.chat.sdk.idl.messages.GetMessagesRequest;
import com.ss.android.chat.sdk.idl.messages.MessageListResponse;
import com.ss.android.chat.sdk.idl.msglist.MsgListRequest;
import com.ss.android.chat.sdk.idl.msglist.MsgListResponse;
import com.ss.android.chat.sdk.idl.group.GroupIdsCommand;
import com.ss.android.chat.sdk.idl.basic.BasicRequest;
import com.ss.android.chat.sdk.idl.basic.ConfigResponse;
import com.ss.android.chat.sdk.idl.basic.JsonRequest;
import com.ss.android.chat.sdk.idl.groupmessage.SendGroupMessageRequest;
import com.ss.android.chat.sdk.idl.groupmessage.SendGroupMessageResponse;
import com.ss.android.chat.sdk.idl.message2.SendMessageRequest;
import com.ss.android.chat.sdk.idl.message2.SendMessageResponse;
import com.ss.android.chat.sdk.model.GroupManager;
import com.ss.android.chat.sdk.queue.MsgQueueManager;
import com.ss.android.chat.sdk.queue.SendCommand;
import com.ss.android.chat.sdk.queue.SendConfig;
import com.ss.android.chat.sdk.session.SessionListManager;
import com.ss.android.chat.sdk.cache.ChatDbManager;
import com.ss.android.chat.sdk.cache.MessageStore;
import com.ss.android.chat.sdk.store.task.BackgroundTask;
import com.ss.android.chat.sdk.store.task.Callback;
import com.ss.android.chat.sdk.store.task.Producer;
import com.ss.android.chat.sdk.sync.GroupSyncManager;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.util.MainHandler;
import com.ss.android.chat.sdk.util.MessageUtils;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.ChatSettings;
import com.ss.android.chat.service.api.ChatListener;
import com.ss.android.chat.service.api.ChatManager;
import com.ss.android.chat.service.api.ChatTarget;
import com.ss.android.chat.idgen.IdGenerator;
import com.ss.android.chat.base.ChatMarker;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.service.message.MessageListener;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.chat.session.SessionListener;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.chat.ws.WsChannelMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements several listener and controller interfaces so that one object receives login calls,
 * message-store calls, conversation events and foreground changes. Nearly every method begins with
 * the same PatchProxy guard. When PatchProxy.isSupport reports true for that method, the arguments
 * go to PatchProxy.accessDispatch, whose result is returned where the method has one, and the body
 * below is skipped. Otherwise the body runs as written. The anonymous Producer and Callback
 * classes repeat this guard with their own quickRedirect fields.
 */
public class ImManager implements ChatManager, ConversationController, Toggleable, com.ss.android.chat.service.message.MessageStore, ConversationListener, ForegroundMonitor.ForegroundListener, MainHandler.Callback {
    /**
     * Redirect object that every PatchProxy guard of this class passes in; each anonymous inner
     * class declares a separate field of the same name for its own guards.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static ImManager instance = null;
    /**
     * Pull timer period in minutes. It starts at 30 and is replaced by the server config timer
     * after a successful online reply. scheduleSyncTimer posts a timer only while it lies between
     * 5 and 60 inclusive.
     */
    private int MAX_INTERVAL;
    private Context context;
    private ChatSettings hostCallback;
    private MainHandler handler;
    private ForegroundMonitor lifecycleMonitor;
    private ChatTarget currentUser;
    /**
     * Raised when send switches to an account with a different sessionId. handleOfflineResponse
     * lowers it and calls send again for currentUser, so the new account goes online only after
     * the old account's logout reply has been handled.
     */
    private boolean otherAccountOnline;
    /**
     * True only after an online reply succeeds and its BackgroundTask callback has run. A failed
     * online reply, any logout reply, and result codes 1 or 7 in checkErrorCode set it back to
     * false. It is volatile because it is written inside callbacks and read by isEnabled.
     */
    private volatile boolean online;
    /**
     * Stops a second online request from being queued while one is outstanding. sendOnlineRequest
     * sets it after enqueuing, and handleOnlineResponse clears it first thing, whether the reply
     * succeeded or failed.
     */
    private boolean onlineRequesting;
    /**
     * Created on first use by the group-id follow-ups in both pull-reply handlers, which share it.
     * It maps a session to the last positive message id already requested, so an unchanged id is
     * not requested again.
     */
    private Map<String, Long> lastSeqMap;
    /**
     * Registered by init as both the MessageListener and the ChatMarker implementation, so
     * listener callbacks made through ChatServiceLocator in this class land on this same object.
     */
    private SessionListManager sessionStore;
    private GroupManager conversationCache;
    private ConversationManager messageCache;
    /**
     * getMsgRetryCount and onlineRetryCount are both zeroed by resetCounters on every send and
     * start. Their sum is the limit that checkErrorCode checks before re-sending an online request
     * for result code 2.
     */
    private int getMsgRetryCount;
    private int onlineRetryCount;

    /**
     * The first caller creates the single instance inside a block locked on the class, with a
     * second null check there so two racing callers still build only one object. Later callers get
     * the stored object without taking the lock.
     */
    public static ImManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 10726, new Class[0], ImManager.class) ) {
            return (ImManager) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 10726, new Class[0], ImManager.class);
        }
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    /**
     * The three caches are built here. Context, handler, monitor and settings stay null until init
     * runs, so methods that use the handler, such as releaseCaches, cancelSyncTimer and
     * onSyncComplete, need init to have run first.
     */
    private ImManager() {
        this.MAX_INTERVAL = 30;
        this.context = null;
        this.hostCallback = null;
        this.handler = null;
        this.lifecycleMonitor = null;
        this.currentUser = null;
        this.otherAccountOnline = false;
        this.online = false;
        this.onlineRequesting = false;
        this.lastSeqMap = null;
        this.sessionStore = new SessionListManager();
        this.conversationCache = new GroupManager();
        this.messageCache = new ConversationManager();
        this.getMsgRetryCount = 0;
        this.onlineRetryCount = 0;
    }

    @Override
    public void init(Application application, ChatSettings settings) {
        if (PatchProxy.isSupport(new Object[]{application, settings}, this, quickRedirect, false, 10727, new Class[]{Application.class, ChatSettings.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{application, settings}, this, quickRedirect, false, 10727, new Class[]{Application.class, ChatSettings.class}, Void.TYPE);
            return;
        }
        initInternal(application, settings);
    }

    private void initInternal(Application application, ChatSettings settings) {
        if (PatchProxy.isSupport(new Object[]{application, settings}, this, quickRedirect, false, 10728, new Class[]{Application.class, ChatSettings.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{application, settings}, this, quickRedirect, false, 10728, new Class[]{Application.class, ChatSettings.class}, Void.TYPE);
            return;
        }
        this.context = application;
        // A null settings argument keeps whatever hostCallback was set before.
        // handleOnlineResponse later calls setLimit on hostCallback when the server sends a
        // config.
        if (settings != null) {
            this.hostCallback = settings;
        }
        // The handler is bound to the main looper, so handleMessage, the delayed 1001 pull timer
        // and every reply routed through it run on the main thread.
        this.handler = new MainHandler(Looper.getMainLooper(), this);
        // MsgQueueManager gets the same handler whose messages handleMessage dispatches.
        MsgQueueManager.getInstance().init(this.handler);
        // This registration must come before send, because send looks up the MessageListener
        // implementation and calls onClear on it.
        ChatServiceLocator.registerImpl(MessageListener.class, this.sessionStore);
        ChatServiceLocator.register(ChatMarker.class, this.sessionStore);
        // The monitor reports foreground changes back to this object through onEnterBackground and
        // onEnterForeground. scheduleSyncTimer also asks it whether the app is in the background.
        this.lifecycleMonitor = new ForegroundMonitor(application);
        this.lifecycleMonitor.setListener(this);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Zeroes both retry counters; called at the start of every login and logout.
     */
    private void resetCounters() {
        this.getMsgRetryCount = 0;
        this.onlineRetryCount = 0;
    }

    /**
     * Logs an account in. The counters are reset first, and then one of four paths is chosen by
     * comparing the account with currentUser. Each path that reaches the end clears the
     * MessageListener and then calls sendOnlineRequest. A null or invalid account is handled as a
     * logout.
     */
    @Override
    public void send(ChatTarget account) {
        if (PatchProxy.isSupport(new Object[]{account}, this, quickRedirect, false, 10729, new Class[]{ChatTarget.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{account}, this, quickRedirect, false, 10729, new Class[]{ChatTarget.class}, Void.TYPE);
            return;
        }
        resetCounters();
        Logger2.info("imsdk", "user login");
        if (account != null && account.isValid()) {
            // With a current user, the new account is compared against it. With no current user,
            // the account is stored at once and its caches loaded.
            if (this.currentUser != null) {
                // An equal account that is already online needs no new request, so the method
                // returns here without clearing listeners or sending anything.
                if (this.currentUser.equals(account) && isEnabled()) {
                    Logger2.info("imsdk", "same account(" + account.sessionId + ") has login");
                    if (!isEnabled()) {
                        sendOnlineRequest();
                        return;
                    }
                    return;
                } else if (this.currentUser.sessionId == account.sessionId) {
                    Logger2.info("imsdk", "same account uid(" + account.sessionId + "), otherwise token");
                    if (isEnabled()) {
                        sendLogoutRequest();
                    }
                    setCurrentUser(account);
                } else {
                    Logger2.info("imsdk", "other account im is online");
                    this.otherAccountOnline = true;
                    start();
                    setCurrentUser(account);
                }
            } else {
                // No previous user, so the account is stored and its caches loaded directly.
                setCurrentUser(account);
            }
            // Shared by the no-user, same-sessionId and other-account paths, so listener state is
            // always cleared before the new account's online request is queued.
            ChatServiceLocator.getImpl(MessageListener.class).onClear();
            sendOnlineRequest();
            return;
        }
        // A null or invalid account falls through to a full logout.
        Logger2.info("imsdk", "user account is null or valid");
        start();
    }


    /**
     * Logs out. Counters are reset and BackgroundTask's executor is shut down. A logout request is
     * queued only while online, and it carries the token of the user still in currentUser.
     */
    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10730, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10730, new Class[0], Void.TYPE);
            return;
        }
        resetCounters();
        Logger2.info("imsdk", "user logout");
        BackgroundTask.shutdownExecutor();
        if (isEnabled()) {
            sendLogoutRequest();
        }
        // currentUser is cleared last because sendLogoutRequest reads the token through getToken;
        // clearing it first would send an empty token.
        this.currentUser = null;
    }


    /**
     * True only when a current user exists and reports itself valid; onEnterForeground uses it to
     * decide whether to restart the pull timer.
     */
    private boolean isLoggedIn() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10731, new Class[0], Boolean.TYPE) ) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10731, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (this.currentUser == null || !this.currentUser.isValid()) {
            return false;
        }
        return true;
    }


    /**
     * Fills the caches for the current account in a fixed order: the store's table names, then
     * conversationCache, sessionStore and messageCache. It runs on the calling thread, and
     * setCurrentUser calls it while holding the instance lock.
     */
    public void loadCaches() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10732, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10732, new Class[0], Void.TYPE);
            return;
        }
        MessageStore.getInstance().getTableNames();
        this.conversationCache.refresh();
        this.sessionStore.loadSessions();
        this.messageCache.syncConversations();
    }


    /**
     * Runs after a logout reply and empties all three caches.
     */
    private void releaseCaches() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10733, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10733, new Class[0], Void.TYPE);
            return;
        }
        this.conversationCache.clear();
        this.sessionStore.clearSessions();
        this.messageCache.clearConversations();
        // Removing every pending handler message drops a pending 1001 pull timer and any queued
        // replies not yet dispatched. After that the queue is asked to schedule processing.
        this.handler.removeCallbacksAndMessages(null);
        MsgQueueManager.getInstance().scheduleProcess();
    }

    /**
     * Acts only when the app comes to the foreground with a valid current user. An offline session
     * queues an online request, and an online session pulls new messages at once. A change to the
     * background does nothing here, since onEnterBackground handles that.
     */
    public void onForegroundChanged(boolean foreground) {
        if (PatchProxy.isSupport(new Object[]{new Byte(foreground ? (byte) 1 : 0)}, this, quickRedirect, false, 10734, new Class[]{Boolean.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{new Byte(foreground ? (byte) 1 : 0)}, this, quickRedirect, false, 10734, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (foreground && this.currentUser != null && this.currentUser.isValid()) {
            if (!isEnabled()) {
                sendOnlineRequest();
            } else {
                sendGetMsgRequest();
            }
        }
    }

    /**
     * Synchronized together with getTimeBegin, getTimeEnd and getToken, so those readers never see
     * the user change while the caches are reloading.
     */
    private synchronized void setCurrentUser(ChatTarget account) {
        if (PatchProxy.isSupport(new Object[]{account}, this, quickRedirect, false, 10735, new Class[]{ChatTarget.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{account}, this, quickRedirect, false, 10735, new Class[]{ChatTarget.class}, Void.TYPE);
            return;
        }
        this.currentUser = account;
        loadCaches();
    }

    /**
     * Returns currentUser's sessionId, or 0 with no user. This value is stamped as fromId on
     * outgoing messages and used as the user id in delete requests and in the recipient check of
     * insertOrUpdateForPersonMsg.
     */
    @Override
    public synchronized long getTimeBegin() {
        return this.currentUser != null ? this.currentUser.sessionId : 0;
    }

    /**
     * Returns currentUser's createdAt, or 0 with no user. Outgoing and inserted messages store it
     * through setDeviceId.
     */
    @Override
    public synchronized long getTimeEnd() {
        return this.currentUser != null ? this.currentUser.createdAt : 0;
    }

    /**
     * An empty string with no user. Every request built here takes its content from this token,
     * and both sendOnlineRequest and sendDeleteMsgRequest stop when it is empty.
     */
    public synchronized String getToken() {
        return this.currentUser != null ? this.currentUser.token : "";
    }


    /**
     * Reads the volatile online flag, which is set only by a successful online reply callback.
     */
    @Override
    public boolean isEnabled() {
        return this.online;
    }

    /**
     * Queues at most one online request at a time.
     */
    private void sendOnlineRequest() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10736, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10736, new Class[0], Void.TYPE);
        } else if (!this.onlineRequesting) {
            // An empty token, which includes having no current user, is reported with -1007 and
            // returns without setting onlineRequesting, so a later call may try again. Because of
            // this check, the currentUser.token read below is only reached with a non-null user.
            if (TextUtils.isEmpty(getToken())) {
                Logger2.warn("imsdk", "online: token is null");
                Logger2.report(2, -1007, "token is null", (JSONObject) null);
                return;
            }
            JsonRequest online = new JsonRequest();
            online.setContent(this.currentUser.token);
            // Unlike the logout and send requests, the online request carries its own SendConfig,
            // with primary limit 3 and timeout base 500.
            SendConfig sendConfig = SendConfig.createDefault();
            sendConfig.setPrimaryLimit(3);
            sendConfig.setTimeoutBase(500);
            Logger2.info("imsdk", "send online msg");
            MsgQueueManager.getInstance().enqueue(online, sendConfig);
            // The flag is set only after the request is in the queue, and only
            // handleOnlineResponse clears it.
            this.onlineRequesting = true;
        }
    }

    /**
     * Handles the online reply.
     */
    private void handleOnlineResponse(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10737, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10737, new Class[]{SendCommand.class}, Void.TYPE);
            return;
        }
        // Cleared before the outcome is checked, so a new online request can be queued after
        // either a failure or a success.
        this.onlineRequesting = false;
        // A reply that should be resent leaves the session offline and passes its result code to
        // ChatListener.onEvent. Nothing is fetched in that case.
        if (command.shouldResend()) {
            Logger2.info("imsdk", "online response error " + command.getResultCode());
            this.online = false;
            ChatServiceLocator.getImpl(ChatListener.class).onEvent(command.getResultCode());
            return;
        }
        Logger2.info("imsdk", "online response success");
        // A ConfigResponse carrying a config updates the host's retry limit and the pull timer
        // period. For example, a timer of 10 makes later pull timers fire after 600,000 ms.
        if (command.getResponseMessage() instanceof ConfigResponse) {
            ConfigResponse response = (ConfigResponse) command.getResponseMessage();
            if (response.config != null) {
                this.hostCallback.setLimit(response.config.retryCount);
                this.MAX_INTERVAL = response.config.timer;
            }
        }
        // The Producer does no work. The session becomes online only when the Callback runs, so
        // isEnabled stays false until then.
        BackgroundTask.execute(new Producer() {
            @Override
            public Object produce() {
                return null;
            }
        }, new Callback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onResult(Object nothing) {
                if (PatchProxy.isSupport(new Object[]{nothing}, this, quickRedirect, false, 10713, new Class[]{Object.class}, Void.TYPE) ) {
                    PatchProxy.accessDispatch(new Object[]{nothing}, this, quickRedirect, false, 10713, new Class[]{Object.class}, Void.TYPE);
                } else {
                    // Once online, the ChatListener is started and the group list is fetched
                    // through resumeSending.
                    ImManager.this.online = true;
                    ChatServiceLocator.getImpl(ChatListener.class).onStart();
                    // Each successful online reply adds one to onlineRetryCount, which counts
                    // toward the limit of 10 that checkErrorCode applies to code 2 retries.
                    ImManager.this.onlineRetryCount++;
                    ImManager.this.resumeSending();
                }
            }
        });
    }

    /**
     * Queues a logout request carrying the current token with the queue's default config. The
     * reply is handled by handleOfflineResponse.
     */
    private void sendLogoutRequest() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10738, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10738, new Class[0], Void.TYPE);
            return;
        }
        BasicRequest request = new BasicRequest();
        request.setContent(getToken());
        MsgQueueManager.getInstance().enqueue(request);
    }

    /**
     * Handles the logout reply whatever its result code.
     */
    private void handleOfflineResponse(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10739, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10739, new Class[]{SendCommand.class}, Void.TYPE);
            return;
        }
        Logger2.info("imsdk", "handle offline response " + command.getResultCode());
        // The session goes offline, and then caches and pending handler messages are released
        // before ChatListener.onEvent receives the result code.
        this.online = false;
        releaseCaches();
        ChatServiceLocator.getImpl(ChatListener.class).onEvent(command.getResultCode());
        // For an account switch, the flag is cleared before send runs again. send then finds an
        // equal account that is offline, takes the same-sessionId branch, reloads caches and
        // queues the online request, and it does not raise the flag again.
        if (this.otherAccountOnline) {
            this.otherAccountOnline = false;
            send(this.currentUser);
        }
    }

    /**
     * Sends a message. The session id is derived from the message itself and passed to
     * sendMsgInternal.
     */
    @Override
    public void insert(final ChatMessage2 chatMessage) {
        if (PatchProxy.isSupport(new Object[]{chatMessage}, this, quickRedirect, false, 10740, new Class[]{ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{chatMessage}, this, quickRedirect, false, 10740, new Class[]{ChatMessage2.class}, Void.TYPE);
            return;
        }
        sendMsgInternal(MessageUtils.getSessionId(chatMessage), chatMessage);
    }

    /**
     * Prepares an outgoing message, saves it locally on a background task, and queues it to the
     * server only after a successful save. An empty session id or a null message is logged and
     * dropped.
     */
    public void sendMsgInternal(final String sessionId, final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{sessionId, message}, this, quickRedirect, false, 10741, new Class[]{String.class, ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, message}, this, quickRedirect, false, 10741, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
        } else if (TextUtils.isEmpty(sessionId) || message == null) {
            Logger2.info("send msg null sessionId =" + sessionId);
        } else {
            Logger2.info("send msg=" + message);
            // The latest stored message is read on the calling thread before the background save.
            // For group chats its index seeds the new message's index.
            final ChatMessage2 latestMessage = ChatDbManager.getInstance().getLatestMessage(sessionId);
            final LinkedList<ChatMessage2> messages = new LinkedList<>();
            // The sender fields come from the current user. The message is marked pending with
            // send status 1, delivery flag 1 and show 0.
            message.setFromId(getTimeBegin());
            message.setDeviceId(getTimeEnd());
            message.setDeliveryFlag(1);
            message.setShow(0);
            message.setSendStatus(1);
            // Single chats take their creation time in milliseconds and group chats in seconds.
            // For example, 12,345,678 ms becomes 12,345 for a group message. An existing positive
            // time is kept.
            if (MessageUtils.isSingleChat(sessionId)) {
                if (message.getCreateTime() <= 0) {
                    message.setCreateTime(System.currentTimeMillis());
                }
            } else {
                if (message.getCreateTime() <= 0) {
                    message.setCreateTime(System.currentTimeMillis() / 1000);
                }
                // A group message without a positive index takes the latest stored message's
                // index. handleSendGroupMsgResponse replaces it with the server's index when the
                // send succeeds.
                if (latestMessage != null && message.getIndex() <= 0) {
                    message.setIndex(latestMessage.getIndex());
                }
            }
            // A client message id is drawn from IdGenerator only when none is set, and clientId
            // falls back to it. The reply handlers later find the stored row by this client
            // message id.
            if (message.getClientMessageId() <= 0) {
                message.setClientMessageId(IdGenerator.nextId());
            }
            if (message.getClientId() <= 0) {
                message.setClientId(message.getClientMessageId());
            }
            messages.add(message);
            // The save runs through BackgroundTask, and its Boolean result decides in the Callback
            // whether a network request is made.
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10723, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10723, new Class[0], Object.class);
                    }
                    return Boolean.valueOf(MessageStore.getInstance().saveMessages(sessionId, messages));
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10716, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10716, new Class[]{Object.class}, Void.TYPE);
                    } else if (result instanceof Boolean) {
                        // Only a successful save queues a request, single or group according to
                        // the session id. The token is read when the callback runs, not when the
                        // message was prepared.
                        if (((Boolean) result).booleanValue()) {
                            if (MessageUtils.isSingleChat(sessionId)) {
                                SendMessageRequest request = new SendMessageRequest();
                                request.setContent(ImManager.this.getToken());
                                request.setMessage(message);
                                MsgQueueManager.getInstance().enqueue(request);
                            } else {
                                SendGroupMessageRequest request2 = new SendGroupMessageRequest();
                                request2.setContent(ImManager.this.getToken());
                                request2.setMessage(message);
                                MsgQueueManager.getInstance().enqueue(request2);
                            }
                        } else {
                            // A failed save marks the message with send status 3 and reports -3001
                            // under a category that differs between single and group chats. No
                            // request is queued.
                            Logger2.info("imsdk", "insert or update db error");
                            message.setSendStatus(3);
                            if (MessageUtils.isSingleChat(sessionId)) {
                                Logger2.report(5, -3001, "insert or update db error", (JSONObject) null);
                            } else {
                                Logger2.report(13, -3001, "insert or update db error", (JSONObject) null);
                            }
                        }
                        // Listeners receive the message on both outcomes, as pending after a
                        // successful save or as failed after a failed one.
                        ChatServiceLocator.getImpl(MessageListener.class).onMessageReceived(sessionId, message);
                    }
                }
            });
        }
    }

    /**
     * Applies a single-chat send reply to the same message object the request carried.
     */
    private void handleSendMsgResponse(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10742, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10742, new Class[]{SendCommand.class}, Void.TYPE);
        } else if (command != null && (command.getRequestMessage() instanceof SendMessageRequest)) {
            SendMessageRequest chatReq = (SendMessageRequest) command.getRequestMessage();
            if (chatReq == null) {
                Logger2.warn("hangldeSendMsgResponse sendMsg is null");
                return;
            }
            final ChatMessage2 chatMsg = chatReq.getMessage();
            if (chatMsg == null) {
                Logger2.warn("handleSendMsgResponse chatMsg is null");
                return;
            }
            final String sessionName = MessageUtils.getSessionId(chatMsg);
            // Status becomes 3 when the command should be resent and 2 otherwise, and the result
            // code is kept as the message's error code.
            int sendStatus = command.shouldResend() ? 3 : 2;
            chatMsg.setErrorCode(command.getResultCode());
            chatMsg.setSendStatus(sendStatus);
            // The server message id is copied whenever the reply is a SendMessageResponse,
            // including on a resend.
            if (command.getResponseMessage() instanceof SendMessageResponse) {
                chatMsg.setMessageId(((SendMessageResponse) command.getResponseMessage()).getMessageId());
            }
            chatMsg.setDeliveryFlag(1);
            List<ChatMessage2> list = new ArrayList<>();
            list.add(chatMsg);
            // The conversation cache is updated on the main thread before the database write
            // starts, so it shows the new status while the write is pending.
            this.messageCache.mergeConversations(sessionName, list);
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10789, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10789, new Class[0], Object.class);
                    }
                    // The stored row is found by the client message id as a string and updated
                    // with the server id, status, clientId and index.
                    return Boolean.valueOf(MessageStore.getInstance().updateStatusByOcid(sessionName, String.valueOf(chatMsg.getClientMessageId()), chatMsg.getMessageId(), chatMsg.getSendStatus(), chatMsg.getClientId(), chatMsg.getIndex()));
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10718, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10718, new Class[]{Object.class}, Void.TYPE);
                    } else if (ImManager.this.sessionStore.isSessionHidden(sessionName)) {
                        Logger2.warn("sessionName(" + sessionName + ") is deleted");
                    } else {
                        Logger2.info("onSendMsg: msg=" + String.valueOf(chatMsg));
                        ChatServiceLocator.getImpl(MessageListener.class).onMessageUpdated(sessionName, chatMsg);
                    }
                }
            });
        }
    }

    /**
     * Applies a group send reply in the same way as handleSendMsgResponse, with status 3 on resend
     * and 2 otherwise.
     */
    private void handleSendGroupMsgResponse(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10743, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10743, new Class[]{SendCommand.class}, Void.TYPE);
        } else if (command != null && (command.getRequestMessage() instanceof SendGroupMessageRequest)) {
            SendGroupMessageRequest groupChatReq = (SendGroupMessageRequest) command.getRequestMessage();
            if (groupChatReq == null) {
                Logger2.warn("hangldeSendMsgResponse sendGroupMsg is null");
                return;
            }
            final ChatMessage2 chatMsg = groupChatReq.getMessage();
            if (chatMsg == null) {
                Logger2.warn("handleSendMsgResponse chatMsg is null");
                return;
            }
            final String sessionName = MessageUtils.getSessionId(chatMsg);
            int sendStatus = command.shouldResend() ? 3 : 2;
            chatMsg.setErrorCode(command.getResultCode());
            chatMsg.setSendStatus(sendStatus);
            // Unlike the single-chat handler, the server id and index are copied only from a
            // successful reply. A resent message keeps the index it was given in sendMsgInternal.
            if ((command.getResponseMessage() instanceof SendGroupMessageResponse) && !command.shouldResend()) {
                chatMsg.setMessageId(((SendGroupMessageResponse) command.getResponseMessage()).getMessageId2());
                chatMsg.setIndex(((SendGroupMessageResponse) command.getResponseMessage()).getIndex2());
            }
            chatMsg.setDeliveryFlag(1);
            List<ChatMessage2> list = new ArrayList<>();
            list.add(chatMsg);
            System.out.println("liananse handleSendGroupMsgResponse updateConversation");
            // The cache merge happens before the background database update, as in the single-chat
            // handler.
            this.messageCache.mergeConversations(sessionName, list);
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10786, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10786, new Class[0], Object.class);
                    }
                    // Same row update by client message id as in the single-chat handler, now
                    // carrying the server's index.
                    return Boolean.valueOf(MessageStore.getInstance().updateStatusByOcid(sessionName, String.valueOf(chatMsg.getClientMessageId()), chatMsg.getMessageId(), chatMsg.getSendStatus(), chatMsg.getClientId(), chatMsg.getIndex()));
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10798, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10798, new Class[]{Object.class}, Void.TYPE);
                    } else if (ImManager.this.sessionStore.isSessionHidden(sessionName)) {
                        Logger2.warn("sessionName(" + sessionName + ") is deleted");
                    } else {
                        Logger2.info("onSendMsg: msg=" + String.valueOf(chatMsg));
                        ChatServiceLocator.getImpl(MessageListener.class).onMessageUpdated(sessionName, chatMsg);
                    }
                }
            });
        }
    }

    /**
     * Stores a message locally without sending it, through insertMsgInternal.
     */
    @Override
    public void update(ChatMessage2 chatMessage) {
        if (PatchProxy.isSupport(new Object[]{chatMessage}, this, quickRedirect, false, 10744, new Class[]{ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{chatMessage}, this, quickRedirect, false, 10744, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else {
            insertMsgInternal(MessageUtils.getSessionId(chatMessage), chatMessage);
        }
    }

    /**
     * Saves a message to the local store without queuing any network request. It stamps the same
     * sender fields and ids as sendMsgInternal.
     */
    public void insertMsgInternal(final String sessionId, final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{sessionId, message}, this, quickRedirect, false, 10745, new Class[]{String.class, ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, message}, this, quickRedirect, false, 10745, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId) && message != null) {
            ChatMessage2 latestMessage = ChatDbManager.getInstance().getLatestMessage(sessionId);
            final LinkedList<ChatMessage2> messages = new LinkedList<>();
            message.setFromId(getTimeBegin());
            message.setDeviceId(getTimeEnd());
            // Send status is set to 0 only for a message that is not selected. A selected message
            // keeps the status it arrived with.
            if (!message.selected) {
                message.setSendStatus(0);
            }
            if (MessageUtils.isSingleChat(sessionId)) {
                if (message.getCreateTime() <= 0) {
                    message.setCreateTime(System.currentTimeMillis());
                }
            } else {
                if (message.getCreateTime() <= 0) {
                    message.setCreateTime(System.currentTimeMillis() / 1000);
                }
                if (latestMessage != null && message.getIndex() <= 0) {
                    message.setIndex(latestMessage.getIndex());
                }
            }
            if (message.getClientMessageId() <= 0) {
                message.setClientMessageId(IdGenerator.nextId());
            }
            if (message.getClientId() <= 0) {
                message.setClientId(message.getClientMessageId());
            }
            // Null or empty content is replaced by an empty string, so the saved message never has
            // null content.
            if (TextUtils.isEmpty(message.getContent())) {
                message.setContent("");
            }
            messages.add(message);
            // The save runs in the background. The Callback casts its result to Boolean before it
            // checks the value.
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10790, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10790, new Class[0], Object.class);
                    }
                    return Boolean.valueOf(MessageStore.getInstance().saveMessages(sessionId, messages));
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10785, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10785, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }
                    // A false result marks every message in the batch with status 3. Listeners are
                    // notified and the conversation cache is merged on both outcomes.
                    if (!((Boolean) result).booleanValue()) {
                        Iterator it = messages.iterator();
                        while (it.hasNext()) {
                            ((ChatMessage2) it.next()).setSendStatus(3);
                        }
                    }
                    Logger2.info("onAddMsg: msg=" + String.valueOf(message));
                    ChatServiceLocator.getImpl(MessageListener.class).onMessageReceived(sessionId, message);
                    // The delivery flag is set to 1 before the merge, which only happens after the
                    // save has finished.
                    String sessionName = MessageUtils.getSessionId(message);
                    message.setDeliveryFlag(1);
                    List<ChatMessage2> list = new ArrayList<>();
                    list.add(message);
                    ImManager.this.messageCache.mergeConversations(sessionName, list);
                }
            });
        }
    }

    /**
     * Main-looper dispatcher for pull timers and queue replies.
     */
    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 10746, new Class[]{Message.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 10746, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.what == 1001) {
            sendGetMsgRequest();
        } else if (msg.obj instanceof SendCommand) {
            SendCommand command = (SendCommand) msg.obj;
            // Any other message must carry a SendCommand. checkErrorCode runs on it first,
            // whatever its what code, and its return value is not used here. Codes not listed
            // below are dropped after that check.
            checkErrorCode(command);
            switch (msg.what) {
                case 1:
                    handleGetMsgResponse(command);
                    return;
                case 2:
                    handleOnlineResponse(command);
                    return;
                case 3:
                    handleOfflineResponse(command);
                    return;
                case 4:
                    handleNotifyNewItem(command);
                    return;
                case 5:
                    handleSendMsgResponse(command);
                    return;
                // Code 11 only writes a log line, and no state changes.
                case 11:
                    Log.e("qqqqq", "删除消息成功");
                    return;
                case 13:
                    handleSendGroupMsgResponse(command);
                    return;
                case 14:
                    handleGetGroupMsgResponse(command);
                    return;
                // Code 17 asks the SessionListener to reset.
                case 17:
                    notifyConversationUpdate();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reacts to a failed command and times a successful one. It returns true only when the command
     * should be resent and its result code is zero or positive. Negative codes and successes
     * return false.
     */
    private boolean checkErrorCode(SendCommand item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 10747, new Class[]{SendCommand.class}, Boolean.TYPE) ) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 10747, new Class[]{SendCommand.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        if (item == null) {
            return false;
        }
        // Failures are reported with the sequence id, token, current uid and any error code and
        // message. A JSON exception while filling these is swallowed, which leaves params only
        // partly filled.
        if (item.shouldResend()) {
            Logger2.warn("checkErrorCode item" + item);
            if (item.getRequestMessage() != null) {
                JSONObject params = new JSONObject();
                try {
                    params.put("seq_id", item.getRequestMessage().getSequenceId());
                    params.put("token", item.getRequestMessage().getContent());
                    if (this.currentUser != null) {
                        params.put("uid", "" + this.currentUser.sessionId);
                    }
                    if (item.getErrorCode() != 0) {
                        params.put("http_code", item.getErrorCode());
                    }
                    if (!TextUtils.isEmpty(item.getErrorMessage())) {
                        params.put("http_des", item.getErrorMessage());
                    }
                } catch (Exception e) {
                }
                Logger2.report(item.getCmd(), item.getResultCode(), (String) null, params);
            }
            // Among negative codes only -1001 acts. It calls sendOnlineRequest unless the command
            // number is 2 or 3, so a failing command 2 or 3 does not itself trigger another online
            // request.
            if (item.getResultCode() < 0) {
                if (item.getResultCode() == -1001) {
                    if (!(item.getCmd() == 2 || item.getCmd() == 3)) {
                        sendOnlineRequest();
                    }
                }
            } else {
                switch (item.getResultCode()) {
                    // Code 1 takes the session offline and reports the code to
                    // ChatListener.onError, but only when the failed request carried the current
                    // token. A reply for an older token leaves the current session alone.
                    case 1:
                        if (item.getRequestMessage() != null && TextUtils.equals(item.getRequestMessage().getContent(), getToken())) {
                            this.online = false;
                            ChatServiceLocator.getImpl(ChatListener.class).onError(item.getResultCode());
                        }
                        break;
                    // Code 2 on a command other than 2 or 3 calls sendOnlineRequest until the two
                    // retry counters sum to more than 10. With onlineRetryCount 6 and
                    // getMsgRetryCount 4 the sum is 10, so the counter becomes 5 and another
                    // online attempt is made. The next time the sum is 11, and only a -1008 report
                    // is made.
                    case 2:
                        if (item.getCmd() != 2 && item.getCmd() != 3) {
                            if (this.onlineRetryCount + this.getMsgRetryCount > 10) {
                                Logger2.warn("send online and getMsg can not stop");
                                Logger2.report(2, -1008, "send online and getMsg can not stop", (JSONObject) null);
                                break;
                            } else {
                                this.getMsgRetryCount++;
                                sendOnlineRequest();
                                break;
                            }
                        }
                        break;
                    case 3:
                        ChatServiceLocator.getImpl(ChatListener.class).onError(3);
                        break;
                    // Code 7 takes the session offline only for commands 5, 2 or 13 whose request
                    // carried the current token.
                    case 7:
                        if ((item.getCmd() == 5 || item.getCmd() == 2 || item.getCmd() == 13) && item.getRequestMessage() != null && TextUtils.equals(item.getRequestMessage().getContent(), getToken())) {
                            this.online = false;
                            ChatServiceLocator.getImpl(ChatListener.class).onError(item.getResultCode());
                        }
                        break;
                    default:
                        break;
                }
                // true marks a handled resend with a non-negative code, whatever branch of the
                // switch ran.
                result = true;
            }
        } else {
            // On success, a positive sendTimeMillis is overwritten with the elapsed time. Sent at
            // 1,000 and handled at 1,250 gives 250. Only commands 5, 2, 1, 13 and 14 are logged
            // with it.
            if (item.sendTimeMillis > 0) {
                item.sendTimeMillis = System.currentTimeMillis() - item.sendTimeMillis;
                if (item.getCmd() == 5 || item.getCmd() == 2 || item.getCmd() == 1 || item.getCmd() == 13 || item.getCmd() == 14) {
                    Logger2.logCommand(item);
                }
            }
        }
        return result;
    }

    /**
     * Turns a server list of session ids with new items into pull requests. Each session starts
     * from its cached last message id, or 0 when it has no conversation or last message.
     */
    private void handleNotifyNewItem(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10748, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10748, new Class[]{SendCommand.class}, Void.TYPE);
        } else if (command != null && !command.shouldResend() && (command.getResponseMessage() instanceof GroupIdsCommand)) {
            Logger2.info("notify new item=" + command);
            GroupIdsCommand ids = (GroupIdsCommand) command.getResponseMessage();
            if (ids.getGroupIds() != null) {
                List<String> listString = ids.getGroupIds().getGroupIds();
                if (listString != null && listString.size() > 0) {
                    HashMap<String, Long> singleChatMap = new HashMap<>();
                    HashMap<String, Long> mutedMap = new HashMap<>();
                    boolean hasNew = false;
                    for (String sessionId : listString) {
                        ChatSession c2 = this.messageCache.getConversation(sessionId);
                        long msgId = 0;
                        if (c2 != null && c2.getLastMessage() != null) {
                            msgId = c2.getLastMessage().getMessageId();
                        }
                        // Every single chat in the list is collected for one single-chat pull.
                        if (MessageUtils.isSingleChat(sessionId)) {
                            singleChatMap.put(sessionId, Long.valueOf(msgId));
                        } else {
                            // For groups, a known muted group is collected for a group pull, and a
                            // known unmuted group is left out. The first unknown group triggers a
                            // group-info request, and after that every later group id is skipped.
                            if (!hasNew) {
                                if (c2 != null && c2.isMuted()) {
                                    mutedMap.put(sessionId, Long.valueOf(msgId));
                                } else if (c2 == null) {
                                    sendSessionRequest(sessionId);
                                    hasNew = true;
                                }
                            }
                        }
                    }
                    // The single-chat pull is sent regardless of what happened with the groups.
                    if (singleChatMap.size() > 0) {
                        sendGetMsgRequests(singleChatMap, false);
                    }
                    // The muted pull is sent only when no unknown group appeared. For example, ids
                    // g1 muted, g2 unknown and g3 muted give a group-info request for g2 only, and
                    // neither g3 nor the muted pull is sent.
                    if (!hasNew && mutedMap.size() > 0) {
                        sendGetMsgRequests(mutedMap, true);
                    }
                }
            }
        }
    }

    /**
     * Builds one pull per chat kind from two id maps.
     */
    private void sendGetMsgRequest() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10749, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10749, new Class[0], Void.TYPE);
            return;
        }
        HashMap<String, Long> pullMap = this.messageCache.getUnreadCounts();
        final HashMap<String, Long> syncMap = this.conversationCache.getLastMsgIdMap();
        final HashMap<String, Long> singleChatMap = new HashMap<>();
        final HashMap<String, Long> groupChatMap = new HashMap<>();
        // Entries from messageCache.getUnreadCounts are split into single and group maps by
        // MessageUtils.isSingleChat.
        if (pullMap != null && pullMap.size() > 0) {
            for (String key : pullMap.keySet()) {
                if (MessageUtils.isSingleChat(key)) {
                    singleChatMap.put(key, pullMap.get(key));
                } else {
                    Logger2.warn("sendGetMsg groupChatMap key = " + key + " value = " + pullMap.get(key));
                    groupChatMap.put(key, pullMap.get(key));
                }
            }
        }
        // Entries from conversationCache.getLastMsgIdMap only fill keys that are still missing.
        // For example, {a:5} from the first map and {a:9, b:3} from the second give {a:5, b:3}.
        if (syncMap != null && syncMap.size() > 0) {
            for (String key2 : syncMap.keySet()) {
                if (MessageUtils.isSingleChat(key2)) {
                    if (!singleChatMap.containsKey(key2)) {
                        singleChatMap.put(key2, syncMap.get(key2));
                    }
                } else if (!groupChatMap.containsKey(key2)) {
                    groupChatMap.put(key2, syncMap.get(key2));
                }
            }
        }
        // Each non-empty map becomes one request, a GetMessagesRequest for single chats and a
        // MsgListRequest for groups.
        if (singleChatMap.size() > 0) {
            sendGetMsgRequests(singleChatMap, false);
        }
        if (groupChatMap.size() > 0) {
            sendGetMsgRequests(groupChatMap, true);
        }
    }

    /**
     * Replaces any pending pull timer with a new one.
     */
    private void scheduleSyncTimer() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10750, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10750, new Class[0], Void.TYPE);
            return;
        }
        cancelSyncTimer();
        // interval is given in minutes
        if (this.MAX_INTERVAL >= 5 && this.MAX_INTERVAL <= 60) {
            if (this.lifecycleMonitor == null || !this.lifecycleMonitor.isBackground()) {
                Logger2.warn("timer " + this.MAX_INTERVAL);
                // Posted only when MAX_INTERVAL is in range and the app is not in the background,
                // or when no monitor exists yet. The default of 30 posts message 1001 after
                // 1,800,000 ms, while 4 or 61 leaves no timer at all.
                this.handler.sendEmptyMessageDelayed(1001, (long) (this.MAX_INTERVAL * 60000));
                return;
            }
            Logger2.warn("app in background, so we can not send msg again.");
        }
    }

    /**
     * Removes a pending 1001 pull timer. It reads the handler, so init must have run.
     */
    private void cancelSyncTimer() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10751, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10751, new Class[0], Void.TYPE);
        } else if (this.handler.hasMessages(1001)) {
            this.handler.removeMessages(1001);
        }
    }

    /**
     * Queues one blocking pull for a map of sessions to ids, and does nothing for a null or empty
     * map.
     */
    private void sendGetMsgRequests(HashMap<String, Long> map, boolean isGroup) {
        if (PatchProxy.isSupport(new Object[]{map, new Byte(isGroup ? (byte) 1 : 0)}, this, quickRedirect, false, 10752, new Class[]{HashMap.class, Boolean.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{map, new Byte(isGroup ? (byte) 1 : 0)}, this, quickRedirect, false, 10752, new Class[]{HashMap.class, Boolean.TYPE}, Void.TYPE);
        } else if (map != null && map.size() > 0) {
            SendConfig sendConfig = SendConfig.createDefault();
            sendConfig.setBlocking(true);
            // The group flag picks MsgListRequest over GetMessagesRequest. Both take the map
            // through setLastMessageIds.
            GetMessagesRequest request = isGroup ? new MsgListRequest() : new GetMessagesRequest();
            request.setLastMessageIds(map);
            request.setContent(getToken());
            MsgQueueManager.getInstance().enqueue(request, sendConfig);
            // Every pull restarts the timer, so the next timed pull is a full interval after the
            // latest pull.
            scheduleSyncTimer();
        }
    }

    /**
     * Handles a single-chat pull reply. Only replies holding a MessageListResponse are processed.
     */
    private void handleGetMsgResponse(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10753, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10753, new Class[]{SendCommand.class}, Void.TYPE);
        } else if (command != null && (command.getResponseMessage() instanceof MessageListResponse)) {
            // A failed pull cancels the pending timer, so timed pulls stop until another pull, a
            // foreground event or onSyncComplete starts them again.
            if (command.shouldResend()) {
                Logger2.warn("handleGetMsgResponse is error " + command.getResultCode());
                cancelSyncTimer();
                return;
            }
            final MessageListResponse response = (MessageListResponse) command.getResponseMessage();
            if (response.getMessageList() == null) {
                Logger2.error("handleGetMsgResponse msg list idl null");
                return;
            }
            // Each session's list of returned messages goes through insertOrUpdateForPersonMsg,
            // which filters, caches, stores and notifies them.
            HashMap<String, LinkedList<ChatMessage2>> map = response.getMessageList().getMessagesByGroup();
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    insertOrUpdateForPersonMsg(map.get(key));
                }
            } else {
                Logger2.info("handleGetMsgResponse size is 0");
            }
            // When the reply lists group ids, the Callback builds a follow-up pull from
            // conversationCache ids and sends it with isGroup false.
            if (response.getMessageList().hasGroups()) {
                BackgroundTask.execute(new Producer() {
                    @Override
                    public Object produce() {
                        return null;
                    }
                }, new Callback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onResult(Object result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10788, new Class[]{Object.class}, Void.TYPE) ) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10788, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }
                        HashMap<String, Long> newMap = new HashMap<>();
                        for (String sessionName : response.getMessageList().getGroupIds()) {
                            long msgId = ImManager.this.conversationCache.getLastMsgId(sessionName);
                            // A session is included when lastSeqMap has no entry for it or holds a
                            // different id, and positive ids are recorded. With {s:40}, id 40 is
                            // skipped and 41 is requested and recorded. An id of 0 is requested on
                            // every pass because it is never recorded.
                            if (ImManager.this.lastSeqMap == null) {
                                ImManager.this.lastSeqMap = new HashMap<>();
                            }
                            if (!ImManager.this.lastSeqMap.containsKey(sessionName) || ImManager.this.lastSeqMap.get(sessionName).longValue() != msgId) {
                                newMap.put(sessionName, Long.valueOf(msgId));
                                if (msgId > 0) {
                                    ImManager.this.lastSeqMap.put(sessionName, Long.valueOf(msgId));
                                }
                            }
                        }
                        ImManager.this.sendGetMsgRequests(newMap, false);
                    }
                });
            }
        }
    }

    /**
     * Handles a group pull reply. Each session's messages are merged into the conversation cache
     * on the main thread and saved on a background task, and after a successful save listeners are
     * told.
     */
    private void handleGetGroupMsgResponse(SendCommand command) {
        if (PatchProxy.isSupport(new Object[]{command}, this, quickRedirect, false, 10754, new Class[]{SendCommand.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{command}, this, quickRedirect, false, 10754, new Class[]{SendCommand.class}, Void.TYPE);
        } else if (command != null && (command.getResponseMessage() instanceof MsgListResponse)) {
            // As with single chats, a failed reply cancels the pending pull timer and stops here.
            if (command.shouldResend()) {
                Logger2.warn("handleGetGroupMsgResponse is error " + command.getResultCode());
                cancelSyncTimer();
                return;
            }
            final MsgListResponse response = (MsgListResponse) command.getResponseMessage();
            if (response.getMsgList() == null) {
                Logger2.error("handleGetGroupMsgResponse msg list idl null");
                return;
            }
            final HashMap<String, LinkedList<ChatMessage2>> map = response.getMsgList().getGroupMessages();
            if (map != null && map.size() > 0) {
                for (final String key : map.keySet()) {
                    // When the last incoming group message has the same clientId as the cached
                    // last message, it counts as already delivered. Its deliveryFlag is set to 1
                    // and skipNotify is set for this key only, so the save callback for this key
                    // skips onMessagesLoaded once.
                    final boolean skipNotify = !(map.get(key) == null || map.get(key).getLast() == null || this.messageCache.getConversation(key) == null || this.messageCache.getConversation(key).getLastMessage() == null || map.get(key).getLast().getClientId() != this.messageCache.getConversation(key).getLastMessage().getClientId());
                    // The delivery flag is changed on the incoming message before the merge, so
                    // both the cache and the saved row carry it.
                    if (skipNotify) {
                        map.get(key).getLast().setDeliveryFlag(1);
                    }
                    this.messageCache.mergeConversations(key, map.get(key));
                    // One background save runs per session key. Each Callback reads its list back
                    // from the shared map by that key.
                    BackgroundTask.execute(new Producer() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public Object produce() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10717, new Class[0], Object.class) ) {
                                return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10717, new Class[0], Object.class);
                            }
                            return Boolean.valueOf(MessageStore.getInstance().saveMessages(key, (List) map.get(key)));
                        }
                    }, new Callback() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void onResult(Object result) {
                            if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10724, new Class[]{Object.class}, Void.TYPE) ) {
                                PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10724, new Class[]{Object.class}, Void.TYPE);
                            } else if (((Boolean) result).booleanValue()) {
                                // needNotifyCount counts messages that are neither marked for
                                // resend nor delivered. A skipped key's last message was marked
                                // delivered above, so it is not counted.
                                Iterator it = ((LinkedList) map.get(key)).iterator();
                                int needNotifyCount = 0;
                                while (it.hasNext()) {
                                    ChatMessage2 msg = (ChatMessage2) it.next();
                                    if (!msg.shouldResend() && msg.getDeliveryFlag() == 0) {
                                        needNotifyCount++;
                                    }
                                }
                                // skipNotify is normally false and the listener is notified.
                                // Only a key whose last message was already delivered skips this
                                // notify.
                                if (!skipNotify) {
                                    // Only messages with server status 0 reach onMessagesLoaded,
                                    // but needNotifyCount was counted over the whole list.
                                    List<ChatMessage2> messages = new ArrayList<>();
                                    if (map.get(key) != null) {
                                        Iterator it2 = ((LinkedList) map.get(key)).iterator();
                                        while (it2.hasNext()) {
                                            ChatMessage2 msg2 = (ChatMessage2) it2.next();
                                            if (msg2.getSvrStatus() == 0) {
                                                messages.add(msg2);
                                            }
                                        }
                                    }
                                    ChatServiceLocator.getImpl(MessageListener.class).onMessagesLoaded(key, messages, needNotifyCount);
                                    return;
                                }
                            } else {
                                // A failed save is reported with the session's message count, and
                                // listeners are not told.
                                Logger2.report(1, -3001, "get size " + ((LinkedList) map.get(key)).size(), null);
                            }
                        }
                    });
                }
            } else {
                Logger2.info("handleGetMsgResponse size is 0");
            }
            // Same follow-up as in handleGetMsgResponse, sharing lastSeqMap, but it is sent as a
            // group pull.
            if (response.getMsgList().hasGroupIds()) {
                BackgroundTask.execute(new Producer() {
                    @Override
                    public Object produce() {
                        return null;
                    }
                }, new Callback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onResult(Object result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10722, new Class[]{Object.class}, Void.TYPE) ) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10722, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }
                        HashMap<String, Long> newMap = new HashMap<>();
                        for (String sessionName : response.getMsgList().getGroupIds()) {
                            ChatSession c2 = ImManager.this.messageCache.getConversation(sessionName);
                            long msgId = (c2 == null || c2.getLastMessage() == null) ? 0 : c2.getLastMessage().getMessageId();
                            // Here the id comes from messageCache's last message for the session,
                            // or 0 when there is none, instead of from conversationCache.
                            if (ImManager.this.lastSeqMap == null) {
                                ImManager.this.lastSeqMap = new HashMap<>();
                            }
                            if (!ImManager.this.lastSeqMap.containsKey(sessionName) || ImManager.this.lastSeqMap.get(sessionName).longValue() != msgId) {
                                newMap.put(sessionName, Long.valueOf(msgId));
                                if (msgId > 0) {
                                    ImManager.this.lastSeqMap.put(sessionName, Long.valueOf(msgId));
                                }
                            }
                        }
                        ImManager.this.sendGetMsgRequests(newMap, true);
                    }
                });
            }
        }
    }

    /**
     * Asks the SessionListener to reset; reached through what code 17.
     */
    private void notifyConversationUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10755, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10755, new Class[0], Void.TYPE);
        } else {
            ChatServiceLocator.getImpl(SessionListener.class).onReset();
        }
    }

    /**
     * Groups pulled single-chat messages by session and drops those that do not involve the
     * logged-in user. For each remaining session it updates both caches, saves the messages in the
     * background and then notifies listeners.
     */
    private void insertOrUpdateForPersonMsg(List<ChatMessage2> messageList) {
        if (PatchProxy.isSupport(new Object[]{messageList}, this, quickRedirect, false, 10756, new Class[]{List.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{messageList}, this, quickRedirect, false, 10756, new Class[]{List.class}, Void.TYPE);
        } else if (messageList != null) {
            final Map<String, List<ChatMessage2>> userMsg = new HashMap<>();
            for (ChatMessage2 chatMessage : messageList) {
                try {
                    // A message whose fromId and numeric toId both differ from the user id is
                    // reported with -1015 and skipped. If the lookup or the toId parse throws, the
                    // exception is swallowed and the message is kept. With user 7, from 3 and to
                    // "9" is dropped, while to "abc" is kept.
                    long uinlogin = ChatServiceLocator.get(ChatManager.class).getTimeBegin();
                    if (uinlogin != chatMessage.getFromId() && uinlogin != Long.valueOf(chatMessage.getToId()).longValue()) {
                        JSONObject params = new JSONObject();
                        params.put("c_uid", "" + uinlogin);
                        params.put("from", chatMessage.getFromId());
                        params.put("to", chatMessage.getToId());
                        Logger2.report(-1, -1015, "", params);
                        continue;
                    }
                } catch (Exception e) {
                }
                // Messages are grouped by the session id derived from each message, so one list
                // can hold several sessions' messages.
                String sessionName = MessageUtils.getSessionId(chatMessage);
                if (userMsg.containsKey(sessionName)) {
                    userMsg.get(sessionName).add(chatMessage);
                } else {
                    List<ChatMessage2> list = new ArrayList<>();
                    list.add(chatMessage);
                    userMsg.put(sessionName, list);
                }
            }
            for (final String sessionId : userMsg.keySet()) {
                // The session id "0" is never merged, stored or reported.
                if (!"0".equals(sessionId)) {
                    this.messageCache.mergeConversations(sessionId, userMsg.get(sessionId));
                    String userId = String.valueOf(getTimeBegin());
                    // The group cache update takes the user id as a string built from
                    // getTimeBegin.
                    this.conversationCache.updateFromMessages(userId, userMsg.get(sessionId));
                    BackgroundTask.execute(new Producer() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public Object produce() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10714, new Class[0], Object.class) ) {
                                return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10714, new Class[0], Object.class);
                            }
                            return Boolean.valueOf(MessageStore.getInstance().saveMessages(sessionId, userMsg.get(sessionId)));
                        }
                    }, new Callback() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void onResult(Object result) {
                            if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10794, new Class[]{Object.class}, Void.TYPE) ) {
                                PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10794, new Class[]{Object.class}, Void.TYPE);
                            } else if (((Boolean) result).booleanValue()) {
                                // Counts messages that are neither marked for resend nor
                                // delivered. The whole session list then goes to onMessagesLoaded
                                // with that count.
                                int needNotifyCount = 0;
                                for (ChatMessage2 item : userMsg.get(sessionId)) {
                                    if (!item.shouldResend() && item.getDeliveryFlag() == 0) {
                                        needNotifyCount++;
                                    }
                                }
                                ChatServiceLocator.getImpl(MessageListener.class).onMessagesLoaded(sessionId, (List) userMsg.get(sessionId), needNotifyCount);
                            } else {
                                Logger2.report(1, -3001, "insertOrUpdateForPersonMsg get size " + ((List) userMsg.get(sessionId)).size(), null);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands a websocket channel message straight to MsgQueueManager.
     */
    public void handleSendResult(WsChannelMsg channelMsg) {
        if (PatchProxy.isSupport(new Object[]{channelMsg}, this, quickRedirect, false, 10757, new Class[]{WsChannelMsg.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{channelMsg}, this, quickRedirect, false, 10757, new Class[]{WsChannelMsg.class}, Void.TYPE);
        } else {
            MsgQueueManager.getInstance().onReceiveWsMsg(channelMsg);
        }
    }

    /**
     * Deletes a message both on the server and locally.
     */
    @Override
    public void delete(final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 10758, new Class[]{ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 10758, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else if (message != null) {
            final String sessionId = MessageUtils.getSessionId(message);
            if (!TextUtils.isEmpty(sessionId)) {
                // The server request and the local update are independent. A missing token skips
                // only the server request.
                sendDeleteMsgRequest(message);
                BackgroundTask.execute(new Producer() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public Object produce() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10801, new Class[0], Object.class) ) {
                            return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10801, new Class[0], Object.class);
                        }
                        // The local row is updated through markMessageShown. The Callback below
                        // continues the same way whether this returns true or false.
                        return Boolean.valueOf(MessageStore.getInstance().markMessageShown(message));
                    }
                }, new Callback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onResult(Object result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10796, new Class[]{Object.class}, Void.TYPE) ) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10796, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }
                        if (!((Boolean) result).booleanValue()) {
                        }
                        // Listeners get the deleted message in a one-item list.
                        List<ChatMessage2> items = new ArrayList<>();
                        items.add(message);
                        ChatServiceLocator.getImpl(MessageListener.class).onMessagesReceived(sessionId, items);
                        ChatMessage2 latest = ImManager.this.messageCache.getLastMessage(sessionId);
                        // If the deleted message was the session's cached last message, matched by
                        // clientId, the session's pinned message is set to the store's latest
                        // message, read inside the Callback. Then only that session is sent to
                        // onSessionsLoaded.
                        if (latest != null && message.getClientId() == latest.getClientId()) {
                            ChatMessage2 last = MessageStore.getInstance().getLatestMessage(sessionId);
                            ImManager.this.messageCache.getConversation(sessionId).setPinnedMessage(last);
                            HashMap<String, ChatSession> conversations = new HashMap<>();
                            conversations.put(sessionId, ImManager.this.messageCache.getConversation(sessionId));
                            ChatServiceLocator.getImpl(SessionListener.class).onSessionsLoaded(conversations);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the server delete request from the user id, the server message id, the toId used as
     * group id and the message type.
     */
    private void sendDeleteMsgRequest(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 10759, new Class[]{ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 10759, new Class[]{ChatMessage2.class}, Void.TYPE);
            return;
        }
        if (TextUtils.isEmpty(getToken())) {
            Logger2.warn("imsdk", "del message: token is null");
            Logger2.report(11, -1007, "token is null", (JSONObject) null);
            return;
        }
        // An empty token was reported above with -1007, so this point is reached only with a
        // token.
        DelMsgRequest request = new DelMsgRequest();
        request.setUserId2(getTimeBegin());
        request.setMessageId2(message.getMessageId());
        request.setGroupId2(message.getToId());
        request.setType2(message.getMsgType());
        request.setContent(getToken());
        MsgQueueManager.getInstance().enqueue(request);
    }

    /**
     * Loads a session's messages with the given status on a background task. An empty session id
     * does nothing.
     */
    @Override
    public void updateStatus(final String sessionId, final int status) {
        if (PatchProxy.isSupport(new Object[]{sessionId, new Integer(status)}, this, quickRedirect, false, 10761, new Class[]{String.class, Integer.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, new Integer(status)}, this, quickRedirect, false, 10761, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId)) {
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10791, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10791, new Class[0], Object.class);
                    }
                    // Single chats read from MessageStore.getMessages, and other sessions read
                    // pending messages from ChatDbManager.
                    if (MessageUtils.isSingleChat(sessionId)) {
                        return MessageStore.getInstance().getMessages(sessionId, status);
                    }
                    return ChatDbManager.getInstance().getPendingMessages(sessionId, status);
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10802, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10802, new Class[]{Object.class}, Void.TYPE);
                    } else if (result instanceof LinkedList) {
                        List<ChatMessage2> messages = (List) result;
                        ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, messages);
                    }
                }
            });
        }
    }

    /**
     * Loads up to maxCount messages before minMsgId, passing 0 as the second argument, and
     * forwards any List result to onMessagesUpdated.
     */
    @Override
    public void updateStatusLegacy(final String sessionId, final long minMsgId, final int maxCount) {
        if (PatchProxy.isSupport(new Object[]{sessionId, new Long(minMsgId), new Integer(maxCount)}, this, quickRedirect, false, 10762, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, new Long(minMsgId), new Integer(maxCount)}, this, quickRedirect, false, 10762, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId)) {
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10793, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10793, new Class[0], Object.class);
                    }
                    return MessageStore.getInstance().getMessagesBeforeCid(sessionId, 0L, minMsgId, maxCount);
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10800, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10800, new Class[]{Object.class}, Void.TYPE);
                    } else if (result instanceof List) {
                        List<ChatMessage2> messages = (List) result;
                        ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, messages);
                    }
                }
            });
        }
    }

    /**
     * Loads the local messages before a given id, checks that they are complete, and otherwise
     * asks GroupSyncManager to load them.
     */
    @Override
    public void updateMessageId(final String sessionId, final long cid, final long messageId, final int unreadCount) {
        if (PatchProxy.isSupport(new Object[]{sessionId, new Long(cid), new Long(messageId), new Integer(unreadCount)}, this, quickRedirect, false, 10763, new Class[]{String.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, new Long(cid), new Long(messageId), new Integer(unreadCount)}, this, quickRedirect, false, 10763, new Class[]{String.class, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (TextUtils.isEmpty(sessionId) || messageId <= 1 || unreadCount <= 0) {
            ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, (List) null);
        } else {
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10795, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10795, new Class[0], Object.class);
                    }
                    return MessageStore.getInstance().getMessagesBeforeIndex(sessionId, messageId, unreadCount);
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 10712, new Class[]{Object.class}, Void.TYPE) ) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 10712, new Class[]{Object.class}, Void.TYPE);
                    } else if (!(result instanceof List)) {
                        ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, (List) null);
                    } else {
                        final List<ChatMessage2> messages = (List) result;
                        // An empty local result is filled from GroupSyncManager, whose callback
                        // forwards the loaded messages.
                        if (messages == null || messages.size() <= 0) {
                            GroupSyncManager.getInstance().loadMoreGroupMessages(sessionId, cid, messageId, 1, unreadCount, new GroupSyncManager.MessageCallback() {
                                public static ChangeQuickRedirect quickRedirect;

                                @Override
                                public void onMessagesLoaded(List<ChatMessage2> syncMessages) {
                                    if (PatchProxy.isSupport(new Object[]{syncMessages}, this, quickRedirect, false, 10719, new Class[]{List.class}, Void.TYPE) ) {
                                        PatchProxy.accessDispatch(new Object[]{syncMessages}, this, quickRedirect, false, 10719, new Class[]{List.class}, Void.TYPE);
                                    } else {
                                        ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, syncMessages);
                                    }
                                }
                            });
                        } else if (messages.size() != unreadCount) {
                            // A local count that differs from unreadCount also loads through
                            // GroupSyncManager, for example 3 local messages for an unread count
                            // of 5.
                            GroupSyncManager.getInstance().loadMoreGroupMessages(sessionId, cid, messageId, 1, unreadCount, new GroupSyncManager.MessageCallback() {
                                public static ChangeQuickRedirect quickRedirect;

                                @Override
                                public void onMessagesLoaded(List<ChatMessage2> syncMessages) {
                                    if (PatchProxy.isSupport(new Object[]{syncMessages}, this, quickRedirect, false, 10787, new Class[]{List.class}, Void.TYPE) ) {
                                        PatchProxy.accessDispatch(new Object[]{syncMessages}, this, quickRedirect, false, 10787, new Class[]{List.class}, Void.TYPE);
                                    } else {
                                        ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, syncMessages);
                                    }
                                }
                            });
                        } else {
                            // With the expected count, each index is compared with the next one.
                            // For indexes 5, 6, 8 the step from 6 to 8 gives 8 - 1 - 6 = 1, so a
                            // load is started and the loop stops. For 5, 6, 7 every step gives 0.
                            int count = messages.size();
                            boolean needSync = false;
                            for (int index = 0; index < count; index++) {
                                ChatMessage2 msg = messages.get(index);
                                // a gap in the local indexes means messages are missing and must be fetched
                                if (index != count - 1 && messages.get(index + 1).getIndex() - 1 - msg.getIndex() > 0) {
                                    GroupSyncManager.getInstance().loadMoreGroupMessages(sessionId, cid, messageId, 1, unreadCount, new GroupSyncManager.MessageCallback() {
                                        public static ChangeQuickRedirect quickRedirect;

                                        @Override
                                        public void onMessagesLoaded(List<ChatMessage2> syncMessages) {
                                            if (PatchProxy.isSupport(new Object[]{syncMessages}, this, quickRedirect, false, 10715, new Class[]{List.class}, Void.TYPE) ) {
                                                PatchProxy.accessDispatch(new Object[]{syncMessages}, this, quickRedirect, false, 10715, new Class[]{List.class}, Void.TYPE);
                                            } else {
                                                ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, syncMessages);
                                            }
                                        }
                                    });
                                    needSync = true;
                                    break;
                                }
                            }
                            // Only a gap-free local list of the expected size is delivered
                            // directly.
                            if (!needSync) {
                                ChatServiceLocator.getImpl(MessageListener.class).onMessagesUpdated(sessionId, messages);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Writes the message's state through MessageStore.updateMessageState on a background task. The
     * result is ignored by an empty Callback.
     */
    @Override
    public void markRead(final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 10767, new Class[]{ChatMessage2.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 10767, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else if (message != null) {
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10725, new Class[0], Object.class) ) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10725, new Class[0], Object.class);
                    }
                    String sessionId = MessageUtils.getSessionId(message);
                    return MessageStore.getInstance().updateMessageState(sessionId, message);
                }
            }, new Callback() {
                @Override
                public void onResult(Object nothing) {
                }
            });
        }
    }

    /**
     * Returns the settings kept by init, which may be null when init received none.
     */
    public ChatSettings getCallback() {
        return this.hostCallback;
    }

    /**
     * Cancels the pull timer on entering the background. Nothing posts a new one until
     * onEnterForeground, another pull or onSyncComplete.
     */
    @Override
    public void onEnterBackground() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10769, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10769, new Class[0], Void.TYPE);
            return;
        }
        Logger2.info("app in background, so we can not send msg again.");
        cancelSyncTimer();
    }

    /**
     * Restarts the pull timer only for a logged-in user, and scheduleSyncTimer applies its own
     * range and background checks.
     */
    @Override
    public void onEnterForeground() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10770, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10770, new Class[0], Void.TYPE);
        } else if (!isLoggedIn()) {
            Logger2.warn("im is not login");
        } else {
            scheduleSyncTimer();
        }
    }

    /**
     * Runs after each successful online reply and starts a fetch of the group list.
     */
    private void resumeSending() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10771, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10771, new Class[0], Void.TYPE);
            return;
        }
        GroupSyncManager.getInstance().fetchGroupList();
    }

    /**
     * Passes the group ids to GroupSyncManager for a group list fetch; handleNotifyNewItem uses it
     * for an unknown group.
     */
    private void sendSessionRequest(String... groupIds) {
        if (PatchProxy.isSupport(new Object[]{groupIds}, this, quickRedirect, false, 10772, new Class[]{String[].class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{groupIds}, this, quickRedirect, false, 10772, new Class[]{String[].class}, Void.TYPE);
        } else {
            GroupSyncManager.getInstance().fetchMultiGroupList(groupIds);
        }
    }

    /**
     * Asks messageCache to refresh its conversations.
     */
    @Override
    public void clearAll() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10773, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10773, new Class[0], Void.TYPE);
            return;
        }
        this.messageCache.requestRefresh();
    }

    /**
     * Returns messageCache's total unread count.
     */
    @Override
    public int getSessionCount() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10774, new Class[0], Integer.TYPE) ) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10774, new Class[0], Integer.TYPE)).intValue();
        }
        return this.messageCache.getTotalUnreadCount();
    }

    /**
     * Marks the session read in both the conversation cache and sessionStore.
     */
    @Override
    public void removeSession(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, quickRedirect, false, 10775, new Class[]{String.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId}, this, quickRedirect, false, 10775, new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.messageCache.markConversationRead(sessionId);
        this.sessionStore.markRead(sessionId);
    }

    /**
     * Removes the session's conversation from messageCache.
     */
    @Override
    public void loadSession(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, quickRedirect, false, 10776, new Class[]{String.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId}, this, quickRedirect, false, 10776, new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.messageCache.removeConversation(sessionId);
    }

    /**
     * Merges the loaded conversations into messageCache.
     */
    @Override
    public void onConversationsLoaded(List<ChatSession> conversations) {
        if (PatchProxy.isSupport(new Object[]{conversations}, this, quickRedirect, false, 10777, new Class[]{List.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{conversations}, this, quickRedirect, false, 10777, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.messageCache.mergeConversations(conversations);
    }

    /**
     * Returns messageCache.allowRetry for the session.
     */
    @Override
    public boolean hasConversation(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, quickRedirect, false, 10778, new Class[]{String.class}, Boolean.TYPE) ) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{sessionId}, this, quickRedirect, false, 10778, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        return this.messageCache.allowRetry(sessionId);
    }

    /**
     * Tells messageCache that syncing for the session has finished.
     */
    @Override
    public void onConversationChanged(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, quickRedirect, false, 10779, new Class[]{String.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId}, this, quickRedirect, false, 10779, new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.messageCache.finishSync(sessionId);
    }

    /**
     * Sets the session's unread count in messageCache.
     */
    @Override
    public void updateSessionStatus(String sessionId, int unreadCount) {
        if (PatchProxy.isSupport(new Object[]{sessionId, new Integer(unreadCount)}, this, quickRedirect, false, 10780, new Class[]{String.class, Integer.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, new Integer(unreadCount)}, this, quickRedirect, false, 10780, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.messageCache.setUnreadCount(sessionId, unreadCount);
    }

    /**
     * Passes sortIndex to messageCache.setPinStatus for the session.
     */
    @Override
    public void setSessionStatus(String sessionId, int sortIndex) {
        if (PatchProxy.isSupport(new Object[]{sessionId, new Integer(sortIndex)}, this, quickRedirect, false, 10781, new Class[]{String.class, Integer.TYPE}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessionId, new Integer(sortIndex)}, this, quickRedirect, false, 10781, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.messageCache.setPinStatus(sessionId, sortIndex);
    }

    /**
     * Adds the group as a conversation and returns messageCache's result.
     */
    @Override
    public boolean addGroup(Group group) {
        if (PatchProxy.isSupport(new Object[]{group}, this, quickRedirect, false, 10782, new Class[]{Group.class}, Boolean.TYPE) ) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{group}, this, quickRedirect, false, 10782, new Class[]{Group.class}, Boolean.TYPE)).booleanValue();
        }
        return this.messageCache.addConversation(group);
    }

    /**
     * Posts what 1001 with no delay, so a pull runs on the main looper right away and restarts the
     * timer if the maps are not empty.
     */
    @Override
    public void onSyncComplete() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10783, new Class[0], Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10783, new Class[0], Void.TYPE);
        } else {
            this.handler.sendEmptyMessage(1001);
        }
    }

    /**
     * Removes the listed conversations from messageCache.
     */
    @Override
    public void onConversationsRemoved(List<ChatSession> sessions) {
        if (PatchProxy.isSupport(new Object[]{sessions}, this, quickRedirect, false, 10784, new Class[]{List.class}, Void.TYPE) ) {
            PatchProxy.accessDispatch(new Object[]{sessions}, this, quickRedirect, false, 10784, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.messageCache.removeConversations(sessions);
    }
}
