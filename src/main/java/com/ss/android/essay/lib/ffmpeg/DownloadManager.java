/*
 * Tracks addresses being fetched in a running set and cancel requests in a cancelled set, both
 * guarded by the instance lock. tryDownload claims the address, and a new thread then fetches it
 * through NetworkUtils.downloadFile, settles any cancel, unpacks when asked and writes a mark
 * file. The listener is called on that thread, not the main one. A cancel does not stop the fetch:
 * it is checked after the fetch returns, and then the file is deleted and onCanceled is called in
 * place of finishDownload.
 */
package com.ss.android.essay.lib.ffmpeg;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.downloads.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads files into one folder, one download per address at a time, off the main thread,
 * telling a listener its start, end or cancel; a zip is unpacked into the folder when asked. A
 * finished download leaves a mark in the folder, so {@link #isDownloaded} holds across runs.
 */
class DownloadManager {
    private final String dir;
    /**
     * Addresses that have a thread in flight, with at most one thread per address.
     */
    private final Set<String> running = new HashSet<String>();
    /**
     * Cancel requests, accepted only for running addresses and consumed when their thread ends.
     */
    private final Set<String> cancelled = new HashSet<String>();

    DownloadManager(String dir) {
        this.dir = dir;
    }

    private File mark(String url) {
        // The mark name comes from the address hash in hex, e.g. a hash of -1 gives
        // .done_ffffffff; the same address always maps to the same mark.
        return new File(dir, ".done_" + Integer.toHexString(url.hashCode()));
    }

    public boolean isDownloaded(String url) {
        return mark(url).isFile();
    }

    public synchronized boolean isDownloading(String url) {
        return running.contains(url);
    }

    /**
     * Only records the request; the running thread acts on it after its fetch returns. A call for
     * an address that is not running is ignored.
     */
    public synchronized void cancleDownload(String url) {
        if (running.contains(url)) {
            cancelled.add(url);
        }
    }

    /** Starts downloading the address (nothing when it already is); with {@code unzip} the file is unpacked into the folder. */
    public void tryDownload(final String url, final DownloadListener<String> listener, final boolean unzip) {
        synchronized (this) {
            // add returns false when the address is already in flight, so a second call returns
            // without calling the listener.
            if (!running.add(url)) {
                return;
            }
            // The new download starts with no cancel pending for its address.
            cancelled.remove(url);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.startDownload(url);
                String name = "download_" + Integer.toHexString(url.hashCode());
                boolean ok;
                try {
                    // Any exception from the fetch counts as a failure.
                    ok = NetworkUtils.downloadFile(0, url, dir, name, name + ".tmp", null, null, null, null, null, null);
                } catch (Exception e) {
                    ok = false;
                }
                boolean wasCancelled;
                // Both sets are settled together under the lock, so a cancel that arrives after
                // this point finds the address not running and is dropped.
                synchronized (DownloadManager.this) {
                    running.remove(url);
                    wasCancelled = cancelled.remove(url);
                }
                File file = new File(dir, name);
                if (wasCancelled) {
                    // A cancelled download leaves no downloaded file and no mark, and
                    // finishDownload is not called for it.
                    file.delete();
                    listener.onCanceled(url);
                    return;
                }
                if (ok) {
                    // 90 is reported as soon as the fetch succeeds; only unpacking and writing the
                    // mark remain.
                    listener.progress(url, 90);
                }
                if (ok && unzip) {
                    ok = unpack(file, new File(dir));
                    // The zip is deleted whether unpacking worked or not; a failed unpack keeps
                    // any entries already written but leaves no mark.
                    file.delete();
                }
                if (ok) {
                    try {
                        // isFile covers a mark that already exists, in which case createNewFile
                        // returns false.
                        ok = mark(url).createNewFile() || mark(url).isFile();
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                // Also called with false on failure; only a true result leaves a mark for
                // isDownloaded.
                listener.finishDownload(url, ok);
            }
        }, "lib-download").start();
    }

    private static boolean unpack(File zip, File to) {
        try (ZipFile zf = new ZipFile(zip)) {
            java.util.Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                File out = new File(to, e.getName());
                // An entry whose resolved path is not inside the target folder makes the whole
                // unpack return false at that entry.
                if (!out.getCanonicalPath().startsWith(to.getCanonicalPath() + File.separator)) {
                    return false;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here for files whose directory entries come later or
                // are missing.
                out.getParentFile().mkdirs();
                try (InputStream in = zf.getInputStream(e); OutputStream os = new FileOutputStream(out)) {
                    // Copies the entry in 16 KB chunks until read returns -1.
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
