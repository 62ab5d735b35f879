/*
 * Runs SQL against whatever database DatabaseManager currently returns, through one shared
 * instance. Each call fetches the database anew, so a switch of database between calls is picked
 * up. When no database is available each method returns its failure value (false, null or -1)
 * without throwing. SQLite exceptions are logged and turned into the same failure values, so
 * callers cannot tell a missing database from a failed statement.
 */
package com.ss.android.chat.sdk.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.log.Logger2;

/**
 * 类说明：数据库执行类
 * <pre>
 *     1. get Database instance
 *     2. execute  SQL command
 * </pre>
 */
public class DatabaseExecutor {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Created lazily by getInstance; the class holds no other per-instance state.
     */
    private static DatabaseExecutor instance;

    public static DatabaseExecutor getInstance(){
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 10684, new Class[0], DatabaseExecutor.class)) {
            return (DatabaseExecutor) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 10684, new Class[0], DatabaseExecutor.class);
        } else {
            // The first null check avoids locking once the instance exists; the second, inside the
            // lock, stops two threads that both saw null from creating two instances.
            if(instance == null){
                synchronized (DatabaseExecutor.class){
                    if(instance == null){
                        instance = new DatabaseExecutor();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Create table, insert, update and delete.
     */
    public boolean execute(String sql){
        if (PatchProxy.isSupport(new Object[]{sql}, this, patchRedirect, false, 10687, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{sql}, this, patchRedirect, false, 10687, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }

        // Stays false when there is no database or execSQL throws, so true means the statement ran
        // without error.
        boolean flag = false;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if(db != null){
            try {
                db.execSQL(sql);
                flag = true;
            }catch (Exception e){
                Logger2.error("",e.getMessage());
            }
        }

        return flag;
    }

    public Cursor query(String sql, String[] selectionArgs){
        if (PatchProxy.isSupport(new Object[]{sql, selectionArgs}, this, patchRedirect, false, 10688, new Class[]{String.class, String[].class}, Cursor.class)) {
            return (Cursor) PatchProxy.accessDispatch(new Object[]{sql, selectionArgs}, this, patchRedirect, false, 10688, new Class[]{String.class, String[].class}, Cursor.class);
        }

        // The returned Cursor belongs to the caller, who must close it; null means no database or
        // a failed query.
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if(db == null){
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
        }catch (Exception e){
            // The SQL text is appended to the message so the failing statement appears in the log.
            Logger2.error("",e.getMessage() + sql);
            return null;
        }

        return cursor;
    }

    public boolean delete(String tableName, String whereClause, String[] selectionArgs){
        if (PatchProxy.isSupport(new Object[]{tableName, whereClause, selectionArgs}, this, patchRedirect, false, 10689, new Class[]{String.class, String.class, String[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{tableName, whereClause, selectionArgs}, this, patchRedirect, false, 10689, new Class[]{String.class, String.class, String[].class}, Boolean.TYPE)).booleanValue();
        }

        SQLiteDatabase db = DatabaseManager.getDatabase();
        // An empty table name is rejected before SQLite is called.
        if(db == null || TextUtils.isEmpty(tableName)){
            return false;
        }

        int result = 0;
        try {
            result = db.delete(tableName, whereClause, selectionArgs);
        }catch (Exception e){
            Logger2.error("",e.getMessage());
            return false;
        }

        // A delete that matches no rows also returns false, the same as an error; with a null
        // whereClause every row is deleted, and the result is true only if the table had rows.
        return result > 0;
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs){
        if (PatchProxy.isSupport(new Object[]{tableName, values, whereClause, whereArgs}, this, patchRedirect, false, 10690, new Class[]{String.class, ContentValues.class, String.class, String[].class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{tableName, values, whereClause, whereArgs}, this, patchRedirect, false, 10690, new Class[]{String.class, ContentValues.class, String.class, String[].class}, Integer.TYPE)).intValue();
        }

        SQLiteDatabase db = DatabaseManager.getDatabase();
        if(db == null){
            return -1;
        }

        if(TextUtils.isEmpty(tableName)){
            return -1;
        }

        // -1 signals no database, an empty table name or an exception; 0 means the update ran but
        // matched no rows.
        int result = -1;
        try {
            result = db.update(tableName, values, whereClause, whereArgs);
        }catch (Exception e){
            Logger2.error("",e.getMessage());
            return -1;
        }

        return result;
    }

    public SQLiteStatement compileStatement(String sql){
        if (PatchProxy.isSupport(new Object[]{sql}, this, patchRedirect, false, 10693, new Class[]{String.class}, SQLiteStatement.class)) {
            return (SQLiteStatement) PatchProxy.accessDispatch(new Object[]{sql}, this, patchRedirect, false, 10693, new Class[]{String.class}, SQLiteStatement.class);
        }

        // Empty SQL is rejected before the database is fetched, so it returns null even when a
        // database is open.
        if(TextUtils.isEmpty(sql)){
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if(db == null){
            return null;
        }

        SQLiteStatement statement = null;
        try {
            // The compiled statement stays tied to this database object, so a later switch in
            // DatabaseManager does not redirect it.
            statement = db.compileStatement(sql);
        }catch (Exception e){
            Logger2.error("",e.getMessage());
            return null;
        }

        return statement;
    }


}
