/*
 * Stores chat messages in SQLite through DatabaseExecutor, with one table per conversation named
 * "ssim_" plus the caller's key. A lazily loaded list of existing table names decides when a table
 * must be created before use. ensureTable, saveMessages and dropTable keep that list in step, and
 * clearTableNameCache forces a reload. saveMessages matches each message's cid (the primary key)
 * and ocid against stored rows, then either updates the row by mid or inserts it with REPLACE. The
 * update and mark methods change status, extra, read and show columns in place, and the query
 * methods rebuild ChatMessage2 lists in ascending order of their sort key. Every public method
 * first offers the call to PatchProxy and runs its own body only when that check declines.
 */
package com.ss.android.chat.sdk.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.idgen.IdGenerator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.sdk.store.task.BackgroundTask;
import com.ss.android.chat.sdk.store.task.Callback;
import com.ss.android.chat.sdk.store.task.Producer;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.util.MessageUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 负责IM模块db消息的相关操作
 */
public class MessageStore {
    /**
     * Passed to each PatchProxy.isSupport check below. When a check succeeds, the method returns
     * what accessDispatch gives and its own body does not run.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Cache of table names read from sqlite_master; null means not loaded yet. It is filled
     * lazily, names are added after createTable and removed by dropTable, and clearTableNameCache
     * empties it and sets it back to null.
     */
    private List<String> tableNames = null;
    /**
     * Single shared store, created on the first getInstance call.
     */
    private static MessageStore instance;

    /**
     * Private, so getInstance is the only way code outside the class gets a store.
     */
    private MessageStore() {
    }

    public static MessageStore getInstance() {
        // Each method opens with this same check under its own number. When the check is accepted,
        // the lazy creation below is skipped and accessDispatch supplies the result.
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 10649, new Class[0], MessageStore.class)) {
            return (MessageStore) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 10649, new Class[0], MessageStore.class);
        } else {
            // The unlocked check avoids taking the class lock once the store exists. The second
            // check inside the lock stops two callers that both passed the first check from each
            // building a store.
            if (instance == null) {
                synchronized (MessageStore.class) {
                    if (instance == null) {
                        instance = new MessageStore();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 将消息插入或更新到会话对应的表中
     */
    public boolean saveMessages(String table, List<ChatMessage2> messages) {
        if (PatchProxy.isSupport(new Object[]{table, messages}, this, quickRedirect, false, 10650, new Class[]{String.class, List.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table, messages}, this, quickRedirect, false, 10650, new Class[]{String.class, List.class}, Boolean.TYPE);
        } else if (!TextUtils.isEmpty(table) && messages != null && messages.size() != 0) {
            // A non-positive ImManager.getTimeBegin() stops the whole batch before any table is
            // touched or created. markTableRead and markUnsentAsFailed compare the same value with
            // from_usr.
            if (ImManager.getInstance().getTimeBegin() <= 0L) {
                Logger2.error("insertOrUpdate: uid is zero");
                return false;
            } else {
                // Set to true at the end of each loop pass. It becomes true once any message has
                // been written, and an exception on a later message does not reset it, so true
                // does not mean the whole list was saved.
                Boolean successful = false;
                SQLiteStatement insertStatement = null;
                // The caller passes the bare key, for example "123", and every method in this
                // class works on the table "ssim_123".
                String tableName = "ssim_" + table;
                // The local reference is needed because clearTableNameCache can null the field.
                // The list is loaded once from sqlite_master and then kept in the field for later
                // calls.
                List<String> names = tableNames;
                if (names == null) {
                    names = getTableNames();
                    tableNames = names;
                }

                // Adding the name right after createTable lets the next call skip the CREATE
                // statement entirely.
                if (!names.contains(tableName)) {
                    createTable(tableName);
                    names.add(tableName);
                }

                try {
                    // REPLACE removes any existing row with the same cid, the primary key, before
                    // inserting, so re-saving a message with a known cid overwrites it. The 16
                    // placeholders follow the column order used by the bind indexes below.
                    String INSERT_OR_REPLACE_SQL = " REPLACE INTO " + tableName + "(cid, mid, did, from_usr, to_usr, content, msg_type, msg_status, create_time, read_flag, is_show, ext, ocid, aid, msg_index, svr_status) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    // Compiled once per call and reused for every message. clearBindings resets it
                    // between rows, and the finally block closes it.
                    insertStatement = DatabaseExecutor.getInstance().compileStatement(INSERT_OR_REPLACE_SQL);
                    Iterator iterator = messages.iterator();

                    while (iterator.hasNext()) {
                        ChatMessage2 message = (ChatMessage2) iterator.next();
                        // Only messages sent by this user from this device keep ids they already
                        // carry; they are matched to a stored row by cid first, else by ocid.
                        // Every other message gets a fresh generated id, written to both cid and
                        // ocid.
                        if (message.isFromSelf() && message.isFromThisDevice()) {
                            long messageId;
                            Cursor cursor;
                            if (message.getClientMessageId() > 0L) {
                                cursor = DatabaseExecutor.getInstance().query("select * from " + tableName + " where cid = ?", new String[]{String.valueOf(message.getClientMessageId())});
                                if (cursor.moveToNext()) {
                                    // The stored ocid is copied back so the row keeps its original
                                    // client id. A stored 0 falls back to the cid; for example,
                                    // cid 42 with ocid 0 gives clientId 42.
                                    messageId = cursor.getLong(cursor.getColumnIndex("ocid"));
                                    message.setClientId(messageId);
                                    if (message.getClientId() <= 0L) {
                                        message.setClientId(message.getClientMessageId());
                                    }

                                    // The stored extra is used only when the incoming message
                                    // carries none, so a new non-empty extra always wins.
                                    if (TextUtils.isEmpty(message.getExtra())) {
                                        message.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                                    }
                                }

                                // Closed whether or not a row matched, before the next query on
                                // the same table.
                                DbCloseUtils.closeCursor(cursor);
                            } else if (message.getClientId() > 0L) {
                                // With no cid but a known ocid, the row saved under that ocid
                                // supplies the cid and keeps its read_flag and is_show values.
                                cursor = DatabaseExecutor.getInstance().query("select * from " + tableName + " where ocid = ?", new String[]{String.valueOf(message.getClientId())});
                                boolean found = false;
                                if (cursor.moveToNext()) {
                                    messageId = cursor.getLong(cursor.getColumnIndex("cid"));
                                    message.setClientMessageId(messageId);
                                    message.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                                    message.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                                    if (TextUtils.isEmpty(message.getExtra())) {
                                        message.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                                    }
                                    found = true;
                                }

                                // When no row matched by ocid, a new id is generated, so this
                                // branch never leaves cid at 0.
                                if (message.getClientMessageId() <= 0L) {
                                    message.setClientMessageId(IdGenerator.nextId());
                                }

                                DbCloseUtils.closeCursor(cursor);
                                // 旧的ocid记录由新记录替代
                                if (found) {
                                    // Runs after the cursor is closed and removes every row with
                                    // this ocid. For example, incoming ocid 55 and a stored row
                                    // with cid 900 and ocid 55 give the message cid 900; the old
                                    // row is deleted here and written again below with cid 900 and
                                    // ocid 55.
                                    DatabaseExecutor.getInstance().delete(tableName, "ocid=?", new String[]{String.valueOf(message.getClientId())});
                                }
                            } else {
                                // When neither id is known, one generated id serves as both cid
                                // and ocid.
                                messageId = IdGenerator.nextId();
                                message.setClientMessageId(messageId);
                                message.setClientId(messageId);
                            }
                        } else {
                            // Messages from other users or other devices always get a new cid,
                            // replacing any value they arrived with, and ocid is set to the same
                            // number.
                            message.setClientMessageId(IdGenerator.nextId());
                            message.setClientId(message.getClientMessageId());
                        }

                        // Used for the mid update and for the log lines. The insert path binds the
                        // same values through the compiled statement instead.
                        ContentValues mValues = new ContentValues();
                        mValues.put("cid", message.getClientMessageId());
                        mValues.put("mid", message.getMessageId());
                        mValues.put("did", message.getDeviceId());
                        mValues.put("from_usr", message.getFromId());
                        mValues.put("to_usr", message.getToId());
                        mValues.put("content", message.getContent());
                        mValues.put("msg_type", message.getMsgType());
                        mValues.put("msg_status", message.getSendStatus());
                        mValues.put("create_time", message.getCreateTime());
                        mValues.put("read_flag", Integer.valueOf(message.getDeliveryFlag()));
                        mValues.put("is_show", Integer.valueOf(message.getShow()));
                        mValues.put("ext", message.getExtra());
                        mValues.put("ocid", message.getClientId());
                        mValues.put("aid", message.getAppId());
                        mValues.put("msg_index", message.getIndex());
                        mValues.put("svr_status", Integer.valueOf(message.getSvrStatus()));
                        // Stays 0 unless an update by mid changes a row, and 0 sends the message
                        // to the insert path.
                        int updateCount = 0;
                        // 已存在相同mid的消息时更新而不是插入
                        if (message.getMessageId() > 0L) {
                            // A row already stored under this positive mid takes priority over the
                            // ids chosen above. Its cid, read_flag, is_show and a positive ocid
                            // replace the message's values, and the row is then updated in place
                            // by mid.
                            Cursor cursor = DatabaseExecutor.getInstance().query("select * from " + tableName + " where mid = ?", new String[]{String.valueOf(message.getMessageId())});
                            if (cursor.moveToNext()) {
                                message.setClientMessageId(cursor.getLong(cursor.getColumnIndex("cid")));
                                message.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                                message.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                                long ocid = cursor.getLong(cursor.getColumnIndex("ocid"));
                                if (ocid > 0L) {
                                    message.setClientId(ocid);
                                }

                                // The overridden fields are put again so the update writes the
                                // stored values, not the ones computed earlier. The message object
                                // is changed too, so callers see the persisted ids.
                                mValues.put("cid", message.getClientMessageId());
                                mValues.put("read_flag", message.getDeliveryFlag());
                                mValues.put("is_show", message.getShow());
                                mValues.put("ocid", message.getClientId());
                                updateCount = DatabaseExecutor.getInstance().update(tableName, mValues, "mid=?", new String[]{String.valueOf(message.getMessageId())});
                            }

                            DbCloseUtils.closeCursor(cursor);
                        }

                        // Zero means mid was not positive, no row had that mid, or the update
                        // matched nothing; all three cases insert through REPLACE.
                        if (updateCount == 0) {
                            Logger2.log("imsdk", "insert msg: " + mValues.toString());
                            insertStatement.clearBindings();
                            insertStatement.bindLong(1, message.getClientMessageId());
                            insertStatement.bindLong(2, message.getMessageId());
                            insertStatement.bindLong(3, message.getDeviceId());
                            insertStatement.bindLong(4, message.getFromId());
                            // bindString does not accept null, so a null to-id, content or extra
                            // is bound as NULL instead.
                            bindStringOrNull(insertStatement, 5, message.getToId());
                            bindStringOrNull(insertStatement, 6, message.getContent());
                            insertStatement.bindLong(7, (long) message.getMsgType());
                            insertStatement.bindLong(8, (long) message.getSendStatus());
                            insertStatement.bindLong(9, message.getCreateTime());
                            insertStatement.bindLong(10, (long) message.getDeliveryFlag());
                            insertStatement.bindLong(11, (long) message.getShow());
                            bindStringOrNull(insertStatement, 12, message.getExtra());
                            insertStatement.bindLong(13, message.getClientId());
                            insertStatement.bindLong(14, (long) message.getAppId());
                            insertStatement.bindLong(15, message.getIndex());
                            insertStatement.bindLong(16, (long) message.getSvrStatus());
                            insertStatement.execute();
                        } else {
                            Logger2.log("imsdk", "update msg: " + mValues.toString());
                        }

                        successful = true;
                    }
                } catch (Exception e) {
                    // Any failure ends the loop, so later messages in the list are not saved, and
                    // the method returns whatever successful held at that point.
                    Logger2.report(-1, -3001, e.getMessage(), null);
                    Logger2.error("imsdk", e.getMessage());
                } finally {
                    // Runs after a normal finish or a failure, so the compiled statement is
                    // released on both paths.
                    DbCloseUtils.closeStatement(insertStatement);
                }

                return successful;
            }
        } else {
            return false;
        }
    }

    /**
     * Binds value at the statement's 1-based parameter index, choosing bindNull or bindString
     * depending on whether value is null.
     */
    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * 读取数据库中的表名，已缓存时直接返回缓存
     */
    public List<String> getTableNames() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10651, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10651, new Class[0], List.class);
        } else if (tableNames != null && tableNames.size() > 0) {
            // A cached non-empty list is returned as is. An empty cache is treated like no cache,
            // and the database is read again.
            return tableNames;
        } else {
            // A new list, not the field. saveMessages, ensureTable and dropTable store the result
            // themselves, and a LinkedList lets them add and remove names later.
            List<String> tableNames = new LinkedList<>();
            Cursor cursor = null;
            try {
                // Every row of type table is read, whatever its name, so the cache can also hold
                // names without the ssim_ prefix.
                cursor = DatabaseExecutor.getInstance().query("select * from sqlite_master where type='table'", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        tableNames.add(cursor.getString(cursor.getColumnIndex("name")));
                    }
                }
            } catch (Exception e) {
                // On failure the names read so far, possibly none, are returned. An empty result
                // makes the next call query again.
                Logger2.error("imsdk", e.getMessage());
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }

            return tableNames;
        }
    }

    /**
     * Performs the same load-then-create step that saveMessages does inline; afterwards the table
     * exists and its name is in the cache. It takes the full prefixed name, and each public caller
     * adds the "ssim_" prefix before calling.
     */
    private void ensureTable(String table) {
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10652, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10652, new Class[]{String.class}, Void.TYPE);
        } else {
            if (tableNames == null) {
                tableNames = getTableNames();
            }

            if (!tableNames.contains(table)) {
                createTable(table);
                tableNames.add(table);
            }

        }
    }

    /**
     * Synchronized on the store, so concurrent createTable calls run one at a time. IF NOT EXISTS
     * turns a repeat call, or a call made from a stale cache, into a no-op.
     */
    private synchronized void createTable(String table) {
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10653, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10653, new Class[]{String.class}, Void.TYPE);
        } else {
            if (!TextUtils.isEmpty(table)) {
                // cid is the primary key that the REPLACE in saveMessages relies on. read_flag,
                // is_show and ocid default to 0 when an insert leaves them out.
                String SQL_CREATE_TABLE_MSG = "CREATE TABLE IF NOT EXISTS " + table + "(cid BIGINT PRIMARY KEY, mid BIGINT, did BIGINT, from_usr BIGINT, to_usr text, content text, msg_type int, msg_status int, create_time BIGINT, read_flag int default 0, is_show int default 0, ext text, ocid long default 0, aid int, msg_index BIGINT, svr_status int);";
                DatabaseExecutor.getInstance().execute(SQL_CREATE_TABLE_MSG);
            }

        }
    }

    public void clearTableNameCache() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10654, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10654, new Class[0], Void.TYPE);
        } else {
            // The reset is passed to BackgroundTask.execute as a Producer, paired with a callback
            // that ignores the result.
            BackgroundTask.execute(new Producer() {
                // The anonymous Producer has its own redirect field, which produce checks in the
                // same way.
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object produce() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10697, new Class[0], Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10697, new Class[0], Object.class);
                    } else {
                        // clear() also empties any list reference a caller still holds, such as
                        // the local names in saveMessages. Nulling the field then makes the next
                        // ensureTable, saveMessages or dropTable reload names from sqlite_master.
                        if (tableNames != null) {
                            tableNames.clear();
                        }
                        tableNames = null;
                        return null;
                    }
                }
            }, new Callback() {
                @Override
                public void onResult(Object data) {
                }
            });
        }
    }

    /**
     * Finds rows by ocid and writes the given mid and sendStatus, plus index when it is positive.
     * It needs a non-empty table, a positive getTimeBegin() and a positive ocid; otherwise it
     * returns false.
     */
    public boolean updateStatusByOcid(String table, String type, long mid, int sendStatus, long ocid, long index) {
        if (PatchProxy.isSupport(new Object[]{table, type, mid, Integer.valueOf(sendStatus), ocid, index}, this, quickRedirect, false, 10655, new Class[]{String.class, String.class, Long.TYPE, Integer.TYPE, Long.TYPE, Long.TYPE}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table, type, mid, sendStatus, ocid, index}, this, quickRedirect, false, 10655, new Class[]{String.class, String.class, Long.TYPE, Integer.TYPE, Long.TYPE, Long.TYPE}, Boolean.TYPE);
        } else if (!TextUtils.isEmpty(table) && ImManager.getInstance().getTimeBegin() > 0L && ocid > 0L) {
            // Continues only if MessageUtils accepts the table key or index is positive. For
            // example, an unaccepted key with index 0 returns false, while the same key with index
            // 7 goes on.
            if (!MessageUtils.isValidTableKey(table) && index <= 0L) {
                return false;
            } else {
                String tableName = "ssim_" + table;
                ensureTable(tableName);
                int updateCount = 0;

                try {
                    ContentValues mValues = new ContentValues();
                    mValues.put("mid", mid);
                    mValues.put("msg_status", sendStatus);
                    // With index 0 or below, msg_index keeps its stored value.
                    if (index > 0L) {
                        mValues.put("msg_index", index);
                    }

                    Logger2.log("imsdk", "update state ocid=" + ocid + " " + mValues.toString());
                    // Every row sharing this ocid is changed. An exception is printed and leaves
                    // updateCount at 0, so the method returns false.
                    updateCount = DatabaseExecutor.getInstance().update(tableName, mValues, "ocid=?", new String[]{String.valueOf(ocid)});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return updateCount > 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes the message's send status and extra onto its row, found by mid when mid is positive,
     * else by cid when cid is positive. With neither id, nothing is updated and false is returned,
     * and a positive getTimeBegin() is also required.
     */
    public boolean updateMessageState(String table, ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{table, message}, this, quickRedirect, false, 10656, new Class[]{String.class, ChatMessage2.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table, message}, this, quickRedirect, false, 10656, new Class[]{String.class, ChatMessage2.class}, Boolean.TYPE);
        } else if (!TextUtils.isEmpty(table) && ImManager.getInstance().getTimeBegin() > 0L) {
            String tableName = "ssim_" + table;
            ensureTable(tableName);
            int updateCount = 0;

            try {
                ContentValues mValues = new ContentValues();
                mValues.put("msg_status", message.getSendStatus());
                mValues.put("ext", message.getExtra());
                Logger2.log("imsdk", "update state cid=" + message.getClientMessageId() + " ext=" + message.getContent() + " status =" + message.getSendStatus());
                if (message.getMessageId() > 0L) {
                    updateCount = DatabaseExecutor.getInstance().update(tableName, mValues, "mid=?", new String[]{String.valueOf(message.getMessageId())});
                } else if (message.getClientMessageId() > 0L) {
                    updateCount = DatabaseExecutor.getInstance().update(tableName, mValues, "cid=?", new String[]{String.valueOf(message.getClientMessageId())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // True only when at least one row changed; exceptions are printed and count as no
            // change.
            return updateCount > 0;
        } else {
            return false;
        }
    }

    /**
     * Removes the prefixed name from the cache first, then drops the table if it exists. It
     * returns what DatabaseExecutor.execute reports, and an exception leaves the result false.
     */
    public boolean dropTable(String table) {
        boolean bResult = false;
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10657, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10657, new Class[]{String.class}, Boolean.TYPE);
        } else if (TextUtils.isEmpty(table)) {
            return false;
        } else {
            if (tableNames == null) {
                tableNames = getTableNames();
            }

            String tableName = "ssim_" + table;
            if (tableNames != null && tableNames.contains(tableName)) {
                Iterator iterator = tableNames.iterator();

                while (iterator.hasNext()) {
                    String tableNameInDb = (String) iterator.next();
                    // Only the first equal entry is removed. The break right after remove stops
                    // the loop before the iterator runs over the changed list.
                    if (tableNameInDb.equals(tableName)) {
                        tableNames.remove(tableNameInDb);
                        break;
                    }
                }
            }

            try {
                // IF EXISTS lets a key whose table was never created still run without error.
                String SQL_DROP_TABLE_MSG = "DROP TABLE IF EXISTS " + tableName;
                bResult = DatabaseExecutor.getInstance().execute(SQL_DROP_TABLE_MSG);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bResult;
        }
    }

    /**
     * The table key is derived from the message itself. The stored row gets is_show = 1, matched
     * by mid when positive and otherwise by cid. Only when that update changes a row is the
     * in-memory message flagged shown.
     */
    public boolean markMessageShown(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 10660, new Class[]{ChatMessage2.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 10660, new Class[]{ChatMessage2.class}, Boolean.TYPE);
        } else if (message == null) {
            return false;
        } else {
            boolean bResult = false;
            // An empty key returns false without touching the database or the message.
            String table = MessageUtils.getTableKey(message);
            if (TextUtils.isEmpty(table)) {
                return false;
            } else {
                String tableName = "ssim_" + table;
                ensureTable(tableName);
                boolean deleted = false;

                try {
                    ContentValues mValues = new ContentValues();
                    mValues.put("is_show", 1);
                    // For a message with mid 0, the match falls back to cid, the primary key.
                    if (message.getMessageId() > 0L) {
                        deleted = DatabaseExecutor.getInstance().update(tableName, mValues, "mid=?", new String[]{String.valueOf(message.getMessageId())}) > 0;
                    } else {
                        deleted = DatabaseExecutor.getInstance().update(tableName, mValues, "cid=?", new String[]{String.valueOf(message.getClientMessageId())}) > 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed or zero-row update leaves the message's show value unchanged.
                if (deleted) {
                    message.setShow(1);
                    bResult = true;
                }

                return bResult;
            }
        }
    }

    /**
     * Sets is_show to 1 on every row of the table, since the update has no where clause. It
     * returns true only if at least one row changed, so an empty or freshly created table gives
     * false.
     */
    public boolean markTableShown(String table) {
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10661, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10661, new Class[]{String.class}, Boolean.TYPE);
        } else if (TextUtils.isEmpty(table)) {
            return false;
        } else {
            boolean bResult = false;
            String tableName = "ssim_" + table;
            ensureTable(tableName);
            int updateCount = 0;

            try {
                ContentValues mValues = new ContentValues();
                mValues.put("is_show", 1);
                updateCount = DatabaseExecutor.getInstance().update(tableName, mValues, (String) null, (String[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (updateCount > 0) {
                bResult = true;
            }

            return bResult;
        }
    }

    /**
     * Sets read_flag to 1 on every row whose from_usr differs from getTimeBegin(). Here that value
     * may be 0, unlike saveMessages, updateStatusByOcid and updateMessageState, which require it
     * to be positive.
     */
    public boolean markTableRead(String table) {
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10662, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10662, new Class[]{String.class}, Boolean.TYPE);
        } else if (!TextUtils.isEmpty(table) && ImManager.getInstance().getTimeBegin() >= 0L) {
            boolean bResult = false;

            try {
                String tableName = "ssim_" + table;
                ensureTable(tableName);
                ContentValues mValues = new ContentValues();
                mValues.put("read_flag", Integer.valueOf(1));
                int updateCount = DatabaseExecutor.getInstance().update(tableName, mValues, "from_usr!=?", new String[]{String.valueOf(ImManager.getInstance().getTimeBegin())});
                if (updateCount > 0) {
                    bResult = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the table is created again with IF NOT EXISTS, and false is
                // returned.
                createTable("ssim_" + table);
            }

            return bResult;
        } else {
            return false;
        }
    }

    /**
     * Sets msg_status to 3 on rows whose status is 1, and on rows with status 0 whose from_usr
     * equals getTimeBegin(). For example, a status-0 row from another sender stays 0. Nothing is
     * returned; failures are printed and the table is created again if it is missing.
     */
    public void markUnsentAsFailed(String table) {
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10663, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10663, new Class[]{String.class}, Void.TYPE);
        } else {
            if (!TextUtils.isEmpty(table) && ImManager.getInstance().getTimeBegin() >= 0L) {
                try {
                    String tableName = "ssim_" + table;
                    ensureTable(tableName);
                    ContentValues mValues = new ContentValues();
                    mValues.put("msg_status", 3);
                    DatabaseExecutor.getInstance().update(tableName, mValues, "msg_status=? or (msg_status=? and from_usr=? )", new String[]{String.valueOf(1), String.valueOf(0), String.valueOf(ImManager.getInstance().getTimeBegin())});
                } catch (Exception e) {
                    e.printStackTrace();
                    createTable("ssim_" + table);
                }

            }
        }
    }

    /**
     * 默认只查询is_show和svr_status为0的最近消息
     */
    public ChatMessage2 getLatestMessage(String table) {
        if (PatchProxy.isSupport(new Object[]{table}, this, quickRedirect, false, 10666, new Class[]{String.class}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{table}, this, quickRedirect, false, 10666, new Class[]{String.class}, ChatMessage2.class);
        } else {
            // getMessages uses this filtered row as the upper bound of its first page.
            return queryLatestMessage(table, true);
        }
    }

    /**
     * Reads the row with the largest cid into a new ChatMessage2, limited to is_show 0 and
     * svr_status 0 when checkShow is set. It returns null for an empty key, an empty table or a
     * failed query, and msg_index, aid and svr_status are not copied onto the result.
     */
    public ChatMessage2 queryLatestMessage(String table, boolean checkShow) {
        ChatMessage2 resultMsg = null;
        Cursor cursor = null;
        String tableName;
        if (PatchProxy.isSupport(new Object[]{table, new Byte(checkShow ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 10667, new Class[]{String.class, Boolean.TYPE}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{table, new Byte(checkShow ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 10667, new Class[]{String.class, Boolean.TYPE}, ChatMessage2.class);
        } else if (TextUtils.isEmpty(table)) {
            return null;
        } else {
        tableName = "ssim_" + table;
        ensureTable(tableName);
        try {
            String query;
            if (checkShow) {
                // Ordering by cid picks the row with the highest client id, not the latest
                // create_time.
                query = "select * from " + tableName + " WHERE is_show =?  AND svr_status =? " + " ORDER BY cid DESC LIMIT 1";
                Logger2.log("imsdk", "sql:" + query);
                cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(String.valueOf(0)), String.valueOf(0)});
            } else {
                query = "select * from " + tableName + " ORDER BY cid DESC LIMIT 1";
                Logger2.log("imsdk", "sql:" + query);
                cursor = DatabaseExecutor.getInstance().query(query, null);
            }

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    resultMsg = new ChatMessage2();
                    resultMsg.setClientMessageId(cursor.getLong(cursor.getColumnIndex("cid")));
                    resultMsg.setMessageId(cursor.getLong(cursor.getColumnIndex("mid")));
                    resultMsg.setDeviceId(cursor.getLong(cursor.getColumnIndex("did")));
                    resultMsg.setFromId(cursor.getLong(cursor.getColumnIndex("from_usr")));
                    resultMsg.setToId(cursor.getString(cursor.getColumnIndex("to_usr")));
                    resultMsg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    resultMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                    resultMsg.setSendStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
                    resultMsg.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                    resultMsg.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                    resultMsg.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                    resultMsg.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                    resultMsg.setClientId(cursor.getLong(cursor.getColumnIndex("ocid")));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            // An SQLiteException leads to createTable, which uses IF NOT EXISTS, before null is
            // returned. Other exceptions are only printed.
            createTable(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloseUtils.closeCursor(cursor);
        }

        return resultMsg;
    }
    }

    /**
     * Returns true when at least one row has the message's mid, so mid 0 matches rows stored with
     * mid 0. The key is not checked, so an empty key targets the table named "ssim_".
     */
    public boolean isMessageExist(String table, ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{table, message}, this, quickRedirect, false, 10668, new Class[]{String.class, ChatMessage2.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table, message}, this, quickRedirect, false, 10668, new Class[]{String.class, ChatMessage2.class}, Boolean.TYPE);
        } else if (message == null) {
            return false;
        } else {
            String tableName = "ssim_" + table;
            ensureTable(tableName);
            Cursor cursor = null;

            try {
                String query = "select * from " + tableName + " WHERE mid=? ";
                Logger2.debug("isMsgExist sql " + query);
                cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(message.getMessageId())});
                if (cursor != null && cursor.getCount() > 0) {
                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return true;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }

            return false;
        }
    }

    /**
     * Loads the newest page of messages. The latest visible message's cid is the inclusive upper
     * bound, and up to limit rows with is_show 0 are returned in ascending cid order. An empty key
     * gives null, and a table with no visible message gives an empty list.
     */
    public LinkedList<ChatMessage2> getMessages(String table, int limit) {
        if (PatchProxy.isSupport(new Object[]{table, limit}, this, quickRedirect, false, 10671, new Class[]{String.class, Integer.TYPE}, LinkedList.class)) {
            return (LinkedList) PatchProxy.accessDispatch(new Object[]{table, limit}, this, quickRedirect, false, 10671, new Class[]{String.class, Integer.TYPE}, LinkedList.class);
        } else if (TextUtils.isEmpty(table)) {
            return null;
        } else {
            // The svr_status filter applies only to choosing the bound. The page query below does
            // not filter on svr_status, so rows with other svr_status values at or below that cid
            // are still returned.
            ChatMessage2 latestMsg = getInstance().getLatestMessage(table);
            if (latestMsg == null) {
                return new LinkedList();
            } else {
                long cid = latestMsg.getClientMessageId();
                long ocid = 0L;
                String fromId = table;
                // A limit of zero or less falls back to 20 rows.
                if (limit <= 0) {
                    limit = 20;
                }

                LinkedList<ChatMessage2> msgList = new LinkedList();
                Cursor cursor = null;
                String tableName = "ssim_" + table;
                ensureTable(tableName);
                String query;
                try {
                    if (cid > 0L) {
                        if (ocid <= 0L) {
                            // Example: the latest visible cid is 500 and limit is 20, so this
                            // reads rows with cid at most 500 and is_show 0, taking the 20 highest
                            // by cid and then mid.
                            query = "select * from " + tableName + " WHERE cid<=? and is_show=? ORDER BY cid DESC, mid DESC LIMIT " + limit;
                            cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(cid), String.valueOf(0)});
                        } else {
                            query = "select * from " + tableName + " WHERE mid<=? AND cid<=? AND is_show=? ORDER BY cid DESC, mid DESC LIMIT " + limit;
                            cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(ocid), String.valueOf(cid), String.valueOf(0)});
                        }
                    } else {
                        query = "select * from " + tableName + " WHERE cid<=? AND is_show=? ORDER BY cid DESC LIMIT " + limit;
                        cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(cid), String.valueOf(0)});
                    }

                    if (cursor != null) {
                        // msg_index is not read into these messages, unlike in the before-cid and
                        // before-index queries.
                        while (cursor.moveToNext()) {
                            ChatMessage2 message = new ChatMessage2();
                            message.setClientMessageId(cursor.getLong(cursor.getColumnIndex("cid")));
                            message.setMessageId(cursor.getLong(cursor.getColumnIndex("mid")));
                            message.setDeviceId(cursor.getLong(cursor.getColumnIndex("did")));
                            message.setFromId(cursor.getLong(cursor.getColumnIndex("from_usr")));
                            message.setToId(cursor.getString(cursor.getColumnIndex("to_usr")));
                            message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            message.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                            message.setSendStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
                            message.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                            message.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                            message.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                            message.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                            message.setClientId(cursor.getLong(cursor.getColumnIndex("ocid")));
                            // Rows arrive newest first, and addFirst reverses them, so cids 500,
                            // 499, 498 are returned as 498, 499, 500.
                            msgList.addFirst(message);
                        }
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // A missing table raises SQLiteException. The table is created, and whatever
                    // rows were already read are returned.
                    createTable(tableName);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbCloseUtils.closeCursor(cursor);
                }

                return msgList;
            }
        }
    }

    /**
     * Pages older history strictly below cid, and also below mid when both are positive, keeping
     * only rows with is_show 0. Results come back in ascending order and include msg_index. An
     * empty key gives null.
     */
    public LinkedList<ChatMessage2> getMessagesBeforeCid(String table, long mid, long cid, int limit) {
        if (PatchProxy.isSupport(new Object[]{table, mid, cid, limit}, this, quickRedirect, false, 10672, new Class[]{String.class, Long.TYPE, Long.TYPE, Integer.TYPE}, LinkedList.class)) {
            return (LinkedList) PatchProxy.accessDispatch(new Object[]{table, mid, cid, limit}, this, quickRedirect, false, 10672, new Class[]{String.class, Long.TYPE, Long.TYPE, Integer.TYPE}, LinkedList.class);
        } else if (TextUtils.isEmpty(table)) {
            return null;
        } else {
            String fromId = table;
            // A limit of zero or less falls back to 20 rows.
            if (limit <= 0) {
                limit = 20;
            }

            LinkedList<ChatMessage2> msgList = new LinkedList();
            Cursor cursor = null;
            String tableName = "ssim_" + table;
            ensureTable(tableName);
            String query;
            try {
                if (cid > 0L) {
                    if (mid <= 0L) {
                        // Example: cid 100, mid 0 and limit 0 give a limit of 20, and the 20
                        // highest cids below 100 are read.
                        query = "select * from " + tableName + " WHERE cid<? and is_show=? ORDER BY cid DESC, mid DESC LIMIT " + limit;
                        cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(cid), String.valueOf(0)});
                    } else {
                        // Here a row must be older on both keys. A row with cid 90 but a mid at or
                        // above the given mid is left out.
                        query = "select * from " + tableName + " WHERE mid<? AND cid<? AND is_show=? ORDER BY cid DESC, mid DESC LIMIT " + limit;
                        cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(mid), String.valueOf(cid), String.valueOf(0)});
                    }
                } else {
                    // When cid is not positive, mid is ignored and only stored cids below that
                    // value can match.
                    query = "select * from " + tableName + " WHERE cid<? AND is_show=? ORDER BY cid DESC LIMIT " + limit;
                    cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(cid), String.valueOf(0)});
                }

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ChatMessage2 message = new ChatMessage2();
                        message.setClientMessageId(cursor.getLong(cursor.getColumnIndex("cid")));
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("mid")));
                        message.setDeviceId(cursor.getLong(cursor.getColumnIndex("did")));
                        message.setFromId(cursor.getLong(cursor.getColumnIndex("from_usr")));
                        message.setToId(cursor.getString(cursor.getColumnIndex("to_usr")));
                        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        message.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                        message.setSendStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
                        message.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                        message.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                        message.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                        message.setClientId(cursor.getLong(cursor.getColumnIndex("ocid")));
                        message.setIndex(cursor.getLong(cursor.getColumnIndex("msg_index")));
                        // addFirst reverses the descending query, so the oldest row of the page is
                        // first in the list.
                        msgList.addFirst(message);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                createTable(tableName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }

            return msgList;
        }
    }

    /**
     * Pages by server index, reading rows with msg_index below index, svr_status 0 and is_show 0.
     * It takes the highest limit rows by msg_index and then mid, and returns them lowest index
     * first.
     */
    public LinkedList<ChatMessage2> getMessagesBeforeIndex(String table, long index, int limit) {
        if (PatchProxy.isSupport(new Object[]{table, index, limit}, this, quickRedirect, false, 10673, new Class[]{String.class, Long.TYPE, Integer.TYPE}, LinkedList.class)) {
            return (LinkedList) PatchProxy.accessDispatch(new Object[]{table, index, limit}, this, quickRedirect, false, 10673, new Class[]{String.class, Long.TYPE, Integer.TYPE}, LinkedList.class);
        } else if (TextUtils.isEmpty(table)) {
            return null;
        } else if (index < 0L) {
            // A negative index returns null, the same as an empty key; index 0 is accepted.
            return null;
        } else {
            String fromId = table;
            if (limit <= 0) {
                limit = 20;
            }

            LinkedList<ChatMessage2> msgList = new LinkedList();
            Cursor cursor = null;
            String tableName = "ssim_" + table;
            ensureTable(tableName);
            String query;
            try {
                // svr_status is written into the SQL, while is_show is bound; both filter to 0.
                // Example: index 300 and limit 0 give a limit of 20, reading the 20 highest
                // msg_index values below 300.
                query = "select * from " + tableName + " WHERE msg_index<? and svr_status=0 and is_show=? ORDER BY msg_index DESC, mid DESC LIMIT " + limit;
                cursor = DatabaseExecutor.getInstance().query(query, new String[]{String.valueOf(index), String.valueOf(0)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ChatMessage2 message = new ChatMessage2();
                        message.setClientMessageId(cursor.getLong(cursor.getColumnIndex("cid")));
                        message.setMessageId(cursor.getLong(cursor.getColumnIndex("mid")));
                        message.setDeviceId(cursor.getLong(cursor.getColumnIndex("did")));
                        message.setFromId(cursor.getLong(cursor.getColumnIndex("from_usr")));
                        message.setToId(cursor.getString(cursor.getColumnIndex("to_usr")));
                        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        message.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                        message.setSendStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
                        message.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                        message.setDeliveryFlag(cursor.getInt(cursor.getColumnIndex("read_flag")));
                        message.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                        message.setExtra(cursor.getString(cursor.getColumnIndex("ext")));
                        message.setClientId(cursor.getLong(cursor.getColumnIndex("ocid")));
                        message.setIndex(cursor.getLong(cursor.getColumnIndex("msg_index")));
                        // Each message gets msg_index, so the caller can pass the first element's
                        // index back in to load the next older page.
                        msgList.addFirst(message);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                createTable(tableName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbCloseUtils.closeCursor(cursor);
            }

            return msgList;
        }
    }
}
