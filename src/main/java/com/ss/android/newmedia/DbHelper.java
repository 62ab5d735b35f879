package com.ss.android.newmedia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.app.ItemAction;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.PendingAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of user actions that still have to reach the server (item actions in the
 * number form and in the named form) and of requests to send again later, in the database
 * "ss_app_action.db"; subclasses add the item lists they keep (queryRecent ...). An action is
 * saved when the user acts and deleted when the server confirms it.
 */
public abstract class DbHelper {
    static final String DB_NAME = "ss_app_action.db";
    static final int DB_VERSION = 1;
    static final String TABLE_ACTION = "item_action";
    static final String TABLE_ACTION_V3 = "item_action_v3";
    static final String TABLE_NET_REQUEST = "net_request";

    protected final Context mContext;
    protected SQLiteDatabase db;

    /** How a subclass's item table is read. */
    public interface ListQuery<T extends SpipeItem> {
        String getTableName();

        String[] getColumns();

        boolean isCacheable();

        boolean isSyncable();

        T parseItem(Cursor cursor);

        default T readItem(Cursor cursor) {
            return parseItem(cursor);
        }

        default boolean hasTagColumn() {
            return false;
        }

        default boolean hasDislikeColumn() {
            return false;
        }
    }

    static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ACTION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, action INTEGER, "
                    + "group_id INTEGER, item_id INTEGER, aggr_type INTEGER, item_type INTEGER, time INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_ACTION_V3 + " (id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, "
                    + "group_id INTEGER, item_id INTEGER, aggr_type INTEGER, timestamp INTEGER, extra TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_NET_REQUEST + " (key TEXT, type INTEGER, url TEXT, entity_json TEXT, "
                    + "extra_json TEXT, retry_count INTEGER, time INTEGER, request_method INTEGER, "
                    + "PRIMARY KEY (key, type))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTION_V3);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NET_REQUEST);
            onCreate(db);
        }
    }

    public DbHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            db = new OpenHelper(mContext).getWritableDatabase();
        } catch (Exception e) {
            Logger.w("DbHelper", "open db failed: " + e);
            db = null;
        }
    }

    protected boolean isDbOpen() {
        return db != null && db.isOpen();
    }

    /** The columns of an item row: its ids, counts and the user's own actions. */
    protected ContentValues toContentValues(SpipeItem item, boolean withCounts) {
        if (item == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("item_id", item.mItemId);
        cv.put("group_id", item.mGroupId);
        if (item.mTag != null) {
            cv.put("tag", item.mTag);
        }
        cv.put("behot_time", item.mBehotTime);
        cv.put("user_digg", item.mUserDigg);
        cv.put("user_bury", item.mUserBury);
        cv.put("user_repin", item.mUserRepin);
        cv.put("user_repin_time", item.mUserRepinTime);
        if (withCounts) {
            cv.put("digg_count", item.mDiggCount);
            cv.put("bury_count", item.mBuryCount);
            cv.put("repin_count", item.mRepinCount);
            cv.put("comment_count", item.mCommentCount);
        }
        return cv;
    }

    /** Merges a list of favourites fetched from the server; the number of new ones. */
    public abstract <T extends SpipeItem> int saveFavorList(ListQuery<T> query, List<T> list);

    public synchronized void saveItemAction(int action, long time, SpipeItem item) {
        if (!isDbOpen() || item == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("action", action);
        cv.put("group_id", item.mGroupId);
        cv.put("item_id", item.mItemId);
        cv.put("aggr_type", item.mAggrType);
        cv.put("item_type", item.mItemType != null ? item.mItemType.getValue() : 0);
        cv.put("time", time);
        db.insert(TABLE_ACTION, null, cv);
    }

    /** The server took the action: it is no longer pending. */
    public synchronized void confirmItemAction(int action, long time, SpipeItem item, boolean enableBury) {
        if (!isDbOpen() || item == null) {
            return;
        }
        db.delete(TABLE_ACTION, "action = ? AND group_id = ? AND item_id = ? AND time = ?",
                new String[]{String.valueOf(action), String.valueOf(item.mGroupId), String.valueOf(item.mItemId),
                        String.valueOf(time)});
    }

    public synchronized void saveItemActionV3(ItemAction action) {
        saveItemActionV3(action, null);
    }

    public synchronized void saveItemActionV3(ItemAction action, SpipeItem item) {
        if (!isDbOpen() || action == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("action", action.action);
        cv.put("group_id", item != null ? item.mGroupId : action.groupId);
        cv.put("item_id", item != null ? item.mItemId : action.itemId);
        cv.put("aggr_type", item != null ? item.mAggrType : action.aggrType);
        cv.put("timestamp", action.timestamp);
        cv.put("extra", action.extra);
        action.id = db.insert(TABLE_ACTION_V3, null, cv);
    }

    public synchronized void confirmItemActionV3(ItemAction action) {
        if (!isDbOpen() || action == null) {
            return;
        }
        if (action.id > 0) {
            db.delete(TABLE_ACTION_V3, "id = ?", new String[]{String.valueOf(action.id)});
        } else {
            db.delete(TABLE_ACTION_V3, "action = ? AND group_id = ? AND timestamp = ?",
                    new String[]{String.valueOf(action.action), String.valueOf(action.groupId),
                            String.valueOf(action.timestamp)});
        }
    }

    /** Pending actions older than the given id (0: the newest), newest first, at most limit. */
    public synchronized List<PendingAction> getPendingActionsV2(long beforeId, int limit) {
        List<PendingAction> list = new ArrayList<>();
        if (!isDbOpen()) {
            return list;
        }
        String where = beforeId > 0 ? "id < ?" : null;
        String[] args = beforeId > 0 ? new String[]{String.valueOf(beforeId)} : null;
        try (Cursor c = db.query(TABLE_ACTION, new String[]{"id", "action", "group_id", "item_id", "aggr_type",
                "item_type", "time"}, where, args, null, null, "id DESC", limit > 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) {
                PendingAction a = new PendingAction();
                a.id = c.getLong(0);
                a.action = c.getInt(1);
                a.groupId = c.getLong(2);
                a.itemId = c.getLong(3);
                a.aggrType = c.getInt(4);
                a.itemType = c.getInt(5);
                a.time = c.getLong(6);
                list.add(a);
            }
        }
        return list;
    }

    public synchronized List<ItemAction> getPendingActionsV3(long beforeId, int limit) {
        List<ItemAction> list = new ArrayList<>();
        if (!isDbOpen()) {
            return list;
        }
        String where = beforeId > 0 ? "id < ?" : null;
        String[] args = beforeId > 0 ? new String[]{String.valueOf(beforeId)} : null;
        try (Cursor c = db.query(TABLE_ACTION_V3, new String[]{"id", "action", "group_id", "item_id", "aggr_type",
                "timestamp", "extra"}, where, args, null, null, "id DESC", limit > 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) {
                ItemAction a = new ItemAction();
                a.id = c.getLong(0);
                a.action = c.getString(1);
                a.groupId = c.getLong(2);
                a.itemId = c.getLong(3);
                a.aggrType = c.getInt(4);
                a.timestamp = c.getLong(5);
                a.extra = c.getString(6);
                list.add(a);
            }
        }
        return list;
    }

    public synchronized void confirmPendingActionsV2(List<PendingAction> actions) {
        if (!isDbOpen() || actions == null) {
            return;
        }
        for (PendingAction a : actions) {
            db.delete(TABLE_ACTION, "id = ?", new String[]{String.valueOf(a.id)});
        }
    }

    public synchronized void confirmPendingActionsV3(List<ItemAction> actions) {
        if (!isDbOpen() || actions == null) {
            return;
        }
        for (ItemAction a : actions) {
            db.delete(TABLE_ACTION_V3, "id = ?", new String[]{String.valueOf(a.id)});
        }
    }

    /** The oldest stored request of the given time or later (0: any). */
    public synchronized RequestRecord getPendingNetRequest(long fromTime) {
        if (!isDbOpen()) {
            return null;
        }
        try (Cursor c = db.query(TABLE_NET_REQUEST, new String[]{"key", "type", "url", "entity_json", "extra_json",
                "retry_count", "time", "request_method"}, "time >= ?", new String[]{String.valueOf(fromTime)},
                null, null, "time ASC", "1")) {
            if (!c.moveToNext()) {
                return null;
            }
            RequestRecord r = new RequestRecord();
            r.key = c.getString(0);
            r.type = c.getInt(1);
            r.url = c.getString(2);
            r.entityJson = c.getString(3);
            r.extraJson = c.getString(4);
            r.retryCount = c.getInt(5);
            r.time = c.getLong(6);
            r.requestMethod = c.getInt(7);
            return r;
        }
    }

    public synchronized void insertOrUpdateNetRequest(RequestRecord request) {
        if (!isDbOpen() || request == null || request.key == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("key", request.key);
        cv.put("type", request.type);
        cv.put("url", request.url);
        cv.put("entity_json", request.entityJson);
        cv.put("extra_json", request.extraJson);
        cv.put("retry_count", request.retryCount);
        cv.put("time", request.time);
        cv.put("request_method", request.requestMethod);
        db.insertWithOnConflict(TABLE_NET_REQUEST, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteNetRequest(RequestRecord request) {
        if (!isDbOpen() || request == null || request.key == null) {
            return;
        }
        db.delete(TABLE_NET_REQUEST, "key = ? AND type = ?", new String[]{request.key, String.valueOf(request.type)});
    }
}
