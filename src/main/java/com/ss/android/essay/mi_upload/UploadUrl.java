package com.ss.android.essay.mi_upload;

/**
 * The upload callers' name for an upload server (URL, Host header, time limit in ms).
 */
public class UploadUrl extends UploadFile {
    public UploadUrl(String url, String host, long timeout) {
        super(url, host, timeout);
    }
}
