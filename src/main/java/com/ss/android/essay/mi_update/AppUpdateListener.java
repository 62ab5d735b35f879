package com.ss.android.essay.mi_update;

/**
 * Told when the update module has fresh version information (UpdateService.handleUpdateInfo),
 * with the seconds to wait before the app's hint shows it.
 */
public interface AppUpdateListener {
    void onVersionRefreshed(int delay);
}
