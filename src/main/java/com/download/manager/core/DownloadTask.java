/*
 * Holds one download's fixed details (id, url, file name, package, path, extra JSON) and its
 * status, which starts as pending and changes only through the package-private setStatus. The file
 * type is worked out again on each call from the file name, so a name ending in ".apk" makes the
 * task an app download.
 */
package com.download.manager.core;

import com.download.manager.core.task.model.FileType;

import org.json.JSONObject;

/** One download: its url, target file, package (for an app) and state. */
public class DownloadTask {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_FAILED = 3;
    /**
     * The codes are not consecutive (6 follows 3), so status checks should compare against these
     * constants rather than ranges.
     */
    public static final int STATUS_FINISHED = 6;

    private final long id;
    private final String url;
    private final String fileName;
    private final String packageName;
    private final String filePath;
    private final JSONObject extra;
    /**
     * Volatile so a status set on one thread is seen by other threads reading getStatus without a
     * lock.
     */
    private volatile int status = STATUS_PENDING;

    DownloadTask(long id, String url, String fileName, String packageName, String filePath, JSONObject extra) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.packageName = packageName;
        this.filePath = filePath;
        this.extra = extra;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public FileType getFileType() {
        return FileType.of(fileName);
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }
}
