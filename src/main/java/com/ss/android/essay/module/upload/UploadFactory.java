package com.ss.android.essay.module.upload;

import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadManager;

import java.util.Map;

/**
 * The upload module's UploadManager: each upload runs as a task on its own thread; a plain
 * config is sent as a multipart form by a FileUploadTask. Keeps the latest task, for cancel.
 */
public class UploadFactory implements UploadManager {
    private UploadTask current;

    public UploadTask createTask(UploadConfigBase uploadConfigBase, Map<String, String> params, UploadListener uploadListener) {
        return new FileUploadTask(uploadConfigBase, params, uploadListener);
    }

    @Override
    public void upload(UploadConfigBase config, Map<String, String> params, UploadListener listener) {
        UploadTask task = createTask(config, params, listener);
        synchronized (this) {
            current = task;
        }
        task.start();
    }

    @Override
    public void cancel() {
        UploadTask task;
        synchronized (this) {
            task = current;
        }
        if (task != null) {
            task.cancel();
        }
    }
}
