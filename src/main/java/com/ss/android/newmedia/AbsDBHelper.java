/*
 * Reads and writes rows of SpipeItem tables through the database handle inherited from DbHelper. A
 * ListQuery supplies the table name, the columns and the row mapping. Both queryRecent overloads
 * funnel into queryRecentOrFavor, which builds one WHERE clause from a tag, an exclusive time
 * bound, a favorite flag and raw extra SQL, then returns rows newest first. saveFavorList merges
 * incoming favorited items into their table inside one transaction, comparing each with its stored
 * row by repin time. The two methods that touch the database are synchronized on the helper, so
 * queries and merges never interleave on one instance.
 */
package com.ss.android.newmedia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.SpipeItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDBHelper extends DbHelper {

    /**
     * Every method here first asks PatchProxy.isSupport whether a redirect is installed for it; if
     * so, it returns accessDispatch's result and skips its own body. Boolean arguments reach that
     * check boxed as a Byte of 1 or 0.
     */
    public static ChangeQuickRedirect changeRedirect = null;

    public AbsDBHelper(Context context) {
        super(context);
    }

    /**
     * Defaults userRepin to true, so the result holds only favorited rows, ordered by
     * user_repin_time.
     */
    public <T extends SpipeItem> List<T> queryRecent(DbHelper.ListQuery<T> query, String type, long time, int limit) {
        if (PatchProxy.isSupport(new Object[]{query, type, new Long(time), new Integer(limit)}, this, changeRedirect, false, 11895, new Class[]{DbHelper.ListQuery.class, String.class, Long.TYPE, Integer.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{query, type, new Long(time), new Integer(limit)}, this, changeRedirect, false, 11895, new Class[]{DbHelper.ListQuery.class, String.class, Long.TYPE, Integer.TYPE}, List.class);
        }
        return queryRecent(query, type, time, limit, true);
    }

    /**
     * Same query with no extra SQL condition; time is an exclusive upper bound on the chosen time
     * column, and zero or less disables it.
     */
    public synchronized <T extends SpipeItem> List<T> queryRecent(DbHelper.ListQuery<T> query, String type, long time, int limit, boolean userRepin) {
        if (PatchProxy.isSupport(new Object[]{query, type, new Long(time), new Integer(limit), new Byte(userRepin ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 11896, new Class[]{DbHelper.ListQuery.class, String.class, Long.TYPE, Integer.TYPE, Boolean.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{query, type, new Long(time), new Integer(limit), new Byte(userRepin ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 11896, new Class[]{DbHelper.ListQuery.class, String.class, Long.TYPE, Integer.TYPE, Boolean.TYPE}, List.class);
        }
        return queryRecentOrFavor(query, type, time, limit, userRepin, null);
    }

    public synchronized <T extends SpipeItem> List<T> queryRecentOrFavor(DbHelper.ListQuery<T> query, String type, long time, int limit, boolean userRepin, String sqlExtraWhere) {
        if (PatchProxy.isSupport(new Object[]{query, type, new Long(time), new Integer(limit), new Byte(userRepin ? (byte) 1 : (byte) 0), sqlExtraWhere}, this, changeRedirect, false, 11897, new Class[]{DbHelper.ListQuery.class, String.class, Long.TYPE, Integer.TYPE, Boolean.TYPE, String.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{query, type, new Long(time), new Integer(limit), new Byte(userRepin ? (byte) 1 : (byte) 0), sqlExtraWhere}, this, changeRedirect, false, 11897, new Class[]{DbHelper.ListQuery.class, String.class, Long.TYPE, Integer.TYPE, Boolean.TYPE, String.class}, List.class);
        }
        // Stays empty when the database is closed or the ListQuery has no table; on an exception
        // it holds whatever rows were read before the failure.
        List<T> results = new ArrayList<>();
        if (isDbOpen()) {
            Cursor cursor = null;
            try {
                String table = query.getTableName();
                if (table != null) {
                    String timeField;
                    // The chosen column serves both as the time filter and as the sort key, so
                    // favorites are ordered by when they were favorited and other rows by
                    // behot_time.
                    if (userRepin) {
                        timeField = "user_repin_time";
                    } else {
                        timeField = "behot_time";
                    }
                    String sql = null;
                    String sortOrder = timeField + " DESC";
                    String sortLimit = null;
                    // A limit of zero or less leaves LIMIT off, and every matching row is
                    // returned.
                    if (limit > 0) {
                        sortLimit = String.valueOf(limit);
                    }
                    StringBuilder where = new StringBuilder();
                    String[] selectionArgs = null;
                    // Example: type "t", time 1000, userRepin true and no extra SQL give "tag=?
                    // AND user_repin_time < ? AND user_repin > 0" with args {"t", "1000"}; an
                    // empty type with time 0 drops both conditions and the args stay null.
                    if (!StringUtils.isEmpty(type)) {
                        if (time > 0) {
                            where.append("tag=? AND " + timeField + " < ?");
                            selectionArgs = new String[]{type, String.valueOf(time)};
                        } else {
                            where.append("tag=?");
                            selectionArgs = new String[]{type};
                        }
                    } else if (time > 0) {
                        where.append(timeField + " < ?");
                        selectionArgs = new String[]{String.valueOf(time)};
                    }
                    // AND is added only when a condition already exists, so the clause never
                    // starts with a dangling AND.
                    if (userRepin) {
                        if (where.length() > 0) {
                            where.append(" AND ");
                        }
                        where.append("user_repin").append(" > 0");
                    }
                    // The extra SQL is appended verbatim and adds nothing to selectionArgs, so it
                    // must be a complete condition without ? placeholders.
                    if (!StringUtils.isEmpty(sqlExtraWhere)) {
                        if (where.length() > 0) {
                            where.append(" AND ");
                        }
                        where.append(sqlExtraWhere);
                    }
                    // An empty clause stays null, which makes the query match every row of the
                    // table.
                    if (where.length() > 0) {
                        sql = where.toString();
                    }
                    String[] cols = query.getColumns();
                    cursor = this.db.query(table, cols, sql, selectionArgs, null, null, sortOrder, sortLimit);
                    // Rows are mapped in cursor order, so the list keeps the descending time
                    // order.
                    while (cursor.moveToNext()) {
                        T item = query.readItem(cursor);
                        results.add(item);
                    }
                }
                // Failures while closing are ignored, so a read that succeeded still returns its
                // rows.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
                // Any Exception from the query or the row mapping is logged rather than thrown, so
                // the caller cannot tell a failure from an empty or short result.
                Logger.w("AbsDBHelper", "queryRecentOrFavor exception " + e2);
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e3) {
                    }
                }
            } catch (Throwable th) {
                // Throwables that are not Exceptions, such as errors, also close the cursor but
                // are rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e4) {
                    }
                }
                throw th;
            }
        }
        return results;
    }

    /**
     * Returns how many items became new favorites: items with no stored row, plus stored rows not
     * already favorited. Runs in one transaction under the helper's lock; a null or empty list or
     * a closed database returns 0 without touching the database.
     */
    @Override
    public synchronized <T extends SpipeItem> int saveFavorList(DbHelper.ListQuery<T> query, List<T> list) {
        int added = 0;
        if (PatchProxy.isSupport(new Object[]{query, list}, this, changeRedirect, false, 11898, new Class[]{DbHelper.ListQuery.class, List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{query, list}, this, changeRedirect, false, 11898, new Class[]{DbHelper.ListQuery.class, List.class}, Integer.TYPE)).intValue();
        }
        if (list == null || list.isEmpty() || !isDbOpen()) {
            return 0;
        }
        try {
            this.db.beginTransaction();
            // The column order is fixed because the loop reads them by index 0, 1 and 2; the
            // dislike column is requested only when the table has it.
            String[] projection = {"user_repin", "user_repin_time"};
            if (query.hasDislikeColumn()) {
                projection = new String[]{"user_repin", "user_repin_time", "user_dislike"};
            }
            int idIndex = 0;
            boolean hasTag = query.hasTagColumn();
            String table = query.getTableName();
            // One selectionArgs array is reused for every item and overwritten in place; idIndex
            // points at the item id slot, which is 0 without a tag column and 1 with it.
            String sql = "item_id =?";
            String[] selectionArgs = {"0"};
            if (hasTag) {
                sql = "tag =? AND item_id =?";
                selectionArgs = new String[]{"", "0"};
                idIndex = 1;
            }
            for (T item : list) {
                // Every incoming item is marked favorited before the comparison, so the merge only
                // decides the repin time and whether to write.
                item.mUserRepin = true;
                if (hasTag) {
                    selectionArgs[0] = item.mTag;
                }
                selectionArgs[idIndex] = String.valueOf(item.mItemId);
                // Only the first matching row is read, because of the limit "1".
                Cursor cursor = this.db.query(table, projection, sql, selectionArgs, null, null, null, "1");
                boolean found = false;
                boolean needRefresh = false;
                boolean newAdded = true;
                // Worked cases with an incoming time of 150: a stored unfavorited row at 200 gives
                // no write and no count. A stored favorited row at 200 raises the item's time to
                // 200 and updates without counting. A stored unfavorited row at 100 updates and
                // counts. No stored row inserts and counts.
                if (cursor.moveToNext()) {
                    boolean localUserRepin = cursor.getInt(0) > 0;
                    long localUserRepinTime = cursor.getLong(1);
                    if (query.hasDislikeColumn()) {
                        // The item takes the stored dislike flag in place of its incoming value.
                        item.mUserDislike = cursor.getInt(2) > 0;
                    }
                    needRefresh = true;
                    // A newer local un-favor wins over the incoming item
                    if (!localUserRepin && localUserRepinTime > item.mUserRepinTime) {
                        needRefresh = false;
                        newAdded = false;
                    } else if (localUserRepin && localUserRepinTime > item.mUserRepinTime) {
                        // The later local favorite time is kept, so re-saving an older copy does
                        // not move the item down the list ordered by user_repin_time.
                        item.mUserRepinTime = localUserRepinTime;
                    }
                    // An existing favorite is never counted again, whatever the times.
                    if (localUserRepin) {
                        newAdded = false;
                    }
                    found = true;
                }
                cursor.close();
                if (newAdded) {
                    added++;
                }
                if (found) {
                    if (needRefresh) {
                        ContentValues cv = toContentValues(item, false);
                        // user_repin and user_repin_time are put after toContentValues so they
                        // hold the merged values; the update reuses the WHERE clause and args
                        // still set for this item.
                        cv.put("user_repin", Boolean.valueOf(item.mUserRepin));
                        cv.put("user_repin_time", Long.valueOf(item.mUserRepinTime));
                        this.db.update(table, cv, sql, selectionArgs);
                    }
                    continue;
                }
                // Reached only when no row matched; a row is inserted only if toContentValues
                // returns values.
                ContentValues cv2 = toContentValues(item, false);
                if (cv2 != null) {
                    this.db.insert(table, (String) null, cv2);
                }
            }
            // On an exception the transaction is not marked successful, so endTransaction commits
            // nothing, and 0 is returned.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            added = 0;
            Logger.w("AbsDBHelper", "insert favorlist: " + e);
        } finally {
            this.db.endTransaction();
        }
        return added;
    }
}
