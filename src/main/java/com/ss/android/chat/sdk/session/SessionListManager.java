/*
 * Keeps an in-memory map of chat sessions (Group objects keyed by group id) and persists changes
 * to it through SessionDao on background tasks. loadSessions clears the map and runs
 * buildSessionList in the background, which either filters the stored sessions or rebuilds them
 * from the "ssim_" message tables. Its callback then passes the highest client message id to
 * IdGenerator and reports the map to MessageListener. The message event handlers update a group's
 * last message, draft and active time in the map, then call saveSession, and markRead and
 * refreshSession follow the same pattern. The map, needsSave and isAsyncing are shared between the
 * caller's thread and the background producers.
 */
package com.ss.android.chat.sdk.session;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.base.ChatMarker;
import com.ss.android.chat.idgen.IdGenerator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.Group;
import com.ss.android.chat.service.message.MessageListener;
import com.ss.android.chat.sdk.cache.MessageStore;
import com.ss.android.chat.sdk.store.task.BackgroundTask;
import com.ss.android.chat.sdk.store.task.Callback;
import com.ss.android.chat.sdk.store.task.Producer;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionListManager extends SessionEventAdapter implements ChatMarker {
    /**
     * Each method first asks PatchProxy.isSupport with this field and its own index; when that
     * returns true, the method's body is skipped and the result of PatchProxy.accessDispatch is
     * used instead.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Set by the background build only after buildSessionList returns, then read and reset in the
     * load callback, so onGroupsUpdated fires only for a build that finished.
     */
    private boolean needsSave = false;
    /**
     * Set before the background load starts and cleared only at the end of its callback, so
     * loadSessions calls made in between only log and return.
     */
    private boolean isAsyncing = false;

    /**
     * Written both from background producers and from the event handlers, hence the concurrent
     * map; ConcurrentHashMap rejects null keys and values, so every group put here needs a
     * non-null id.
     */
    private Map<String, Group> sessions = new ConcurrentHashMap<>();
    /**
     * Caps how many stored sessions buildSessionList keeps; see the counter there for how the
     * limit is applied.
     */
    private int maxSessions = 1000;


    public void loadSessions() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 10561, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10561, new Class[0], Void.TYPE);
        } else if (this.isAsyncing) {
            Logger2.log("session list asyncing");
        } else {
            // The map is emptied before the build starts, so it stays empty or partly filled until
            // the background task has run.
            clearSessions();
            this.isAsyncing = true;
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10543, new Class[0], Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10543, new Class[0], Object.class);
                    }
                    // needsSave is set only after the build returns, so an exception thrown inside
                    // buildSessionList leaves it false and skips the onGroupsUpdated call in the
                    // callback.
                    SessionListManager.this.buildSessionList();
                    SessionListManager.this.needsSave = true;
                    return true;
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object obj) {
                    if (PatchProxy.isSupport(new Object[]{obj}, this, quickRedirect, false, 10538, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{obj}, this, quickRedirect, false, 10538, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }
                    // Scans for the largest client message id among groups that have a last
                    // message, starting from 0; for ids 5, 12 and 9 the result is 12, and an empty
                    // map gives 0.
                    long j = 0;
                    try {
                        for (Map.Entry entry : SessionListManager.this.sessions.entrySet()) {
                            // The ternary keeps j when the entry has no value, no last message, or
                            // a smaller id than j; otherwise it takes that id.
                            j = (entry.getValue() == null || ((Group) entry.getValue()).getLastMessage() == null || j > ((Group) entry.getValue()).getLastMessage().getClientMessageId()) ? j : ((Group) entry.getValue()).getLastMessage().getClientMessageId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    IdGenerator.syncLastId(j);
                    // Listeners receive the live map itself, not a copy made here.
                    if (SessionListManager.this.needsSave) {
                        ChatServiceLocator.getImpl(MessageListener.class).onGroupsUpdated(SessionListManager.this.sessions);
                    }
                    SessionListManager.this.needsSave = false;
                    // Clearing this last lets the next loadSessions call start a new load.
                    SessionListManager.this.isAsyncing = false;
                }
            });
        }
    }

    private void buildSessionList() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 10562, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10562, new Class[0], Void.TYPE);
            return;
        }
        int i = 0;
        ArrayList<Group> arrayList = new ArrayList<>();
        // A non-empty stored list takes the filtering path and returns; only an empty one falls
        // through to the table rebuild below.
        List allSessions = SessionDao.getInstance().getAllSessions();
        if (allSessions.size() > 0) {
            for (Group group : (List<Group>) allSessions) {
                // Groups whose notify state is on, and the group named "0", are neither counted
                // nor loaded; they are also not deleted.
                if (!group.isNotifyStateOn() && !"0".equals(group.getName())) {
                    i++;
                    // i counts only groups that passed the filter, so with maxSessions 1000 and
                    // 1005 such groups, the first 999 go into the map and the last 6 are queued
                    // for deletion.
                    if (i >= this.maxSessions || "0".equals(group.getName())) {
                        arrayList.add(group);
                    } else {
                        // The latest stored message becomes both the last and the draft message of
                        // the session.
                        ChatMessage2 latestMessage = MessageStore.getInstance().getLatestMessage(group.getGroupId());
                        group.setLastMessage(latestMessage);
                        group.setDraftMessage(latestMessage);
                        this.sessions.put(group.getGroupId(), group);
                    }
                }
            }
            // Over-limit sessions are deleted only after the loop ends. Both their message table
            // and their session row are removed, keyed by the group id.
            if (arrayList.size() > 0) {
                for (Group group2 : arrayList) {
                    MessageStore.getInstance().dropTable(group2.getGroupId());
                    SessionDao.getInstance().deleteSession(group2.getGroupId());
                }
            }
            // Returning here keeps the table rebuild below from also running when stored sessions
            // exist.
            return;
        }
        // No stored sessions: rebuild them from the "ssim_" message tables
        Iterator it = MessageStore.getInstance().getTableNames().iterator();
        ArrayList<Group> arrayList2 = new ArrayList<>();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (str.startsWith("ssim_")) {
                // String.replace removes every occurrence of the prefix, so "ssim_42" yields the
                // group id "42".
                String replace = str.replace("ssim_", "");
                // The table whose id is "0" is skipped, as in the filtering path above.
                if (!"0".equals(replace)) {
                    Group group3 = new Group(replace);
                    group3.setLastReadIndex(SessionDao.getInstance().getUnreadCount(group3.getGroupId()));
                    group3.setLastReadIndex(0L);
                    // Avatar and name come from SessionDao lookups for the new group.
                    group3.setAvatarUrl(SessionDao.getInstance().getSessionHead(group3.getGroupId()));
                    group3.setName(SessionDao.getInstance().getSessionName(group3.getName()));
                    ChatMessage2 latestMessage2 = MessageStore.getInstance().getLatestMessage(replace);
                    // When getLatestMessage returns null, the code falls back to
                    // queryLatestMessage; the last active time is set only when the first lookup
                    // found a message.
                    if (latestMessage2 == null) {
                        latestMessage2 = MessageStore.getInstance().queryLatestMessage(replace, false);
                    } else {
                        group3.setLastActiveTime(latestMessage2.getCreateTime());
                    }
                    group3.setLastMessage(latestMessage2);
                    group3.setDraftMessage(latestMessage2);
                    arrayList2.add(group3);
                    this.sessions.put(replace, group3);
                }
            }
        }
        // All rebuilt groups are persisted in one saveSessions call after the loop, while the map
        // was filled entry by entry inside it.
        SessionDao.getInstance().saveSessions(arrayList2);
    }

    /**
     * Only the in-memory map is emptied; stored sessions, message tables and both flags stay as
     * they are.
     */
    public void clearSessions() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 10563, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 10563, new Class[0], Void.TYPE);
        } else {
            this.sessions.clear();
        }
    }

    public void markRead(final String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, redirect, false, 10564, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId}, this, redirect, false, 10564, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The in-memory update happens right away on the calling thread and is skipped when the
        // session is not cached or has no last message, but the background task below runs in
        // every case.
        final Group group = this.sessions.get(sessionId);
        if (!(group == null || group.getLastMessage() == null)) {
            // The read index becomes the last message's client id, and that message's delivery
            // flag is set to 1.
            group.setLastReadIndex(group.getLastMessage().getClientMessageId());
            group.getLastMessage().setDeliveryFlag(1);
            // Role is reset to 0 here, and onMessagesLoaded raises it by the count of unread
            // incoming messages.
            group.setRole(0);
        }
        BackgroundTask.execute(new Producer() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Object produce() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10542, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10542, new Class[0], Object.class);
                }
                MessageStore.getInstance().markTableRead(sessionId);
                SessionDao.getInstance().saveSession(group);
                return 0;
            }
        }, new Callback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onResult(Object obj) {
                if (PatchProxy.isSupport(new Object[]{obj}, this, quickRedirect, false, 10540, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{obj}, this, quickRedirect, false, 10540, new Class[]{Object.class}, Void.TYPE);
                } else {
                    // Listeners are told about the status change only after the table has been
                    // marked read and the session saved.
                    ChatServiceLocator.getImpl(MessageListener.class).onMessageStatusChanged(sessionId, 0);
                }
            }
        });
    }

    @Override
    public void onMessageReceived(String sessionId, final ChatMessage2 chatMessage2) {
        if (PatchProxy.isSupport(new Object[]{sessionId, chatMessage2}, this, redirect, false, 10567, new Class[]{String.class, ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId, chatMessage2}, this, redirect, false, 10567, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId) && chatMessage2 != null) {
            Group group = this.sessions.get(sessionId);
            if (group != null) {
                if (group.getLastMessage() != null) {
                    // The comparison is strict, so with a cached last id of 10, an incoming id of
                    // 10 leaves the group unchanged and 11 replaces it.
                    if (group.getLastMessage().getClientMessageId() < chatMessage2.getClientMessageId()) {
                        group.setLastMessage(chatMessage2);
                        group.setDraftMessage(chatMessage2);
                        group.setLastActiveTime(chatMessage2.getCreateTime());
                        // The notify state is reset only in this branch, where a newer message
                        // replaces an existing one.
                        group.setNotifyState(0);
                        saveSession(group);
                    }
                } else {
                    group.setLastMessage(chatMessage2);
                    group.setDraftMessage(chatMessage2);
                    group.setLastActiveTime(chatMessage2.getCreateTime());
                    saveSession(group);
                }
            } else {
                // Unknown sessions are created with the session id as their name; the background
                // save is queued before the group is put in the map.
                final Group group2 = new Group(sessionId);
                group2.setName(sessionId);
                group2.setLastMessage(chatMessage2);
                group2.setDraftMessage(chatMessage2);
                group2.setLastActiveTime(chatMessage2.getCreateTime());
                saveSession(group2);
                this.sessions.put(sessionId, group2);
            }
        }
    }

    @Override
    public void onMessageUpdated(String sessionId, ChatMessage2 chatMessage2) {
        if (PatchProxy.isSupport(new Object[]{sessionId, chatMessage2}, this, redirect, false, 10568, new Class[]{String.class, ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId, chatMessage2}, this, redirect, false, 10568, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId) && chatMessage2 != null) {
            Group group = this.sessions.get(sessionId);
            boolean z = false;
            if (group != null) {
                if (group.getLastMessage() != null) {
                    // Unlike onMessageReceived, equal ids count here, so an update to the current
                    // last message (id 10 over 10) replaces it.
                    if (group.getLastMessage().getClientMessageId() <= chatMessage2.getClientMessageId()) {
                        group.setLastMessage(chatMessage2);
                        group.setDraftMessage(chatMessage2);
                        z = true;
                    }
                } else {
                    group.setLastMessage(chatMessage2);
                    group.setDraftMessage(chatMessage2);
                    z = true;
                }
            }
            // z stays false when the session is not cached, so group is never dereferenced while
            // null.
            if (z) {
                group.setLastActiveTime(chatMessage2.getCreateTime());
                saveSession(group);
            }
        }
    }

    @Override
    public void onMessagesLoaded(String sessionId, List<ChatMessage2> list, int i) {
        if (PatchProxy.isSupport(new Object[]{sessionId, list, new Integer(i)}, this, redirect, false, 10569, new Class[]{String.class, List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId, list, new Integer(i)}, this, redirect, false, 10569, new Class[]{String.class, List.class, Integer.TYPE}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId)) {
            ChatMessage2 findLatestMessage = MessageUtils.findLatestMessage(list, false);
            // Nothing changes when findLatestMessage returns null for the loaded list.
            if (findLatestMessage != null) {
                Group group = this.sessions.get(sessionId);
                boolean z = false;
                if (group != null) {
                    if (group.getLastMessage() != null) {
                        int i2 = 0;
                        for (ChatMessage2 chatMessage2 : list) {
                            // Counts incoming messages with delivery flag 0 that are newer than
                            // the cached last message; with a last id of 20 and such messages with
                            // ids 19, 21 and 22, i2 is 2.
                            if (!chatMessage2.isFromSelf() && chatMessage2.getDeliveryFlag() == 0 && group.getLastMessage().getClientMessageId() < chatMessage2.getClientMessageId()) {
                                i2++;
                            }
                        }
                        // The role increase and notify reset apply only when the loaded latest
                        // message is at least as new as the cached one.
                        if (group.getLastMessage().getClientMessageId() <= findLatestMessage.getClientMessageId()) {
                            group.setLastMessage(findLatestMessage);
                            group.setDraftMessage(findLatestMessage);
                            group.setRole(group.getRole() + i2);
                            group.setNotifyState(0);
                            z = true;
                        }
                    } else {
                        // With no cached last message, role is set straight to the passed count i
                        // instead of being incremented.
                        group.setRole(i);
                        group.setLastMessage(findLatestMessage);
                        group.setDraftMessage(findLatestMessage);
                        z = true;
                    }
                } else {
                    // A session stored in SessionDao is cached as loaded, without its last message
                    // being replaced; only its last active time is updated below.
                    group = SessionDao.getInstance().getSession(sessionId);
                    if (group == null) {
                        group = new Group(sessionId);
                        group.setName(sessionId);
                        group.setRole(i);
                        group.setLastReadIndex(0L);
                        group.setLastMessage(findLatestMessage);
                        group.setDraftMessage(findLatestMessage);
                    }
                    this.sessions.put(sessionId, group);
                    z = true;
                }
                if (z) {
                    group.setLastActiveTime(findLatestMessage.getCreateTime());
                    saveSession(group);
                }
            }
        }
    }

    @Override
    public void onMessagesReceived(final String sessionId, List<ChatMessage2> list) {
        if (PatchProxy.isSupport(new Object[]{sessionId, list}, this, redirect, false, 10570, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId, list}, this, redirect, false, 10570, new Class[]{String.class, List.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(sessionId)) {
            Group group = this.sessions.get(sessionId);
            ChatMessage2 findLatestMessage = MessageUtils.findLatestMessage(list, false);
            // The refresh runs only for a cached session whose last message is not newer than the
            // received batch's latest message.
            if (group != null && findLatestMessage != null && group.getLastMessage() != null && group.getLastMessage().getClientMessageId() <= findLatestMessage.getClientMessageId()) {
                // Last and draft are cleared here and set again when refreshSession's callback
                // finds a message.
                group.setLastMessage(null);
                group.setDraftMessage(null);
                refreshSession(sessionId);
            }
        }
    }

    private void refreshSession(final String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, redirect, false, 10572, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sessionId}, this, redirect, false, 10572, new Class[]{String.class}, Void.TYPE);
        } else {
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10559, new Class[0], Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10559, new Class[0], Object.class);
                    }
                    ChatMessage2 latestMessage = MessageStore.getInstance().getLatestMessage(sessionId);
                    // This uses the same lookup order as buildSessionList: getLatestMessage first,
                    // then queryLatestMessage when that returns null.
                    return latestMessage == null ? MessageStore.getInstance().queryLatestMessage(sessionId, false) : latestMessage;
                }
            }, new Callback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(Object obj) {
                    if (PatchProxy.isSupport(new Object[]{obj}, this, quickRedirect, false, 10545, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{obj}, this, quickRedirect, false, 10545, new Class[]{Object.class}, Void.TYPE);
                    } else if (obj instanceof ChatMessage2) {
                        ChatMessage2 chatMessage2 = (ChatMessage2) obj;
                        // The group is looked up again by id in the callback, so a session removed
                        // from the map in the meantime is skipped.
                        Group group = SessionListManager.this.sessions.get(sessionId);
                        if (group != null) {
                            group.setLastActiveTime(chatMessage2.getCreateTime());
                            group.setLastMessage(chatMessage2);
                            group.setDraftMessage(chatMessage2);
                            SessionListManager.this.saveSession(group);
                        }
                    }
                }
            });
        }
    }

    private void saveSession(final Group group) {
        if (PatchProxy.isSupport(new Object[]{group}, this, redirect, false, 10573, new Class[]{Group.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{group}, this, redirect, false, 10573, new Class[]{Group.class}, Void.TYPE);
        } else {
            BackgroundTask.execute(new Producer() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    // Saves are fire-and-forget: the Boolean result reaches only the empty
                    // callback below and is discarded.
                    return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10541, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10541, new Class[0], Object.class) : Boolean.valueOf(SessionDao.getInstance().saveSession(group));
                }
            }, new Callback() {
                @Override
                public void onResult(Object obj) {
                }
            });
        }
    }

    public boolean isSessionHidden(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, redirect, false, 10575, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{sessionId}, this, redirect, false, 10575, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // z starts true, so an id with no cached session counts as hidden, while an empty id
        // returns false.
        boolean z = true;
        if (TextUtils.isEmpty(sessionId) || this.sessions == null) {
            return false;
        }
        Group group = this.sessions.get(sessionId);
        if (group != null) {
            // Otherwise the group's notify state decides, the same flag buildSessionList uses to
            // skip stored groups.
            z = group.isNotifyStateOn();
        }
        return z;
    }
}
