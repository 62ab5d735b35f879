/*
 * Upload entry point with init and startUpload, which takes a request, extra string headers and a
 * listener for the outcome; the annotation names a module class.
 */
package com.ss.android.essay.mi_upload;

import com.bytedance.ies.sm.service.ServiceImpl;

import java.util.Map;

@ServiceImpl(className = "com.ss.android.essay.module.upload.UploadModule",
        packageName = "com.ss.android.essay.mi_upload")
public interface UploadService {

    void init();

    void startUpload(UploadRequest uploadRequest, Map<String, String> headers,
                     UploadListener uploadListener);

}
