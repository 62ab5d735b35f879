/*
 * Process-wide store of gifts. The first getInstance call builds it and queues a load of the
 * cached list, and loadGifts queues a network fetch whose result returns through GiftListHandler
 * to GiftListCallback. That callback calls setGifts, which rebuilds the id index and starts one
 * icon fetch per gift, and prefetchResources, which queues resource downloads at most once per 150
 * seconds. Id lookups, icon bitmaps and filtered views of the list all read this shared state.
 * GiftLoader resolves a single gift id and refetches the list a bounded number of times when the
 * id is missing.
 */
package com.ss.android.ies.live.sdk.gift;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.bytedance.common.utility.concurrent.NamedThreadFactory;
import com.bytedance.ies.util.thread.TaskManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.event.GiftEvent;
import com.ss.android.ies.live.sdk.chatroom.model.GiftListResult;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.ugc.live.gift.resource.GiftResource;
import com.ss.ugc.live.gift.resource.GiftResourceManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads and caches the gift list and the gift icons.
 */
public class GiftManager {
    /**
     * When PatchProxy.isSupport accepts this redirect for a method, that method passes its
     * arguments to accessDispatch and returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static GiftManager instance;
    /**
     * Single thread, so the decode callbacks for all gift icons run one at a time and off the
     * caller's thread.
     */
    private static final Executor iconDownloadExecutor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("gift_icon_download"));
    /**
     * Package-private because GiftListCallback reads it directly. It is replaced only through
     * setGifts, which keeps giftsById in step.
     */
    final List<Gift> gifts = new ArrayList();
    private final LongSparseArray<Gift> giftsById = new LongSparseArray();
    /**
     * Keyed by gift id. getBitmap reads from here, and loadIcon adds shared entries when an icon
     * URL is already known.
     */
    final LongSparseArray<CloseableReference<CloseableBitmap>> bitmaps = new LongSparseArray();
    /**
     * Keyed by icon URL. When loadIcon finds a URL here, it reuses that reference instead of
     * starting another fetch, so gifts with the same icon share one bitmap.
     */
    final Map<String, CloseableReference<CloseableBitmap>> bitmapsByUrl = new HashMap();
    private Handler fetchHandler;
    /**
     * Starts at 0, so the first prefetchResources call always passes its 150000 ms check because
     * the current epoch time is far larger.
     */
    private long lastFetchTime = 0;

    public interface GiftLoadListener {
        void onGiftLoaded(Gift gift);

        void onGiftMissing(long giftId);
    }

    public static abstract class GiftListListener {
        public abstract void onGiftsLoaded(List<Gift> list);

        /**
         * Default does nothing; only GiftListCallback overrides it.
         */
        public void onGiftUnavailable(long l) {
        }
    }

    /**
     * Queues the cached-list load at construction time. Since GiftListHandler is created here, the
     * first getInstance call must come from a thread that has a Looper.
     */
    private GiftManager() {
        initGifts();
    }

    /**
     * Lazy singleton under the class lock, so concurrent first calls build only one instance and
     * queue only one cache load.
     */
    public static synchronized GiftManager getInstance() {
        GiftManager giftManager;
        synchronized (GiftManager.class) {
            if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 7856, new Class[0], GiftManager.class)) {
                giftManager = (GiftManager) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 7856, new Class[0], GiftManager.class);
            } else {
                if (instance == null) {
                    instance = new GiftManager();
                }
                giftManager = instance;
            }
        }
        return giftManager;
    }

    /**
     * Returns null for an id that the last setGifts did not contain.
     */
    public Gift getGift(long id) {
        return PatchProxy.isSupport(new Object[]{new Long(id)}, this, patchRedirect, false, 7857, new Class[]{Long.TYPE}, Gift.class) ? (Gift) PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, patchRedirect, false, 7857, new Class[]{Long.TYPE}, Gift.class) : this.giftsById.get(id);
    }

    public Bitmap getBitmap(long id) {
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, patchRedirect, false, 7858, new Class[]{Long.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, patchRedirect, false, 7858, new Class[]{Long.TYPE}, Bitmap.class);
        }
        // No entry means no icon was registered for this id, or its fetch has not completed yet.
        if (this.bitmaps.indexOfKey(id) < 0) {
            return null;
        }
        CloseableReference<CloseableBitmap> imageLater = this.bitmaps.get(id);
        CloseableBitmap closeableBitmap = imageLater.get();
        // A closed reference means the bitmap was released, so callers get null just as if there
        // were no icon.
        if (closeableBitmap == null || closeableBitmap.isClosed()) {
            return null;
        }
        return closeableBitmap.getUnderlyingBitmap();
    }

    public boolean hasGifts() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7859, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7859, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return !this.gifts.isEmpty();
    }

    public List<Gift> getGifts() {
        // Returns a copy, so callers may filter or reorder it without touching the manager's list.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7860, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7860, new Class[0], List.class) : new ArrayList(this.gifts);
    }

    /**
     * Refreshes the list without a listener; the manager is still updated when the fetch succeeds.
     */
    public void loadGifts() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7861, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7861, new Class[0], Void.TYPE);
        } else {
            loadGifts(null);
        }
    }

    public void loadGifts(GiftListListener callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 7862, new Class[]{GiftListListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 7862, new Class[]{GiftListListener.class}, Void.TYPE);
        } else if (NetworkUtils.isNetworkAvailable(LiveSDKContext.inst().getContext())) {
            WeakReference<GiftListListener> callbackRef = new WeakReference<>(callback);
            // A new handler per call, bound to the calling thread's Looper, so the callback runs
            // on that thread. fetchHandler keeps only the most recent one.
            this.fetchHandler = new GiftListHandler(new GiftListCallback(this, callbackRef));
            TaskManager.inst().commit(this.fetchHandler, new GiftListCallable(this), 0);
        }
    }

    /**
     * Runs on the handler's thread with a list that is known to be non-empty when called from
     * GiftListCallback.
     */
    public void setGifts(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7863, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7863, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Clears and refills the same list object instead of swapping it, because GiftListCallback
        // and earlier listeners hold this exact list.
        this.gifts.clear();
        this.gifts.addAll(gifts);
        this.giftsById.clear();
        for (Gift gift : this.gifts) {
            // LongSparseArray.append falls back to put for keys that are not increasing, so with
            // duplicate ids the later gift wins the index.
            this.giftsById.append(gift.getId(), gift);
            loadIcon(gift);
        }
    }

    /**
     * Throttled by wall-clock time. For example, a run at T sets lastFetchTime to T, a call at
     * T+100 s is skipped, and a call at T+151 s downloads again.
     */
    public void prefetchResources(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7864, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7864, new Class[]{List.class}, Void.TYPE);
            return;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastFetchTime > 150000) {
            for (Gift gift : gifts) {
                downloadResource(gift);
            }
            this.lastFetchTime = now;
        }
    }

    private void loadIcon(Gift gift) {
        if (PatchProxy.isSupport(new Object[]{gift}, this, patchRedirect, false, 7865, new Class[]{Gift.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gift}, this, patchRedirect, false, 7865, new Class[]{Gift.class}, Void.TYPE);
            return;
        }
        // Only the first icon URL is used. Gifts with no icon, no URL list, or an empty first URL
        // get no bitmap, and getBitmap returns null for them.
        if (gift != null && gift.getIcon() != null && gift.getIcon().getUrls() != null && !gift.getIcon().getUrls().isEmpty()) {
            String url = gift.getIcon().getUrls().get(0);
            if (!TextUtils.isEmpty(url)) {
                try {
                    if (this.bitmapsByUrl.containsKey(url)) {
                        this.bitmaps.append(gift.getId(), this.bitmapsByUrl.get(url));
                        return;
                    }
                    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
                    GiftImageSubscriber mGiftImageSubscriber = new GiftImageSubscriber(this, gift, url);
                    // The decoded image is delivered to GiftImageSubscriber on
                    // iconDownloadExecutor. Errors thrown while building or submitting the request
                    // are swallowed, so that gift simply has no bitmap.
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequestBuilder.build(), this).subscribe((DataSubscriber<CloseableReference<CloseableImage>>) (DataSubscriber) mGiftImageSubscriber, iconDownloadExecutor);
                } catch (ArrayIndexOutOfBoundsException e) {
                } catch (NullPointerException e2) {
                }
            }
        }
    }

    private void downloadResource(Gift gift) {
        if (PatchProxy.isSupport(new Object[]{gift}, this, patchRedirect, false, 7866, new Class[]{Gift.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gift}, this, patchRedirect, false, 7866, new Class[]{Gift.class}, Void.TYPE);
        } else if ((gift.getType() == 2 || gift.getType() == 4 || gift.getType() == 1) && !TextUtils.isEmpty(gift.getResourceUrl()) && !TextUtils.isEmpty(gift.getResourceMd5())) {
            // The last flag is true for types 1 and 2 and false for type 4. filterGifts builds the
            // type 2 resource with true, so isDownloaded looks up the same resource shape.
            GiftResource pkg = new GiftResource(gift.getId(), gift.getResourceUrl(), gift.getResourceMd5(), gift.getType() != 4);
            GiftResourceManager.getInstance().download(pkg);
        }
    }

    private void initGifts() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7867, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7867, new Class[0], Void.TYPE);
        } else {
            // Same delivery path as loadGifts, but with GiftListCacheLoader as the job and
            // GiftListUpdateCallback as the receiver. No listener is attached.
            TaskManager.inst().commit(new GiftListHandler(new GiftListUpdateCallback(this)), new GiftListCacheLoader(this), 0);
        }
    }

    /**
     * An id of 0 is ignored. The list is copied before filtering because filterGifts removes
     * entries in place. Only the first gift with this id that survives the filter is posted, so a
     * type 2 gift whose resource is not yet downloaded produces no event.
     */
    final void postGiftEvent(long giftId) {
        if (PatchProxy.isSupport(new Object[]{new Long(giftId)}, this, patchRedirect, false, 7868, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(giftId)}, this, patchRedirect, false, 7868, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (giftId != 0) {
            List<Gift> gifts = new ArrayList<>(this.gifts);
            filterGifts(gifts);
            for (Gift g : gifts) {
                if (g.getId() == giftId) {
                    EventBus.getDefault().post(new GiftEvent(g));
                    return;
                }
            }
        }
    }

    /**
     * Selects by type 4 alone, without filterGifts and without isForLinkMic, and returns a new
     * list each time.
     */
    public List<Gift> getLinkMicGifts() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7869, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7869, new Class[0], List.class);
        }
        List<Gift> linkMicGifts = new ArrayList();
        for (Gift g : this.gifts) {
            if (g.getType() == 4) {
                linkMicGifts.add(g);
            }
        }
        return linkMicGifts;
    }

    /**
     * Removes entries in place, so the collection's iterator must support remove. Callers that
     * need the original list keep a copy.
     */
    public static void filterGifts(Collection<? extends Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, null, patchRedirect, true, 7870, new Class[]{Collection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, null, patchRedirect, true, 7870, new Class[]{Collection.class}, Void.TYPE);
            return;
        }
        Iterator<? extends Gift> iter = gifts.iterator();
        while (iter.hasNext()) {
            Gift gift = iter.next();
            // Id 998 is always dropped, whatever its type.
            if (gift.getId() == 998) {
                iter.remove();
            } else if (gift.getType() == 2) {
                GiftResource resource = new GiftResource(gift.getId(), gift.getResourceUrl(), gift.getResourceMd5(), true);
                if (!GiftResourceManager.getInstance().isDownloaded(resource)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Applies the general filter first, then keeps only gifts whose isForLinkMic is true.
     */
    public static void filterLinkMicGifts(Collection<? extends Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, null, patchRedirect, true, 7871, new Class[]{Collection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, null, patchRedirect, true, 7871, new Class[]{Collection.class}, Void.TYPE);
            return;
        }
        filterGifts(gifts);
        Iterator<? extends Gift> iter = gifts.iterator();
        while (iter.hasNext()) {
            Gift gift = iter.next();
            if (!gift.isForLinkMic()) {
                iter.remove();
            }
        }
    }

    private static class GiftListHandler extends Handler {
        public static ChangeQuickRedirect patchRedirect;
        private final GiftListListener callback;

        public GiftListHandler(GiftListListener callback) {
            this.callback = callback;
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 7839, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 7839, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            // Only message code 0, the value passed to commit, is handled; any other code is
            // ignored.
            switch (msg.what) {
                case 0:
                    if (this.callback != null) {
                        // A failed or empty result becomes an empty list, which GiftListCallback
                        // treats as "keep the current gifts".
                        if ((msg.obj instanceof Exception) || msg.obj == null) {
                            this.callback.onGiftsLoaded(new ArrayList());
                            return;
                        }
                        GiftListResult listResult = (GiftListResult) msg.obj;
                        // The raw JSON is stored only when both the list and its JSON are
                        // non-empty, so an empty response never overwrites the cache.
                        if (listResult.getGiftList() != null && !listResult.getGiftList().isEmpty() && !TextUtils.isEmpty(listResult.getGiftListJson())) {
                            SharePrefCache.inst().setGiftListJsonString(listResult.getGiftListJson());
                        }
                        this.callback.onGiftsLoaded(listResult.getGiftList());
                        // Called after onGiftsLoaded, so the new list is already installed when
                        // the fast gift id is looked up.
                        this.callback.onGiftUnavailable(listResult.getFastGiftId());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public static class GiftLoader {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Shared by every request, and reset only when requestGift finds gifts already loaded.
         */
        static int retryCount = 0;

        /**
         * Each pass with retryCount from 0 to 3 raises it by one. After four such passes the count
         * is 4, and the next call resolves locally with no further fetch.
         */
        static void tryLoadGift(long giftId, GiftLoadListener listener) {
            if (PatchProxy.isSupport(new Object[]{new Long(giftId), listener}, null, patchRedirect, true, 7842, new Class[]{Long.TYPE, GiftLoadListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(giftId), listener}, null, patchRedirect, true, 7842, new Class[]{Long.TYPE, GiftLoadListener.class}, Void.TYPE);
            } else if (retryCount > 3) {
                loadGiftLocal(giftId, listener);
            } else {
                retryCount++;
                Gift resultGift = GiftManager.getInstance().getGift(giftId);
                if (resultGift != null) {
                    listener.onGiftLoaded(resultGift);
                } else {
                    // A miss triggers a fresh list fetch, whose result goes to GiftRefreshCallback
                    // for this id and listener.
                    GiftManager.getInstance().loadGifts(new GiftRefreshCallback(giftId, listener));
                }
            }
        }

        /**
         * Final answer with no fetch: either onGiftLoaded or onGiftMissing is called, exactly
         * once.
         */
        private static void loadGiftLocal(long giftId, GiftLoadListener listener) {
            if (PatchProxy.isSupport(new Object[]{new Long(giftId), listener}, null, patchRedirect, true, 7843, new Class[]{Long.TYPE, GiftLoadListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(giftId), listener}, null, patchRedirect, true, 7843, new Class[]{Long.TYPE, GiftLoadListener.class}, Void.TYPE);
                return;
            }
            Gift resultGift = GiftManager.getInstance().getGift(giftId);
            if (resultGift != null) {
                listener.onGiftLoaded(resultGift);
            } else {
                listener.onGiftMissing(giftId);
            }
        }

        public static void requestGift(long giftId, GiftLoadListener listener) {
            if (PatchProxy.isSupport(new Object[]{new Long(giftId), listener}, null, patchRedirect, true, 7841, new Class[]{Long.TYPE, GiftLoadListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(giftId), listener}, null, patchRedirect, true, 7841, new Class[]{Long.TYPE, GiftLoadListener.class}, Void.TYPE);
            } else if (!GiftManager.getInstance().hasGifts()) {
                GiftManager.getInstance().loadGifts(new GiftResetRefreshCallback(giftId, listener));
            } else {
                // A fresh request gets the full allowance of four fetch attempts.
                retryCount = 0;
                tryLoadGift(giftId, listener);
            }
        }
    }
}
