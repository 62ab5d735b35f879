/*
 * Keeps the local publish list: one shared instance maps each upload task to a feed item built
 * from it, and holds a first-in-first-out queue of tasks still waiting to upload. enqueue builds
 * and stores the item, saves drafts, tells the views and calls uploadNext, which starts at most
 * one upload at a time, guarded by the publishing flag. updateStatus copies a task's state onto
 * its item; states 101 and -1 clear the flag and post another uploadNext to the main looper.
 * Drafts are read from and written to PublishConfig2's callback, restored on a worker thread and
 * merged on the main looper, after which loaded is set. Every view callback runs inside a runnable
 * posted to the main looper.
 */
package com.ss.android.essay.module_publish.queue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedCallback;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_publish.PublishFeedView;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.upload.UploadManager;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.app.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、按批次进行发布的管理类
 * 2、管理着一个队列，每次从头部取出一个进行派发
 * 3、任务队列发生变化时，触发callback回调
 * <p/>
 * 队列角色：
 * 1、缓存任务数据，用于界面加载
 * 2、触发上传动作
 */
public class PublishManager2 {
    /**
     * Static patch hook passed to every PatchProxy guard in this class; when a guard reports
     * support, the call is dispatched through PatchProxy and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single manager, the
     * first time getInstance reads it, and class initialisation is thread-safe.
     */
    private static class InstanceHolder {
        public static final PublishManager2 instance = new PublishManager2();
    }

    /**
     * Posts to the main looper; view callbacks and each deferred uploadNext go through it, so they
     * run on the UI thread in the order they were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered views; nulls may be stored and every loop skips them, and duplicates are not
     * filtered, so a view added twice is notified twice.
     */
    private List<PublishFeedView> listeners;

    /**
     * Supplies the Activity used to start uploads and the app Context whose external cache
     * directory holds video thumbnails.
     */
    private PublishConfig publishHost;

    //当前发布列表数据
    private Map<UploadTask, FeedItem> pendingItems;
    /**
     * Tasks waiting to upload, in arrival order; uploadNext removes the head only after the
     * uploader accepts it, so the running task is gone from here while its item stays in
     * pendingItems.
     */
    private LinkedList<UploadTask> queue;

    /**
     * Performs the upload; a PublishResultHandler is registered on it before each start and
     * removed again when start returns false.
     */
    private UploadManager uploader;

    /**
     * Set only after restored drafts are merged on the main looper; until then addListener does
     * not push the list, because the merge notifies every listener itself. It stays false when
     * there is no callback or no drafts.
     */
    private boolean loaded;

    /**
     * Item of the task most recently started by uploadNext; nothing here clears it when that
     * upload ends, so it keeps pointing at the last started item.
     */
    private FeedItem publishingItem;

    /**
     * 构造实例化
     */
    private PublishManager2() {
        listeners = new ArrayList<>();
        // The host is read once here and kept for the life of the singleton.
        publishHost = PublishConfig2.getPublishState();

        // Insertion-ordered, so getEssays returns items in the order their tasks were first
        // enqueued or restored.
        pendingItems = new LinkedHashMap<>();
        queue = new LinkedList<>();

        uploader = new UploadManager();

        // Only starts the restore on a worker thread; the map is filled later on the main looper,
        // after the constructor has returned.
        loadDrafts();
    }

    /**
     * 添加监听器
     *
     * @param listener 调用者
     */
    public void addListener(final PublishFeedView listener) {
        // When PatchProxy reports a patch for this method's id, the call is forwarded to it and
        // the body below does not run; each method below opens with the same guard under its own
        // id.
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 5663, new Class[]{PublishFeedView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 5663, new Class[]{PublishFeedView.class}, Void.TYPE);
            return;
        }
        // The listener is added even when null; the loops elsewhere skip null entries.
        listeners.add(listener);
        // A view registered after drafts have loaded gets the current list at once; one registered
        // earlier receives it from the loadDrafts merge instead.
        if (loaded && listener != null) {
            mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5579, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5579, new Class[0], Void.TYPE);
                        return;
                    }
                    // getEssays runs when the runnable executes, so the view sees the list as it
                    // is then, not as it was at registration.
                    listener.showItemsWithFlag(getEssays(), true);
                }
            });
        }
    }

    /**
     * 移除监听器
     *
     * @param listener 待移除
     */
    public void removeListener(PublishFeedView listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 5664, new Class[]{PublishFeedView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 5664, new Class[]{PublishFeedView.class}, Void.TYPE);
            return;
        }
        // ArrayList.remove drops only the first equal entry, so a view added twice needs two
        // calls.
        listeners.remove(listener);
    }

    /**
     * 唯一实例获取
     *
     * @return 单例
     */
    public static PublishManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /******************************************  储存加载草稿  *****************************************************/

    /**
     * 加载本地缓存
     */
    public void loadDrafts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5665, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5665, new Class[0], Void.TYPE);
            return;
        }
        // Without a draft callback there is nothing to restore and loaded stays false.
        if (PublishConfig2.getCallback() == null) return;

        new ThreadPlus() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5662, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5662, new Class[0], Void.TYPE);
                    return;
                }
                // Drafts are read off the main thread; the merge into pendingItems is posted back
                // to the main looper.
                final List<UploadTask> drafts = PublishConfig2.getCallback().getChannelItems();
                // Null or empty list: nothing is posted, so loaded stays false and later listeners
                // are not sent the list by addListener.
                if (CollectionUtils.isEmpty(drafts)) return;

                mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5660, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5660, new Class[0], Void.TYPE);
                            return;
                        }
                        // Restored drafts go only into the pending map, not into the upload queue.
                        // They do not upload until enqueue is called for them.
                        // The drafts were read on the worker thread and may hold a task enqueued
                        // meanwhile (enqueue saves drafts): that task keeps its item and status.
                        // Restored items start at -1 on both task and item, so none of them
                        // appears to be in progress after a restart.
                        for (UploadTask draft : drafts) {
                            if (pendingItems.containsKey(draft)) continue;
                            FeedItem essay = buildEssay(draft);
                            draft.setUploadState(-1);
                            essay.publishStatus = -1;
                            pendingItems.put(draft, essay);
                        }

                        // Each listener gets the whole merged list, including items enqueued
                        // before the restore finished.
                        for (PublishFeedView listener : listeners) {
                            if (listener != null) {
                                listener.showItemsWithFlag(getEssays(), true);
                            }
                        }
                        // Set after the listeners above were notified, so a view added from inside
                        // showItemsWithFlag is not sent the list twice by addListener.
                        loaded = true;
                    }
                });
            }
        }.start();
    }

    /**
     * 保存未完成进度
     */
    public void saveDrafts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5666, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5666, new Class[0], Void.TYPE);
            return;
        }
        // Built from scratch on each call out of the current map, so it reflects every add and
        // remove made so far.
        List<UploadTask> drafts = new ArrayList<>();

        for (Map.Entry<UploadTask, FeedItem> entry : pendingItems.entrySet()) {
            // A task is kept only if it is non-null, its helper has flag 1 and its state is not
            // 101. Example: a flagged task at state 101 is left out, while the same task at -1 is
            // saved.
            if (entry.getKey() != null
                    && entry.getKey().helper.hasFlag(1)
                    && entry.getKey().getUploadState() != 101) {
                drafts.add(entry.getKey());
            }
        }

        // With no callback the list is built and then discarded.
        if (PublishConfig2.getCallback() != null) {
            PublishConfig2.getCallback().setChannelItems(drafts);
        }
    }

    /**
     * 清空缓存
     */
    public void clearAll() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5667, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5667, new Class[0], Void.TYPE);
            return;
        }
        // Thumbnails are deleted before the map is cleared, because each cache file name is
        // rebuilt from the task's video path.
        for (UploadTask key : pendingItems.keySet()) {
            deleteCachedThumb(key);
        }

        // The callback is handed an empty list, not null.
        if (PublishConfig2.getCallback() != null) {
            PublishConfig2.getCallback().setChannelItems(new ArrayList<UploadTask>());
        }

        // Waiting tasks are dropped first; only the running upload, if any, is then cancelled.
        queue.clear();
        if (publishing) {
            cancelUpload();
        }

        // Cleared after the cancel, so a status update arriving later for the cancelled task finds
        // no item and only clears publishing and posts uploadNext.
        pendingItems.clear();

        for (final PublishFeedView listener : listeners) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5578, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5578, new Class[0], Void.TYPE);
                            return;
                        }
                        // Views are told to start loading rather than being sent an empty list.
                        listener.onLoadStart();
                    }
                });
            }
        }
    }

    /**
     * Cancels only through the uploader; the queue, the publishing flag and publishingItem are not
     * changed here.
     */
    public void cancelUpload() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5668, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5668, new Class[0], Void.TYPE);
            return;
        }
        uploader.cancel();
    }

    /**
     * Sets every pending task and item to -1 without notifying views and without touching the
     * queue or the publishing flag.
     */
    public void resetStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5669, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5669, new Class[0], Void.TYPE);
            return;
        }
        for (Map.Entry<UploadTask, FeedItem> entry : pendingItems.entrySet()) {
            entry.getKey().setUploadState(-1);
            entry.getValue().publishStatus = -1;
        }
    }

    /***************************************** 编辑操作  触发界面加载 *****************************************************/

    /**
     * 添加待显示条目
     */
    public void addEssays(final List<FeedItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 5670, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, 5670, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Each given item is taken out of the pending map, its thumbnail deleted and its upload
        // cancelled or dequeued; the same items are then handed to the views with showItems.
        for (FeedItem item : items) {
            removeEssay(item);
        }
        // Saved after all removals so the stored drafts no longer hold these items.
        saveDrafts();

        mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5589, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5589, new Class[0], Void.TYPE);
                    return;
                }
                for (PublishFeedView listener : listeners) {
                    if (listener != null) {
                        // items is the caller's own list, read when the runnable runs, so changes
                        // the caller makes before then are seen by the views.
                        listener.showItems(items);
                    }
                }
            }
        });
    }

    /**
     * 添加待显示条目
     */
    public void addEssay(final FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5671, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5671, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        // Same steps as addEssays for one item; the item is wrapped in its own one-element list
        // for showItems.
        removeEssay(item);
        saveDrafts();

        final List<FeedItem> list = new ArrayList<>();
        list.add(item);

        mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5575, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5575, new Class[0], Void.TYPE);
                    return;
                }
                for (PublishFeedView listener : listeners) {
                    if (listener != null) {
                        listener.showItems(list);
                    }
                }
            }
        });
    }

    /**
     * 根据条目移除缓存内容
     *
     * @param item 删除条目
     */
    private void removeEssay(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5672, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5672, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        // A null item is ignored, so no map entry, queue entry or upload is touched.
        if (item == null) return;

        // Matches by identity, not equals, so only the exact FeedItem object stored for a task is
        // found; the break means at most one entry is removed.
        Iterator<Map.Entry<UploadTask, FeedItem>> iterator = pendingItems.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<UploadTask,FeedItem> entry = iterator.next();

            if (entry.getValue() == item) {

                // The entry leaves the map before its thumbnail and upload are dealt with.
                iterator.remove();

                deleteCachedThumb(entry.getKey());

                // For items at -1 or 101 the queue and the uploader are left alone.
                if (item.publishStatus == -1 ||
                        item.publishStatus == 101)
                    break;

                // If the item is the one last started, its upload is cancelled; otherwise its task
                // is removed from the waiting queue, which does nothing when the task is not
                // there.
                if (getPublishingItem() == item) {
                    cancelUpload();
                } else {
                    queue.remove(entry.getKey());
                }
                break;
            }
        }
    }

    /**
     * 提取失败条目
     *
     * @param items 待处理条目
     */
    public void extractFailedEssays(List<FeedItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 5673, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, 5673, new Class[]{List.class}, Void.TYPE);
            return;
        }
        final List<FeedItem> failed = new ArrayList<>();
        Iterator<FeedItem> iterator = items.iterator();

        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            // An item goes to failed when its helper state is non-zero and is removed from the
            // caller's list in place through the iterator. Example: states 0, 2, 0 leave two items
            // in items and one in failed; null entries stay in items.
            if (item != null && item.taskHelper.getState() != 0) {
                failed.add(item);
                iterator.remove();
            }
        }

        // The remaining items go through addEssays, which takes them out of the pending map and
        // posts them to showItems; removeEssay ignores the nulls.
        addEssays(items);

        mainHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5580, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5580, new Class[0], Void.TYPE);
                    return;
                }
                for (PublishFeedView listener : listeners) {
                    if (listener != null) {
                        // This runnable is posted after the one from addEssays on the same
                        // handler, so views get showItems before appendItems.
                        listener.appendItems(failed);
                    }
                }
            }
        });
    }

    /**
     * 返回当前条目
     */
    public List<FeedItem> getEssays() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5674, new Class[0], List.class)) {
            return (List<FeedItem>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5674, new Class[0], List.class);
        }
        // A new list on each call, so callers may change it without touching the map; the FeedItem
        // objects themselves are shared.
        List<FeedItem> essays = new ArrayList<>();
        essays.addAll(pendingItems.values());
        return essays;
    }

    /***************************************** 构造条目及主体信息填充  *****************************************************/

    /**
     * 构建FeedItem条目信息
     *
     * @param task 上传任务
     * @return feed条目信息
     */
    private FeedItem buildEssay(UploadTask task) {
        if (PatchProxy.isSupport(new Object[]{task}, this, changeQuickRedirect, false, 5675, new Class[]{UploadTask.class}, FeedItem.class)) {
            return (FeedItem) PatchProxy.accessDispatch(new Object[]{task}, this, changeQuickRedirect, false, 5675, new Class[]{UploadTask.class}, FeedItem.class);
        }
        FeedCallback feedCallback = new FeedCallback();
        feedCallback.setTip("已发表，粉丝第一时间可见");
        feedCallback.setTipVisible(true);

        Essay essay = new Essay(0);

            // Creation time in whole seconds since the epoch, taken when the item is built, so a
            // draft restored after a restart gets a new time.
            essay.mCreateTime = System.currentTimeMillis() / 1000;
            essay.mContent = task.getCoverPath();
            essay.mCategoryName = task.getThumbnailPath();
            essay.mCategoryId = task.getVideoHeight();
            essay.mReadCount = -1;
            essay.setMedals(AccountManager.getInstance().getMedals());
            // The video, single-file and multi-file checks are independent, so a task matching
            // more than one gets each attachment, and a later one may replace mLargeImage set by
            // an earlier one.
            if (task.hasFilePath()) {
                essay.mIsVideo = true;
                attachVideo(task, essay);
            }
            if (task.hasSingleFile()) {
                // GIF is detected only by a lowercase .gif suffix on the first file, and must be
                // set before attachImages copies mIsGif onto the large image.
                if (task.getFileList().get(0).endsWith(".gif")) {
                    essay.mIsGif = true;
                }
                attachImages(task, essay);
            }
            if (task.hasMultipleFiles()) {
                essay.mIsMultiImage = true;
                attachMultiImages(task, essay);
            }
            // The item key is taken from the essay after its content fields are filled.
            FeedItem item = new FeedItem(essay.getItemKey(), essay, feedCallback);

        item.isLocal = true;
        essay.mAnonymous = task.getRotation() == 1;
        essay.setProUser(AccountManager.getInstance().isProUser());
        essay.mUserName = AccountManager.getInstance().getUserName();
        essay.mCategoryId = task.getVideoHeight();
        essay.mAvatarUrl = AccountManager.getInstance().getAvatarUrl();

        // Item and task share the same helper object, which extractFailedEssays reads through the
        // item.
        item.taskHelper = task.helper;
        return item;
    }

    /**
     * 更新条目状态,并通知给listener重新绘制
     * 根据状态，控制流程继续
     */
    public void updateStatus(final UploadTask task) {
        if (PatchProxy.isSupport(new Object[]{task}, this, changeQuickRedirect, false, 5676, new Class[]{UploadTask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task}, this, changeQuickRedirect, false, 5676, new Class[]{UploadTask.class}, Void.TYPE);
            return;
        }
        if (task == null) return;

        // No item for the task, as after clearAll or removeEssay: publishing is cleared, the next
        // upload is posted and no view is notified.
        final FeedItem item = pendingItems.get(task);
        if (item == null) {
            publishing = false;
            //触发新任务
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5576, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5576, new Class[0], Void.TYPE);
                        return;
                    }
                    uploadNext();
                }
            });
            return;
        }
        // The task's state is copied onto its item; views and removeEssay read this value later.
        item.publishStatus = task.getUploadState();
        // States 101 and -1 both end the current upload turn: publishing is cleared at once, while
        // uploadNext runs later on the main looper, after this method has returned.
        if (item.publishStatus == 101 ||
                item.publishStatus == -1) {
            publishing = false;
            //触发新任务
            this.mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5689, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5689, new Class[0], Void.TYPE);
                        return;
                    }
                    uploadNext();
                }
            });

            // Only 101 saves drafts, and saveDrafts skips tasks at 101, so the finished task drops
            // out of the stored list.
            if (item.publishStatus == 101) {
                saveDrafts();
            }
        }

        // Every listener gets addItem for any state; for 101 and -1, updateItem with true or false
        // is called first.
        for (final PublishFeedView listener : listeners) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5690, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5690, new Class[0], Void.TYPE);
                            return;
                        }
                        // publishStatus is read when the runnable runs, so a later update made
                        // before then decides which call is made.
                        if (item.publishStatus == 101) {
                            listener.updateItem(item, true);
                        } else if (item.publishStatus == -1) {
                            listener.updateItem(item, false);
                        }
                        listener.addItem(item);
                    }
                });
            }
        }
    }

    /***************************************与上传队列交互****************************************************/

    public void enqueue(final UploadTask task) {
        if (PatchProxy.isSupport(new Object[]{task}, this, changeQuickRedirect, false, 5677, new Class[]{UploadTask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task}, this, changeQuickRedirect, false, 5677, new Class[]{UploadTask.class}, Void.TYPE);
            return;
        }
        if (task == null) return;

        // An item is built on every call, even when the task is already pending; in that case it
        // is discarded and the existing item kept.
        final FeedItem item = buildEssay(task);
        // A repeat enqueue of a pending task, such as a restored draft, skips storing and
        // notifying but still queues it and resets its progress.
        if (!pendingItems.containsKey(task)) {
            pendingItems.put(task, item);

            // Saved right away so the new task is stored, subject to the flag and state filter in
            // saveDrafts.
            saveDrafts();

            for (final PublishFeedView listener : listeners) {
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5588, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5588, new Class[0], Void.TYPE);
                                return;
                            }
                            List<FeedItem> list = new ArrayList<>();
                            list.add(item);
                            // Passes false here, whereas the full-list loads in addListener and
                            // loadDrafts pass true.
                            listener.showItemsWithFlag(list, false);
                            listener.onLoadEnd();
                        }
                    });
                }
            }
        }
        // Added even when already queued; LinkedList does not reject duplicates.
        queue.add(task);

        // Progress is reset before the task's state is pushed to its item and the views.
        task.getProgress().reset();
        // If the state is already 101 or -1, updateStatus also clears publishing and posts
        // uploadNext, on top of the direct call below.
        updateStatus(task);

        // Direct attempt; it returns at once if another upload is running or the queue is empty.
        uploadNext();
    }


    //------------------------------上传处理-----------------------------------

    private boolean publishing;

    private void uploadNext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5678, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5678, new Class[0], Void.TYPE);
            return;
        }
        // At most one upload at a time: a set flag or an empty queue ends the call.
        if (publishing || queue.isEmpty()) return;

        // The host's main Activity is the Context for both the network check and the upload start.
        Activity cur = publishHost.getMainActivity();
        // The head is only peeked; it leaves the queue only when start succeeds, so a refused task
        // stays first and is tried again on the next call.
        UploadTask task = queue.getFirst();
        PublishResultHandler resultHandler = new PublishResultHandler(cur, task);
        if (NetworkUtils.isNetworkAvailable(cur)) {
            // Registered before start and removed again if start returns false.
            uploader.addListener(resultHandler);
            boolean start = uploader.start(cur, task);
            if (start) {
                resultHandler.onSubmitClicked();
                publishing = true;
                // On success the task is dequeued and its item recorded; pendingItems.get gives
                // null if the task is no longer in the map.
                UploadTask removed = queue.removeFirst();
                publishingItem = pendingItems.get(removed);
            } else {
                uploader.removeListener(resultHandler);
            }
        } else {
            // No network: the handler's failure path runs while the task is still at the head of
            // the queue and no listener is registered with the uploader.
            resultHandler.onFailure(true, "", null);
        }
    }

    public FeedItem getPublishingItem() {
        return publishingItem;
    }

    /**
     * 根据FeedItem找到关联的UploadTask
     *
     * @param item 关联条目
     * @return 任务
     */
    public UploadTask findItemByEssay(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5679, new Class[]{FeedItem.class}, UploadTask.class)) {
            return (UploadTask) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5679, new Class[]{FeedItem.class}, UploadTask.class);
        }
        // Linear scan by identity; returns null when the item is not pending.
        Iterator<Map.Entry<UploadTask, FeedItem>> iterator = pendingItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UploadTask, FeedItem> entry = iterator.next();
            if (entry.getValue() == item) {
                return entry.getKey();
            }
        }
        return null;
    }

    /******************************************* 辅助工具 **********************************************/


    /**
     * 附加视频信息
     *
     * @param task 上传任务
     * @param essay 主体内容
     */
    private void attachVideo(UploadTask task, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{task, essay}, this, changeQuickRedirect, false, 5680, new Class[]{UploadTask.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, essay}, this, changeQuickRedirect, false, 5680, new Class[]{UploadTask.class, Essay.class}, Void.TYPE);
            return;
        }
        if (task == null) return;

        // The video path becomes the only entry of the 480p info's file list; its width and height
        // stay 0 until loadVideoThumb fills them in.
        List<String> fileList = new ArrayList<>();
        fileList.add(task.getFilePath());

        essay.m480PVideoInfo = new VideoInfo("", 0, 0, "", fileList);
        // Image info with zero size, which loadVideoThumb later resizes and replaces.
        essay.mLargeImage = new ImageInfo("", "", 0, 0, false);

        // The thumbnail and duration are produced on another thread, so buildEssay returns before
        // they are known.
        loadVideoThumb(essay, task.getFilePath());
    }

    /**
     * 单图
     *
     * @param task 上传任务
     * @param essay 主体内容
     */
    private void attachImages(UploadTask task, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{task, essay}, this, changeQuickRedirect, false, 5681, new Class[]{UploadTask.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, essay}, this, changeQuickRedirect, false, 5681, new Class[]{UploadTask.class, Essay.class}, Void.TYPE);
            return;
        }
        if (task == null) return;

        // Only the first file is used. Example: on a 1080-pixel-wide display size is 270, and both
        // the large and middle images get the same info built with it.
        String fileName = task.getFileList().get(0);
        int size = displayWidth / 4;
        essay.mLargeImage = buildImageInfo(fileName, size);
        essay.mLargeImage.mIsGif = essay.mIsGif;
        essay.mMiddleImage = buildImageInfo(fileName, size);
    }

    /**
     * Full system display width in pixels, read once; field initialisers run before the
     * constructor body, so it is set before loadDrafts or enqueue can call buildEssay.
     */
    private int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private ImageInfo buildImageInfo(String file, int minSize) {
        if (PatchProxy.isSupport(new Object[]{file, new Integer(minSize)}, this, changeQuickRedirect, false, 5682, new Class[]{String.class, Integer.TYPE}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{file, new Integer(minSize)}, this, changeQuickRedirect, false, 5682, new Class[]{String.class, Integer.TYPE}, ImageInfo.class);
        }
        // Only the bounds are read and no pixels are decoded; for an unreadable file outWidth and
        // outHeight are -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", "file://" + file);
            jsonArray.put(0, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Scale doubles while half the width divided by scale is still at least minSize, but only
        // when the height exceeds minSize. Example: 1080x1920 with minSize 270 gives ins 540; 540
        // and 270 pass, 135 does not, so scale is 4 and the info is 270x480.
        int scale = 1;
        int ins = options.outWidth / 2;

        if (minSize < options.outHeight) {
            while (ins / scale >= minSize) {
                scale *= 2;
            }
        }

        ImageInfo imageInfo = new ImageInfo("", jsonArray.toString(), options.outWidth / scale, options.outHeight / scale);
        // Set from the file suffix, independently of the essay's own gif flag.
        if (!StringUtils.isEmpty(file) && file.endsWith(".gif")) {
            imageInfo.mIsGif = true;
        }
        return imageInfo;
    }

    /**
     * 多图
     *
     * @param task 上传任务
     * @param essay 主体内容
     */
    private void attachMultiImages(UploadTask task, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{task, essay}, this, changeQuickRedirect, false, 5683, new Class[]{UploadTask.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, essay}, this, changeQuickRedirect, false, 5683, new Class[]{UploadTask.class, Essay.class}, Void.TYPE);
            return;
        }
        if (task == null) return;

        // For each file, a large info sized against the full display width and a thumbnail against
        // one eighth of it are appended in file order to the existing lists.
        for (String fileName : task.getFileList()) {
            essay.mMultiImageLargeImageList.add(buildImageInfo(fileName, displayWidth));
            essay.mMultiImageThumbImageList.add(buildImageInfo(fileName, displayWidth / 8));
        }
    }

    /**
     * 为视频加载缩略图信息
     *
     * @param essay 主体内容
     * @param filePath 视频路径
     */
    private void loadVideoThumb(final Essay essay, final String filePath) {
        if (PatchProxy.isSupport(new Object[]{essay, filePath}, this, changeQuickRedirect, false, 5684, new Class[]{Essay.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, filePath}, this, changeQuickRedirect, false, 5684, new Class[]{Essay.class, String.class}, Void.TYPE);
            return;
        }
        // Empty path: no thread is started, so duration, size and thumbnail keep their current
        // values.
        if (StringUtils.isEmpty(filePath)) return;
        new ThreadPlus() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5552, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5552, new Class[0], Void.TYPE);
                    return;
                }
                //获取视频时长
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Any failure reading or parsing the duration is swallowed and mDuration is left
                // as it was.
                try {
                    retriever.setDataSource(filePath);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInMillisec = Long.parseLong(time);
                    // Whole seconds, truncated. Example: 61999 ms gives 61.
                    int duration = (int) (timeInMillisec / 1000);
                    essay.mDuration = duration;
                } catch (Exception e) {
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException ignored) {
                    }
                }

                //获取视频缩略图
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                // No frame could be made: nothing is saved and views are not notified.
                if (bitmap != null) {
                    // The file name comes from buildCacheKey; a missing video gives null there,
                    // and saveThumbnail then returns null.
                    File thumbFile = saveThumbnail(bitmap, buildCacheKey(filePath));
                    if (thumbFile != null) {
                        JSONArray jsonArray = new JSONArray();

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", "file://" + thumbFile.getAbsolutePath());
                            jsonArray.put(0, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String urlList = jsonArray.toString();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // The frame size goes onto the video info and the current image, then
                        // mLargeImage is replaced by a new info carrying the file URL list while
                        // keeping its uri and gif flag.
                        essay.m480PVideoInfo.mWidth = width;
                        essay.m480PVideoInfo.mHeight = height;
                        essay.mLargeImage.mWidth = width;
                        essay.mLargeImage.mHeight = height;
                        // Example: a 512x384 frame gives a ratio of about 1.33.
                        essay.mWhRatio = ((double)width) / height;
                        essay.mLargeImage = new ImageInfo(essay.mLargeImage.mUri, urlList, width, height, essay.mLargeImage.mIsGif);

                        for (final PublishFeedView listener : listeners) {
                            if (listener != null) {
                                mainHandler.post(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;
                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5661, new Class[0], Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5661, new Class[0], Void.TYPE);
                                            return;
                                        }
                                        // onLoadMore is the only signal views get from here that
                                        // the thumbnail and size are ready.
                                        listener.onLoadMore();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 生成视频缓存键
     *
     * @param filePath 文件路径
     * @return 对应文件的key
     */
    private String buildCacheKey(String filePath) {
        if (PatchProxy.isSupport(new Object[]{filePath}, this, changeQuickRedirect, false, 5685, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{filePath}, this, changeQuickRedirect, false, 5685, new Class[]{String.class}, String.class);
        }
        // The key is the File's hashCode followed directly by its length in bytes, so a change in
        // size gives a new name. Example: hash 123 and length 4567 give 1234567; a missing file
        // gives null.
        File file = new File(filePath);
        if (file.exists()) {
            return String.valueOf(file.hashCode()) + file.length();
        } else {
            return null;
        }
    }

    private void deleteCachedThumb(UploadTask task) {
        if (PatchProxy.isSupport(new Object[]{task}, this, changeQuickRedirect, false, 5686, new Class[]{UploadTask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task}, this, changeQuickRedirect, false, 5686, new Class[]{UploadTask.class}, Void.TYPE);
            return;
        }
        // Without a Context or a video path there is no thumbnail file to delete.
        Context context = publishHost.getAppContext();
        if (context == null) return;

        if (task == null || !task.hasFilePath()) return;

        // The key is rebuilt from the video file as it is now; if that file is gone, buildCacheKey
        // gives null and nothing is deleted.
        String cacheKey = buildCacheKey(task.getFilePath());
        if (cacheKey != null) {
            File file = new File(context.getExternalCacheDir() + "/" + cacheKey);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private File saveThumbnail(Bitmap bitmap, String cacheKey) {
        if (PatchProxy.isSupport(new Object[]{bitmap, cacheKey}, this, changeQuickRedirect, false, 5687, new Class[]{Bitmap.class, String.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{bitmap, cacheKey}, this, changeQuickRedirect, false, 5687, new Class[]{Bitmap.class, String.class}, File.class);
        }
        Context context = publishHost.getAppContext();
        if (context == null) return null;
        
        // A null key means the video file was missing when the key was built.
        if (cacheKey == null) return null;

        FileOutputStream fos = null;
        File thumbFile = new File(context.getExternalCacheDir() + "/" + cacheKey);
        // An existing file with this key is returned without being rewritten, so tasks with the
        // same video path and length share one thumbnail.
        if (!thumbFile.exists()) {
            try {
                thumbFile.createNewFile();
                fos = new FileOutputStream(thumbFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                return thumbFile;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The stream is closed on both the success and the failure path.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return thumbFile;
    }

    public void setItemId(final UploadTask task, final long itemId) {
        if (PatchProxy.isSupport(new Object[]{task, new Long(itemId)}, this, changeQuickRedirect, false, 5688, new Class[]{UploadTask.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, new Long(itemId)}, this, changeQuickRedirect, false, 5688, new Class[]{UploadTask.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // The given id becomes both the item key and the essay id; tasks that are not pending are
        // ignored.
        FeedItem item = pendingItems.get(task);
        if (item != null) {
            item.key = String.valueOf(itemId);
            item.essay.mItemId = itemId;
        }
    }

}
