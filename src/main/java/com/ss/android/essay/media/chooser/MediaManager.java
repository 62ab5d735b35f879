/*
 * Keeps per-cache-type lists of media-store pictures and videos and one shared list of picked
 * media, behind one lazily created instance that needs init to be called first. loadMedia hands
 * queryMedia to a single worker thread, stores its result in mediaCache under the instance lock,
 * and posts the total-changed and loaded callbacks to the main thread. The selection methods edit
 * the selected list under the same lock and then notify the selection listeners outside it. The
 * three listener lists are copy-on-write, so a listener may unregister while being notified.
 * clearResource and the content observer pair are meant to bracket the main screen's life.
 */
package com.ss.android.essay.media.chooser;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's pictures and videos as the media chooser shows them, and the media picked so far.
 * Lists are kept per cache type (MediaChooser.CACHE_IMAGE 1, CACHE_GIF 2, CACHE_IMAGE_WITHOUT_GIF
 * 3, CACHE_VIDEO 4), newest first, read from the media store on a worker thread; callbacks are
 * called on the main thread. The selection is shared by the chooser, its preview and the publish
 * and comment screens that read it afterwards.
 */
public class MediaManager {
    public interface MediaLoadCallback {
        void onMediaLoaded(boolean successful, List<MediaModel> mediaList);
    }

    public interface SelectedChangedCallback {
        void onSelectedMediaChanged();
    }

    public interface TotalChangedCallback {
        void onTotalMediaChanged(int mediaType);
    }

    /**
     * Volatile, so the double-checked creation in instance() never hands out a half-built object.
     */
    private static volatile MediaManager sInstance;
    private static Context sContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final SparseArray<List<MediaModel>> mediaCache = new SparseArray<>();
    private final List<MediaModel> selected = new ArrayList<>();
    private List<MediaModel> currDirectoryMedias = new ArrayList<>();
    private final List<SelectedChangedCallback> selectedCallbacks = new CopyOnWriteArrayList<>();
    private final List<TotalChangedCallback> totalCallbacks = new CopyOnWriteArrayList<>();
    private final List<MediaLoadCallback> loadCallbacks = new CopyOnWriteArrayList<>();
    private MediaContentObserver contentObserver;

    private MediaManager() {
    }

    /** Keeps the application context that the media store is read through. */
    public static void init(Context context) {
        // Falls back to the given context only when it has no application context. An activity is
        // not kept beyond its life.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MediaManager instance() {
        if (sInstance == null) {
            synchronized (MediaManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaManager();
                }
            }
        }
        return sInstance;
    }

    // ---- media lists

    /** A copy of the cached list of the cache type (empty before it is loaded). */
    public synchronized List<MediaModel> getMediaList(int cacheType) {
        List<MediaModel> list = mediaCache.get(cacheType);
        // Each call returns a fresh copy, so callers may sort or edit it without touching the
        // cache.
        return list == null ? new ArrayList<MediaModel>() : new ArrayList<>(list);
    }

    /** Loads the lists not loaded yet, e.g. right after sign-in. */
    public void tryPreLoadMedia(int[] cacheTypes) {
        // The cached check is made under the lock, but loadMedia runs outside it. Each missing
        // type queues its own query, and every load callback hears every result.
        for (int type : cacheTypes) {
            boolean loaded;
            synchronized (this) {
                loaded = mediaCache.get(type) != null;
            }
            if (!loaded) {
                loadMedia(type, false);
            }
        }
    }

    /** Reads the list of the cache type from the media store, unless cached and not forced. */
    public void loadMedia(final int cacheType, boolean force) {
        synchronized (this) {
            if (!force && mediaCache.get(cacheType) != null) {
                // A cached list is reported at once on the calling thread, not posted, and no
                // total-changed event is sent.
                notifyLoaded(true, getMediaList(cacheType));
                return;
            }
        }
        // Read into a local once, so the worker uses the context seen here even if init runs
        // again.
        final Context context = sContext;
        if (context == null) {
            notifyLoaded(false, Collections.<MediaModel>emptyList());
            return;
        }
        // The executor has one thread, so queued loads run one at a time in the order they were
        // asked for.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaModel> list = queryMedia(context, cacheType);
                synchronized (MediaManager.this) {
                    // A null result means the query threw. The old cached list, if any, is kept,
                    // and listeners get failure with an empty list.
                    if (list != null) {
                        mediaCache.put(cacheType, list);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            // Total listeners run before load listeners, so they see the new list
                            // through getMediaList first.
                            notifyTotalChanged(cacheType);
                        }
                        notifyLoaded(list != null, list != null ? new ArrayList<>(list) : Collections.<MediaModel>emptyList());
                    }
                });
            }
        });
    }

    /** Puts a new medium (just shot or saved) into the cached list of the cache type. */
    public void addMedia(int index, int cacheType, MediaModel media) {
        if (media == null) {
            return;
        }
        synchronized (this) {
            List<MediaModel> list = mediaCache.get(cacheType);
            if (list == null) {
                list = new ArrayList<>();
                mediaCache.put(cacheType, list);
            }
            // Removal goes by MediaModel.equals (same id and file path), so adding a known medium
            // again moves it instead of duplicating it.
            list.remove(media);
            // The index is clamped to the list. For a list of 3, index 5 appends at 3 and index -1
            // inserts at 0.
            list.add(Math.max(0, Math.min(index, list.size())), media);
        }
        // Called on the caller's thread, not posted to the main thread.
        notifyTotalChanged(cacheType);
    }

    public void setCurrDirectoryMedias(List<MediaModel> medias) {
        // Stores a copy, and null becomes an empty list.
        currDirectoryMedias = medias == null ? new ArrayList<MediaModel>() : new ArrayList<>(medias);
    }

    public List<MediaModel> getCurrDirectoryMedias() {
        return currDirectoryMedias;
    }

    // ---- selection

    public synchronized List<MediaModel> getSelectedMedia() {
        return new ArrayList<>(selected);
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    public void addSelected(MediaModel media) {
        synchronized (this) {
            // Null and a medium already picked (by equals) are ignored, so no event fires for
            // them.
            if (media == null || selected.contains(media)) {
                return;
            }
            selected.add(media);
        }
        notifySelectedChanged();
    }

    public void removeSelected(MediaModel media) {
        boolean removed;
        synchronized (this) {
            // Listeners are told only when something was really removed.
            removed = selected.remove(media);
        }
        if (removed) {
            notifySelectedChanged();
        }
    }

    /** Drops the selected medium whose file (or edited copy) is at the path. */
    public void removeSelected(String path) {
        boolean removed = false;
        synchronized (this) {
            for (int i = 0; i < selected.size(); i++) {
                MediaModel media = selected.get(i);
                // A path matches either the original file or its edited copy. Only the first match
                // is dropped.
                if (TextUtils.equals(path, media.getFilePath()) || TextUtils.equals(path, media.getEditFilePath())) {
                    selected.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            notifySelectedChanged();
        }
    }

    /** Replaces the selected medium at the position (e.g. by its edited copy). */
    public void setSelected(int index, MediaModel media) {
        synchronized (this) {
            // An out-of-range index or null medium is ignored without a notification.
            if (index < 0 || index >= selected.size() || media == null) {
                return;
            }
            selected.set(index, media);
        }
        notifySelectedChanged();
    }

    /**
     * Makes the selection the media at the paths, in their order: a known medium of the cached
     * lists where there is one, else a medium built from the file.
     */
    public void setSelected(List<String> paths) {
        synchronized (this) {
            // The selection is rebuilt from scratch, and listeners are told even when paths is
            // null or all entries are empty.
            selected.clear();
            if (paths != null) {
                for (String path : paths) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    MediaModel media = findByPath(path);
                    if (media == null) {
                        // Built media get negative ids from the running selection size. For paths
                        // [known, unknown, unknown] the two built ones get -3 and -4. They differ
                        // from each other and from the camera tile's -1.
                        media = new MediaModel(-2L - selected.size());
                        media.setFilePath(path);
                        media.setThumbnail(path);
                        // File.length gives 0 when the file does not exist.
                        media.setFileSize(new File(path).length());
                        // The GIF test is case-insensitive on the extension. Any other file counts
                        // as a picture, never a video.
                        media.setType(path.toLowerCase().endsWith(".gif") ? MediaChooser.GIF : MediaChooser.IMAGE);
                    }
                    selected.add(media);
                }
            }
        }
        notifySelectedChanged();
    }

    public void clearSelected() {
        synchronized (this) {
            if (selected.isEmpty()) {
                return;
            }
            selected.clear();
        }
        notifySelectedChanged();
    }

    /**
     * Searches every cached list in key order and returns the first medium with exactly this file
     * path. Callers hold the instance lock.
     */
    private MediaModel findByPath(String path) {
        for (int i = 0; i < mediaCache.size(); i++) {
            for (MediaModel media : mediaCache.valueAt(i)) {
                if (path.equals(media.getFilePath())) {
                    return media;
                }
            }
        }
        return null;
    }

    // ---- callbacks

    public void registerOnSelectedMediaChangedCallback(SelectedChangedCallback callback) {
        // Null and repeated registrations are ignored, so a listener is called at most once per
        // event.
        if (callback != null && !selectedCallbacks.contains(callback)) {
            selectedCallbacks.add(callback);
        }
    }

    public void unRegisterOnSelectedMediaChangedCallback(SelectedChangedCallback callback) {
        selectedCallbacks.remove(callback);
    }

    public void registerOnTotalMediaChangedCallback(TotalChangedCallback callback) {
        if (callback != null && !totalCallbacks.contains(callback)) {
            totalCallbacks.add(callback);
        }
    }

    public void unRegisterOnTotalMediaChangedCallback(TotalChangedCallback callback) {
        totalCallbacks.remove(callback);
    }

    public void registerOnMediaLoadCallback(MediaLoadCallback callback) {
        if (callback != null && !loadCallbacks.contains(callback)) {
            loadCallbacks.add(callback);
        }
    }

    public void unRegisterOnMediaLoadCallback(MediaLoadCallback callback) {
        loadCallbacks.remove(callback);
    }

    private void notifySelectedChanged() {
        // The copy-on-write list iterates over a snapshot, so callbacks may register or unregister
        // listeners safely meanwhile.
        for (SelectedChangedCallback callback : selectedCallbacks) {
            callback.onSelectedMediaChanged();
        }
    }

    private void notifyTotalChanged(int cacheType) {
        for (TotalChangedCallback callback : totalCallbacks) {
            callback.onTotalMediaChanged(cacheType);
        }
    }

    private void notifyLoaded(boolean successful, List<MediaModel> list) {
        for (MediaLoadCallback callback : loadCallbacks) {
            callback.onMediaLoaded(successful, list);
        }
    }

    // ---- the media store

    /** Watches the media store while the main screen lives, reloading the lists on a change. */
    public void registerContentObserver() {
        // Does nothing before init or when already registered, so repeated calls add no second
        // observer.
        if (sContext == null || contentObserver != null) {
            return;
        }
        contentObserver = new MediaContentObserver(mainHandler);
        // One observer watches both the image and the video tables and their descendant URIs. Its
        // change callbacks run on the main thread through mainHandler.
        sContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        sContext.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    public void unRegisterContentObserver() {
        if (sContext != null && contentObserver != null) {
            sContext.getContentResolver().unregisterContentObserver(contentObserver);
        }
        // Cleared even when there was no context, so a later registerContentObserver can start
        // fresh.
        contentObserver = null;
    }

    /** Forgets the loaded lists, the selection and the folder shown (the main screen is closing). */
    public void clearResource() {
        // Listeners and the content observer are left as they are, and no selection event is sent
        // for the cleared selection.
        synchronized (this) {
            mediaCache.clear();
            selected.clear();
        }
        currDirectoryMedias = new ArrayList<>();
    }

    private static List<MediaModel> queryMedia(Context context, int cacheType) {
        List<MediaModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Any type other than CACHE_VIDEO reads the image table. CACHE_IMAGE keeps GIFs,
            // CACHE_GIF keeps only them and CACHE_IMAGE_WITHOUT_GIF drops them.
            if (cacheType == MediaChooser.CACHE_VIDEO) {
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                while (cursor != null && cursor.moveToNext()) {
                    // Columns are read by position, so the getters' indexes must follow the
                    // projection's order.
                    MediaModel model = new MediaModel(cursor.getLong(0));
                    model.setType(MediaChooser.VIDEO);
                    model.setFilePath(cursor.getString(1));
                    model.setThumbnail(cursor.getString(1));
                    model.setDate(cursor.getLong(2));
                    model.setMimeType(cursor.getString(3));
                    model.setFileSize(cursor.getLong(4));
                    model.setDuration(cursor.getLong(5));
                    model.setWidth(cursor.getInt(6));
                    model.setHeight(cursor.getInt(7));
                    list.add(model);
                }
            } else {
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                while (cursor != null && cursor.moveToNext()) {
                    String mimeType = cursor.getString(3);
                    // A row counts as a GIF when its MIME type contains "gif". A null MIME type
                    // makes it a plain picture.
                    boolean gif = mimeType != null && mimeType.contains("gif");
                    if ((cacheType == MediaChooser.CACHE_GIF && !gif)
                            || (cacheType == MediaChooser.CACHE_IMAGE_WITHOUT_GIF && gif)) {
                        continue;
                    }
                    // Image rows have no duration column, so width and height sit at indexes 5 and
                    // 6 here, one before their video positions.
                    MediaModel model = new MediaModel(cursor.getLong(0));
                    model.setType(gif ? MediaChooser.GIF : MediaChooser.IMAGE);
                    model.setFilePath(cursor.getString(1));
                    model.setThumbnail(cursor.getString(1));
                    model.setDate(cursor.getLong(2));
                    model.setMimeType(mimeType);
                    model.setFileSize(cursor.getLong(4));
                    model.setWidth(cursor.getInt(5));
                    model.setHeight(cursor.getInt(6));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing storage permission, gives null rather than a
            // partial list.
            return null;
        } finally {
            if (cursor != null) {
                // The cursor is closed on success and on failure alike.
                cursor.close();
            }
        }
        return list;
    }
}
