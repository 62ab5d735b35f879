/*
 * Wraps SQLiteDatabase calls, looking up the logged-in user's database from DatabaseProvider on
 * every call and turning a missing database or a thrown exception into a sentinel result instead
 * of an exception. In those cases rawQuery and compileStatement return null, delete returns false
 * and update returns -1. Cursors and statements it returns belong to the caller, who must close
 * them, as CollectExpressionDao does with DbCloseUtils.
 */
package com.ss.android.essay.module_im_baseui.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.log.Logger2;

public class DbExecutor {
    public static ChangeQuickRedirect patchRedirect;
    private static DbExecutor instance;

    public DbExecutor() {
    }

    /**
     * Same double-checked lazy singleton as CollectExpressionDao.getInstance.
     */
    public static DbExecutor getInstance() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, patchRedirect, true, 10374, new Class[0], DbExecutor.class)) {
            return (DbExecutor) PatchProxy.accessDispatch(new Object[0], (Object) null, patchRedirect, true, 10374, new Class[0], DbExecutor.class);
        } else {
            if (instance == null) {
                synchronized (DbExecutor.class) {
                    if (instance == null) {
                        instance = new DbExecutor();
                    }
                }
            }

            return instance;
        }
    }

    /**
     * selectionArgs bind to the ? placeholders in sql and may be null when there are none, as in
     * queryAll. A null result means either no user database or a failed query; a failure is logged
     * with the SQL text appended.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (PatchProxy.isSupport(new Object[]{sql, selectionArgs}, this, patchRedirect, false, 10378, new Class[]{String.class, String[].class}, Cursor.class)) {
            return (Cursor) PatchProxy.accessDispatch(new Object[]{sql, selectionArgs}, this, patchRedirect, false, 10378, new Class[]{String.class, String[].class}, Cursor.class);
        } else {
            SQLiteDatabase database = DatabaseProvider.getDatabase();
            if (database == null) {
                return null;
            } else {
                Cursor cursor = null;

                try {
                    cursor = database.rawQuery(sql, selectionArgs);
                } catch (Exception e) {
                    Logger2.d("imsdk", e.getMessage() + sql);
                }

                return cursor;
            }
        }
    }

    /**
     * True only when at least one row was removed. No database, an empty table name or a thrown
     * delete all give false, which looks the same as zero matched rows. A null whereClause deletes
     * every row, as SQLiteDatabase.delete does.
     */
    public boolean delete(String table, String whereClause, String[] whereArgs) {
        boolean deleted = false;
        if (PatchProxy.isSupport(new Object[]{table, whereClause, whereArgs}, this, patchRedirect, false, 10379, new Class[]{String.class, String.class, String[].class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{table, whereClause, whereArgs}, this, patchRedirect, false, 10379, new Class[]{String.class, String.class, String[].class}, Boolean.TYPE);
        } else {
            SQLiteDatabase database = DatabaseProvider.getDatabase();
            if (database == null) {
                return deleted;
            } else if (TextUtils.isEmpty(table)) {
                return deleted;
            } else {
                try {
                    int count = database.delete(table, whereClause, whereArgs);
                    deleted = count > 0;
                } catch (Exception e) {
                    Logger2.d("imsdk", e.getMessage());
                }

                return deleted;
            }
        }
    }

    /**
     * Returns the number of rows changed, 0 when none matched, or -1 when there is no database,
     * the table name is empty or the update throws. CollectExpressionDao.insertOrUpdate treats
     * only 0 as no existing row, so these failure cases must stay distinct from 0.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (PatchProxy.isSupport(new Object[]{table, values, whereClause, whereArgs}, this, patchRedirect, false, 10380, new Class[]{String.class, ContentValues.class, String.class, String[].class}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{table, values, whereClause, whereArgs}, this, patchRedirect, false, 10380, new Class[]{String.class, ContentValues.class, String.class, String[].class}, Integer.TYPE);
        }

        SQLiteDatabase database = DatabaseProvider.getDatabase();
        if (database == null) {
            return -1;
        } else if (TextUtils.isEmpty(table)) {
            return -1;
        } else {
            // Starting at -1 means a thrown update returns -1 rather than 0.
            int count = -1;

            try {
                count = database.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                Logger2.d("imsdk", e.getMessage());
            }

            return count;
        }
    }

    /**
     * An empty sql or a missing database returns null before compiling, and a compile error is
     * logged and also returns null. The statement is compiled on the handle DatabaseProvider
     * returns at this moment, so it is bound to that handle.
     */
    public SQLiteStatement compileStatement(String sql) {
        if (PatchProxy.isSupport(new Object[]{sql}, this, patchRedirect, false, 10383, new Class[]{String.class}, SQLiteStatement.class)) {
            return (SQLiteStatement) PatchProxy.accessDispatch(new Object[]{sql}, this, patchRedirect, false, 10383, new Class[]{String.class}, SQLiteStatement.class);
        } else if (TextUtils.isEmpty(sql)) {
            return null;
        } else {
            SQLiteDatabase database = DatabaseProvider.getDatabase();
            if (database == null) {
                return null;
            } else {
                SQLiteStatement statement = null;

                try {
                    statement = database.compileStatement(sql);
                } catch (Exception e) {
                    Logger2.d("imsdk", e.getMessage());
                }

                return statement;
            }
        }
    }
}
