package com.ss.android.common.util;

import android.content.Context;
import android.content.Intent;

/** Intent helpers: the package helpers of DownloadFileUtils, and the intent of an app's main screen. */
public class IntentUtils extends DownloadFileUtils {
    /**
     * The intent that opens the package's main screen (its launcher activity), brought to the front
     * as a new task; null when it has none.
     */
    public static Intent getMainIntent(Context context, String packageName) {
        Intent intent = getLaunchIntent(context, packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }
}
