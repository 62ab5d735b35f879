/*
 * Holds the uploader-SDK settings of a video upload as plain fields. Each setter returns this as
 * UploadConfig, so a chain keeps this type. The overrides of setFilePath, setRetryCount and
 * setEnabled narrow the return type for the same reason: they delegate to UploadConfigBase, and
 * calls like setFilePath(path).setAppKey(key) still compile. UploadRequests.create(1) makes this
 * type.
 */
package com.ss.android.essay.mi_upload.config;

import com.ss.android.essay.mi_upload.UploadConfigBase;

/**
 * A video upload through the uploader SDK: its keys and hosts, how the file is cut into slices
 * (block size, sockets, segments) and the limits of each try. Setters chain.
 */
public class UploadConfig extends UploadConfigBase {
    /**
     * Fields start at Java defaults (null, 0, 0f, false) until a setter runs; nothing here checks
     * their values.
     */
    private String appKey;
    private String baseUrl;
    private String tosHost;
    private String vasHost;
    private int blockSize;
    private int fileRetryCount;
    private int maxSegments;
    private float threshold;
    private int timeoutSeconds;
    private int uploadMode;
    private int sliceSocketNum;
    private boolean useSdk;

    public String getAppKey() {
        return appKey;
    }

    public UploadConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public UploadConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getTosHost() {
        return tosHost;
    }

    public UploadConfig setTosHost(String tosHost) {
        this.tosHost = tosHost;
        return this;
    }

    public String getVasHost() {
        return vasHost;
    }

    public UploadConfig setVasHost(String vasHost) {
        this.vasHost = vasHost;
        return this;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public UploadConfig setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        return this;
    }

    public int getFileRetryCount() {
        return fileRetryCount;
    }

    public UploadConfig setFileRetryCount(int fileRetryCount) {
        this.fileRetryCount = fileRetryCount;
        return this;
    }

    public int getMaxSegments() {
        return maxSegments;
    }

    public UploadConfig setMaxSegments(int maxSegments) {
        this.maxSegments = maxSegments;
        return this;
    }

    /** The second of the video whose frame becomes the cover. */
    public float getThreshold() {
        return threshold;
    }

    public UploadConfig setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public UploadConfig setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public UploadConfig setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }

    public int getSliceSocketNum() {
        return sliceSocketNum;
    }

    public UploadConfig setSliceSocketNum(int sliceSocketNum) {
        this.sliceSocketNum = sliceSocketNum;
        return this;
    }

    public boolean isUseSdk() {
        return useSdk;
    }

    public UploadConfig setUseSdk(boolean useSdk) {
        this.useSdk = useSdk;
        return this;
    }

    @Override
    public UploadConfig setFilePath(String filePath) {
        // The path is stored through setName, so getFilePath and getRequestId both return it.
        super.setFilePath(filePath);
        return this;
    }

    @Override
    public UploadConfig setRetryCount(int retryCount) {
        // The base class keeps its own copy of the count, which getMaxRetryCount and canAutoRetry
        // read.
        super.setRetryCount(retryCount);
        return this;
    }

    @Override
    public UploadConfig setEnabled(boolean enabled) {
        // Turns retry of failed uploads on or off; isRetryEnabled reads it back.
        super.setEnabled(enabled);
        return this;
    }
}
