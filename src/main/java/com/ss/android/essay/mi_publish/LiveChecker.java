package com.ss.android.essay.mi_publish;

import android.app.Activity;

/**
 * The host's door to live broadcasting from the publish screen (PublishConfig2 keeps it as
 * uploadListener).
 */
public interface LiveChecker {
    boolean isLiveActivity(Activity activity);

    void enterLive(Activity activity);
}
