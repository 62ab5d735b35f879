/*
 * Hands out the writable database of the logged-in user, opening it on demand through
 * CollectExpressionDbHelper. Open handles are cached both in databasesByName and in
 * currentDatabase with currentDbName. An open cached handle is reused, and a closed or other-user
 * handle is closed before a new one is opened. getDatabase is synchronized on the class, so lookup
 * and the close-and-reopen sequence do not interleave across threads.
 */
package com.ss.android.essay.module_im_baseui.database;

import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.sdk.app.AccountManager;

import java.util.HashMap;

public class DatabaseProvider {
    public static ChangeQuickRedirect patchRedirect;
    private static String currentDbName = null;
    private static volatile SQLiteDatabase currentDatabase = null;
    /**
     * Keyed by database file name; an entry whose handle has closed is dropped on the next
     * getDatabase call for that name.
     */
    public static HashMap<String, SQLiteDatabase> databasesByName = new HashMap<>();

    public DatabaseProvider() {
    }

    public synchronized static SQLiteDatabase getDatabase() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, patchRedirect, true, 10371, new Class[0], SQLiteDatabase.class)) {
            return (SQLiteDatabase) PatchProxy.accessDispatch(new Object[0], (Object) null, patchRedirect, true, 10371, new Class[0], SQLiteDatabase.class);
        } else {
            try {
                // No logged-in user yields null, which DbExecutor treats as no database.
                if (AccountManager.getInstance().getLoggedInUid() <= 0L) {
                    return null;
                }

                // one database file per logged-in user
                String dbName = "imbaseui" + AccountManager.getInstance().getLoggedInUid() + ".db";

                // For uid 42 the name is imbaseui42.db. A cached handle that is still open is
                // returned at once; a closed one is quietly closed again and removed so that it is
                // reopened below.
                if (databasesByName.containsKey(dbName)) {
                    if (databasesByName.get(dbName).isOpen()) {
                        return databasesByName.get(dbName);
                    }

                    DbCloseUtils.closeQuietly(databasesByName.get(dbName));
                    databasesByName.remove(dbName);
                }

                if (currentDatabase != null && dbName.equals(currentDbName) && currentDatabase.isOpen()) {
                    return currentDatabase;
                }

                // The current handle belongs to another user or has closed, so it is released
                // before the new file is opened.
                if (currentDatabase != null) {
                    DbCloseUtils.closeQuietly(currentDatabase);
                    currentDatabase = null;
                    if (databasesByName.containsKey(dbName)) {
                        databasesByName.remove(dbName);
                    }
                }

                // getWritableDatabase creates the file and runs onCreate when needed; the new
                // handle then becomes both the current one and the cached entry for this name.
                CollectExpressionDbHelper helper = new CollectExpressionDbHelper(ImManager.getInstance().getContext(), dbName);
                currentDbName = dbName;
                currentDatabase = helper.getWritableDatabase();
                databasesByName.put(dbName, currentDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After an exception this returns whatever currentDatabase holds, which is null if the
            // failure came after it was cleared.
            return currentDatabase;
        }
    }
}
