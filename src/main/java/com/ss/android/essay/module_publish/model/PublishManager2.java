/*
 * Tracks posts being published. Each PublishInfo is paired with a FeedItem built locally from its
 * content, media and account data, and uploads run one at a time from a FIFO queue through a
 * single PublishManager. addItem builds and records the FeedItem, queues the info and calls
 * startNextUpload. Status changes are reported through updateItemStatus, which copies the state
 * onto the FeedItem, frees the upload slot on state 101 or -1 and tells listeners. Unfinished
 * flagged infos are rewritten to the PublishConfig store after adds, removals and finished
 * uploads, and a LoadPublishListTask started from the constructor restores them. Listeners are
 * never called directly here: each notification is posted to the main looper as a small task
 * object, and getInstance gives the one shared manager.
 */
package com.ss.android.essay.module_publish.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.ItemStatus;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishHost;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.mi_publish.PublishListener;
import com.ss.android.essay.module_publish.publish_task.PublishManager;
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

public class PublishManager2 {
   
    /**
     * Checked by the PatchProxy.isSupport guards below; when a guard reports a redirect, the call
     * goes to PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Every listener notification goes through this handler, so it runs later on the main thread,
     * after the state change that caused it has completed.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * May hold null and duplicate entries, because addListener adds whatever it is given; every
     * loop that notifies listeners skips null entries.
     */
    List<PublishListener> listeners = new ArrayList();
    private PublishHost host = PublishConfig.getHost();
    /**
     * Insertion-ordered, so getEssays and the persisted list follow the order in which items were
     * added. Keys are looked up through PublishInfo's own equals and hashCode, while FeedItem
     * values are always matched by identity (==).
     */
    Map<PublishInfo,FeedItem> essayByItem = new LinkedHashMap();
    /**
     * Infos waiting for upload, oldest first. startNextUpload only peeks at the head and removes
     * it once startPublish accepts it, so a refused item stays at the front.
     */
    private LinkedList<PublishInfo> pendingQueue = new LinkedList();
    private PublishManager uploader = new PublishManager();
    /**
     * True from an accepted startPublish until updateItemStatus sees state 101 or -1 or an unknown
     * info; while it is true, no new upload starts.
     */
    private boolean uploading;
    /**
     * When true, addListener sends a newly added listener the current list at once.
     */
    boolean ready;
    /**
     * Set when an upload is accepted; removeEssay compares against it to choose between cancelling
     * the running upload and dequeuing the item.
     */
    private FeedItem currentItem;
    /**
     * Read once at construction from the system display metrics; it scales the image limits in
     * attachImage and attachMultiImages.
     */
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * The listener is registered at once, but the initial list arrives through a posted
     * ListenerCallbackTask, after the current main-thread work. Before ready is set, the listener
     * gets nothing until a later notification.
     */
    public void addListener(PublishListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 5625, new Class[]{PublishListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, quickRedirect, false, 5625, new Class[]{PublishListener.class}, Void.TYPE);
            return;
        }
        this.listeners.add(listener);
        if (this.ready && listener != null) {
            this.mainHandler.post(new ListenerCallbackTask(this, listener));
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener that was added twice
     * stays registered once.
     */
    public void removeListener(PublishListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 5626, new Class[]{PublishListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, quickRedirect, false, 5626, new Class[]{PublishListener.class}, Void.TYPE);
        } else {
            this.listeners.remove(listener);
        }
    }

    /**
     * Private, so InstanceHolder is the only creator; because restoring is part of construction,
     * the first getInstance call also starts loading saved items when a store is configured.
     */
    private PublishManager2() {
        restorePending();
    }

    /**
     * InstanceHolder is initialised on the first call, and the JVM runs that initialisation once,
     * so every caller gets the same manager.
     */
    public static PublishManager2 getInstance() {
        return PublishManager2.InstanceHolder.instance;
    }

    /**
     * Does nothing without a publish store; otherwise LoadPublishListTask is started with this
     * manager, and its result is not waited for here.
     */
    public void restorePending() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5627, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5627, new Class[0], Void.TYPE);
        } else if (PublishConfig.getPublishStore() != null) {
            (new LoadPublishListTask(this)).start();
        }
    }

    /**
     * Notifies no listener: it rebuilds the whole list to persist from the map on every call and
     * hands it to the store. With no store configured, the filtered list is built and dropped.
     */
    public void notifyUploadingItems() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5628, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5628, new Class[0], Void.TYPE);
        } else {
            List<PublishInfo> infos = new ArrayList();
            Iterator entries = this.essayByItem.entrySet().iterator();

            // Persist every item that is flagged for saving and has not finished (state 101) yet
            while(entries.hasNext()) {
                Map.Entry<PublishInfo, FeedItem> entry = (Map.Entry)entries.next();
                // Example: entries A (flag 1, state 5), B (flag 1, state 101) and C (without flag
                // 1) save only [A], in map order.
                if (entry.getKey() != null && ((PublishInfo)entry.getKey()).flags.hasFlag(1) && ((PublishInfo)entry.getKey()).getUploadStatus().getState() != 101) {
                    infos.add(entry.getKey());
                }
            }

            if (PublishConfig.getPublishStore() != null) {
                PublishConfig.getPublishStore().save(infos);
            }

        }
    }

    /**
     * Cached files are deleted while the keys are still in the map, and the store then gets an
     * empty list. The queue is emptied before cancelling, so a later startNextUpload finds nothing
     * to start. Finally each non-null listener gets a posted ListenerDoneTask.
     */
    public void clearAll() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5629, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5629, new Class[0], Void.TYPE);
        } else {
            Iterator iterator = this.essayByItem.keySet().iterator();

            while(iterator.hasNext()) {
                PublishInfo key = (PublishInfo)iterator.next();
                this.deleteCachedFile(key);
            }

            if (PublishConfig.getPublishStore() != null) {
                PublishConfig.getPublishStore().save(new ArrayList());
            }

            this.pendingQueue.clear();
            if (this.uploading) {
                this.cancelCurrent();
            }

            this.essayByItem.clear();
            iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                PublishListener listener = (PublishListener)iterator.next();
                if (listener != null) {
                    this.mainHandler.post(new ListenerDoneTask(this, listener));
                }
            }

        }
    }

    /**
     * Only asks the uploader to cancel. uploading and currentItem are left as they are; in this
     * class only updateItemStatus clears uploading, so freeing the slot waits on a later status
     * report.
     */
    public void cancelCurrent() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5630, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5630, new Class[0], Void.TYPE);
        } else {
            this.uploader.cancel();
        }
    }

    /**
     * Marks every info and its FeedItem with state -1. It notifies no listener, persists nothing
     * and leaves the queue and the uploading flag untouched.
     */
    public void resetProgress() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5631, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5631, new Class[0], Void.TYPE);
        } else {
            Iterator entries = this.essayByItem.entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry<PublishInfo, FeedItem> entry = (Map.Entry)entries.next();
                ((PublishInfo)entry.getKey()).getUploadStatus().setState(-1);
                ((FeedItem)entry.getValue()).publishState = -1;
            }

        }
    }

    /**
     * Each item is removed from the map (its upload cancelled or dequeued) before the store is
     * rewritten once. NotifyListChangedTask then gets the same list object. Null items and items
     * not in the map are skipped by removeEssay but are still posted.
     */
    public void updateEssays(List<FeedItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, quickRedirect, false, 5632, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, quickRedirect, false, 5632, new Class[]{List.class}, Void.TYPE);
        } else {
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                FeedItem item = (FeedItem)iterator.next();
                this.removeEssay(item);
            }

            this.notifyUploadingItems();
            this.mainHandler.post(new NotifyListChangedTask(this, items));
        }
    }

    /**
     * Removes and persists like updateEssays for a single item, but posts it in a new one-element
     * list through NotifyListUpdatedTask.
     */
    public void updateEssay(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 5633, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 5633, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            this.removeEssay(item);
            this.notifyUploadingItems();
            List<FeedItem> items = new ArrayList();
            items.add(item);
            this.mainHandler.post(new NotifyListUpdatedTask(this, items));
        }
    }

    /**
     * Matches by identity and stops at the first hit, so only one entry is removed. The cached
     * video frame is deleted after the entry leaves the map, using the key the entry still holds.
     */
    private void removeEssay(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 5634, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 5634, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            if (item != null) {
                Iterator iterator = this.essayByItem.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<PublishInfo, FeedItem> entry = (Map.Entry)iterator.next();
                    if (entry.getValue() == item) {
                        iterator.remove();
                        this.deleteCachedFile((PublishInfo)entry.getKey());
                        // Still pending or uploading: stop the running upload or drop it from the queue
                        if (item.publishState != -1 && item.publishState != 101) {
                            // The running item is cancelled rather than dequeued, because
                            // startNextUpload already took it off the queue when the upload was
                            // accepted.
                            if (this.getCurrentEssay() == item) {
                                this.cancelCurrent();
                            } else {
                                // LinkedList.remove drops only the first equal element, so an info
                                // queued twice by repeated addItem calls stays queued once.
                                this.pendingQueue.remove(entry.getKey());
                            }
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Changes the caller's list: items with non-zero publishFlags are moved out of it into a
     * separate list, and only the rest are removed and persisted by updateEssays. The moved items
     * stay in the map and are posted through NotifyListRemovedTask. Example: [A flags 0, B flags
     * 2, null] leaves [A, null] for updateEssays and posts [B].
     */
    public void removeFailedEssays(List<FeedItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, quickRedirect, false, 5635, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, quickRedirect, false, 5635, new Class[]{List.class}, Void.TYPE);
        } else {
            List<FeedItem> failed = new ArrayList();
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                FeedItem item = (FeedItem)iterator.next();
                if (item != null && item.publishFlags.getFlags() != 0) {
                    failed.add(item);
                    iterator.remove();
                }
            }

            this.updateEssays(items);
            this.mainHandler.post(new NotifyListRemovedTask(this, failed));
        }
    }

    /**
     * Returns a new list on every call, in insertion order, so callers may change it without
     * touching the map; the FeedItems in it are the live objects.
     */
    public List<FeedItem> getEssays() {
        List list;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5636, new Class[0], List.class)) {
            list =(List) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5636, new Class[0], List.class);
        } else {
            list = new ArrayList();
            list.addAll(this.essayByItem.values());
        }

        return list;
    }

    /**
     * Builds the local essay with id 0, creation time in seconds, read count -1 and medals, name,
     * avatar and pro status from AccountManager, then attaches media by the info's kind. The
     * FeedItem key is taken from the essay while its id is still 0; setItemId replaces both later.
     */
    private FeedItem createEssay(PublishInfo item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 5637, new Class[]{PublishInfo.class}, FeedItem.class)) {
            return (FeedItem)PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 5637, new Class[]{PublishInfo.class}, FeedItem.class);
        } else {
            ItemStatus status = new ItemStatus();
            status.setTip("已发表，粉丝第一时间可见");
            status.setShowTip(true);
            Essay essay = new Essay(0L);
            essay.mCreateTime = System.currentTimeMillis() / 1000L;
            essay.mContent = item.getContent();
            essay.mCategoryName = item.getCategoryName();
            essay.mCategoryId = item.getCategoryId();
            essay.mReadCount = -1;
            essay.setMedals(AccountManager.getInstance().getMedals());
            if (item.isVideo()) {
                essay.mIsVideo = true;
                this.attachVideo(item, essay);
            }

            if (item.isSingleImage()) {
                // Needs at least one image path. The gif flag is set before attachImage because
                // attachImage copies it into the large image.
                if (((String)item.getImagePaths().get(0)).endsWith(".gif")) {
                    essay.mIsGif = true;
                }

                this.attachImage(item, essay);
            }

            if (item.isMultiImage()) {
                essay.mIsMultiImage = true;
                this.attachMultiImages(item, essay);
            }

            FeedItem ret = new FeedItem(essay.getItemKey(), essay, status);
            ret.isLocal = true;
            essay.mAnonymous = item.getAnonymous() == 1;
            essay.setProUser(AccountManager.getInstance().isProUser());
            essay.mUserName = AccountManager.getInstance().getUserName();
            essay.mCategoryId = item.getCategoryId();
            essay.mAvatarUrl = AccountManager.getInstance().getAvatarUrl();
            // Assigns the info's own flags object, so removeFailedEssays reads the flags that the
            // PublishInfo carries.
            ret.publishFlags = item.flags;
            return ret;
        }
    }

    /**
     * An info that is no longer in the map still frees the upload slot and posts
     * RefreshPublishTask, but its state is not recorded and no listener is told.
     */
    public void updateItemStatus(PublishInfo item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 5638, new Class[]{PublishInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 5638, new Class[]{PublishInfo.class}, Void.TYPE);
        } else {
            if (item != null) {
                FeedItem essay = (FeedItem)this.essayByItem.get(item);
                if (essay == null) {
                    this.uploading = false;
                    this.mainHandler.post(new RefreshPublishTask(this));
                } else {
                    int status = item.getUploadStatus().getState();
                    essay.publishState = status;
                    // 101 means finished, -1 means failed; either way the upload slot is free again
                    if (status == 101 || status == -1) {
                        this.uploading = false;
                        this.mainHandler.post(new RefreshAfterResetTask(this));
                        // Persisting only on 101 drops the finished item from the saved list,
                        // since notifyUploadingItems skips state 101; an item in state -1 stays
                        // saved.
                        if (status == 101) {
                            this.notifyUploadingItems();
                        }
                    }

                    // Every non-null listener gets a PublishResultTask on each status change, not
                    // only on the final ones.
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        PublishListener listener = (PublishListener)iterator.next();
                        if (listener != null) {
                            this.mainHandler.post(new PublishResultTask(this, essay, listener));
                        }
                    }

                }
            }
        }
    }

    /**
     * Order matters: the entry is put in the map before updateItemStatus, so the status lands on
     * its FeedItem instead of taking the unknown-info path, and startNextUpload runs last so the
     * queue already holds the item. A FeedItem is built even for an info already present and is
     * then discarded.
     */
    public void addItem(PublishInfo item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 5639, new Class[]{PublishInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 5639, new Class[]{PublishInfo.class}, Void.TYPE);
        } else {
            if (item != null) {
                FeedItem essay = this.createEssay(item);
                if (!this.essayByItem.containsKey(item)) {
                    this.essayByItem.put(item, essay);
                    this.notifyUploadingItems();
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        PublishListener listener = (PublishListener)iterator.next();
                        if (listener != null) {
                            this.mainHandler.post(new PublishCompletionTask(this, essay, listener));
                        }
                    }
                }

                // Queued even when the info was already mapped, so adding the same info twice
                // queues it twice.
                this.pendingQueue.add(item);
                item.getUploadStatus().reset();
                this.updateItemStatus(item);
                this.startNextUpload();
            }

        }
    }

    /**
     * Starts at most one upload, and only when uploading is false and the queue is not empty. If
     * startPublish refuses, the handler is unregistered and the head stays for the next call.
     * Without network, the handler gets onResult(true, "", null) directly and the item also stays
     * queued.
     */
    final void startNextUpload() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5640, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5640, new Class[0], Void.TYPE);
        } else {
            if (!this.uploading && !this.pendingQueue.isEmpty()) {
                Activity activity = this.host.getCurrentActivity();
                PublishInfo item = (PublishInfo)this.pendingQueue.getFirst();
                PublishResultHandler handler = new PublishResultHandler(activity, item);
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    this.uploader.addListener(handler);
                    if (this.uploader.startPublish(activity, item)) {
                        handler.reportSubmit();
                        this.uploading = true;
                        // The head is removed only now, after acceptance, and its FeedItem from
                        // the map becomes currentItem.
                        this.currentItem = (FeedItem)this.essayByItem.get(this.pendingQueue.removeFirst());
                    } else {
                        this.uploader.removeListener(handler);
                    }
                } else {
                    handler.onResult(true, "", null);
                }

            }
        }
    }

    /**
     * Set only when an upload is accepted and never cleared in this class, so it keeps the last
     * accepted item until the next one starts.
     */
    public FeedItem getCurrentEssay() {
        return this.currentItem;
    }

    /**
     * Reverse lookup by identity with a linear scan of the map; returns null when the FeedItem is
     * not tracked.
     */
    public PublishInfo getItemForEssay(FeedItem essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, quickRedirect, false, 5641, new Class[]{FeedItem.class}, PublishInfo.class)) {
            return (PublishInfo)PatchProxy.accessDispatch(new Object[]{essay}, this, quickRedirect, false, 5641, new Class[]{FeedItem.class}, PublishInfo.class);
        } else {
            Iterator entries = this.essayByItem.entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry<PublishInfo, FeedItem> entry = (Map.Entry)entries.next();
                if (entry.getValue() == essay) {
                    return (PublishInfo)entry.getKey();
                }
            }

            return null;
        }
    }

    /**
     * The local video path becomes the only URL of the 480P video info, and the large image is an
     * empty placeholder. A VideoThumbnailTask is started for the path unless the path is empty.
     */
    private void attachVideo(PublishInfo item, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{item, essay}, this, quickRedirect, false, 5642, new Class[]{PublishInfo.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, essay}, this, quickRedirect, false, 5642, new Class[]{PublishInfo.class, Essay.class}, Void.TYPE);
        } else {
            if (item != null) {
                List<String> urls = new ArrayList();
                urls.add(item.getVideoPath());
                essay.m480PVideoInfo = new VideoInfo("", 0, 0, "", urls);
                essay.mLargeImage = new ImageInfo("", "", 0, 0, false);
                this.startThumbnailDownload(essay, item.getVideoPath());
            }

        }
    }

    /**
     * The large and middle images both come from the first path, limited to a quarter of the
     * screen width (1080 gives 270). Only the large one gets the essay's gif flag copied, and
     * createImageInfo also sets the flag on each from the file extension.
     */
    private void attachImage(PublishInfo item, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{item, essay}, this, quickRedirect, false, 5643, new Class[]{PublishInfo.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, essay}, this, quickRedirect, false, 5643, new Class[]{PublishInfo.class, Essay.class}, Void.TYPE);
        } else {
            if (item != null) {
                String path = (String)item.getImagePaths().get(0);
                int maxSize = this.screenWidth / 4;
                essay.mLargeImage = this.createImageInfo(path, maxSize);
                essay.mLargeImage.mIsGif = essay.mIsGif;
                essay.mMiddleImage = this.createImageInfo(path, maxSize);
            }

        }
    }

    private ImageInfo createImageInfo(String path, int maxSize) {
        if (PatchProxy.isSupport(new Object[]{path, new Integer(maxSize)}, this, quickRedirect, false, 5644, new Class[]{String.class, Integer.TYPE}, ImageInfo.class)) {
            return (ImageInfo)PatchProxy.accessDispatch(new Object[]{path, new Integer(maxSize)}, this, quickRedirect, false, 5644, new Class[]{String.class, Integer.TYPE}, ImageInfo.class);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            JSONArray array = new JSONArray();
            JSONObject jo = new JSONObject();

            try {
                jo.put("url", "file://" + path);
                array.put(0, jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int width = options.outWidth;
            int height = options.outHeight;
            int be = 1;
            // Halve the reported size until half the width fits below maxSize
            if (maxSize < height) {
                // Example: 1080x1920 with maxSize 270 gives value 540; be goes 1 to 2 (540 >=
                // 270), then 2 to 4 (270 >= 270), and stops at 135, so the info is 270x480. A
                // height at or below maxSize keeps be at 1.
                for(int value = width / 2; value / be >= maxSize; be *= 2) {
                    ;
                }
            }

            ImageInfo image = new ImageInfo("", array.toString(), options.outWidth / be, options.outHeight / be);
            if (!StringUtils.isEmpty(path) && path.endsWith(".gif")) {
                image.mIsGif = true;
            }

            return image;
        }
    }

    /**
     * Adds one large and one thumbnail entry per path, in path order, so the two lists stay
     * index-aligned; the limits are the screen width and an eighth of it (1080 gives 1080 and
     * 135).
     */
    private void attachMultiImages(PublishInfo item, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{item, essay}, this, quickRedirect, false, 5645, new Class[]{PublishInfo.class, Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, essay}, this, quickRedirect, false, 5645, new Class[]{PublishInfo.class, Essay.class}, Void.TYPE);
        } else if (item != null) {
            Iterator paths = item.getImagePaths().iterator();

            while(paths.hasNext()) {
                String path = (String)paths.next();
                essay.mMultiImageLargeImageList.add(this.createImageInfo(path, this.screenWidth));
                essay.mMultiImageThumbImageList.add(this.createImageInfo(path, this.screenWidth / 8));
            }

        }
    }

    /**
     * Skipped for a null or empty path; otherwise a VideoThumbnailTask is started with this
     * manager, the path and the essay.
     */
    private void startThumbnailDownload(Essay essay, String url) {
        if (PatchProxy.isSupport(new Object[]{essay, url}, this, quickRedirect, false, 5646, new Class[]{Essay.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, url}, this, quickRedirect, false, 5646, new Class[]{Essay.class, String.class}, Void.TYPE);
        } else if (!StringUtils.isEmpty(url)) {
            (new VideoThumbnailTask(this, url, essay)).start();
        }
    }

    /**
     * The key is the File hash followed directly by the file length: hash 12345 and length 2048
     * give "123452048". A missing file gives null. Because the length is part of the key, the key
     * changes when the file size changes.
     */
    private String buildCacheKey(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, quickRedirect, false, 5647, new Class[]{String.class}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{url}, this, quickRedirect, false, 5647, new Class[]{String.class}, String.class);
        } else {
            File file = new File(url);
            if (file.exists()) {
                StringBuilder key = new StringBuilder();
                key.append(String.valueOf(file.hashCode()));
                key.append(file.length());
                return key.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * Only video items have a cache entry: the file named by buildCacheKey in the external cache
     * directory, where saveBitmapToCache also writes. Nothing happens without a host context, or
     * when the video file is gone and no key can be built.
     */
    private void deleteCachedFile(PublishInfo item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 5648, new Class[]{PublishInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 5648, new Class[]{PublishInfo.class}, Void.TYPE);
        } else {
            Context context = this.host.getContext();
            if (context != null && item != null && item.isVideo()) {
                String key = this.buildCacheKey(item.getVideoPath());
                if (key != null) {
                    File cacveFile = new File(context.getExternalCacheDir() + "/" + key);
                    if (cacveFile.exists()) {
                        cacveFile.delete();
                    }

                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG into the external cache under key; PNG ignores the quality value.
     * An existing file is returned untouched. Returns null for a missing context or key, or when
     * an IOException is thrown, and the stream is closed whenever it was opened.
     */
    private File saveBitmapToCache(Bitmap bitmap, String key) {
        if (PatchProxy.isSupport(new Object[]{bitmap, key}, this, quickRedirect, false, 5649, new Class[]{Bitmap.class, String.class}, File.class)) {
            return (File)PatchProxy.accessDispatch(new Object[]{bitmap, key}, this, quickRedirect, false, 5649, new Class[]{Bitmap.class, String.class}, File.class);
        } else {
            Context context = this.host.getContext();
            if (context != null && key != null) {
                File cacveFile = new File(context.getExternalCacheDir() + "/" + key);
                if (!cacveFile.exists()) {
                    FileOutputStream fos = null;

                    try {
                        cacveFile.createNewFile();
                        fos = new FileOutputStream(cacveFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException closeException) {
                                closeException.printStackTrace();
                            }
                        }

                    }
                }

                return cacveFile;
            } else {
                return null;
            }
        }
    }

    /**
     * Gives the local FeedItem the new id, both as its item key string and as the essay id.
     * Unknown infos are ignored, and nothing is persisted or posted to listeners.
     */
    public void setItemId(PublishInfo item, long itemId) {
        if (PatchProxy.isSupport(new Object[]{item, new Long(itemId)}, this, quickRedirect, false, 5650, new Class[]{PublishInfo.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Long(itemId)}, this, quickRedirect, false, 5650, new Class[]{PublishInfo.class, Long.TYPE}, Void.TYPE);
        } else {
            FeedItem essay = (FeedItem)this.essayByItem.get(item);
            if (essay != null) {
                essay.itemKey = String.valueOf(itemId);
                essay.essay.mItemId = itemId;
            }

        }
    }

    private static class InstanceHolder {
        public static final PublishManager2 instance = new PublishManager2();
    }
}
