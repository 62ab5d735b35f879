package com.ss.android.essay.mi_upload;

import com.bytedance.ies.sm.service.a;

import java.util.Map;

@a(a = "com.ss.android.essay.module.upload.UploadModule",
        b = "com.ss.android.essay.mi_upload")
public interface UploadService {

    void init();

    /**
     * The outcome is reported through uploadListener rather than returned. Headers travel
     * alongside the request.
     */
    void startUpload(UploadRequest uploadRequest, Map<String, String> headers,
                     UploadListener uploadListener);

}
