/*
 * Opens a named SQLite file at schema version 1 and builds the collect_expression table the first
 * time the file is created. SQLiteOpenHelper calls onCreate only when the file has no schema yet;
 * onCreate passes the database to createTables, which calls createCollectExpressionTable to run
 * the CREATE statement.
 */
package com.ss.android.essay.module_im_baseui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.log.Logger2;

public class CollectExpressionDbHelper extends SQLiteOpenHelper {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * name is the database file name, and DatabaseProvider passes one name per user. The null
     * factory selects the default cursor factory, and 1 is the version compared against the
     * version stored in the file.
     */
    public CollectExpressionDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (PatchProxy.isSupport(new Object[]{database}, this, patchRedirect, false, 10384, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{database}, this, patchRedirect, false, 10384, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            this.createTables(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    private void createTables(SQLiteDatabase database) {
        if (PatchProxy.isSupport(new Object[]{database}, this, patchRedirect, false, 10385, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{database}, this, patchRedirect, false, 10385, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            this.createCollectExpressionTable(database);
        }
    }

    private void createCollectExpressionTable(SQLiteDatabase database) {
        if (PatchProxy.isSupport(new Object[]{database}, this, patchRedirect, false, 10386, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{database}, this, patchRedirect, false, 10386, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            // Making expression_id the primary key is what lets REPLACE INTO in
            // CollectExpressionDao swap out a row with the same id instead of adding a duplicate;
            // IF NOT EXISTS keeps a repeated call from failing.
            String sql = "CREATE TABLE IF NOT EXISTS collect_expression (" + "expression_id TEXT PRIMARY KEY, " + "expression_thumb TEXT, " + "expression_origin TEXT" + ");";

            // Failures are only logged and swallowed, so onCreate still returns normally and the
            // open continues.
            try {
                Log.d("imsdk", "createCollectExpressionTable sql: " + sql);
                database.execSQL(sql);
            } catch (Exception e) {
                Logger2.d(e.getMessage());
            }

        }
    }
}
