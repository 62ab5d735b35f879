/*
 * Reads and writes chat session records, held as Group objects, in the ss_session_list table
 * through the shared DatabaseExecutor. saveSessions is the write path: for each valid group it
 * first updates the row with the same sid, and only when no row changed does it bind the group
 * into one INSERT statement that is compiled once and reused. The read methods query by sid, or
 * read all rows, and map nine columns back onto a Group. Every cursor and statement is closed in a
 * finally block, and failures are logged through Logger2 and become false, an empty list, null or
 * a default value rather than being thrown. Each method that has a patch check hands the call to
 * PatchProxy first.
 */
package com.ss.android.chat.sdk.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.cache.DatabaseExecutor;
import com.ss.android.chat.sdk.cache.DbCloseUtils;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.service.message.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话
 *
 */
public class SessionDao {
    /**
     * Robust patch hook: when PatchProxy.isSupport accepts a call for this field, the method
     * returns the result of PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Lazily created shared instance, assigned only inside getInstance.
     */
    private static SessionDao instance;

    public static SessionDao getInstance() {
        SessionDao sessionDao;
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 10547, new Class[0], SessionDao.class)) {
            return (SessionDao) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 10547, new Class[0], SessionDao.class);
        }
        // The instance is created on the first call while holding the class lock, and the second
        // null check inside the lock stops a thread that waited on the lock from creating a second
        // instance.
        if (instance == null) {
            synchronized (SessionDao.class) {
                if (instance == null) {
                    instance = new SessionDao();
                }
                sessionDao = instance;
            }
            return sessionDao;
        }
        return instance;
    }

    /**
     * Wraps one group in a list so that it goes through the same update-or-insert path as
     * saveSessions. A null group returns false without touching the database.
     */
    public boolean saveSession(Group group) {
        if (PatchProxy.isSupport(new Object[]{group}, this, patchRedirect, false, 10548, new Class[]{Group.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{group}, this, patchRedirect, false, 10548, new Class[]{Group.class}, Boolean.TYPE)).booleanValue();
        }
        if (group != null) {
            List<Group> arrayList = new ArrayList<>();
            arrayList.add(group);
            return saveSessions(arrayList);
        }
        return false;
    }

    public boolean saveSessions(List<Group> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 10549, new Class[]{List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 10549, new Class[]{List.class}, Boolean.TYPE)).booleanValue();
        }
        // A null or empty list returns false before any SQL is compiled.
        if (list == null || list.size() == 0) {
            return false;
        }
        // Becomes true once any valid group has been updated or inserted. Groups that fail isValid
        // are skipped and do not set it: a list of [invalid, valid] returns true, while [invalid]
        // returns false.
        boolean saved = false;
        SQLiteStatement compileStatement = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Lists thirty columns with one placeholder each. Placeholder positions 1 to 30 follow
            // this column order, so the bind calls below must use the same numbering.
            stringBuilder.append(" INSERT INTO ").append("ss_session_list").append("(").append("sid").append(", ").append("name").append(", ").append("head").append(", ").append("gid").append(", ").append("unread_count").append(", ").append("is_delete").append(", ").append("last_read_cid").append(", ").append("last_msg_time").append(", ").append("ext").append(", ").append("aid").append(", ").append("description").append(", ").append("level").append(", ").append("owner").append(", ").append("creator").append(", ").append("permission").append(", ").append("group_type").append(", ").append("notice").append(", ").append("managers").append(", ").append("create_time").append(", ").append("modify_time").append(", ").append("status").append(", ").append("short_sid").append(", ").append("member_count").append(", ").append("location").append(", ").append("ug_level").append(", ").append("ug_tag").append(", ").append("ug_create_time").append(", ").append("ug_modify_time").append(", ").append("ug_status").append(", ").append("ug_extra").append(")").append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // Compiled once for the whole list and reused for every group that needs an insert; it
            // is released in the finally block.
            compileStatement = DatabaseExecutor.getInstance().compileStatement(stringBuilder.toString());
            for (Group group : list) {
                if (group.isValid()) {
                    // Holds the same thirty column values for the update attempt, keyed by column
                    // name rather than by position.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("sid", group.getGroupId());
                    contentValues.put("name", group.getName());
                    contentValues.put("head", group.getAvatarUrl());
                    contentValues.put("gid", group.getRemark());
                    // The gid, unread_count and is_delete columns take the group's remark, role
                    // and notify state; getAllSessions and getSession read them back into the same
                    // setters, so these values survive a save and load.
                    contentValues.put("unread_count", Integer.valueOf(group.getRole()));
                    contentValues.put("is_delete", Integer.valueOf(group.getNotifyState()));
                    contentValues.put("last_read_cid", Long.valueOf(group.getLastReadIndex()));
                    contentValues.put("last_msg_time", Long.valueOf(group.getLastActiveTime()));
                    contentValues.put("ext", group.getExtra());
                    contentValues.put("aid", Integer.valueOf(group.getAppId()));
                    contentValues.put("description", group.getDescription());
                    contentValues.put("level", Integer.valueOf(group.getLevel()));
                    contentValues.put("owner", Long.valueOf(group.getOwnerId()));
                    contentValues.put("creator", Long.valueOf(group.getCreatorId()));
                    contentValues.put("permission", Integer.valueOf(group.getPermission()));
                    contentValues.put("group_type", Integer.valueOf(group.getGroupType()));
                    contentValues.put("notice", group.getNotice());
                    contentValues.put("managers", group.getManagers());
                    contentValues.put("create_time", Long.valueOf(group.getCreateTime()));
                    contentValues.put("modify_time", Long.valueOf(group.getModifyTime()));
                    contentValues.put("status", Integer.valueOf(group.getStatus()));
                    contentValues.put("short_sid", group.getShortId());
                    contentValues.put("member_count", Integer.valueOf(group.getMemberCount()));
                    contentValues.put("location", group.getLocation());
                    contentValues.put("ug_level", Integer.valueOf(group.getUgLevel()));
                    contentValues.put("ug_tag", group.getUgTag());
                    contentValues.put("ug_create_time", Long.valueOf(group.getUgCreateTime()));
                    contentValues.put("ug_modify_time", Long.valueOf(group.getUgModifyTime()));
                    contentValues.put("ug_status", Integer.valueOf(group.getUgStatus()));
                    contentValues.put("ug_extra", group.getUgExtra());
                    // 更新不到已有会话时才插入新行
                    if (DatabaseExecutor.getInstance().update("ss_session_list", contentValues, "sid=?;", new String[]{group.getGroupId()}) == 0) {
                        // The statement is reused across loop iterations, so this resets every
                        // placeholder before the current group's values are bound.
                        compileStatement.clearBindings();
                        // Android's bindString rejects null, so a null string field on a new group
                        // is bound as SQL NULL instead.
                        bindStringOrNull(compileStatement, 1, group.getGroupId());
                        bindStringOrNull(compileStatement, 2, group.getName());
                        bindStringOrNull(compileStatement, 3, group.getAvatarUrl());
                        bindStringOrNull(compileStatement, 4, group.getRemark());
                        // Int fields are widened to long because SQLiteStatement binds integer
                        // values only through bindLong.
                        compileStatement.bindLong(5, (long) group.getRole());
                        compileStatement.bindLong(6, (long) group.getNotifyState());
                        compileStatement.bindLong(7, group.getLastReadIndex());
                        compileStatement.bindLong(8, group.getLastActiveTime());
                        bindStringOrNull(compileStatement, 9, group.getExtra());
                        compileStatement.bindLong(10, (long) group.getAppId());
                        bindStringOrNull(compileStatement, 11, group.getDescription());
                        compileStatement.bindLong(12, (long) group.getLevel());
                        compileStatement.bindLong(13, group.getOwnerId());
                        compileStatement.bindLong(14, group.getCreatorId());
                        compileStatement.bindLong(15, (long) group.getPermission());
                        compileStatement.bindLong(16, (long) group.getGroupType());
                        bindStringOrNull(compileStatement, 17, group.getNotice());
                        bindStringOrNull(compileStatement, 18, group.getManagers());
                        compileStatement.bindLong(19, group.getCreateTime());
                        compileStatement.bindLong(20, group.getModifyTime());
                        compileStatement.bindLong(21, (long) group.getStatus());
                        bindStringOrNull(compileStatement, 22, group.getShortId());
                        compileStatement.bindLong(23, (long) group.getMemberCount());
                        bindStringOrNull(compileStatement, 24, group.getLocation());
                        compileStatement.bindLong(25, (long) group.getUgLevel());
                        bindStringOrNull(compileStatement, 26, group.getUgTag());
                        compileStatement.bindLong(27, group.getUgCreateTime());
                        compileStatement.bindLong(28, group.getUgModifyTime());
                        compileStatement.bindLong(29, (long) group.getUgStatus());
                        bindStringOrNull(compileStatement, 30, group.getUgExtra());
                        // An exception from update or executeInsert jumps to the catch block and
                        // stops the loop. Groups already written stay written and saved keeps its
                        // value: with three valid groups where the second throws, the third is
                        // never saved and the method still returns true.
                        compileStatement.executeInsert();
                    }
                    saved = true;
                }
            }
        } catch (Exception e) {
            // The exception is only logged, so a caller cannot tell a partial write from a full
            // one by the return value.
            Logger2.d(e.getMessage());
        } finally {
            // Runs on success and on failure, so the compiled statement is released even when the
            // loop stopped early.
            DbCloseUtils.closeStatement(compileStatement);
        }
        return saved;
    }

    /**
     * Index is the 1-based placeholder position, as SQLiteStatement uses.
     */
    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Returns every stored session, most recent last_msg_time first. Only nine columns are mapped;
     * other Group fields keep what the Group("") constructor gave them. The result is never null:
     * on error it holds the rows read before the failure, possibly none.
     */
    public ArrayList<Group> getAllSessions() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10552, new Class[0], ArrayList.class)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10552, new Class[0], ArrayList.class);
        }
        ArrayList<Group> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            // Passes no selection arguments because the SQL has no placeholders.
            query = DatabaseExecutor.getInstance().query(new StringBuilder().append("select * from ").append("ss_session_list").append(" order by ").append("last_msg_time").append(" desc;").toString(), null);
            if (query != null) {
                while (query.moveToNext()) {
                    // Each row starts from a fresh Group whose fields are then set from the cursor
                    // columns by name.
                    Group group = new Group("");
                    group.setGroupId(query.getString(query.getColumnIndex("sid")));
                    group.setName(query.getString(query.getColumnIndex("name")));
                    group.setAvatarUrl(query.getString(query.getColumnIndex("head")));
                    group.setRemark(query.getString(query.getColumnIndex("gid")));
                    group.setRole(query.getInt(query.getColumnIndex("unread_count")));
                    group.setNotifyState(query.getInt(query.getColumnIndex("is_delete")));
                    group.setLastReadIndex(query.getLong(query.getColumnIndex("last_read_cid")));
                    group.setLastActiveTime(query.getLong(query.getColumnIndex("last_msg_time")));
                    group.setExtra(query.getString(query.getColumnIndex("ext")));
                    arrayList.add(group);
                }
            }
        } catch (SQLiteException e) {
            // SQLiteException and other exceptions are logged with the same prefix, and the partly
            // filled list is still returned.
            Logger2.d(new StringBuilder().append("query session ").append(e.getMessage()).toString());
        } catch (Exception e) {
            Logger2.d(new StringBuilder().append("query session ").append(e.getMessage()).toString());
        } finally {
            DbCloseUtils.closeCursor(query);
        }
        return arrayList;
    }


    /**
     * Returns the unread_count column for the given sid, or 0 when no row matches, the cursor is
     * null or the query fails. If several rows match, the loop keeps the value from the last row
     * read.
     */
    public int getUnreadCount(String sessionId) {
        int unreadCount = 0;
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, patchRedirect, false, 10553, new Class[]{String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{sessionId}, this, patchRedirect, false, 10553, new Class[]{String.class}, Integer.TYPE)).intValue();
        }
        Cursor query = null;
        try {
            // sid is passed as a bound argument instead of being concatenated into the SQL.
            query = DatabaseExecutor.getInstance().query("select unread_count from ss_session_list where sid= ?", new String[]{sessionId});
            if (query != null) {
                while (query.moveToNext()) {
                    unreadCount = query.getInt(query.getColumnIndex("unread_count"));
                }
            }
        } catch (SQLiteException e) {
            Logger2.d("query session " + e.getMessage());
        } catch (Exception e) {
            Logger2.d("query session " + e.getMessage());
        } finally {
            DbCloseUtils.closeCursor(query);
        }
        return unreadCount;
    }

    /**
     * Returns the name column for the given sid, or "" when no row matches or the query fails; as
     * in getUnreadCount, the last matching row wins.
     */
    public String getSessionName(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, patchRedirect, false, 10554, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{sessionId}, this, patchRedirect, false, 10554, new Class[]{String.class}, String.class);
        }
        Cursor query = null;
        String name = "";
        try {
            query = DatabaseExecutor.getInstance().query("select name from ss_session_list where sid= ?", new String[]{sessionId});
            if (query != null) {
                while (query.moveToNext()) {
                    name = query.getString(query.getColumnIndex("name"));
                    // Logs every name read, so a sid with several rows logs each one.
                    Logger2.d("querySessionName....." + name);
                }
            }
        } catch (SQLiteException e) {
            Logger2.d("query session " + e.getMessage());
        } catch (Exception e) {
            Logger2.d("query session " + e.getMessage());
        } finally {
            DbCloseUtils.closeCursor(query);
        }
        return name;
    }


    /**
     * Same lookup pattern as getSessionName, applied to the head column; it returns "" when
     * nothing is found.
     */
    public String getSessionHead(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, patchRedirect, false, 10555, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{sessionId}, this, patchRedirect, false, 10555, new Class[]{String.class}, String.class);
        }
        Cursor query = null;
        String head = "";
        try {
            query = DatabaseExecutor.getInstance().query("select head from ss_session_list where sid= ?", new String[]{sessionId});
            if (query != null) {
                while (query.moveToNext()) {
                    head = query.getString(query.getColumnIndex("head"));
                    Logger2.d("querySessionHead....." + head);
                }
            }
        } catch (SQLiteException e) {
            Logger2.d("query session " + e.getMessage());
        } catch (Exception e) {
            Logger2.d("query session " + e.getMessage());
        } finally {
            DbCloseUtils.closeCursor(query);
        }
        return head;
    }


    /**
     * Builds a Group from the first row matching the sid, with the same nine columns as
     * getAllSessions. It returns null when no row matches, the cursor is null or an exception
     * occurs.
     */
    public Group getSession(String sessionId) {
        if (PatchProxy.isSupport(new Object[]{sessionId}, this, patchRedirect, false, 10556, new Class[]{String.class}, Group.class)) {
            return (Group) PatchProxy.accessDispatch(new Object[]{sessionId}, this, patchRedirect, false, 10556, new Class[]{String.class}, Group.class);
        }
        Cursor query = null;
        try {
            query = DatabaseExecutor.getInstance().query(new StringBuilder().append("select * from ").append("ss_session_list").append(" where ").append("sid").append(" = ? ").toString(), new String[]{sessionId});
            // A single moveToNext reads only the first matching row; any further rows are ignored.
            if (query != null && query.moveToNext()) {
                Group group = new Group("");
                group.setGroupId(query.getString(query.getColumnIndex("sid")));
                group.setName(query.getString(query.getColumnIndex("name")));
                group.setAvatarUrl(query.getString(query.getColumnIndex("head")));
                group.setRemark(query.getString(query.getColumnIndex("gid")));
                group.setRole(query.getInt(query.getColumnIndex("unread_count")));
                group.setNotifyState(query.getInt(query.getColumnIndex("is_delete")));
                group.setLastReadIndex(query.getLong(query.getColumnIndex("last_read_cid")));
                group.setLastActiveTime(query.getLong(query.getColumnIndex("last_msg_time")));
                group.setExtra(query.getString(query.getColumnIndex("ext")));
                Logger2.d(new StringBuilder().append("querySessionItem ===").append(group.toString()).toString());
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed after the Group has been built from it.
                return group;
            }
        } catch (SQLiteException e) {
            Logger2.d(new StringBuilder().append("query session ").append(e.getMessage()).toString());
        } catch (Exception e) {
            Logger2.d(new StringBuilder().append("query session ").append(e.getMessage()).toString());
        } finally {
            DbCloseUtils.closeCursor(query);
        }
        return null;
    }


    /**
     * 按名称删除会话，返回是否删除成功。
     */
    /**
     * Deletes the session row with this sid. Returns true when a row was deleted.
     */
    public boolean deleteSession(String sessionId) {
        // A null or empty sid returns false without a database call.
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        try {
            // The boolean from DatabaseExecutor.delete is passed straight back; an exception is
            // logged and turns into false.
            return DatabaseExecutor.getInstance().delete("ss_session_list", "sid=?", new String[]{sessionId});
        } catch (Exception e) {
            Logger2.d("delete session " + e.getMessage());
            return false;
        }
    }

    /**
     * Runs DatabaseExecutor.delete on rows whose name column equals the argument and returns that
     * call's result. An empty name returns false, and an exception is printed and treated as
     * false.
     */
    public boolean containsSessionName(String name) {
        boolean result = true;
        if (PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, 10558, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, 10558, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (TextUtils.isEmpty(name) || TextUtils.isEmpty("ss_session_list")) {
            return false;
        } else {
            boolean delete;
            try {
                // Binds the name as an argument to the name=? clause.
                delete = DatabaseExecutor.getInstance().delete("ss_session_list", "name=?", new String[]{name});
            } catch (Exception e) {
                e.printStackTrace();
                delete = false;
            }
            if (!delete) {
                result = false;
            }
            return result;
        }
    }
}
