/*
 * Null-safe close helpers for cursors, databases and compiled statements, called from the finally
 * blocks of the database code. Each overload does nothing for null and swallows any exception
 * thrown by close, so cleanup never throws past its caller.
 */
package com.ss.android.essay.module_im_baseui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DbCloseUtils {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * CollectExpressionDao closes every cursor from DbExecutor.rawQuery through this after reading
     * it, even when the read threw.
     */
    public static void closeQuietly(Cursor cursor) {
        if (PatchProxy.isSupport(new Object[]{cursor}, (Object) null, patchRedirect, true, 10368, new Class[]{Cursor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cursor}, (Object) null, patchRedirect, true, 10368, new Class[]{Cursor.class}, Void.TYPE);
        } else if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignored
            }
        }

    }

    /**
     * Closing here does not remove the handle from DatabaseProvider's caches; DatabaseProvider
     * checks isOpen and reopens on the next getDatabase call.
     */
    public static void closeQuietly(SQLiteDatabase database) {
        if (PatchProxy.isSupport(new Object[]{database}, (Object) null, patchRedirect, true, 10369, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{database}, (Object) null, patchRedirect, true, 10369, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                // ignored
            }
        }

    }

    /**
     * Used after the batch insert so the compiled statement is released even when the insert loop
     * threw.
     */
    public static void closeQuietly(SQLiteStatement statement) {
        if (PatchProxy.isSupport(new Object[]{statement}, (Object) null, patchRedirect, true, 10370, new Class[]{SQLiteStatement.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{statement}, (Object) null, patchRedirect, true, 10370, new Class[]{SQLiteStatement.class}, Void.TYPE);
        } else if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                // ignored
            }
        }

    }
}
