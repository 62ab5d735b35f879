/*
 * Process-wide singleton that fetches the sticker catalog, caches it and downloads individual
 * sticker files into a private app directory. loadStickers either replays the cached list to
 * listeners through the WeakHandler or, when the network is available and no fetch is running,
 * runs StickerApi.fetchStickers on TaskManager. handleMsg receives that result, prepends an empty
 * Sticker and notifies listeners. fetchSticker and downloadSticker add a sticker_id parameter to
 * the download URL and post StickerEvent states on EventBus. Their callbacks read the id back from
 * the URL and clear that sticker's downloading flag. type holds the selected sticker id, and id 0
 * maps to no path.
 */
package com.ss.android.ies.live.broadcast.sticker;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.sticker.api.StickerApi;
import com.ss.android.ies.live.broadcast.sticker.model.Sticker;
import com.ss.android.ies.live.sdk.download.HttpDownloader;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class StickerManager implements WeakHandler.IHandler {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Callbacks arrive on the handler's thread, either from handleMsg or from runnables posted in
     * loadStickers.
     */
    public interface Listener {
        void onStickersError();
        void onStickersLoaded(List<Sticker> stickers);
    }

    /**
     * Created lazily in getInstance with a check inside a lock on the class.
     */
    private static StickerManager instance;

    /**
     * Selected sticker id read by getCurrentStickerPath; the default 0 yields a null path.
     */
    private int type = 0;
    private WeakHandler handler = new WeakHandler(this);
    private ListenerCollection<Listener> listeners = new ListenerCollection<Listener>();

    /**
     * Set when a fetch is committed and cleared in handleMsg on either outcome, so repeated
     * loadStickers calls do not start a second fetch meanwhile.
     */
    private boolean loading;
    /**
     * Null until the first successful fetch; after it, index 0 holds an empty placeholder Sticker
     * ahead of the server's stickers.
     */
    List<Sticker> stickers;
    private String stickerDir;

    private StickerManager() {
        // Resolved once; Context.getDir creates the private live_stickers directory when it does
        // not exist yet.
        stickerDir = LiveBroadcastManager.getInstance().getContext2().getDir("live_stickers", Context.MODE_PRIVATE).toString();
    }

    public static StickerManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 7078, new Class[0], StickerManager.class)) {
            return (StickerManager) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 7078, new Class[0], StickerManager.class);
        }
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null listeners are ignored.
     */
    public void addListener(Listener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 7079, new Class[]{Listener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, quickRedirect, false, 7079, new Class[]{Listener.class}, Void.TYPE);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void loadStickers() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7080, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7080, new Class[0], Void.TYPE);
            return;
        }
        // With a cached list, no request is made and each listener gets the list through
        // handler.post, so callbacks run later on the handler thread rather than inside this call.
        if (stickers != null && !stickers.isEmpty()) {
            for (final Listener listener : listeners) {
                if (listener != null) {
                    handler.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7106, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7106, new Class[0], Void.TYPE);
                            } else {
                                listener.onStickersLoaded(stickers);
                            }
                        }
                    });
                }
            }
            return;
        }
        // Without network, or while a fetch is already running, nothing happens and no listener is
        // called.
        if (NetworkUtils.isNetworkAvailable(LiveBroadcastManager.getInstance().getContext2()) && !loading) {
            loading = true;
            // The fetch result, or the exception it throws, comes back to handleMsg as msg.obj of
            // a message whose what is 140001.
            TaskManager.inst().commit(handler, new Callable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public Object call() throws Exception {
                    return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7103, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7103, new Class[0], Object.class) :
                            StickerApi.fetchStickers();
                }
            }, 140001);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 7081, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 7081, new Class[]{Message.class}, Void.TYPE);
        } else if (140001 == msg.what) {
            // On failure, listeners get onStickersError and any previously cached stickers are
            // kept.
            if (msg.obj instanceof Exception) {
                for (Listener listener : listeners) {
                    if (listener != null) {
                        listener.onStickersError();
                    }
                }
                loading = false;
            } else {
                // The fetched list is modified in place, so it must accept add(0, ...): a server
                // list [A, B] becomes [empty, A, B].
                stickers = (List<Sticker>) msg.obj;
                Sticker emptySticker = new Sticker();
                stickers.add(0, emptySticker);
                for (Listener listener : listeners) {
                    if (listener != null) {
                        listener.onStickersLoaded(stickers);
                    }
                }
                loading = false;
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurrentStickerPath() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7082, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7082, new Class[0], String.class);
        }
        // Resolves the path for the selected type, so it returns null while type is 0.
        return getStickerPath(type);
    }

    public String getStickerPath(int id) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7083, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7083, new Class[]{Integer.TYPE}, String.class);
        }
        // Id 12 gives stickerDir + "/12.st"; id 0 gives null.
        return id == 0 ? null : stickerDir + "/" + id + ".st";
    }

    public String getStickerFileName(int id) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7084, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7084, new Class[]{Integer.TYPE}, String.class);
        }
        // Matches the file name used in getStickerPath, so a file saved by downloadSticker is
        // found by isStickerDownloaded.
        return id + ".st";
    }

    public boolean isStickerDownloaded(int id) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7086, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7086, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // Id 0 is answered before building a File, because getStickerPath returns null for it and
        // new File(null) throws NullPointerException.
        return id == 0 ? false : new File(getStickerPath(id)).exists();
    }

    /**
     * Downloads one sticker and reports progress on EventBus as a StickerEvent. State 1 is
     * posted once the download is started, 2 on success and 3 on failure.
     */
    public void fetchSticker(final Sticker sticker) {
        if (PatchProxy.isSupport(new Object[]{sticker}, this, quickRedirect, false, 7087, new Class[]{Sticker.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sticker}, this, quickRedirect, false, 7087, new Class[]{Sticker.class}, Void.TYPE);
            return;
        }
        // Returns without posting any event when there is no sticker or no URL.
        if (sticker == null || sticker.file == null || sticker.file.getUrls().isEmpty()) {
            return;
        }
        // Only the first URL is used.
        String url = sticker.file.getUrls().get(0);
        UrlBuilder builder = new UrlBuilder(url);
        // The sticker_id query parameter is how the callbacks learn which sticker finished, since
        // they parse it back out of the key.
        builder.addParam("sticker_id", sticker.id);
        String filePath = getStickerPath(sticker.id);
        HttpDownloader.download(builder.build(), filePath, new HttpDownloader.DownloadCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onProgress(String key, int progress) {
            }

            @Override
            public void onSuccess(String key) {
                if (PatchProxy.isSupport(new Object[]{key}, this, quickRedirect, false, 7104, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{key}, this, quickRedirect, false, 7104, new Class[]{String.class}, Void.TYPE);
                } else {
                    // Integer.parseInt throws if the key carries no sticker_id parameter.
                    int stickerId = Integer.parseInt(Uri.parse(key).getQueryParameter("sticker_id"));

                    // The sticker may be missing from the cached list; then only the event is
                    // posted.
                    Sticker s = findStickerById(stickerId);
                    if (s != null) {
                        s.downloading = false;
                    }

                    StickerEvent event = new StickerEvent(stickerId, 2);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(String key, Exception e) {
                if (PatchProxy.isSupport(new Object[]{key, e}, this, quickRedirect, false, 7105, new Class[]{String.class, Exception.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{key, e}, this, quickRedirect, false, 7105, new Class[]{String.class, Exception.class}, Void.TYPE);
                } else {
                    int id = Integer.parseInt(Uri.parse(key).getQueryParameter("sticker_id"));
                    Sticker s = findStickerById(id);
                    if (s != null) {
                        s.downloading = false;
                    }

                    StickerEvent event = new StickerEvent(id, 3);
                    EventBus.getDefault().post(event);
                }
            }
        });

        // State 1 is posted after the download has been handed to HttpDownloader.
        StickerEvent event = new StickerEvent(sticker.id, 1);
        EventBus.getDefault().post(event);
    }

    /**
     * Same flow as fetchSticker, but rejects id 0 and uses Downloader, saving as
     * getStickerFileName in stickerDir. It posts StickerEvent 1 when started, then 2 on success or
     * 3 on failure from the listener.
     */
    public void downloadSticker(final Sticker sticker) {
        if (PatchProxy.isSupport(new Object[]{sticker}, this, quickRedirect, false, 7088, new Class[]{Sticker.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sticker}, this, quickRedirect, false, 7088, new Class[]{Sticker.class}, Void.TYPE);
            return;
        }
        if (sticker == null || sticker.file == null || sticker.file.getUrls().isEmpty() || (sticker.id == 0)) {
            return;
        }
        String url = sticker.file.getUrls().get(0);
        UrlBuilder b = new UrlBuilder(url);
        b.addParam("sticker_id", sticker.id);
        // Registered through subThreadListener, so the events it posts are sent from the
        // downloader's callback thread.
        AbsDownloadListener listener = new AbsDownloadListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSuccessed(DownloadInfo downloadInfo) {
                if (PatchProxy.isSupport(new Object[]{downloadInfo}, this, quickRedirect, false, 7099, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{downloadInfo}, this, quickRedirect, false, 7099, new Class[]{DownloadInfo.class}, Void.TYPE);
                    return;
                }
                super.onSuccessed(downloadInfo);
                // A null DownloadInfo means the sticker id cannot be recovered, so no event is
                // posted.
                if (downloadInfo != null) {
                    String url = downloadInfo.getUrl();
                    // The URL stored in DownloadInfo still carries the sticker_id parameter added
                    // above.
                    int stickerId = Integer.parseInt(Uri.parse(url).getQueryParameter("sticker_id"));
                    Sticker s = findStickerById(stickerId);
                    if (s != null) {
                        s.downloading = false;
                    }
                    StickerEvent event = new StickerEvent(stickerId, 2);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailed(DownloadInfo downloadInfo, Exception e) {
                if (PatchProxy.isSupport(new Object[]{downloadInfo, e}, this, quickRedirect, false, 7100, new Class[]{DownloadInfo.class, Exception.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{downloadInfo, e}, this, quickRedirect, false, 7100, new Class[]{DownloadInfo.class, Exception.class}, Void.TYPE);
                    return;
                }
                super.onFailed(downloadInfo, e);
                if (downloadInfo != null) {
                    String url = downloadInfo.getUrl();
                    int stickerId = Integer.parseInt(Uri.parse(url).getQueryParameter("sticker_id"));
                    Sticker s = findStickerById(stickerId);
                    if (s != null) {
                        s.downloading = false;
                    }
                    StickerEvent event = new StickerEvent(stickerId, 3);
                    EventBus.getDefault().post(event);
                }
            }
        };

        // The save path and name combine to the same path getStickerPath returns for this id.
        Downloader.with(LiveBroadcastManager.getInstance().getContext2())
                .url(b.build())
                .savePath(stickerDir)
                .name(getStickerFileName(sticker.id))
                .subThreadListener(listener)
                .download();

        // State 1 is posted after the download has been handed to Downloader.
        StickerEvent event = new StickerEvent(sticker.id, 1);
        EventBus.getDefault().post(event);
    }

    /**
     * Linear scan of the cached list that returns the first sticker with a matching id, or null.
     * The list must already have been loaded.
     */
    Sticker findStickerById(int id) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7089, new Class[]{Integer.TYPE}, Sticker.class)) {
            return (Sticker) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(id)}, this, quickRedirect, false, 7089, new Class[]{Integer.TYPE}, Sticker.class);
        }
        for (Sticker s : stickers) {
            if (s.id == id) {
                return s;
            }
        }

        return null;
    }
}
