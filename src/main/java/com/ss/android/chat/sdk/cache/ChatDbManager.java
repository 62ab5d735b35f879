/*
 * Reads and writes the chat SDK's SQLite data through DatabaseExecutor. The ss_session_list table
 * holds one row per conversation, keyed by sid. Each conversation's messages live in their own
 * table, named "ssim_" plus the session id. Message reads first call ensureTable, which creates
 * that table on demand and records its name in the shared tableNames cache, then turn each row
 * into a ChatMessage2 through readMessage. Session writes copy ChatSession fields into columns,
 * and every cursor opened here is closed in a finally block through DbCloseUtils.
 */
package com.ss.android.chat.sdk.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.session.ChatSession;
import com.ss.android.chat.sdk.log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatDbManager {
    /**
     * Robust patch hook that PatchProxy checks, by a numeric method id, at the top of each method;
     * when no patch claims that id, the method's own body runs.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static ChatDbManager instance;
    /**
     * Table names known to exist, null until ensureTable first loads them from sqlite_master;
     * names are only added, never removed, so a table dropped elsewhere stays listed.
     */
    private List<String> tableNames = null;

    private ChatDbManager() {
    }

    /**
     * Lazily builds the single shared instance, checking once outside and once inside the class
     * lock so two first callers cannot both construct one.
     */
    public static ChatDbManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 10698, new Class[0], ChatDbManager.class)) {
            return (ChatDbManager) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 10698, new Class[0], ChatDbManager.class);
        }
        if (instance == null) {
            synchronized (ChatDbManager.class) {
                if (instance == null) {
                    instance = new ChatDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns sessions newest first by last_msg_time; on a query error the message is logged and
     * any rows read before the failure are still returned, otherwise an empty list.
     */
    public ArrayList<ChatSession> getAllConversations() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10699, new Class[0], ArrayList.class)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10699, new Class[0], ArrayList.class);
        }
        ArrayList<ChatSession> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseExecutor.getInstance().query("select * from ss_session_list order by last_msg_time desc;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChatSession conv = new ChatSession();
                    conv.setConversationId(cursor.getString(cursor.getColumnIndex("sid")));
                    conv.setName(cursor.getString(cursor.getColumnIndex("name")));
                    // Columns map onto session fields by position in this mapping rather than by
                    // matching names: unread_count feeds the last message index, head the draft,
                    // ug_level the unread count and ug_status the mention count; updateSession
                    // writes them back the same way.
                    conv.setLastMessageIndex(cursor.getInt(cursor.getColumnIndex("unread_count")));
                    conv.setDraft(cursor.getString(cursor.getColumnIndex("head")));
                    conv.setUnreadCount(cursor.getInt(cursor.getColumnIndex("ug_level")));
                    conv.setMentionCount(cursor.getInt(cursor.getColumnIndex("ug_status")));
                    list.add(conv);
                }
            }
        } catch (SQLiteException e) {
            Logger2.error("getAllConversation " + e.getMessage());
        } catch (Exception e2) {
            Logger2.error("getAllConversation " + e2.getMessage());
        } finally {
            DbCloseUtils.closeCursor(cursor);
        }
        for (ChatSession sessionItem : list) {
            Logger2.debug("getAllConversation for list " + sessionItem.getName());
        }
        return list;
    }

    /**
     * Returns null for an empty sid, and an empty list when the query fails; a limit of zero or
     * below falls back to 20.
     */
    public LinkedList<ChatMessage2> getPendingMessages(String sid, int limit) {
        if (PatchProxy.isSupport(new Object[]{sid, Integer.valueOf(limit)}, this, patchRedirect, false, 10701, new Class[]{String.class, Integer.TYPE}, LinkedList.class)) {
            return (LinkedList) PatchProxy.accessDispatch(new Object[]{sid, Integer.valueOf(limit)}, this, patchRedirect, false, 10701, new Class[]{String.class, Integer.TYPE}, LinkedList.class);
        } else if (TextUtils.isEmpty(sid)) {
            return null;
        } else {
            if (limit <= 0) {
                limit = 20;
            }
            String tableName = "ssim_" + sid;
            // Creates the session's message table if needed, so querying a session with no stored
            // messages yields an empty result rather than a missing-table error.
            ensureTable(tableName);
            LinkedList<ChatMessage2> messages = new LinkedList<>();
            Cursor cursor = null;
            try {
                // The limit is an int, so concatenating it adds only digits; newest rows come
                // first so the limit keeps the most recent pending messages.
                String sql = "select * from " + quoteIdentifier(tableName) + " where svr_status=0 order by msg_index desc, cid desc limit " + limit;
                cursor = DatabaseExecutor.getInstance().query(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ChatMessage2 tim = readMessage(cursor);
                        // Rows already match svr_status=0 in SQL; the is_show check is applied
                        // here, so hidden rows still count toward the limit before being dropped.
                        if (tim.getShow() == 0 && tim.getSvrStatus() == 0) {
                            // Adding to the front undoes the descending sort: rows read as
                            // msg_index 5, 4, 3 end up as 3, 4, 5, oldest first.
                            messages.addFirst(tim);
                        }
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }
            return messages;
        }
    }

    /**
     * Returns the newest visible message of a session, or null for an empty sid, an empty table or
     * a query error.
     */
    public ChatMessage2 getLatestMessage(String sid) {
        if (PatchProxy.isSupport(new Object[]{sid}, this, patchRedirect, false, 10702, new Class[]{String.class}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{sid}, this, patchRedirect, false, 10702, new Class[]{String.class}, ChatMessage2.class);
        } else if (TextUtils.isEmpty(sid)) {
            return null;
        } else {
            String tableName = "ssim_" + sid;
            ensureTable(tableName);
            Cursor cursor = null;
            try {
                String sql = "select * from " + quoteIdentifier(tableName) + " where is_show =?  order by msg_index desc, cid desc limit 1";
                Logger2.debug("imsdk", "sql:" + sql);
                // Binds the is_show value as a selection argument; it always resolves to the
                // string "0".
                cursor = DatabaseExecutor.getInstance().query(sql, new String[]{String.valueOf(String.valueOf(0))});
                if (cursor != null && cursor.moveToNext()) {
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed before the caller gets the message.
                    return readMessage(cursor);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }
            return null;
        }
    }

    /**
     * Maps the cursor's current row onto a new ChatMessage2; the cursor must already be positioned
     * on a row by the caller.
     */
    private ChatMessage2 readMessage(Cursor cursor) {
        if (PatchProxy.isSupport(new Object[]{cursor}, this, patchRedirect, false, 10703, new Class[]{Cursor.class}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{cursor}, this, patchRedirect, false, 10703, new Class[]{Cursor.class}, ChatMessage2.class);
        } else if (cursor == null) {
            return null;
        } else {
            ChatMessage2 sim = null;
            try {
                sim = new ChatMessage2();
                sim.setClientMessageId(cursor.getLong(cursor.getColumnIndex("cid")));
                sim.setMessageId(cursor.getLong(cursor.getColumnIndex("mid")));
                sim.setDeviceId(cursor.getLong(cursor.getColumnIndex("did")));
                sim.setFromId(cursor.getLong(cursor.getColumnIndex("from_usr")));
                sim.setToId(cursor.getString(cursor.getColumnIndex("to_usr")));
                sim.setContent(cursor.getString(cursor.getColumnIndex("content")));
                sim.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                sim.setSendStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
                sim.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                sim.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                sim.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                sim.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                sim.setClientId(cursor.getLong(cursor.getColumnIndex("ocid")));
                sim.setAppId(cursor.getInt(cursor.getColumnIndex("aid")));
                sim.setIndex(cursor.getLong(cursor.getColumnIndex("msg_index")));
                sim.setSvrStatus(cursor.getInt(cursor.getColumnIndex("svr_status")));
                return sim;
            } catch (Exception e) {
                e.printStackTrace();
                return sim;
            }
        }
    }

    /**
     * Synchronized so concurrent readers of different sessions cannot both create a table or both
     * initialise the cache at once.
     */
    private synchronized void ensureTable(String tableName) {
        if (PatchProxy.isSupport(new Object[]{tableName}, this, patchRedirect, false, 10704, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tableName}, this, patchRedirect, false, 10704, new Class[]{String.class}, Void.TYPE);
        } else if (tableNames == null) {
            tableNames = getTableNames();
            if (!tableNames.contains(tableName)) {
                createTable(tableName);
                tableNames.add(tableName);
            }
        } else if (!tableNames.contains(tableName)) {
            createTable(tableName);
            tableNames.add(tableName);
        }
    }

    private synchronized void createTable(String tableName) {
        if (PatchProxy.isSupport(new Object[]{tableName}, this, patchRedirect, false, 10705, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tableName}, this, patchRedirect, false, 10705, new Class[]{String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(tableName)) {
            // IF NOT EXISTS keeps this harmless when the cache is missing a table that already
            // exists; cid is the primary key, so each client message id appears at most once per
            // session.
            DatabaseExecutor.getInstance().execute("CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName) + "(cid BIGINT PRIMARY KEY, mid BIGINT, did BIGINT, from_usr BIGINT, to_usr text, content text, msg_type int, msg_status int, create_time BIGINT, read_flag int default 0, is_show int default 0, ext text, ocid long default 0, aid int, msg_index BIGINT, svr_status int);");
        }
    }

    // Wraps a table name in double quotes so it can be embedded in SQL safely
    private static String quoteIdentifier(String name) {
        // Doubling inner quotes keeps the name one identifier: a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns the cached list when it holds any names; otherwise lists every table in
     * sqlite_master, returning an empty list on error. Callers outside ensureTable read the cache
     * without the lock.
     */
    public List<String> getTableNames() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10706, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10706, new Class[0], List.class);
        } else if (tableNames != null && tableNames.size() > 0) {
            return tableNames;
        } else {
            List<String> tableNames2 = new LinkedList<>();
            Cursor cursor = null;
            try {
                // Catalog query covers all tables in the database, including ss_session_list and
                // any system tables, not just message tables.
                cursor = DatabaseExecutor.getInstance().query("select * from sqlite_master where type='table'", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            tableNames2.add(cursor.getString(cursor.getColumnIndex("name")));
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                Logger2.error("imsdk", e.getMessage());
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }
            return tableNames2;
        }
    }

    /**
     * Zeroes the session's last message index, which updateSession stores in the unread_count
     * column; the passed session is changed even when the write fails.
     */
    public boolean resetLastMessageIndex(ChatSession session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, patchRedirect, false, 10707, new Class[]{ChatSession.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{session}, this, patchRedirect, false, 10707, new Class[]{ChatSession.class}, Boolean.TYPE)).booleanValue();
        }
        session.setLastMessageIndex(0);
        return updateSession(session);
    }

    /**
     * Sets the in-memory unread count, stored in ug_level, then persists the whole session row.
     */
    public boolean updateUnreadCount(ChatSession session, int unreadCount) {
        if (PatchProxy.isSupport(new Object[]{session, Integer.valueOf(unreadCount)}, this, patchRedirect, false, 10708, new Class[]{ChatSession.class, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{session, Integer.valueOf(unreadCount)}, this, patchRedirect, false, 10708, new Class[]{ChatSession.class, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        session.setUnreadCount(unreadCount);
        return updateSession(session);
    }

    /**
     * Sets the in-memory mention count, stored in ug_status, then persists the whole session row.
     */
    public boolean updateMentionCount(ChatSession session, int mentionCount) {
        if (PatchProxy.isSupport(new Object[]{session, Integer.valueOf(mentionCount)}, this, patchRedirect, false, 10709, new Class[]{ChatSession.class, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{session, Integer.valueOf(mentionCount)}, this, patchRedirect, false, 10709, new Class[]{ChatSession.class, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        session.setMentionCount(mentionCount);
        return updateSession(session);
    }

    /**
     * Updates only an existing row with a matching sid and never inserts; returns false for a null
     * session, an empty id, an error or no matching row.
     */
    public boolean updateSession(ChatSession session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, patchRedirect, false, 10710, new Class[]{ChatSession.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{session}, this, patchRedirect, false, 10710, new Class[]{ChatSession.class}, Boolean.TYPE)).booleanValue();
        } else if (session == null || TextUtils.isEmpty(session.getConversationId())) {
            return false;
        } else {
            int row = 0;
            try {
                ContentValues values = new ContentValues();
                // Without a last message the last_msg_time and last_read_cid columns are left as
                // stored rather than cleared.
                if (session.getLastMessage() != null) {
                    values.put("last_msg_time", Long.valueOf(session.getLastMessage().getCreateTime()));
                    values.put("last_read_cid", Long.valueOf(session.getLastMessage().getClientMessageId()));
                }
                values.put("unread_count", Integer.valueOf(session.getLastMessageIndex()));
                values.put("ug_level", Integer.valueOf(session.getUnreadCount()));
                values.put("ug_status", Integer.valueOf(session.getMentionCount()));
                String[] paramsArray = {session.getConversationId()};
                // Row count from the update decides the result: for example, an unknown sid
                // updates 0 rows and the method returns false.
                row = DatabaseExecutor.getInstance().update("ss_session_list", values, "sid=?", paramsArray);
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
            if (row > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Removes the session row matched by sid; returns false for a null session or when the delete
     * throws, otherwise DatabaseExecutor's result.
     */
    public boolean deleteSession(ChatSession session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, patchRedirect, false, 10711, new Class[]{ChatSession.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{session}, this, patchRedirect, false, 10711, new Class[]{ChatSession.class}, Boolean.TYPE)).booleanValue();
        }
        boolean del = false;
        if (session != null) {
            try {
                del = DatabaseExecutor.getInstance().delete("ss_session_list", "sid=?", new String[]{session.getConversationId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return del;
    }
}
