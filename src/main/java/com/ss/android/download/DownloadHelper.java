package com.ss.android.download;

/** The app downloads as the in-app browser shows them. */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    /** A snapshot of one download (see DownloadManagerWrapper's statuses). */
    public static class DownloadInfo {
        public long id = -1;
        public int status;
        public long totalBytes;
        public long currentBytes;
        public String url;
        public String filePath;
        public String packageName;

        static DownloadInfo of(DownloadManagerWrapper.DownloadTask task) {
            DownloadInfo info = new DownloadInfo();
            info.id = task.id;
            info.status = task.status;
            info.totalBytes = task.totalBytes;
            info.currentBytes = task.currentBytes;
            info.url = task.url;
            info.filePath = task.filePath;
            return info;
        }
    }
}
