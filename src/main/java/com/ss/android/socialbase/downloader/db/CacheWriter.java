/*
 * Persists downloads and their chunks in SQLite. Every public method first gets the database from
 * db(), which builds the helper lazily from DownloaderFactory's app context, and does nothing when
 * that yields null. The status methods (onDownload...) all go through update(), which changes
 * columns of an existing download row by id, while syncDownloadInfo and updateDownloadInfo replace
 * whole rows. loadCache is the read path: it fills SparseArrays the caller owns, and reads any
 * stored status above zero back as STATUS_PAUSED.
 */
package com.ss.android.socialbase.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloaderFactory;
import com.ss.android.socialbase.downloader.impls.MemoryDownloadCache;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The database of the downloads (downloader.db): one row a download, one row a chunk. DownloadCache
 * writes a download's row here once it was copied from memory (syncDownloadInfo) and keeps it
 * current from then on; loadCache reads them all back at start. Without a context it does nothing.
 */
public class CacheWriter {
    private static final String DB_NAME = "downloader.db";
    /**
     * Passed to SQLiteOpenHelper; onCreate runs only when the file is new, so an existing database
     * keeps the tables it was created with.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_DOWNLOAD = "download";
    private static final String TABLE_CHUNK = "download_chunk";

    /**
     * Built on the first db() call that finds an app context, then reused; only touched inside the
     * synchronized db().
     */
    private SQLiteOpenHelper helper;

    /**
     * Synchronized so two threads can't each build a helper; SQLiteOpenHelper keeps the opened
     * database, so later calls return the same handle.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = DownloaderFactory.getAppContext();
            // The helper stays null here, so a later call once a context exists tries again.
            if (context == null) {
                return null;
            }
            helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // id is the primary key, so an insert with CONFLICT_REPLACE overwrites the
                    // whole row of that download.
                    db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (id INTEGER PRIMARY KEY, url TEXT, name TEXT,"
                            + " save_path TEXT, mime_type TEXT, extra TEXT, back_up_urls TEXT, retry_count INTEGER,"
                            + " max_bytes INTEGER, only_wifi INTEGER, status INTEGER, cur_bytes INTEGER,"
                            + " total_bytes INTEGER, chunk_count INTEGER, etag TEXT, first_download INTEGER,"
                            + " first_success INTEGER, download_time INTEGER)");
                    // The composite key gives one row per chunk index of a download; loadCache
                    // reads these columns by position, so their order matters.
                    db.execSQL("CREATE TABLE " + TABLE_CHUNK + " (id INTEGER, chunk_index INTEGER,"
                            + " start_offset INTEGER, end_offset INTEGER, cur_offset INTEGER,"
                            + " PRIMARY KEY (id, chunk_index))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Turns values into selection args, e.g. args(7) gives {"7"}; a null becomes the text "null".
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    /**
     * Booleans are stored as 1 or 0 and backup urls as JSON array text, e.g. ["u1","u2"]; a null
     * list stays a null column.
     */
    private static ContentValues values(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.getId());
        v.put("url", info.getUrl());
        v.put("name", info.getName());
        v.put("save_path", info.getSavePath());
        v.put("mime_type", info.getMimeType());
        v.put("extra", info.getExtra());
        v.put("back_up_urls", info.getBackUpUrls() == null ? null : new JSONArray(info.getBackUpUrls()).toString());
        v.put("retry_count", info.getRetryCount());
        v.put("max_bytes", info.getMaxBytes());
        v.put("only_wifi", info.isOnlyWifi() ? 1 : 0);
        v.put("status", info.getStatus());
        v.put("cur_bytes", info.getCurBytes());
        v.put("total_bytes", info.getTotalBytes());
        v.put("chunk_count", info.getChunkCount());
        v.put("etag", info.geteTag());
        v.put("first_download", info.isFirstDownload() ? 1 : 0);
        v.put("first_success", info.isFirstSuccess() ? 1 : 0);
        v.put("download_time", info.getDownloadTime());
        return v;
    }

    private static ContentValues values(ChunkInfo c) {
        ContentValues v = new ContentValues();
        v.put("id", c.getDownloadId());
        v.put("chunk_index", c.getChunkIndex());
        v.put("start_offset", c.getStartOffset());
        v.put("end_offset", c.getEndOffset());
        v.put("cur_offset", c.getCurrentOffset());
        return v;
    }

    /** Reads every download and chunk into the given maps. */
    public void loadCache(SparseArray<DownloadInfo> infos, SparseArray<List<ChunkInfo>> chunks) {
        // Without a database the maps are left exactly as passed in.
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        // The first pass fills infos; chunks come in a second query, so a chunk row is added even
        // when its download row is absent.
        try (Cursor c = db.query(TABLE_DOWNLOAD, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo(c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("save_path")));
                info.setMimeType(c.getString(c.getColumnIndexOrThrow("mime_type")));
                info.setExtra(c.getString(c.getColumnIndexOrThrow("extra")));
                // Text that isn't a valid JSON array leaves the backup urls unset instead of
                // aborting the whole load.
                String backUps = c.getString(c.getColumnIndexOrThrow("back_up_urls"));
                if (backUps != null) {
                    try {
                        JSONArray a = new JSONArray(backUps);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < a.length(); i++) {
                            list.add(a.getString(i));
                        }
                        info.setBackUpUrls(list);
                    } catch (Exception ignored) {
                    }
                }
                info.setRetryCount(c.getInt(c.getColumnIndexOrThrow("retry_count")));
                info.setMaxBytes(c.getInt(c.getColumnIndexOrThrow("max_bytes")));
                info.setOnlyWifi(c.getInt(c.getColumnIndexOrThrow("only_wifi")) != 0);
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                // a download that was running when the process ended counts as paused
                info.setStatus(status > 0 ? DownloadInfo.STATUS_PAUSED : status);
                info.setCurBytes(c.getLong(c.getColumnIndexOrThrow("cur_bytes")));
                info.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("total_bytes")));
                info.setChunkCount(c.getInt(c.getColumnIndexOrThrow("chunk_count")));
                info.seteTag(c.getString(c.getColumnIndexOrThrow("etag")));
                info.setFirstDownload(c.getInt(c.getColumnIndexOrThrow("first_download")) != 0);
                info.setFirstSuccess(c.getInt(c.getColumnIndexOrThrow("first_success")) != 0);
                info.setDownloadTime(c.getLong(c.getColumnIndexOrThrow("download_time")));
                // Replaces any entry the caller's map already had for that id.
                infos.put(info.getId(), info);
            }
        }
        // Ordered by id, then chunk_index, so each list is built in index order: rows (5,0),
        // (5,1), (9,0) give chunks[5] = [0, 1] and chunks[9] = [0].
        try (Cursor c = db.query(TABLE_CHUNK, null, null, null, null, null, "id, chunk_index")) {
            while (c.moveToNext()) {
                ChunkInfo chunk = new ChunkInfo(c.getInt(0), c.getInt(1), c.getLong(2), c.getLong(3), c.getLong(4));
                // Appends to a list already in the map, so calling twice with the same maps
                // duplicates chunks.
                List<ChunkInfo> list = chunks.get(chunk.getDownloadId());
                if (list == null) {
                    list = new ArrayList<>();
                    chunks.put(chunk.getDownloadId(), list);
                }
                list.add(chunk);
            }
        }
    }

    /** Writes the download's row and chunks as memory holds them. */
    public void syncDownloadInfo(int id, MemoryDownloadCache memory) {
        // With no memory entry for the id, nothing is written and the stored row and chunks stay
        // as they were.
        DownloadInfo info = memory.getDownloadInfo(id);
        SQLiteDatabase db = db();
        if (db == null || info == null) {
            return;
        }
        // Row and chunks change together; an exception before setTransactionSuccessful rolls back
        // all three steps.
        db.beginTransaction();
        try {
            db.insertWithOnConflict(TABLE_DOWNLOAD, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
            // Old chunk rows go first, so only the chunks memory holds now remain: four stored
            // chunks against two in memory leave two rows.
            db.delete(TABLE_CHUNK, "id = ?", args(id));
            List<ChunkInfo> chunks = memory.getChunkInfos(id);
            if (chunks != null) {
                for (ChunkInfo c : chunks) {
                    db.insertWithOnConflict(TABLE_CHUNK, null, values(c), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the download's row only; its chunk rows are not touched.
     */
    public void updateDownloadInfo(DownloadInfo info) {
        SQLiteDatabase db = db();
        if (db != null && info != null) {
            db.insertWithOnConflict(TABLE_DOWNLOAD, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void syncClonedInfo(DownloadInfo info) {
        updateDownloadInfo(info);
    }

    /**
     * Two separate deletes outside a transaction; the row and its chunks go by the same id.
     */
    public void removeDownloadInfo(int id) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.delete(TABLE_DOWNLOAD, "id = ?", args(id));
            db.delete(TABLE_CHUNK, "id = ?", args(id));
        }
    }

    public void removeChunkInfos(int id) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.delete(TABLE_CHUNK, "id = ?", args(id));
        }
    }

    /**
     * An existing row with the same id and chunk index is replaced.
     */
    public void addChunkInfo(ChunkInfo chunk) {
        SQLiteDatabase db = db();
        if (db != null && chunk != null) {
            db.insertWithOnConflict(TABLE_CHUNK, null, values(chunk), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The increase is added in SQL, so callers pass a delta: cur_offset 1000 plus 512 becomes
     * 1512. With no matching row nothing changes.
     */
    public void updateChunkBytes(int id, int chunkIndex, long increase) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.execSQL("UPDATE " + TABLE_CHUNK + " SET cur_offset = cur_offset + ? WHERE id = ? AND chunk_index = ?",
                    new Object[]{increase, id, chunkIndex});
        }
    }

    public void updateChunkCount(int id, int chunkCount) {
        update(id, "chunk_count", chunkCount);
    }

    /**
     * Takes alternating column and value; a trailing column without a value is dropped by the i +
     * 1 < length bound. Integer and Long stay numeric, anything else is stored as its text. It
     * only updates, so a download with no row stays absent.
     */
    private void update(int id, Object... pairs) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues v = new ContentValues();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String key = (String) pairs[i];
            if (value == null) {
                v.putNull(key);
            } else if (value instanceof Integer) {
                v.put(key, (Integer) value);
            } else if (value instanceof Long) {
                v.put(key, (Long) value);
            } else {
                v.put(key, String.valueOf(value));
            }
        }
        db.update(TABLE_DOWNLOAD, v, "id = ?", args(id));
    }

    /**
     * The name is written only where the stored one is null or empty, so a name set earlier wins.
     */
    public void onDownloadConnected(int id, long totalBytes, String eTag, String name) {
        update(id, "total_bytes", totalBytes, "etag", eTag, "status", DownloadInfo.STATUS_CONNECTED);
        if (name != null) {
            SQLiteDatabase db = db();
            if (db != null) {
                ContentValues v = new ContentValues();
                v.put("name", name);
                db.update(TABLE_DOWNLOAD, v, "id = ? AND (name IS NULL OR name = '')", args(id));
            }
        }
    }

    /**
     * cur_bytes gets the absolute count, unlike updateChunkBytes, which adds a delta.
     */
    public void onDownloadProgress(int id, long bytes) {
        update(id, "cur_bytes", bytes, "status", DownloadInfo.STATUS_DOWNLOADING);
    }

    /**
     * Also clears first_download, as the retry and success updates do.
     */
    public void onDownloadFailed(int id, long bytes) {
        update(id, "cur_bytes", bytes, "status", DownloadInfo.STATUS_FAILED, "first_download", 0);
    }

    public void onDownloadRetry(int id) {
        update(id, "status", DownloadInfo.STATUS_RETRY, "first_download", 0);
    }

    /**
     * Clears both first_download and first_success along with the final byte count.
     */
    public void onDownloadSuccess(int id, long bytes) {
        update(id, "cur_bytes", bytes, "status", DownloadInfo.STATUS_SUCCEEDED, "first_download", 0,
                "first_success", 0);
    }

    public void onDownloadPause(int id, long bytes) {
        update(id, "cur_bytes", bytes, "status", DownloadInfo.STATUS_PAUSED);
    }

    public void onDownloadPending(int id) {
        update(id, "status", DownloadInfo.STATUS_PENDING);
    }
}
