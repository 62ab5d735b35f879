package com.ss.android.ies.live.sdk.app;

import android.content.Context;

/** The host's rule for the "turn on push" tip: whether to show it now, and when it was last shown. */
public interface CheckPushUtils {
    boolean shouldShowPushTips(Context context);

    void saveShowTime(Context context, long timeMillis);
}
