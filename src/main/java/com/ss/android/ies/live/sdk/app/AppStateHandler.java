package com.ss.android.ies.live.sdk.app;

import android.content.Context;

/** A host's upgrade check written as an app state handler. */
public interface AppStateHandler extends UpgradeHelper {
    void onAppStateChanged(Context context, boolean flag);

    @Override
    default void checkUpgrade(Context context, boolean manual) {
        onAppStateChanged(context, manual);
    }
}
