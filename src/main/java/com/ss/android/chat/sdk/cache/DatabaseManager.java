/*
 * Opens and caches one SQLite database per TimeBegin value from ImManager, using that value's
 * decimal string as the file name. getDatabase is synchronized on the class, so lookups, closing
 * and opening never interleave between threads. A cached open database is returned directly;
 * otherwise the current one is replaced by opening a ChatDatabaseHelper.
 */
package com.ss.android.chat.sdk.cache;

import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.im.ImManager;

import java.util.HashMap;

/**
 * 类说明： 管理chat sdk的数据库实例，按 TimeBegin 打开并缓存数据库
 */
public class DatabaseManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Last database opened; volatile so a newly assigned value is visible to other threads.
     */
    private static volatile SQLiteDatabase currentDatabase = null;
    private static String currentDbName = null;

    /**
     * Keyed by the TimeBegin string; for example, TimeBegin 42 maps to the file name "42".
     */
    public static HashMap<String, SQLiteDatabase> databasesByName = new HashMap<>();


    public synchronized static SQLiteDatabase getDatabase(){
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 10675, new Class[0], SQLiteDatabase.class)) {
            return (SQLiteDatabase) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 10675, new Class[0], SQLiteDatabase.class);
        } else {
            try {
                // A TimeBegin of zero or below means no database is chosen, so null is returned
                // without opening anything.
                if (ImManager.getInstance().getTimeBegin() <= 0) {
                    return null;
                }
                String dbName = ImManager.getInstance().getTimeBegin() + "";
                if(databasesByName.containsKey(dbName)){
                    // A closed entry is closed again and removed, so the code below reopens it.
                    if(databasesByName.get(dbName).isOpen()){
                        return databasesByName.get(dbName);
                    } else {
                        DbCloseUtils.closeDatabase(databasesByName.get(dbName));
                        databasesByName.remove(dbName);
                    }
                }

                // Reopens when there is no current database, the TimeBegin has changed, or the
                // current one was closed; switching TimeBegin from 42 to 43 closes database 42 and
                // opens 43.
                if(null == currentDatabase || !dbName.equals(currentDbName) || (!currentDatabase.isOpen())) {

                    if(null != currentDatabase){
                        DbCloseUtils.closeDatabase(currentDatabase);
                        if(databasesByName.containsKey(dbName)){
                            databasesByName.remove(dbName);
                        }
                    }
                    ChatDatabaseHelper helper = new ChatDatabaseHelper(ImManager.getInstance().getContext(), dbName);
                    currentDbName = dbName;
                    // getWritableDatabase creates the file and runs onCreate or onUpgrade as
                    // needed before returning.
                    currentDatabase = helper.getWritableDatabase();
                    databasesByName.put(dbName, currentDatabase);
                }
            } catch (Exception e) {
                // After an exception, the previous currentDatabase, possibly null, is returned.
                e.printStackTrace();
            }
            return currentDatabase;
        }
    }
}
