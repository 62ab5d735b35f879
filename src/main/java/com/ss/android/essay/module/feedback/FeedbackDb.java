/*
 * Keeps feedback messages in one SQLite table keyed by the server id, shared through a single
 * instance built on the application context. FeedbackFetchThread writes with save from its own
 * thread, while CommentListFragment reads with list and getLastTime. Every access method is
 * synchronized on the instance, so these calls do not interleave.
 */
package com.ss.android.essay.module.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The user's feedback messages kept on the device (newest time answers "anything new?"). */
public class FeedbackDb extends SQLiteOpenHelper {
    private static FeedbackDb sInstance;

    /**
     * Holding the application context keeps a passed Activity from being retained by the static
     * instance.
     */
    public static synchronized FeedbackDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackDb(context.getApplicationContext());
        }
        return sInstance;
    }

    private FeedbackDb(Context context) {
        super(context, "feedback.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE feedback (id INTEGER PRIMARY KEY, content TEXT, contact TEXT, image_uri TEXT,"
                + " time INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The newest time held: of the replies only (repliesOnly), or of every message; -1 if none. */
    public synchronized long getLastTime(boolean repliesOnly) {
        // repliesOnly matches type 1; otherwise type >= 0 takes every stored message.
        Cursor c = getReadableDatabase().rawQuery(repliesOnly
                ? "SELECT MAX(time) FROM feedback WHERE type = ?" : "SELECT MAX(time) FROM feedback WHERE type >= ?",
                new String[]{repliesOnly ? "1" : "0"});
        try {
            // MAX over no rows still returns one row holding NULL, which the isNull check turns
            // into -1. Example: replies at times 100 and 250 give 250.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    /** Stores (or refreshes) the messages. */
    public synchronized void save(List<FeedbackItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // All items go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call.
        db.beginTransaction();
        try {
            for (FeedbackItem item : items) {
                ContentValues v = new ContentValues();
                v.put("id", item.id);
                v.put("content", item.content);
                v.put("contact", item.contact);
                v.put("image_uri", item.imageUri);
                v.put("time", item.time);
                v.put("type", item.type);
                // A row with the same id is replaced, so fetching the same message again updates
                // it instead of adding a duplicate.
                db.insertWithOnConflict("feedback", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The messages, oldest first. */
    public synchronized List<FeedbackItem> list() {
        List<FeedbackItem> out = new ArrayList<FeedbackItem>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, content, contact, image_uri, time, type FROM feedback ORDER BY time, id", null);
        try {
            while (c.moveToNext()) {
                FeedbackItem item = new FeedbackItem();
                item.id = c.getLong(0);
                item.content = c.getString(1);
                item.contact = c.getString(2);
                item.imageUri = c.getString(3);
                item.time = c.getLong(4);
                item.type = c.getInt(5);
                out.add(item);
            }
        } finally {
            c.close();
        }
        return out;
    }
}
