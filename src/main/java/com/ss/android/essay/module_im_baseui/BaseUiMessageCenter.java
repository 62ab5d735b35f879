/*
 * Relays IM SDK message and session events to UI listeners on the Android main thread. Each SDK
 * callback either posts straight to a Handler on the main looper or first runs on a new worker
 * thread. The worker path is used for loaded or updated message batches and for added or updated
 * sessions. There it looks up the related users and fills userCache, so getCachedUser can find
 * them by the time listeners run. Three listener lists share one lock that guards registration and
 * every dispatch loop. refreshState, refreshSession and notifySessionListenersRefresh push session
 * info to SessionListener objects, and refreshState also keeps the group red-dot flag in
 * GroupRedDotPrefs. Most methods first let a Robust patch, if PatchProxy reports one, run in their
 * place.
 */
package com.ss.android.essay.module_im_baseui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bubble.GroupRedDotPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered with the SDK as both its session listener and its message listener. The implemented
 * interfaces are named in full, while SessionListener and MessageListener in the lists below are
 * this package's own interfaces.
 */
public class BaseUiMessageCenter implements com.ss.android.chat.session.SessionListener, com.ss.android.chat.service.message.MessageListener {
    /**
     * Static hook that every PatchProxy.isSupport check in this class consults to decide whether a
     * patch replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Guards all three listener lists: registration and every dispatch loop hold it, so no list
     * changes mid-iteration from another thread.
     */
    private Object lock = new Object();

    /**
     * Plain ArrayLists, read and written only inside synchronized(lock). add checks contains
     * first, so each listener appears at most once, compared by equals.
     */
    private List<MessageListener> messageListeners = new ArrayList<MessageListener>();
    private List<UserStatusListener> userStatusListeners = new ArrayList<UserStatusListener>();
    private List<SessionListener> sessionListeners = new ArrayList<SessionListener>();

    private Application application;

    /**
     * Bound to the main looper, so every posted dispatch runs on the UI thread whichever thread
     * the SDK calls from.
     */
    private Handler mainHandler;

    /**
     * Given to each ThreadPlus started here; every background step starts its own new thread under
     * this name rather than sharing one.
     */
    private final String threadName = "baseui-message-center-thread";

    /**
     * Filled by cacheUsers on worker threads and read by getCachedUser from any thread, hence a
     * ConcurrentHashMap that rejects null keys and values. Nothing in this class removes entries,
     * so a later lookup returning the same user id overwrites the earlier user.
     */
    private Map<String, BaseUIUser> userCache = new ConcurrentHashMap<String, BaseUIUser>();

    /**
     * The Handler is built from Looper.getMainLooper(), so this constructor may run on any thread.
     */
    public BaseUiMessageCenter(Application application) {
        this.application = application;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void addMessageListener(MessageListener listener) {
        // When PatchProxy reports a patch for this method, accessDispatch runs it with the same
        // arguments and the body below is skipped. The same guard opens the other methods and each
        // posted Runnable.
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9879, new Class[]{MessageListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9879, new Class[]{MessageListener.class}, Void.TYPE);
            return;
        }
        // The contains check drops duplicates, so registering a listener twice still gives one
        // callback per event.
        synchronized (lock) {
            if (!messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    public void removeMessageListener(MessageListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9880, new Class[]{MessageListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9880, new Class[]{MessageListener.class}, Void.TYPE);
            return;
        }
        // Removing a listener that was never added does nothing. Removal from another thread waits
        // for a dispatch loop in progress to finish.
        synchronized (lock) {
            if (messageListeners.contains(listener)) {
                messageListeners.remove(listener);
            }
        }
    }

    public void addUserStatusListener(UserStatusListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9881, new Class[]{UserStatusListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9881, new Class[]{UserStatusListener.class}, Void.TYPE);
            return;
        }
        synchronized (lock) {
            if (!userStatusListeners.contains(listener)) {
                userStatusListeners.add(listener);
            }
        }
    }

    public void removeUserStatusListener(UserStatusListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9882, new Class[]{UserStatusListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9882, new Class[]{UserStatusListener.class}, Void.TYPE);
            return;
        }
        synchronized (lock) {
            if (userStatusListeners.contains(listener)) {
                userStatusListeners.remove(listener);
            }
        }
    }

    public void addSessionListener(SessionListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9883, new Class[]{SessionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9883, new Class[]{SessionListener.class}, Void.TYPE);
            return;
        }
        synchronized (lock) {
            if (!sessionListeners.contains(listener)) {
                sessionListeners.add(listener);
            }
        }
    }

    public void removeSessionListener(SessionListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9884, new Class[]{SessionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9884, new Class[]{SessionListener.class}, Void.TYPE);
            return;
        }
        synchronized (lock) {
            if (sessionListeners.contains(listener)) {
                sessionListeners.remove(listener);
            }
        }
    }

    @Override
    public void onMessageReceived(final String conversationId, final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{conversationId, message}, this, changeQuickRedirect, false, 9885, new Class[]{String.class, ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{conversationId, message}, this, changeQuickRedirect, false, 9885, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
        } else {
            // Single messages skip the user lookup and go straight to the main thread, so
            // getCachedUser may not yet hold this sender when listeners run.
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10226, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10226, new Class[0], Void.TYPE);
                        return;
                    }
                    // Callbacks run while the lock is held and the live list is iterated. A
                    // listener must therefore not add or remove message listeners from inside its
                    // callback: the lock is reentrant on the main thread, so such a call would
                    // change the list mid-loop.
                    synchronized (BaseUiMessageCenter.this.lock) {
                        for (MessageListener listener : BaseUiMessageCenter.this.messageListeners) {
                            listener.onMessageReceived(conversationId, message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onMessageUpdated(final String conversationId, final ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{conversationId, message}, this, changeQuickRedirect, false, 9886, new Class[]{String.class, ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{conversationId, message}, this, changeQuickRedirect, false, 9886, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
        } else {
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10355, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10355, new Class[0], Void.TYPE);
                        return;
                    }
                    synchronized (BaseUiMessageCenter.this.lock) {
                        for (MessageListener listener : BaseUiMessageCenter.this.messageListeners) {
                            listener.onMessageUpdated(conversationId, message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onMessagesLoaded(final String conversationId, final List<ChatMessage2> messages, final int count) {
        if (PatchProxy.isSupport(new Object[]{conversationId, messages, new Integer(count)}, this, changeQuickRedirect, false, 9887, new Class[]{String.class, List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{conversationId, messages, new Integer(count)}, this, changeQuickRedirect, false, 9887, new Class[]{String.class, List.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Loaded batches first go to a new worker thread, which caches the senders' users
            // before posting to the main thread. Because of this detour, a batch can reach
            // listeners after an event that the SDK reported later but that was posted directly.
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10225, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10225, new Class[0], Void.TYPE);
                        return;
                    }
                    // messages must not be null here, since it is iterated without a check.
                    // Senders repeat once per message: three messages from sender 42 give
                    // ["42","42","42"], and the list is passed on as built.
                    List<String> senderIds = new ArrayList<>();
                    for (ChatMessage2 message : messages) {
                        senderIds.add(String.valueOf(message.getFromId()));
                    }
                    // Runs on the worker thread and may wait on the user provider; an empty list
                    // returns without asking it.
                    BaseUiMessageCenter.this.cacheUsers(senderIds);
                    BaseUiMessageCenter.this.mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9994, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9994, new Class[0], Void.TYPE);
                                return;
                            }
                            synchronized (BaseUiMessageCenter.this.lock) {
                                for (MessageListener listener : BaseUiMessageCenter.this.messageListeners) {
                                    // The original list and count are forwarded unchanged, and
                                    // only after cacheUsers has returned.
                                    listener.onMessagesLoaded(conversationId, messages, count);
                                }
                            }
                        }
                    });
                }
            }, this.threadName, false).start();
        }
    }

    @Override
    public void onMessagesReceived(final String conversationId, final List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{conversationId, messages}, this, changeQuickRedirect, false, 9888, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{conversationId, messages}, this, changeQuickRedirect, false, 9888, new Class[]{String.class, List.class}, Void.TYPE);
        } else {
            // Received batches are posted directly, without the user lookup that loaded and
            // updated batches get.
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10248, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10248, new Class[0], Void.TYPE);
                        return;
                    }
                    synchronized (BaseUiMessageCenter.this.lock) {
                        for (MessageListener listener : BaseUiMessageCenter.this.messageListeners) {
                            listener.onMessagesReceived(conversationId, messages);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onMessagesUpdated(final String conversationId, final List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{conversationId, messages}, this, changeQuickRedirect, false, 9890, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{conversationId, messages}, this, changeQuickRedirect, false, 9890, new Class[]{String.class, List.class}, Void.TYPE);
        } else {
            // Same two-step path as onMessagesLoaded: cache the senders on a worker thread, then
            // notify on the main thread.
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10227, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10227, new Class[0], Void.TYPE);
                        return;
                    }
                    List<String> senderIds = new ArrayList<>();
                    // A null or empty list leaves senderIds empty, so cacheUsers does nothing, and
                    // listeners still get the call with the original, possibly null, list.
                    if (messages != null && messages.size() > 0) {
                        for (ChatMessage2 message : messages) {
                            senderIds.add(String.valueOf(message.getFromId()));
                        }
                    }
                    BaseUiMessageCenter.this.cacheUsers(senderIds);
                    BaseUiMessageCenter.this.mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10390, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10390, new Class[0], Void.TYPE);
                                return;
                            }
                            synchronized (BaseUiMessageCenter.this.lock) {
                                for (MessageListener listener : BaseUiMessageCenter.this.messageListeners) {
                                    listener.onMessagesUpdated(conversationId, messages);
                                }
                            }
                        }
                    });
                }
            }, this.threadName, false).start();
        }
    }

    /**
     * Group updates are not forwarded; no listener registered here hears of them.
     */
    @Override
    public void onGroupsUpdated(Map<String, Group> map) {
    }

    @Override
    public void onMessageStatusChanged(final String conversationId, final int status) {
        if (PatchProxy.isSupport(new Object[]{conversationId, new Integer(status)}, this, changeQuickRedirect, false, 9891, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{conversationId, new Integer(status)}, this, changeQuickRedirect, false, 9891, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Status changes reach each MessageListener as onStatusChanged, with the conversation
            // id and status unchanged.
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9992, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9992, new Class[0], Void.TYPE);
                        return;
                    }
                    synchronized (BaseUiMessageCenter.this.lock) {
                        for (MessageListener listener : BaseUiMessageCenter.this.messageListeners) {
                            listener.onStatusChanged(conversationId, status);
                        }
                    }
                }
            });
        }
    }

    /**
     * A clear event from the SDK is not forwarded and leaves userCache and the listener lists as
     * they are.
     */
    @Override
    public void onClear() {
    }

    @Override
    public void onSessionsAdded(final Map<String, ChatSession> sessions) {
        if (PatchProxy.isSupport(new Object[]{sessions}, this, changeQuickRedirect, false, 9892, new Class[]{Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessions}, this, changeQuickRedirect, false, 9892, new Class[]{Map.class}, Void.TYPE);
        } else {
            // Added sessions take the worker path, so their users are cached before the
            // main-thread dispatch.
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10362, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10362, new Class[0], Void.TYPE);
                        return;
                    }
                    // Only sessions whose chat type is 1 contribute, and their conversation id is
                    // used as the user id to look up. For example, sessions of types 1 and 2 with
                    // conversation ids 7 and 9 give ["7"].
                    List<String> senderIds = new ArrayList<>();
                    for (ChatSession chatSession : sessions.values()) {
                        if (chatSession.getChatType() == 1) {
                            senderIds.add(String.valueOf(chatSession.getConversationId()));
                        }
                    }
                    BaseUiMessageCenter.this.cacheUsers(senderIds);
                    BaseUiMessageCenter.this.mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10237, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10237, new Class[0], Void.TYPE);
                                return;
                            }
                            synchronized (BaseUiMessageCenter.this.lock) {
                                // Added sessions reach listeners as onUserStatusRemoved: the
                                // listeners' names do not match the SDK events, and what each
                                // listener does (its log says "onAddConversation") tells the event.
                                for (UserStatusListener listener : BaseUiMessageCenter.this.userStatusListeners) {
                                    listener.onUserStatusRemoved(sessions);
                                }
                            }
                        }
                    });
                }
            }, this.threadName, false).start();
        }
    }

    @Override
    public void onSessionsUpdated(final Map<String, ChatSession> sessions) {
        if (PatchProxy.isSupport(new Object[]{sessions}, this, changeQuickRedirect, false, 9893, new Class[]{Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessions}, this, changeQuickRedirect, false, 9893, new Class[]{Map.class}, Void.TYPE);
        } else {
            // Updated sessions use the same worker path and the same chat-type filter as added
            // sessions.
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10392, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10392, new Class[0], Void.TYPE);
                        return;
                    }
                    List<String> senderIds = new ArrayList<>();
                    for (ChatSession chatSession : sessions.values()) {
                        if (chatSession.getChatType() == 1) {
                            senderIds.add(String.valueOf(chatSession.getConversationId()));
                        }
                    }
                    BaseUiMessageCenter.this.cacheUsers(senderIds);
                    BaseUiMessageCenter.this.mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10249, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10249, new Class[0], Void.TYPE);
                                return;
                            }
                            synchronized (BaseUiMessageCenter.this.lock) {
                                for (UserStatusListener listener : BaseUiMessageCenter.this.userStatusListeners) {
                                    // Updated sessions reach listeners as onUserStatusUpdated
                                    // ("onUpdateConversation": the known ones replaced).
                                    listener.onUserStatusUpdated(sessions);
                                }
                            }
                        }
                    });
                }
            }, this.threadName, false).start();
        }
    }

    @Override
    public void onSessionsRemoved(final Map<String, ChatSession> sessions) {
        if (PatchProxy.isSupport(new Object[]{sessions}, this, changeQuickRedirect, false, 9894, new Class[]{Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessions}, this, changeQuickRedirect, false, 9894, new Class[]{Map.class}, Void.TYPE);
        } else {
            // Removal skips the worker and the user lookup and posts straight to the main thread.
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10389, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10389, new Class[0], Void.TYPE);
                        return;
                    }
                    synchronized (BaseUiMessageCenter.this.lock) {
                        // Each UserStatusListener receives the removed-session map through
                        // onUserStatusAdded.
                        for (UserStatusListener listener : BaseUiMessageCenter.this.userStatusListeners) {
                            // "onDelConversation"
                            listener.onUserStatusAdded(sessions);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSessionsLoaded(final Map<String, ChatSession> sessions) {
        if (PatchProxy.isSupport(new Object[]{sessions}, this, changeQuickRedirect, false, 9895, new Class[]{Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessions}, this, changeQuickRedirect, false, 9895, new Class[]{Map.class}, Void.TYPE);
        } else {
            // Loaded sessions go out as onUserStatusSynced ("onQueryConversation": they replace
            // the whole list), with no user lookup first.
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10358, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10358, new Class[0], Void.TYPE);
                        return;
                    }
                    synchronized (BaseUiMessageCenter.this.lock) {
                        for (UserStatusListener listener : BaseUiMessageCenter.this.userStatusListeners) {
                            // The same map object the SDK passed is handed to every listener in
                            // turn.
                            listener.onUserStatusSynced(sessions);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onReset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9896, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9896, new Class[0], Void.TYPE);
        } else {
            // A reset from the SDK recomputes the red-dot flag from fresh session info and stores
            // it, because the source given is "form_server".
            refreshState("form_server");
        }
    }

    // With "form_server" the red-dot flag is derived from the session and stored; otherwise the stored flag is used.
    public void refreshState(final String from) {
        if (PatchProxy.isSupport(new Object[]{from}, this, changeQuickRedirect, false, 9897, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from}, this, changeQuickRedirect, false, 9897, new Class[]{String.class}, Void.TYPE);
        } else {
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10391, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10391, new Class[0], Void.TYPE);
                        return;
                    }
                    // Fetched on the worker thread, so a slow session provider does not hold up
                    // the main thread.
                    final ImManager.SessionInfo sessionInfo = ImManager.getInstance().getSessionProvider().getSessionInfo();
                    // A null result ends the refresh: nothing is posted, no flag is written and no
                    // SessionListener is called.
                    if (sessionInfo != null) {
                        BaseUiMessageCenter.this.mainHandler.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                boolean isShowRedDot;
                                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10363, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10363, new Class[0], Void.TYPE);
                                    return;
                                }
                                synchronized (BaseUiMessageCenter.this.lock) {
                                    // The source is matched exactly, so any other value, including
                                    // null, takes the stored-flag branch.
                                    if ("form_server".equals(from)) {
                                        if (sessionInfo.getUnreadCount() == 0) {
                                            isShowRedDot = true;
                                        } else {
                                            isShowRedDot = false;
                                        }
                                        GroupRedDotPrefs.setGroupNotifyShowRed(BaseUiMessageCenter.this.application.getApplicationContext(), isShowRedDot);
                                    } else {
                                        isShowRedDot = GroupRedDotPrefs.isGroupNotifyShowRed(BaseUiMessageCenter.this.application.getApplicationContext());
                                    }
                                    if (sessionInfo != null) {
                                        // The chosen flag is written into sessionInfo.muted before
                                        // dispatch, so listeners read it from that field of the
                                        // object they receive.
                                        sessionInfo.muted = isShowRedDot;
                                    }
                                    // The caller's source string reaches each listener unchanged
                                    // as onSessionUpdated's second argument.
                                    for (SessionListener listener : BaseUiMessageCenter.this.sessionListeners) {
                                        listener.onSessionUpdated(sessionInfo, from);
                                    }
                                }
                            }
                        });
                    }
                }
            }, this.threadName, false).start();
        }
    }

    public void clearLocalState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9898, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9898, new Class[0], Void.TYPE);
        } else {
            // Clears the stored flag, so the next refreshState whose source is not "form_server"
            // reads GroupRedDotPrefs without it.
            GroupRedDotPrefs.clearGroupNotifyShowRed(this.application.getApplicationContext());
        }
    }

    public void notifySessionListenersRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9899, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9899, new Class[0], Void.TYPE);
        } else {
            // Posts a null session with cleared set to true to every SessionListener, with no
            // lookup, so listeners must accept a null sessionInfo.
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10357, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10357, new Class[0], Void.TYPE);
                        return;
                    }
                    synchronized (BaseUiMessageCenter.this.lock) {
                        for (SessionListener listener : BaseUiMessageCenter.this.sessionListeners) {
                            listener.onSessionLoaded(null, true);
                        }
                    }
                }
            });
        }
    }

    public void refreshSession(final int lastConversationId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(lastConversationId)}, this, changeQuickRedirect, false, 9900, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(lastConversationId)}, this, changeQuickRedirect, false, 9900, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (lastConversationId > 0) {
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10393, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10393, new Class[0], Void.TYPE);
                        return;
                    }
                    // Looked up by id on the worker thread. The result is posted even when null,
                    // with cleared set to false.
                    ImManager.SessionInfo sessionInfo = ImManager.getInstance().getSessionProvider().getSessionInfo(lastConversationId);
                    final ImManager.SessionInfo finalInfo = sessionInfo;
                    BaseUiMessageCenter.this.mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9993, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9993, new Class[0], Void.TYPE);
                                return;
                            }
                            synchronized (BaseUiMessageCenter.this.lock) {
                                for (SessionListener listener : BaseUiMessageCenter.this.sessionListeners) {
                                    listener.onSessionLoaded(finalInfo, false);
                                }
                            }
                        }
                    });
                }
            }, this.threadName, false).start();
        }
    }

    // Looks the given ids up through the user provider and caches the returned users.
    private void cacheUsers(List<String> userIds) {
        if (PatchProxy.isSupport(new Object[]{userIds}, this, changeQuickRedirect, false, 9901, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userIds}, this, changeQuickRedirect, false, 9901, new Class[]{List.class}, Void.TYPE);
        } else if (userIds != null && userIds.size() > 0) {
            ImManager.UserProvider userProvider = ImManager.getInstance().getUserProvider();
            if (userProvider != null) {
                List<BaseUIUser> list = userProvider.getUsers(userIds);
                if (list != null) {
                    for (BaseUIUser baseUIUser : list) {
                        // Keyed by the id each returned user reports, not by the requested string.
                        // If the provider returns one user for ["7","7"], the cache gains a single
                        // entry. A null user or user id would make put throw, ending the worker
                        // thread before its main-thread post.
                        this.userCache.put(baseUIUser.getUserId(), baseUIUser);
                    }
                }
            }
        }
    }

    /** The group notice entry was opened: its red dot goes away. */
    public void markGroupNoticeRead() {
        // Unlike clearLocalState, this passes the Application itself rather than its application
        // context, and it runs without a PatchProxy guard.
        GroupRedDotPrefs.clearGroupNotifyShowRed(this.application);
    }

    /** Reports a UI event of the IM screens to the app's event log. */
    public void onEvent(android.content.Context context, String event, String label, long value, long extValue, org.json.JSONObject extJson) {
        // All six arguments are forwarded to MobClickCombiner.onEvent unchanged.
        com.ss.android.common.lib.MobClickCombiner.onEvent(context, event, label, value, extValue, extJson);
    }

    public BaseUIUser getCachedUser(String userId) {
        if (PatchProxy.isSupport(new Object[]{userId}, this, changeQuickRedirect, false, 9902, new Class[]{String.class}, BaseUIUser.class)) {
            return (BaseUIUser) PatchProxy.accessDispatch(new Object[]{userId}, this, changeQuickRedirect, false, 9902, new Class[]{String.class}, BaseUIUser.class);
        }
        // Returns null for an id never cached. Users appear only after cacheUsers ran for a loaded
        // or updated batch or for added or updated sessions. A null userId makes
        // ConcurrentHashMap.get throw NullPointerException.
        if (this.userCache != null) {
            return this.userCache.get(userId);
        }
        return null;
    }
}
