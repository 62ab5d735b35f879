package com.ss.android.essay.mi_update;

import android.content.Context;

import com.bytedance.ies.sm.service.ServiceImpl;

/**
 * The app's self-update, as the module com.ss.android.essay.module.update gives it: checking for a
 * new version, the update dialog, and the state of the download.
 */
@ServiceImpl(className = "com.ss.android.essay.module.update.UpdateModule", packageName = "com.ss.android.essay.module.update")
public interface UpdateService {

    /** Sets the module up with the host's callback; the other calls do nothing before this. */
    void startUpdate(Context context, UpdateCallback callback);

    /** Asks the server whether there is a newer version. */
    void checkUpdate();

    /** Fetches the version information again and tells listener when it is in. */
    void handleUpdateInfo(AppUpdateListener listener);

    boolean isForceUpdate();

    boolean isUpdating();

    boolean isDownloadComplete();

    boolean isUpdateAvailable();

    void showUpdateDialog(Context context);

    void dismissUpdateDialog(Context context);

    void clearUpdateCache(Context context);

    String getChannel();

    void setForceUpdate(Context context, boolean forceUpdate);

    /** Asks the server for the newest version now (not on the main thread); false when it failed. */
    boolean checkVersion();

    /** The release notes of the newer version, for the update dialog. */
    String getUpdateMessage();

    /** Starts downloading the newer version (progress in a notification). */
    void startDownload(Context context);
}
