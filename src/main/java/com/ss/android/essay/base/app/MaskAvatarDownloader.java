package com.ss.android.essay.base.app;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ImageCache;

import java.io.File;

/**
 * Downloads the avatar watermark that the settings name (essay_king_watermark) into the app's
 * files directory as AppData.MASK_AVATAR_FILE_NAME, replacing the earlier one.
 */
public class MaskAvatarDownloader extends Thread {
    final AppData appData;
    final String url;
    final String dirPath;

    MaskAvatarDownloader(AppData appData, String url, String dirPath) {
        super("mask-avatar-download");
        this.appData = appData;
        this.url = url;
        this.dirPath = dirPath;
    }

    @Override
    public void run() {
        if (url == null || url.length() == 0 || dirPath == null) {
            return;
        }
        File old = new File(dirPath, AppData.MASK_AVATAR_FILE_NAME);
        try {
            if (old.exists() && !old.delete()) {
                return;
            }
            NetworkUtils.downloadFile(0, url, dirPath, null, AppData.MASK_AVATAR_FILE_NAME, null, null, new ImageCache(), null, null, null);
        } catch (Throwable t) {
            // a failed download leaves no watermark; the next settings change tries again
        }
    }
}
