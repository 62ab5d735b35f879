/*
 * Stores per-group summaries in the ss_group_list table through DatabaseExecutor and reads them
 * back as GroupInfo objects. insertOrUpdate writes a row only when the incoming last message id is
 * higher than the stored one, or when the gid has no row yet, so a stale value never lowers a
 * stored last_msgid. queryAll returns every row in a fresh list, in reverse cursor order. When
 * PatchProxy.isSupport reports a redirect, each method hands the call to PatchProxy.accessDispatch
 * and returns its result instead of running its own body.
 */
package com.ss.android.chat.sdk.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.model.GroupInfo;

import java.util.LinkedList;
import java.util.List;

public class GroupListDao {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static GroupListDao instance;
    public static GroupListDao getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10694, new Class[0], GroupListDao.class)) {
            return (GroupListDao) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10694, new Class[0], GroupListDao.class);
        }
        // Created lazily. The lock is taken only while the instance is still null, and the second
        // null check inside the lock keeps two racing callers from each building one.
        if (instance == null) {
            synchronized (GroupListDao.class) {
                if (instance == null) {
                    instance = new GroupListDao();
                }
            }
        }
        return instance;
    }

    /**
     * 最后一条消息id，需要大于之前的
     */
    public boolean insertOrUpdate(List<GroupInfo> groups) {
        if (PatchProxy.isSupport(new Object[]{groups}, this, changeQuickRedirect, false, 10695, new Class[]{List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{groups}, this, changeQuickRedirect, false, 10695, new Class[]{List.class}, Boolean.TYPE)).booleanValue();
        }
        // A null or empty list returns false without touching the database.
        if (groups == null || groups.size() == 0) {
            return false;
        }
        // A non-positive ImManager.getTimeBegin() also ends the call with false, before any
        // statement is compiled.
        if (ImManager.getInstance().getTimeBegin() <= 0) {
            Logger2.error("imsdk", "insertOrUpdate: the uid is null");
            return false;
        }
        boolean ret = false;
        // Compiled once and reused for every group; the nine placeholders follow this column
        // order, matching the bind indexes below.
        String sqlInsert = " REPLACE INTO " + "ss_group_list" + "(" +
                "gid" + ", " +
                "gtype" + ", " +
                "gstatus" + ", " +
                "uid" + ", " +
                "last_msgid" + ", " +
                "last_content" + ", " +
                "last_msg_time" + ", " +
                "last_msg_type" + ", " +
                "ext" + ") " +
                "VALUES (?,?,?,?,?,?,?,?,?);";
        SQLiteStatement insertStmt = null;
        try {
            insertStmt = DatabaseExecutor.getInstance().compileStatement(sqlInsert);
            for (GroupInfo groupInfo : groups) {
                ContentValues values = new ContentValues();
                values.put("gid", groupInfo.getGroupId());
                values.put("gtype", groupInfo.getType());
                values.put("gstatus", groupInfo.getStatus());
                values.put("uid", groupInfo.getUid());
                values.put("last_msgid", groupInfo.getLastMsgId());
                values.put("last_content", groupInfo.getLastContent());
                values.put("last_msg_time", groupInfo.getLastMsgTime());
                values.put("last_msg_type", groupInfo.getLastMsgType());
                values.put("ext", groupInfo.getExt());
                // Matches only a row whose stored last_msgid is below the incoming one, then
                // rewrites all nine columns from groupInfo, not just the last-message fields.
                // Example: stored 50 and incoming 60 rewrites the row; incoming 40 or 50 changes
                // nothing.
                long rowid = (long) DatabaseExecutor.getInstance().update("ss_group_list", values,
                        "gid" + "=? and " + "last_msgid" + "<?"
                        , new String[]{groupInfo.getGroupId(), String.valueOf(groupInfo.getLastMsgId())});
                // A result of 0 means there is no row for the gid, or its stored last_msgid is not
                // smaller. Only a gid with no row yet goes through the REPLACE statement.
                Cursor stored = rowid == 0 ? DatabaseExecutor.getInstance().query("select gid from ss_group_list where gid=?", new String[]{groupInfo.getGroupId()}) : null;
                boolean known = stored != null && stored.moveToFirst();
                DbCloseUtils.closeCursor(stored);
                if (rowid == 0 && !known) {
                    // Clearing the bindings keeps values from the previous group out of this
                    // insert. SQLiteStatement.bindString throws IllegalArgumentException on null,
                    // so a null group id, content or ext ends the loop through the catch below.
                    insertStmt.clearBindings();
                    insertStmt.bindString(1, groupInfo.getGroupId());
                    insertStmt.bindLong(2, groupInfo.getType());
                    insertStmt.bindLong(3, groupInfo.getStatus());
                    insertStmt.bindLong(4, groupInfo.getUid());
                    insertStmt.bindLong(5, groupInfo.getLastMsgId());
                    insertStmt.bindString(6, groupInfo.getLastContent());
                    insertStmt.bindLong(7, groupInfo.getLastMsgTime());
                    insertStmt.bindLong(8, groupInfo.getLastMsgType());
                    insertStmt.bindString(9, groupInfo.getExt());
                    insertStmt.executeInsert();
                }
                // ret turns true once any group is handled, whether it was updated, inserted or
                // skipped as older.
                ret = true;
            }
        } catch (Exception ex) {
            // An exception stops the loop at the failing group. Groups handled before it stay
            // written and ret keeps its value, so true can be returned after a partial write.
            Logger2.error("imsdk", ex.getMessage());
        } finally {
            DbCloseUtils.closeStatement(insertStmt);
        }
        return ret;
    }

    public LinkedList<GroupInfo> queryAll() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10696, new Class[0], LinkedList.class)) {
            return (LinkedList) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10696, new Class[0], LinkedList.class);
        }
        // Never null: it stays empty when the cursor is null or the query fails, and a failure
        // partway through leaves the rows read so far.
        LinkedList<GroupInfo> ret = new LinkedList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + "ss_group_list" + ";";

            cursor = DatabaseExecutor.getInstance().query(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Every column is copied into the new object, so the "" id passed here is
                    // replaced by setGroupId.
                    GroupInfo groupInfo = new GroupInfo("");
                    groupInfo.setGroupId(cursor.getString(cursor.getColumnIndex("gid")));
                    groupInfo.setType(cursor.getInt(cursor.getColumnIndex("gtype")));
                    groupInfo.setStatus(cursor.getInt(cursor.getColumnIndex("gstatus")));
                    groupInfo.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                    groupInfo.setLastMsgId(cursor.getLong(cursor.getColumnIndex("last_msgid")));
                    groupInfo.setLastContent(cursor.getString(cursor.getColumnIndex("last_content")));
                    groupInfo.setLastMsgTime(cursor.getLong(cursor.getColumnIndex("last_msg_time")));
                    groupInfo.setLastMsgType(cursor.getInt(cursor.getColumnIndex("last_msg_type")));
                    groupInfo.setExt(cursor.getString(cursor.getColumnIndex("ext")));

                    // addFirst reverses the cursor order: rows read as A, B, C come back as C, B,
                    // A.
                    ret.addFirst(groupInfo);
                }
            }
        } catch (SQLiteException sqlEx) {
            Logger2.error("imsdk", sqlEx.getMessage());
        } catch (Exception ex) {
            Logger2.error("imsdk", ex.getMessage());
        } finally {
            DbCloseUtils.closeCursor(cursor);
        }
        return ret;
    }

}
