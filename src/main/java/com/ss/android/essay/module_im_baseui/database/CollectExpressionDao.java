/*
 * Stores the logged-in user's collected expressions, each an id with thumb and origin JSON
 * strings, in the collect_expression table, and reads them back. Every read and write goes through
 * DbExecutor, which asks DatabaseProvider for the current user's database on each call, so results
 * follow whoever is logged in at that moment. insertOrUpdate writes a batch, queryAll returns all
 * rows in reverse cursor order, and isCollected checks one id.
 */
package com.ss.android.essay.module_im_baseui.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.sdk.app.AccountManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CollectExpressionDao {
    /**
     * PatchProxy checks this at the top of every method; when it routes a call, the dispatched
     * result is returned and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static CollectExpressionDao instance;

    public CollectExpressionDao() {
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each creating an instance.
     */
    public static CollectExpressionDao getInstance() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, patchRedirect, true, 10364, new Class[0], CollectExpressionDao.class)) {
            return (CollectExpressionDao) PatchProxy.accessDispatch(new Object[0], (Object) null, patchRedirect, true, 10364, new Class[0], CollectExpressionDao.class);
        } else {
            if (instance == null) {
                synchronized (CollectExpressionDao.class) {
                    if (instance == null) {
                        instance = new CollectExpressionDao();
                    }
                }
            }

            return instance;
        }
    }

    /**
     * Returns false for a null or empty list, or when no user is logged in (uid of 0 or less),
     * because there is then no per-user database to write to. Otherwise result becomes true after
     * the first element is handled and stays true even if a later element throws, so true means at
     * least one item was handled, not that all were.
     */
    public boolean insertOrUpdate(List<ImageContent> list) {
        boolean result = false;
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 10365, new Class[]{List.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 10365, new Class[]{List.class}, Boolean.TYPE);
        } else if (list != null && list.size() != 0) {
            if (AccountManager.getInstance().getLoggedInUid() <= 0L) {
                Log.e("CollectExpressionDao", "insertOrUpdate: the uid is null");
                return result;
            } else {
                SQLiteStatement statement = null;
                // REPLACE INTO removes any row with the same expression_id primary key before
                // inserting, so an id that already exists does not fail on the key constraint.
                String sql = " REPLACE INTO " + "collect_expression" + "(" + "expression_id" + ", " + "expression_thumb" + ", " + "expression_origin" + ") VALUES (?,?,?);";

                try {
                    // Compiled once and reused for every element in the list.
                    statement = DbExecutor.getInstance().compileStatement(sql);
                    Iterator<ImageContent> iterator = list.iterator();

                    while (iterator.hasNext()) {
                        ImageContent content = iterator.next();
                        ContentValues values = new ContentValues();
                        values.put("expression_id", content.getId());
                        // update returns the number of matched rows, so 1 means the id is already
                        // stored and the insert is skipped. The -1 that DbExecutor returns for no
                        // database or a failed update is also not 0, so it skips the insert too.
                        int updated = DbExecutor.getInstance().update("collect_expression", values, "expression_id=? ", new String[]{content.getId()});
                        // insert only when no existing row was touched
                        if (updated == 0) {
                            // Clearing first keeps no value from the previous element bound.
                            statement.clearBindings();
                            statement.bindString(1, content.getId());
                            statement.bindString(2, content.getThumbJson());
                            statement.bindString(3, content.getOriginJson());
                            statement.executeInsert();
                        }

                        result = true;
                    }
                } catch (Exception e) {
                    // Any exception ends the loop, so elements after the failing one are not
                    // written while earlier ones stay written.
                    Log.e("CollectExpressionDao", e.getMessage());
                } finally {
                    // Runs whether or not the loop finished; closeQuietly accepts a null
                    // statement.
                    DbCloseUtils.closeQuietly(statement);
                }

                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Never returns null: with no logged-in user, a null cursor or a thrown query, the list is
     * empty or holds only the rows read before the failure.
     */
    public List<ImageContent> queryAll() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10366, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10366, new Class[0], List.class);
        }

        LinkedList<ImageContent> list = new LinkedList<>();
        Cursor cursor = null;

        try {
            String sql = "select * from " + "collect_expression" + ";";
            cursor = DbExecutor.getInstance().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are found by name, so the column order of select * does not matter.
                    String id = cursor.getString(cursor.getColumnIndex("expression_id"));
                    String thumb = cursor.getString(cursor.getColumnIndex("expression_thumb"));
                    String origin = cursor.getString(cursor.getColumnIndex("expression_origin"));
                    ImageContent content = new ImageContent(id, thumb, origin);
                    content.setPosition(3);
                    // reverse the stored order
                    list.addFirst(content);
                }
            }
        } catch (SQLiteException e) {
            Log.e("CollectExpressionDao", e.getMessage());
        } catch (Exception e) {
            Log.e("CollectExpressionDao", e.getMessage());
        } finally {
            DbCloseUtils.closeQuietly(cursor);
        }

        return list;
    }

    /**
     * Returns false for a null or empty id, for a null cursor (no user database) and on any
     * exception. Otherwise it is true when a row with this id exists; since expression_id is the
     * primary key, the count can only be 0 or 1.
     */
    public boolean isCollected(String expressionId) {
        boolean result = false;
        if (PatchProxy.isSupport(new Object[]{expressionId}, this, patchRedirect, false, 10367, new Class[]{String.class}, Boolean.TYPE)) {
            result = (Boolean) PatchProxy.accessDispatch(new Object[]{expressionId}, this, patchRedirect, false, 10367, new Class[]{String.class}, Boolean.TYPE);
        } else if (!TextUtils.isEmpty(expressionId)) {
            Cursor cursor = null;
            try {
                cursor = DbExecutor.getInstance().rawQuery("select * from " + "collect_expression" + " where " + "expression_id" + "=?;", new String[]{expressionId});
                result = cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbCloseUtils.closeQuietly(cursor);
            }
        }

        return result;
    }
}
