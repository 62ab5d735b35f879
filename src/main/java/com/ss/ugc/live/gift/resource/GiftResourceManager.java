/*
 * Serves gift resources from a local folder and downloads missing ones on a single background
 * thread. loadResource answers at once when the entry is on disk; otherwise it queues the callback
 * in pending. Only the first request for an id submits fetch, and later requests just add their
 * callback. fetch runs store, removes the id's waiting list, then posts one main-thread runnable
 * that calls every waiter and then the manager-wide listener. store writes to a temporary file,
 * checks md5 and renames into place, so the final entry never appears half-written.
 */
package com.ss.ugc.live.gift.resource;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.ugc.live.gift.resource.config.GiftResourceConfig;
import com.ss.ugc.live.gift.resource.exception.BaseGetResourceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches gift resource packages into the config's folder (one entry per gift id: a folder for a
 * zip, else the file), checks their md5 and hands out their local path. Listeners are called on the
 * main thread. A resource asked for while it is being fetched is fetched once.
 */
public class GiftResourceManager {
    /**
     * Set by init, and each init replaces it. getInstance throws until init has run.
     */
    private static GiftResourceManager instance;

    private final GiftResourceConfig config;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * With a single thread, fetches run one after another, so two stores never write the same id's
     * temporary files at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Per resource id being fetched, who waits for it. */
    private final Map<Long, List<GiftResourceListener>> pending = new HashMap<>();
    /**
     * Called after the per-request callbacks for every fetch, including fetches started by
     * download with no callback.
     */
    private GiftResourceListener listener;

    private GiftResourceManager(GiftResourceConfig config) {
        this.config = config;
    }

    public static synchronized void init(GiftResourceConfig config) {
        instance = new GiftResourceManager(config);
    }

    public static synchronized GiftResourceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("GiftResourceManager.init was not called");
        }
        return instance;
    }

    public GiftResourceConfig getConfig() {
        return config;
    }

    /** The listener told of every resource fetched (by gift id) or failed. */
    public void setListener(GiftResourceListener listener) {
        this.listener = listener;
    }

    File fileOf(GiftResource resource) {
        // Each entry is named by the gift id alone. For example, id 42 becomes <search path>/42,
        // which is a folder for a zip and a file otherwise.
        return new File(config.getFileSearchPath(), String.valueOf(resource.getId()));
    }

    public boolean isDownloaded(GiftResource resource) {
        // Existence alone counts as downloaded. The md5 is checked only while fetching.
        return resource != null && fileOf(resource).exists();
    }

    public boolean hasResource(GiftResource resource) {
        return isDownloaded(resource);
    }

    /** Fetches the resource ahead of use unless it is there already. */
    public void download(GiftResource resource) {
        // Even with a null callback the id joins pending, so a request made during the download
        // waits on this same fetch.
        loadResource(resource, null);
    }

    public void requestResource(GiftResourceRequest request, GiftResourceListener callback) {
        loadResource(request, callback);
    }

    /** Answers callback with the resource's local path, fetching it first when it is not there. */
    public void loadResource(final GiftResource resource, final GiftResourceListener callback) {
        if (resource == null) {
            return;
        }
        if (isDownloaded(resource)) {
            if (callback != null) {
                final String path = fileOf(resource).getAbsolutePath();
                // The answer is posted rather than called directly, so the callback always runs on
                // the main thread, after this call has returned.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(resource.getId(), path);
                    }
                });
            }
            return;
        }
        // The lookup and insert share one locked block, so two threads asking for the same id
        // start only one fetch.
        synchronized (pending) {
            List<GiftResourceListener> waiting = pending.get(resource.getId());
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            waiting = new ArrayList<>();
            if (callback != null) {
                waiting.add(callback);
            }
            // An empty list still marks the id as being fetched.
            pending.put(resource.getId(), waiting);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(resource);
            }
        });
    }

    private void fetch(final GiftResource resource) {
        BaseGetResourceException failure = null;
        try {
            store(resource);
        } catch (BaseGetResourceException e) {
            failure = e;
        }
        final List<GiftResourceListener> waiting;
        synchronized (pending) {
            // The id is removed before the callbacks run. A request arriving after this point is
            // answered from disk if the entry is in place, or starts a new fetch.
            waiting = pending.remove(resource.getId());
        }
        final BaseGetResourceException error = failure;
        // The config's exception handler sees the failure on the background thread, before any
        // listener does.
        if (error != null && config.getExceptionHandler() != null) {
            config.getExceptionHandler().handleException(error);
        }
        final String path = fileOf(resource).getAbsolutePath();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (waiting != null) {
                    for (GiftResourceListener l : waiting) {
                        if (error == null) {
                            l.onSuccess(resource.getId(), path);
                        } else {
                            // The cast selects the Throwable overload. Its default routes a
                            // BaseGetResourceException to onFailure(BaseGetResourceException) and
                            // then calls onFailed.
                            l.onFailure((Throwable) error);
                        }
                    }
                }
                if (listener != null) {
                    if (error == null) {
                        // The manager's listener gets only the id, not the path.
                        listener.onSuccess(resource.getId());
                    } else {
                        listener.onFailure(error);
                    }
                }
            }
        });
    }

    /** Downloads, checks and puts the resource in place; nothing is left behind on failure. */
    private void store(GiftResource resource) throws BaseGetResourceException {
        long id = resource.getId();
        // A missing url fails before any file is touched.
        if (TextUtils.isEmpty(resource.getUrl())) {
            throw new BaseGetResourceException(id, "no url", null);
        }
        File dir = new File(config.getFileSearchPath());
        dir.mkdirs();
        // For id 42, the download goes to 42.download and a zip unpacks to 42.unzip, both beside
        // the final entry 42.
        File tmp = new File(dir, id + ".download");
        try {
            Response response = client.newCall(new Request.Builder().url(resource.getUrl()).build()).execute();
            try {
                // Any non-2xx status fails with a message such as "http 404".
                if (!response.isSuccessful()) {
                    throw new BaseGetResourceException(id, "http " + response.code(), null);
                }
                // The digest receives the same bytes as the file, so the check covers exactly what
                // was written.
                MessageDigest digest = MessageDigest.getInstance("MD5");
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        digest.update(buf, 0, n);
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
                String md5 = toHex(digest.digest());
                // An empty or null expected md5 skips the check. Otherwise the hex comparison
                // ignores case.
                if (!TextUtils.isEmpty(resource.getMd5()) && !md5.equalsIgnoreCase(resource.getMd5())) {
                    throw new BaseGetResourceException(id, "md5 mismatch", null);
                }
            } finally {
                // The response is closed even when a write or the md5 check throws.
                response.close();
            }
            File target = fileOf(resource);
            if (resource.isZip()) {
                File unpacking = new File(dir, id + ".unzip");
                // Clears any unpack folder left from an earlier failed attempt.
                deleteAll(unpacking);
                unzip(tmp, unpacking);
                // If the rename fails, the unpacked folder is removed so nothing partial stays
                // behind.
                if (!unpacking.renameTo(target)) {
                    deleteAll(unpacking);
                    throw new BaseGetResourceException(id, "cannot move " + unpacking, null);
                }
            } else if (!tmp.renameTo(target)) {
                throw new BaseGetResourceException(id, "cannot move " + tmp, null);
            }
        } catch (IOException e) {
            // IOException, a missing MD5 algorithm and IllegalArgumentException (such as a
            // malformed url rejected by the request builder) all become BaseGetResourceException
            // with the cause kept.
            throw new BaseGetResourceException(id, e.getMessage(), e);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new BaseGetResourceException(id, e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new BaseGetResourceException(id, e.getMessage(), e);
        } finally {
            // The download is deleted in every case. After a successful plain-file rename the
            // temporary file no longer exists, so this does nothing.
            tmp.delete();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        // The trailing separator stops a sibling such as "42.unzipx" from passing the prefix test.
        // With root "/c/42.unzip/", an entry "../x" resolves to /c/x and is rejected.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(dir, entry.getName());
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // A file entry may arrive without its folder entries, so the file's parent folder
                // is created first.
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                try {
                    int n;
                    // Reads end at the end of the current entry, and getNextEntry then moves to
                    // the next one.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file or a missing path, so this deletes files
        // directly and folders depth-first.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits. The mask makes byte -1 print as "ff"
            // rather than "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
