/*
 * Holds one download as a mutable record shared by tasks, the engine and the cache. It carries the
 * request data copied from a DownloadTask, the retry and backup-url state, and the counters that a
 * resumed run starts from. Backup urls are walked by an index that starts at -1, meaning the main
 * url, and getConnectionUrl picks whichever is current. The finished path and the partial .tmp
 * path both come from savePath and name.
 */
package com.ss.android.socialbase.downloader.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.ss.android.http.legacy.header.HttpParam;

/**
 * One download: where from (url, backup urls), where to (savePath/name), and how far it got.
 * Status: 0 none, 1 pending, 3 connected, 4 downloading, 5 retrying, -1 failed, -2 paused,
 * -3 succeeded, -4 canceled.
 */
public class DownloadInfo {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_RETRY = 5;
    /**
     * The stop states are negative and the running ones positive; the engine's canResume accepts
     * only FAILED and PAUSED.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_PAUSED = -2;
    public static final int STATUS_SUCCEEDED = -3;
    public static final int STATUS_CANCELED = -4;

    private int id;
    private String url;
    private String name;
    private String savePath;
    private String mimeType;
    private String extra;
    private List<HttpParam> extraHeaders;
    private List<String> backUpUrls;
    /**
     * -1 means the main url; useNextBackUpUrl moves it to 0, 1, ... through backUpUrls.
     */
    private int curBackUpUrlIndex = -1;
    private int maxBytes;
    /**
     * retryCount is the limit copied from the task; curRetryTime counts the tries used, and
     * tryDownload resets it to 0 on each start.
     */
    private int retryCount;
    private int curRetryTime;
    private boolean onlyWifi;
    /**
     * volatile so a status or byte count written on one thread is seen by readers on other threads
     * without locking.
     */
    private volatile int status;
    private volatile long curBytes;
    private long totalBytes;
    /**
     * Starts at 1; tryDownload copies the cached record's count over it.
     */
    private int chunkCount = 1;
    private String eTag;
    /**
     * Both flags start true; tryDownload overwrites them from a cached record with the same id.
     */
    private boolean firstDownload = true;
    private boolean firstSuccess = true;
    private long downloadTime;
    private String networkQuality;

    public DownloadInfo() {
    }

    public DownloadInfo(int id, String url, String name, String savePath) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.savePath = savePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<HttpParam> getExtraHeaders() {
        return extraHeaders;
    }

    public void setExtraHeaders(List<HttpParam> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public List<String> getBackUpUrls() {
        return backUpUrls;
    }

    public void setBackUpUrls(List<String> backUpUrls) {
        // Copies the list, so later changes to the caller's list do not reach this record; null
        // clears the backups.
        this.backUpUrls = backUpUrls == null ? null : new ArrayList<>(backUpUrls);
    }

    /** The backup url in use, or null while the main url is used. */
    public String getBackUpUrl() {
        // An index out of range reads as the main url: with index 2 and a list of two, this
        // returns null.
        if (backUpUrls == null || curBackUpUrlIndex < 0 || curBackUpUrlIndex >= backUpUrls.size()) {
            return null;
        }
        return backUpUrls.get(curBackUpUrlIndex);
    }

    public boolean isBackUpUrlUsed() {
        return getBackUpUrl() != null;
    }

    /** Switches to the next backup url; false when there is none left. */
    public boolean useNextBackUpUrl() {
        // With two backups the index goes -1 to 0 to 1; the third call returns false and leaves it
        // at 1.
        if (backUpUrls == null || curBackUpUrlIndex + 1 >= backUpUrls.size()) {
            return false;
        }
        curBackUpUrlIndex++;
        return true;
    }

    public int getCurBackUpUrlIndex() {
        return curBackUpUrlIndex;
    }

    public void setCurBackUpUrlIndex(int index) {
        this.curBackUpUrlIndex = index;
    }

    /** The url that the next connection goes to: the backup url in use, else the url. */
    public String getConnectionUrl() {
        String backUp = getBackUpUrl();
        return backUp != null ? backUp : url;
    }

    /** The largest response accepted, in bytes (0: any). */
    public int getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getCurRetryTime() {
        return curRetryTime;
    }

    public void setCurRetryTime(int curRetryTime) {
        this.curRetryTime = curRetryTime;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Percent done (0 while the size is unknown). */
    public int getDownloadProcess() {
        // Multiplies before dividing to get whole percents: 512 of 2048 bytes gives 51200 / 2048 =
        // 25. min caps the result at 100 if curBytes passes totalBytes.
        return totalBytes <= 0 ? 0 : (int) Math.min(100, curBytes * 100 / totalBytes);
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public boolean isFirstDownload() {
        return firstDownload;
    }

    public void setFirstDownload(boolean firstDownload) {
        this.firstDownload = firstDownload;
    }

    public boolean isFirstSuccess() {
        return firstSuccess;
    }

    public void setFirstSuccess(boolean firstSuccess) {
        this.firstSuccess = firstSuccess;
    }

    /** The time spent downloading, in ms, over all runs. */
    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /** The network type when the download last ran ("wifi", "4g" ...). */
    public String getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(String networkQuality) {
        this.networkQuality = networkQuality;
    }

    /** The finished file: savePath/name. */
    public String getTargetFilePath() {
        if (savePath == null || name == null) {
            return null;
        }
        // File joins the two with the platform separator, so savePath with or without a trailing
        // slash gives the same path.
        return new File(savePath, name).getPath();
    }

    /** The file being written: savePath/name.tmp. */
    public String getTempFilePath() {
        String target = getTargetFilePath();
        // Null when the target is null, so callers must check before making a File from it, as
        // clearDownloadData does.
        return target == null ? null : target + ".tmp";
    }

    /**
     * True for every state from queueing until the end; STATUS_NONE and each stop state give
     * false.
     */
    public boolean isDownloading() {
        return status == STATUS_PENDING || status == STATUS_CONNECTED || status == STATUS_DOWNLOADING
                || status == STATUS_RETRY;
    }
}
