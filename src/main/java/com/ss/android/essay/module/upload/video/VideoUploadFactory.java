/*
 * Chooses which upload task handles a request: a config of the UploadConfig type gets a
 * VideoUploadTask built from that config, the form params and the listener, and any other config
 * falls back to the parent factory's createTask.
 */
package com.ss.android.essay.module.upload.video;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.config.UploadConfig;
import com.ss.android.essay.module.upload.UploadFactory;
import com.ss.android.essay.module.upload.UploadTask;

import java.util.Map;

public class VideoUploadFactory extends UploadFactory {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public UploadTask createTask(final UploadConfigBase uploadConfigBase,
                                 final Map<String, String> params,
                                 final UploadListener uploadListener) {
        // When a hotfix patch is registered for method index 1, PatchProxy runs it, and its result
        // replaces the normal body entirely.
        if (PatchProxy.isSupport(new Object[]{uploadConfigBase, params, uploadListener}, this, patchRedirect, false, 1, new Class[]{UploadConfigBase.class, Map.class, UploadListener.class}, UploadTask.class)) {
            return (UploadTask) PatchProxy.accessDispatch(new Object[]{uploadConfigBase, params, uploadListener}, this, patchRedirect, false, 1, new Class[]{UploadConfigBase.class, Map.class, UploadListener.class}, UploadTask.class);
        } else if (uploadConfigBase instanceof UploadConfig) {
            return new VideoUploadTask((UploadConfig) uploadConfigBase, params, uploadListener);
        } else {
            return super.createTask(uploadConfigBase, params, uploadListener);
        }
    }
}
