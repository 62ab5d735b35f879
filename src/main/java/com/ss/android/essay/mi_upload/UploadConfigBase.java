package com.ss.android.essay.mi_upload;

/**
 * An upload of one local file as a multipart form: the file, the form field that carries it,
 * the servers to try (the current one is getServer) and the retry rules. Setters chain.
 */
public class UploadConfigBase extends UploadRequest {
    private int retryCount;
    private int retryInterval;
    private boolean autoRetry;
    private int autoRetries;
    private boolean async;
    private boolean compress;
    private int priority;
    private int mode;

    /** The local file to upload: the request's name, which the module's other callers set with setName. */
    public UploadConfigBase setFilePath(String filePath) {
        setName(filePath);
        return this;
    }

    /** The local file to upload, under the name some callers give it. */
    public UploadConfigBase setUrl(String filePath) {
        return setFilePath(filePath);
    }

    public String getFilePath() {
        return getName();
    }

    /** The upload's id in listener calls: its file. */
    public String getRequestId() {
        return getName();
    }

    public UploadConfigBase setUrls(UploadFile[] urls) {
        setItems(urls);
        return this;
    }

    public UploadConfigBase setUploadUrls(UploadFile[] urls) {
        return setUrls(urls);
    }

    /** The server the upload goes to now. */
    public UploadFile getServer() {
        return getCurrentItem();
    }

    /** The multipart form field that carries the file ("file" unless set). */
    public UploadConfigBase setFileKey(String fileKey) {
        setCategory(fileKey);
        return this;
    }

    public String getFileFieldName() {
        return getCategory();
    }

    @Override
    public UploadConfigBase setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        return this;
    }

    /** Whether a failed upload is sent again (up to getMaxRetryCount times). */
    public boolean isRetryEnabled() {
        return isEnabled();
    }

    @Override
    public UploadConfigBase setRetryCount(int retryCount) {
        super.setRetryCount(retryCount);
        this.retryCount = retryCount;
        return this;
    }

    public int getMaxRetryCount() {
        return retryCount;
    }

    /** Seconds between tries; 0 waits a random 3 to 14 seconds. */
    public int getRetryInterval() {
        return retryInterval;
    }

    /** True when the HTTP client itself sends a failed upload again instead of the task. */
    public boolean isAutoRetry() {
        return autoRetry;
    }

    public boolean canAutoRetry() {
        return autoRetries < retryCount;
    }

    /** Counts one more automatic try and gives its number (1 for the first). */
    public int getAutoRetryCount() {
        return ++autoRetries;
    }

    public UploadConfigBase setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public boolean isAsync() {
        return async;
    }

    public UploadConfigBase setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public boolean isCompress() {
        return compress;
    }

    public UploadConfigBase setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public UploadConfigBase setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }
}
