/*
 * Creates and migrates the chat SQLite schema: a session-list table, a group-list table, and
 * column additions for existing tables whose names start with ssim_. SQLiteOpenHelper calls
 * onCreate for a new database file and onUpgrade when the stored version is below 5, the version
 * passed to the super constructor. onUpgrade applies cumulative steps chosen by the old version,
 * so an old database passes through every later step in order. The ssim_ migrations list tables
 * through getTableNames and run inside their own transaction, dropping any ssim_ table whose ALTER
 * fails. Each method first asks PatchProxy whether a replacement is registered and, if so,
 * dispatches to it and skips its own body.
 */
package com.ss.android.chat.sdk.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.log.Logger2;

import java.util.LinkedList;

/**
 * 类说明： 聊天数据库管理
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so it is shared by every instance and by the static getTableNames, and passed to
     * each PatchProxy check below.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * The file name comes from the caller; the schema version is fixed at 5, so any later schema
     * change needs both a higher number here and a matching step in onUpgrade. The null argument
     * selects the default cursor factory.
     */
    public ChatDatabaseHelper(Context context, String name){
        super(context,name,null,5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets the full current schema directly, with no upgrade steps.
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10636, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10636, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (PatchProxy.isSupport(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this, patchRedirect, false, 10637, new Class[]{SQLiteDatabase.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this, patchRedirect, false, 10637, new Class[]{SQLiteDatabase.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The blocks are not exclusive: an old version runs every block whose bound it meets. For
        // example, oldVersion 2 skips the ocid step, drops ss_group_list and adds the session
        // columns, then adds the ssim_ columns, and finally recreates ss_group_list with the
        // current columns.
        if(oldVersion <= 1){
            addOcidColumns(db);
        }
        if(oldVersion <= 2){
            // The version-4 step below recreates this table empty, so any old group rows are
            // discarded.
            dropGroupListTable(db);
            // Not wrapped in try, so a failing ALTER, such as one for a column that already
            // exists, throws out of onUpgrade and the later steps do not run.
            addSessionListColumns(db);
        }
        if(oldVersion <= 3){
            addSsimColumns(db);
        }
        if(oldVersion <= 4){
            // Uses CREATE TABLE IF NOT EXISTS, so it does nothing when ss_group_list already
            // exists.
            createGroupListTable(db);
        }
    }

    private void createTables(SQLiteDatabase db){
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10638, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10638, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            createSessionListTable(db);
            createGroupListTable(db);
        }
    }

    private void createGroupListTable(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10639, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10639, new Class[]{SQLiteDatabase.class}, Void.TYPE);
            return;
        }
        try {
            // The IF NOT EXISTS clause lets this same statement serve both onCreate and the
            // version-4 upgrade step.
            String createSql = "CREATE TABLE IF NOT EXISTS ss_group_list (gid TEXT, gtype int, gstatus int, uid BIGINT, last_msgid BIGINT default 0, last_content text, last_msg_time BIGINT, last_msg_type int, ext text);";
            Logger2.debug("", "createGroupListTable sql: " + createSql);

            db.execSQL(createSql);
        } catch (Exception e) {
            // Failures are only logged, so onCreate or onUpgrade still completes without this
            // table.
            Logger2.error(e.getMessage());
        }

    }

    private void dropGroupListTable(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10640, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10640, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            db.execSQL("DROP TABLE IF EXISTS ss_group_list");
        }

    }

    private void addSessionListColumns(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10641, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10641, new Class[]{SQLiteDatabase.class}, Void.TYPE);
        } else {
            // These 21 columns are the same ones createSessionListTable includes, so an upgraded
            // table ends with the same columns as a freshly created one. ALTER TABLE ADD COLUMN
            // leaves existing rows with NULL in each new column.
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN aid int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN description TEXT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN level int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN owner BIGINT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN creator BIGINT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN permission int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN group_type int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN notice TEXT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN managers TEXT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN create_time BIGINT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN modify_time BIGINT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN status int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN short_sid text");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN member_count int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN location text");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN ug_level int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN ug_tag text");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN ug_create_time BIGINT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN ug_modify_time BIGINT");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN ug_status int");
            db.execSQL("ALTER TABLE ss_session_list ADD COLUMN ug_extra text");
        }
    }

    private void createSessionListTable(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10642, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10642, new Class[]{SQLiteDatabase.class}, Void.TYPE);
            return;
        }
        try {
            // Keep this column list in step with addSessionListColumns: a new database takes this
            // path, while existing ones only gain columns through the upgrade steps.
            String createSessionListTableSql = "create table if not exists " + "ss_session_list" + " (" + "sid text, name text, head text, gid bigint, unread_count int default 0, is_delete int, last_read_cid bigint, last_msg_time bigint, ext text, aid int, description TEXT, level int, owner BIGINT, creator BIGINT, permission int, group_type int, notice TEXT, managers TEXT, create_time BIGINT, modify_time BIGINT, status int, short_sid text, member_count int, location text, ug_level int, ug_tag text, ug_create_time BIGINT, ug_modify_time BIGINT, ug_status int, ug_extra text" + " );";
            Logger2.debug("createSessionListTableSql: " + createSessionListTableSql);
            db.execSQL(createSessionListTableSql);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }

    }

    private void addOcidColumns(SQLiteDatabase db){
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10643, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10643, new Class[]{SQLiteDatabase.class}, Void.TYPE);
            return;
        }

        // Both null checks return quietly, leaving the ssim_ tables unchanged.
        if(db == null){
            return;
        }

        LinkedList<String> tables = getTableNames(db);

        // getTableNames returns null only for a null database; a failed query gives an empty list,
        // which makes the loop do nothing.
        if(tables == null){
            return;
        }

        try {
            // All per-table changes share one transaction, committed only if the whole loop
            // finishes.
            db.beginTransaction();
            for (String tn : tables){
                // Only ssim_ tables are altered; the session and group tables are left alone.
                if (!TextUtils.isEmpty(tn) && tn.startsWith("ssim_")){
                    try{
                        // The new column defaults to 0, so existing rows get a value rather than
                        // NULL.
                        db.execSQL("ALTER TABLE " + tn + " ADD COLUMN ocid long default 0");
                    }catch (Exception e){
                        // A table that cannot take the column is dropped rather than left with the
                        // old layout, so its rows are lost. If the DROP itself throws, control
                        // reaches the outer catch and the whole transaction rolls back.
                        db.execSQL("DROP TABLE IF EXISTS " + tn);
                        Logger2.error("" + tn + "" + e.getMessage());
                    }
                }
            }
            db.setTransactionSuccessful();
        }catch (Throwable e){
            // 升级失败时忽略，事务不提交
        }finally {
            // endTransaction commits only if setTransactionSuccessful ran; after any Throwable it
            // rolls back every change made in the loop.
            db.endTransaction();
        }

    }
    private void addSsimColumns(SQLiteDatabase db){
        if (PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 10644, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, patchRedirect, false, 10644, new Class[]{SQLiteDatabase.class}, Void.TYPE);
            return;
        }

        if(db == null){
            return;
        }

        LinkedList<String> tables = getTableNames(db);

        if(tables == null){
            return;
        }

        try {
            db.beginTransaction();
            for (String tn : tables){
                if (!TextUtils.isEmpty(tn) && tn.startsWith("ssim_")){
                    try{
                        // The three ALTERs for one table run in sequence; if the second or third
                        // fails, the columns already added are lost because the catch drops the
                        // whole table.
                        db.execSQL("ALTER TABLE " + tn + " ADD COLUMN aid int");
                        db.execSQL("ALTER TABLE " + tn + " ADD COLUMN msg_index BIGINT");
                        db.execSQL("ALTER TABLE " + tn + " ADD COLUMN svr_status int");
                    }catch (Exception e){
                        db.execSQL("DROP TABLE IF EXISTS " + tn);
                        Logger2.error("" + tn + "" + e.getMessage());
                    }
                }
            }
            db.setTransactionSuccessful();
        }catch (Throwable e){
            // 升级失败时忽略，事务不提交
        }finally {
            // Same commit rule as addOcidColumns: a Throwable skips setTransactionSuccessful, so
            // endTransaction rolls back.
            db.endTransaction();
        }
    }

    /**
     * Returns the names of all rows of type table in sqlite_master, in cursor order. The result is
     * null only for a null database; a query error is printed and yields the names read so far,
     * possibly none.
     */
    private static LinkedList<String> getTableNames(SQLiteDatabase db){
        Cursor cursor = null;
        LinkedList<String> tableNames = null;
        if (PatchProxy.isSupport(new Object[]{db}, null, patchRedirect, true, 10645, new Class[]{SQLiteDatabase.class}, LinkedList.class)) {
            return (LinkedList) PatchProxy.accessDispatch(new Object[]{db}, null, patchRedirect, true, 10645, new Class[]{SQLiteDatabase.class}, LinkedList.class);
        } else if(db==null){
            return null;
        }

        tableNames = new LinkedList<>();
        try{
            // Only rows with type 'table' are read, so indexes, views and triggers are excluded.
            cursor = db.rawQuery("select * from sqlite_master where type='table'", null);
            if(cursor != null){
                while(cursor.moveToNext()){
                    // The name column is looked up by name rather than by position, so the column
                    // order of select * does not matter.
                    String strName = cursor.getString(cursor.getColumnIndex("name"));
                    tableNames.add(strName);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs on success and on error, so the cursor is released even when reading stops part
            // way.
            DbCloseUtils.closeCursor(cursor);
        }

        return tableNames;
    }


}
