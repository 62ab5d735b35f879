/*
 * Static helpers that close a cursor, database or compiled statement, each ignoring null and
 * swallowing any exception thrown by close, so callers can use them in finally blocks without
 * further checks. Like the manager class, each first lets PatchProxy dispatch to a Robust patch.
 */
package com.ss.android.chat.sdk.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DbCloseUtils {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Null is a no-op, so callers may pass a cursor whose query never ran.
     */
    public static void closeCursor(Cursor cursor) {
        if (PatchProxy.isSupport(new Object[]{cursor}, null, patchRedirect, true, 10646, new Class[]{Cursor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cursor}, null, patchRedirect, true, 10646, new Class[]{Cursor.class}, Void.TYPE);
        } else if (cursor != null) {
            // A failing close is silently ignored, so nothing thrown here can replace an exception
            // already propagating from the caller's try block.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the given database handle; callers sharing that handle elsewhere lose it too.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, null, patchRedirect, true, 10647, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, null, patchRedirect, true, 10647, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases a compiled statement; null and close errors are ignored the same way.
     */
    public static void closeStatement(SQLiteStatement statement) {
        if (PatchProxy.isSupport(new Object[]{statement}, null, patchRedirect, true, 10648, new Class[]{SQLiteStatement.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{statement}, null, patchRedirect, true, 10648, new Class[]{SQLiteStatement.class}, Void.TYPE);
        } else if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
            }
        }
    }
}
