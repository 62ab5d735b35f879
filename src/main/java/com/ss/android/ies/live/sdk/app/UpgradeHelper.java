package com.ss.android.ies.live.sdk.app;

import android.content.Context;

/** The host's app upgrade check (the SDK asks for it when a feature needs a newer app). */
public interface UpgradeHelper {
    void checkUpgrade(Context context, boolean manual);
}
