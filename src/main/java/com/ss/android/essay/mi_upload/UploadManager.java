package com.ss.android.essay.mi_upload;

import com.bytedance.ies.sm.service.ServiceImpl;

import java.util.Map;

/**
 * Uploads a file described by an UploadConfigBase with extra form fields, reporting to the
 * listener (module.upload.UploadFactory, registered by UploadModule).
 */
@ServiceImpl(className = "com.ss.android.essay.module.upload.UploadModule",
        packageName = "com.ss.android.essay.mi_upload")
public interface UploadManager {
    void upload(UploadConfigBase config, Map<String, String> params, UploadListener listener);

    /** Stops the latest upload; its listener hears a failure with code 1000002. */
    void cancel();
}
