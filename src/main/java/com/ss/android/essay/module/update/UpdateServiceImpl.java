/*
 * Implements UpdateService by forwarding to the common UpdateManager. startUpdate must be called
 * first: it stores the caller's UpdateCallback and gives UpdateManager an UpdateDepend. That
 * UpdateDepend reads the stored callback and supplies this module's update activity and dialog.
 * Every other method checks UpdateManager.getInstance() for null, so while no instance exists they
 * do nothing, return false or return an empty string.
 */
package com.ss.android.essay.module.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.common.update.UpdateManager;
import com.ss.android.essay.mi_update.AppUpdateListener;
import com.ss.android.essay.mi_update.UpdateCallback;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.module.update.impl.UpdateActivity;
import com.ss.android.essay.module.update.impl.UpdateDialog;

import org.json.JSONObject;

public class UpdateServiceImpl implements UpdateService {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile UpdateServiceImpl instance;

    private UpdateServiceImpl() {
    }

    public static UpdateServiceImpl getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (UpdateServiceImpl.class) {
                if (instance == null) {
                    instance = new UpdateServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Set by startUpdate and read by every UpdateDepend method at call time, so it stays null
     * until startUpdate has run.
     */
    private UpdateCallback serviceDepend;

    public UpdateCallback getServiceDepend() {
        return serviceDepend;
    }

    @Override
    public void startUpdate(Context context, UpdateCallback callback) {
        // A null callback is rejected before anything is stored, so the previous callback and
        // UpdateManager setup stay untouched.
        if (callback == null) {
            throw new IllegalArgumentException("UpdateServiceDepend is null");
        }
        // Stored before UpdateManager.init so the depend methods can reach it as soon as
        // UpdateManager calls them. A later startUpdate call replaces it for any depend registered
        // earlier as well, since all of them read this field.
        this.serviceDepend = callback;
        UpdateManager.init(context, new UpdateManager.UpdateDepend() {
            @Override
            public String getAppName() {
                return serviceDepend.getAppName();
            }

            @Override
            public String getAppVersion() {
                return serviceDepend.getAppVersion();
            }

            @Override
            public String getDeviceId() {
                return serviceDepend.getDeviceId();
            }

            @Override
            public void reportStatus(String type, int val, JSONObject extra) {
                serviceDepend.reportStatus(type, val, extra);
            }

            @Override
            public long computeDelay(String indicator, String user, Context context, JSONObject extra) {
                return serviceDepend.computeDelay(indicator, user, context, extra);
            }

            @Override
            public void logEvent(Context context, String tag, String label, long val, long extra, JSONObject json) {
                serviceDepend.logEvent(context, tag, label, val, extra, json);
            }

            // The update screen and dialog come from this module rather than from the callback.
            @Override
            public Intent createUpdateIntent(Context context) {
                return new Intent(context, UpdateActivity.class);
            }

            @Override
            public Dialog createUpdateDialog(Context context, boolean forceUpdate) {
                return new UpdateDialog(context, forceUpdate);
            }
        });
    }

    @Override
    public void checkUpdate() {
        if (UpdateManager.getInstance() != null) {
            UpdateManager.getInstance().checkUpdate();
        }
    }

    @Override
    public void handleUpdateInfo(final AppUpdateListener listener) {
        if (UpdateManager.getInstance() != null) {
            // The listener is set before refreshUpdateInfo so it is in place when the refresh
            // reports a delay; the delay is passed on unchanged.
            UpdateManager.getInstance().setVersionRefreshListener(new UpdateManager.VersionRefreshListener() {

                @Override
                public void onVersionRefreshed(int delay) {
                    listener.onVersionRefreshed(delay);
                }
            });
            UpdateManager.getInstance().refreshUpdateInfo();
        }
    }

    @Override
    public boolean isForceUpdate() {
        // These boolean queries all return false when UpdateManager has no instance.
        return UpdateManager.getInstance() != null && UpdateManager.getInstance().isForceUpdate();
    }

    @Override
    public boolean isUpdating() {
        return UpdateManager.getInstance() != null && UpdateManager.getInstance().isUpdating();
    }

    @Override
    public boolean isDownloadComplete() {
        return UpdateManager.getInstance() != null && UpdateManager.getInstance().isDownloadComplete();
    }

    @Override
    public boolean isUpdateAvailable() {
        return UpdateManager.getInstance() != null && UpdateManager.getInstance().isUpdateAvailable();
    }

    @Override
    public void showUpdateDialog(Context context) {
        if (UpdateManager.getInstance() != null) {
            UpdateManager.getInstance().showUpdateDialog(context);
        }
    }

    @Override
    public void dismissUpdateDialog(Context context) {
        if (UpdateManager.getInstance() != null) {
            UpdateManager.getInstance().dismissUpdateDialog(context);
        }
    }

    @Override
    public void clearUpdateCache(Context context) {
        if (UpdateManager.getInstance() != null) {
            UpdateManager.getInstance().clearUpdateCache(context);
        }
    }

    @Override
    public String getChannel() {
        // Without an instance the channel is an empty string, not null.
        return UpdateManager.getInstance() != null ? UpdateManager.getInstance().getChannel() : "";
    }

    @Override
    public boolean checkVersion() {
        return UpdateManager.getInstance() != null && UpdateManager.getInstance().checkVersion();
    }

    @Override
    public String getUpdateMessage() {
        return UpdateManager.getInstance() != null ? UpdateManager.getInstance().getUpdateMessage() : "";
    }

    @Override
    public void startDownload(Context context) {
        // Download, force-update and cache calls are silently skipped when no instance exists.
        if (UpdateManager.getInstance() != null) {
            UpdateManager.getInstance().startDownload(context);
        }
    }

    @Override
    public void setForceUpdate(Context context, boolean forceUpdate) {
        if (UpdateManager.getInstance() != null) {
            UpdateManager.getInstance().setForceUpdate(context, forceUpdate);
        }
    }
}
