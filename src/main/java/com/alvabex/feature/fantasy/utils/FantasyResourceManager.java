/*
 * Finds named resources under files/fantasy/res in app-private storage and fetches missing ones
 * from a fixed CDN directory through the host delegate's downloadFile. getResourcePath returns a
 * path only when the file already exists, and can start a background fetch when it does not.
 * download runs the fetch on a ThreadPlus thread, while downloadBlocking runs it on the calling
 * thread. Both use the downloadingNames set under the class lock, so a name that is already being
 * fetched is skipped. The name is removed in a finally block whether the fetch succeeds, fails or
 * throws.
 */
package com.alvabex.feature.fantasy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FantasyResourceManager {

    /**
     * Names currently being fetched; read and changed only while holding the
     * FantasyResourceManager class lock.
     */
    private static final Set<String> downloadingNames = new HashSet<>();

    private FantasyResourceManager() {
    }

    /**
     * Returns null for an empty name, when the resource directory cannot be created, or when the
     * file is missing. In the last case, a call with download true starts a fetch, so the caller
     * has to ask again later to get the path.
     */
    public static String getResourcePath(Context context, String name, boolean download) {
        String result = null;
        if (!TextUtils.isEmpty(name)) {
            File file = getResourceFile(context, name);
            if (file != null) {
                if (file.exists()) {
                    result = file.getAbsolutePath();
                } else if (download) {
                    download(context, name);
                }
            }
        }
        return result;
    }

    public static void download(final Context context, final String name) {
        if (TextUtils.isEmpty(name)) {
            Logger.w("FantasyResourceManager", "resource name empty");
            return;
        }
        final HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate == null) {
            Logger.w("FantasyResourceManager", "IFantasyFoundationDepend null");
            return;
        }
        // The file's parent directory and the name are later handed to downloadFile, so the result
        // lands exactly where getResourceFile looks.
        final File targetFile = getResourceFile(context, name);
        if (targetFile == null) {
            Logger.w("FantasyResourceManager", "target file null");
            return;
        }
        if (targetFile.exists()) {
            Logger.i("FantasyResourceManager", "file exists, skip");
            return;
        }

        Logger.i("FantasyResourceManager", "start download: " + name);
        // Checking and adding under one lock makes the claim atomic. Of two concurrent calls for
        // the same name, only one proceeds; the other returns at once without waiting.
        synchronized (FantasyResourceManager.class) {
            if (downloadingNames.contains(name)) {
                return;
            }
            downloadingNames.add(name);
        }
        final String url = "https://cdn.example/site/download/app/res/video/fantasy_cdn_res/android/1.0/" + name;
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hostDelegate.downloadFile(url, 4096, targetFile.getParent(), name)) {
                        Logger.i("FantasyResourceManager", "download: " + name + " succeed");
                    } else {
                        Logger.e("FantasyResourceManager", "download: " + name + " failed");
                    }
                } finally {
                    // Releasing the name even after a failure or exception lets a later call retry
                    // the same resource.
                    synchronized (FantasyResourceManager.class) {
                        downloadingNames.remove(name);
                    }
                }
            }
        }, "FantasyResourceManager", false).start();
    }

    /**
     * 在调用线程中同步下载
     */
    public static void downloadBlocking(final Context context, final String name) {
        if (TextUtils.isEmpty(name)) {
            Logger.w("FantasyResourceManager", "resource name empty");
            return;
        }
        final HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate == null) {
            Logger.w("FantasyResourceManager", "IFantasyFoundationDepend null");
            return;
        }
        final File targetFile = getResourceFile(context, name);
        if (targetFile == null) {
            Logger.w("FantasyResourceManager", "target file null");
            return;
        }
        if (targetFile.exists()) {
            Logger.i("FantasyResourceManager", "file exists, skip");
            return;
        }
        Logger.i("FantasyResourceManager", "start download: " + name);
        synchronized (FantasyResourceManager.class) {
            // If another thread is already fetching this name, this returns immediately, so the
            // file may still be missing when the method returns.
            if (downloadingNames.contains(name)) {
                return;
            }
            downloadingNames.add(name);
        }
        String url = "https://cdn.example/site/download/app/res/video/fantasy_cdn_res/android/1.0/" + name;
        try {
            if (hostDelegate.downloadFile(url, 4096, targetFile.getParent(), name)) {
                Logger.i("FantasyResourceManager", "download: " + name + " succeed");
            } else {
                Logger.e("FantasyResourceManager", "download: " + name + " failed");
            }
        } finally {
            synchronized (FantasyResourceManager.class) {
                downloadingNames.remove(name);
            }
        }
    }

    /**
     * Creates files/fantasy/res on demand and returns null only if the directory is absent and
     * mkdirs fails. The returned File need not exist yet.
     */
    private static File getResourceFile(Context context, String name) {
        File fantasyDir = new File(context.getFilesDir(), "fantasy");
        File resDir = new File(fantasyDir, "res");
        if (resDir.exists() || resDir.mkdirs()) {
            return new File(resDir, name);
        } else {
            return null;
        }
    }
}
