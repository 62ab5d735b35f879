package com.ss.android.essay.mi_upload;

import com.ss.android.essay.mi_upload.config.UploadConfig;

/**
 * Makes upload configs: type 1 a video upload (UploadConfig), any other type a plain file
 * upload. The three names are the callers' names for the one factory.
 */
public class UploadRequests {
    @SuppressWarnings("unchecked")
    public static <T extends UploadConfigBase> T create(int type) {
        UploadConfigBase config = type == 1 ? new UploadConfig() : new UploadConfigBase();
        config.setType(type);
        return (T) config;
    }

    public static <T extends UploadConfigBase> T createConfig(int type) {
        return create(type);
    }

    public static <T extends UploadConfigBase> T newConfig(int type) {
        return create(type);
    }
}
