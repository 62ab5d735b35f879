package com.ss.android.essay.module.ad;

import android.content.Context;

/**
 * Interceptor for {@link AdInstallManager}
 */
public interface InstallInterceptor {
    /**
     * Whether should intercept installation.
     */
    boolean shouldIntercept(Context context, long downloadId);
}
