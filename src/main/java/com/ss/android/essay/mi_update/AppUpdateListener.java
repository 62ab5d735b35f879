package com.ss.android.essay.mi_update;

/**
 * Told when the update module has fresh version information (UpdateService.handleUpdateInfo);
 * apkSize is the new package's size, or, for the app's hint, the seconds to wait before showing it.
 */
public interface AppUpdateListener {
    void onVersionRefreshed(int apkSize);
}
