/*
 * Tracks the highest last message id seen for each group id, fed both from the ss_group_list table
 * and from incoming chat messages. refresh empties the map, adds a starting entry, loads the
 * stored rows on the BackgroundTask worker and merges them in on the main thread.
 * updateFromMessages picks one message and updateGroup raises the matching entry when its id is
 * newer, then writes that entry through GroupListDao. getLastMsgId and getLastMsgIdMap read the
 * map for callers.
 */
package com.ss.android.chat.sdk.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.sdk.cache.GroupListDao;
import com.ss.android.chat.sdk.cache.MessageStore;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.util.MessageUtils;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.store.task.BackgroundTask;
import com.ss.android.chat.sdk.store.task.Callback;
import com.ss.android.chat.sdk.store.task.Producer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last message id per group in groupsById and mirrors changes into GroupListDao. Updates
 * and the refresh merge lock the map.
 */
public class GroupManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values are the same GroupInfo objects that updateGroup passes to GroupListDao, so a change
     * to an entry shows up in any write that is still pending.
     */
    private Map<String, GroupInfo> groupsById = new HashMap<>();

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10514, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10514, new Class[0], Void.TYPE);
            return;
        }
        // Entries that updateGroup added before this call are dropped until the database rows are
        // merged back in.
        this.clear();
        // 没有会话记录时，先放入一条以当前 id 为键的起始记录
        if (groupsById.size() == 0 && ImManager.getInstance().getTimeBegin() > 0) {
            String gid = String.valueOf(ImManager.getInstance().getTimeBegin());
            GroupInfo p2p = new GroupInfo(gid);
            p2p.setLastMsgId(0);
            groupsById.put(gid, p2p);
        }
        // BackgroundTask.start calls MessageUtils.assertMainThread on the calling thread. Until
        // onResult runs, getLastMsgId sees only the starting entry and any later updateGroup
        // results.
        BackgroundTask.execute(new Producer<List<GroupInfo>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public List<GroupInfo> produce() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10521, new Class[0], List.class)) {
                    return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10521, new Class[0], List.class);
                }
                return loadGroups();
            }

        }, new Callback<List<GroupInfo>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResult(List<GroupInfo> groups) {
                if (PatchProxy.isSupport(new Object[]{groups}, this, changeQuickRedirect, false, 10513, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{groups}, this, changeQuickRedirect, false, 10513, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                // A null or empty load leaves the map as refresh left it.
                if (groups == null || groups.size() == 0) {
                    return;
                }

                // An entry already in the map changes only if the stored row has a higher id, and
                // then only type, id, time and content are copied; a gid missing from the map
                // takes the loaded object itself. Example: a starting entry with id 0 and a stored
                // row with 120 gives 120, but an entry that updateGroup already raised to 200
                // stays at 200.
                synchronized (groupsById) {
                for (GroupInfo groupInfo : groups) {
                    if (groupsById.containsKey(groupInfo.getGroupId())) {
                        GroupInfo groupInfo1 = groupsById.get(groupInfo.getGroupId());
                        if (groupInfo1.getLastMsgId() < groupInfo.getLastMsgId()) {
                            groupInfo1.setLastMsgType(groupInfo.getLastMsgType());
                            groupInfo1.setLastMsgId(groupInfo.getLastMsgId());
                            groupInfo1.setLastMsgTime(groupInfo.getLastMsgTime());
                            groupInfo1.setLastContent(groupInfo.getLastContent());
                        }
                    } else {
                        groupsById.put(groupInfo.getGroupId(), groupInfo);
                    }
                }
                }
            }
        });
    }

    private List<GroupInfo> loadGroups() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10515, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10515, new Class[0], List.class);
        }
        // Each table whose name starts with "ssim_" has that text removed to form a group id, for
        // example "ssim_123" gives "123", which is passed to MessageStore.markUnsentAsFailed
        // before the groups are read.
        for (String table : MessageStore.getInstance().getTableNames()) {
            if (table.startsWith("ssim_")) {
                String groupId = table.replace("ssim_", "");
                MessageStore.getInstance().markUnsentAsFailed(groupId);
            }
        }
        // Runs on the worker thread; the list goes to the callback in refresh.
        return GroupListDao.getInstance().queryAll();
    }

    public void clear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10516, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10516, new Class[0], Void.TYPE);
        } else {
            groupsById.clear();
        }
    }

    public long getLastMsgId(String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, changeQuickRedirect, false, 10517, new Class[]{String.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{groupId}, this, changeQuickRedirect, false, 10517, new Class[]{String.class}, Long.TYPE)).longValue();
        }
        // An unknown group id gives 0, the same id the starting entry holds.
        if (groupsById.containsKey(groupId)) {
            GroupInfo groupInfo = groupsById.get(groupId);
            Logger2.debug("imsdk", "group=" + groupId + " lastSvrMsgId=" + groupInfo.getLastMsgId());
            return groupInfo.getLastMsgId();
        }
        return 0;
    }

    public HashMap<String, Long> getLastMsgIdMap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10518, new Class[0], HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10518, new Class[0], HashMap.class);
        }
        // A new copy of the ids; later changes to groupsById do not show in it.
        HashMap<String, Long> map = new HashMap<>();
        for (String key : groupsById.keySet()) {
            map.put(key, groupsById.get(key).getLastMsgId());
        }
        Logger2.debug("imsdk", "get last msg id map, size = " + map.size());
        return map;
    }

    /**
     * 用 list 中选出的消息更新会话的最后消息 id
     */
    public void updateFromMessages(String groupId, List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{groupId, messages}, this, changeQuickRedirect, false, 10519, new Class[]{String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, messages}, this, changeQuickRedirect, false, 10519, new Class[]{String.class, List.class}, Void.TYPE);
            return;
        }
        // Nothing happens for an empty groupId or for a null or empty message list.
        if (TextUtils.isEmpty(groupId) || messages == null || messages.size() == 0) {
            return;
        }

        ChatMessage2 chatMsg = MessageUtils.findLastMessage(messages, true);
        updateGroup(groupId, chatMsg);
    }

    private void updateGroup(String groupId, ChatMessage2 chatMsg) {
        if (PatchProxy.isSupport(new Object[]{groupId, chatMsg}, this, changeQuickRedirect, false, 10520, new Class[]{String.class, ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupId, chatMsg}, this, changeQuickRedirect, false, 10520, new Class[]{String.class, ChatMessage2.class}, Void.TYPE);
            return;
        }
        // Returns without change when findLastMessage gave null.
        if (chatMsg == null) {
            return;
        }

        Logger2.debug("imsdk", "updateGroups " + groupId + " chatMsg=" + chatMsg);

        GroupInfo gl = null;

        synchronized (groupsById) {
        // Every group that MessageUtils.isP2pGroup accepts shares one entry, keyed by the string
        // form of ImManager.getTimeBegin(), so groupId itself is not used as the key.
        if (MessageUtils.isP2pGroup(groupId)) {
            String gid = String.valueOf(ImManager.getInstance().getTimeBegin());
            gl = groupsById.get(gid);
            if (gl == null) {
                gl = new GroupInfo(gid);
                gl.setLastMsgId(chatMsg.getMessageId());
                groupsById.put(gid, gl);
            } else {
                // Only a strictly higher id raises the entry; an equal or lower one sets gl to
                // null so nothing is written. Example: stored 100 with a message id of 90 or 100
                // gives no write; 150 raises the entry to 150 and persists it.
                if (chatMsg.getMessageId() > gl.getLastMsgId()) {
                    gl.setLastMsgId(chatMsg.getMessageId());
                } else {
                    gl = null;
                }
            }
        } else {
            gl = groupsById.get(groupId);
            if (gl == null) {
                // A new entry has only its id and last message id set; its other fields keep the
                // GroupInfo defaults and are written that way.
                gl = new GroupInfo(groupId);
                gl.setLastMsgId(chatMsg.getMessageId());
                groupsById.put(groupId, gl);
            } else {
                if (chatMsg.getMessageId() > gl.getLastMsgId()) {
                    gl.setLastMsgId(chatMsg.getMessageId());
                } else {
                    gl = null;
                }
            }
        }
        }
        // The write happens outside the lock and passes the live map entry, so it stores whatever
        // values the entry holds when insertOrUpdate reads them.
        if (gl != null) {
            final List<GroupInfo> groups = new LinkedList<GroupInfo>();
            groups.add(gl);
            // On the main thread the write goes to the BackgroundTask worker with an empty
            // callback; on any other thread it runs inline.
            if (MessageUtils.isMainThread()) {
                BackgroundTask.execute(new Producer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public Object produce() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10522, new Class[0], Object.class)) {
                            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10522, new Class[0], Object.class);
                        }
                        GroupListDao.getInstance().insertOrUpdate(groups);
                        return null;
                    }

                }, new Callback<Object>() {
                    public void onResult(Object result) {
                    }
                });
            } else {
                GroupListDao.getInstance().insertOrUpdate(groups);
            }
        }
    }
}
