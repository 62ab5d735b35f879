package com.ss.android.essay.mi_live.support;

import android.content.Context;

/**
 * What the live module asks of the app about its own version (UpdateModuleBridge answers it): run
 * the app's update check, forced or not.
 */
public interface LiveDataSource {
    void checkUpdate(Context context, boolean forceUpdate);
}
