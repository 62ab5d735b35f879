package com.ss.android.essay.mi_upload;

import com.ss.android.essay.mi_upload.config.UploadConfig;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.config.UploadConfig;

public class UploadRequestFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Type 1 builds an UploadConfig, which is a subtype of UploadRequest. Every other type,
     * including 0 and negatives, gets a plain file upload (UploadConfigBase). The type field is not set here, so
     * getType reads 0.
     */
    public static UploadRequest createRequest(int type) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 33,
                new Class[]{int.class}, UploadRequest.class)) {
            return (UploadRequest) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, null,
                    changeQuickRedirect, true, 33, new Class[]{int.class}, UploadRequest.class);
        }
        UploadRequest uploadRequest;
        switch (type) {
            case 1:
                uploadRequest = new UploadConfig();
                break;
            default:
                uploadRequest = new UploadConfigBase();
                break;

        }
        return uploadRequest;
    }

}
