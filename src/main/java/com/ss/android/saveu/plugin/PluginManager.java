/*
 * Application-wide entry point for fetching plugin jars, with two download paths. startDownload
 * builds a PluginDownloadRequest wired to PluginDownloadListener and PluginInstallChecker and runs
 * it in a PluginDownloadTask; downloadPluginFile drives the socialbase Downloader directly with
 * inline callbacks repeating the same MD5 check, rename and SaveUStorage registration. Both save
 * to the plugin directory as pluginName.jar and use the same version test built on
 * isPluginInstalled. getInstance must first get an Application context, which every later report
 * and lookup reuses.
 */
package com.ss.android.saveu.plugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.frameworks.plugin.PluginContextHolder;
import com.bytedance.frameworks.plugin.PluginReportHelper;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.ss.android.saveu.SaveUConstants;
import com.ss.android.saveu.SaveUService;
import com.ss.android.saveu.SaveUStorage;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Plugin manager for SaveU
 */
public class PluginManager {

    /**
     * Double-checked locking: only the first call creates the instance, and the context passed to
     * later calls is ignored.
     */
    public static PluginManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Rejects anything but an Application instance, so an Activity context passed first throws
     * IllegalArgumentException.
     */
    private PluginManager(Context context) {
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("context should be application context");
        }
        this.context = context;
    }

    /**
     * The request bundles the version test and the completion handling as objects, leaving
     * scheduling and the Wi-Fi constraint to PluginDownloadTask.
     */
    public void startDownload(String downloadUrl, String pluginName, int versionCode, String md5, boolean onlyWifi, JSONArray backupUrls) {
        PluginDownloadRequest request = new PluginDownloadRequest.Builder()
                .setUrl(downloadUrl)
                .setSavePath(SaveUStorage.getPluginDir())
                .setFileName(String.format("%s.jar", pluginName))
                .setOnlyWifi(onlyWifi)
                .setBackupUrls(backupUrls)
                .setPluginName(pluginName)
                .setInstallChecker(new PluginInstallChecker(this, pluginName, versionCode))
                .setListener(new PluginDownloadListener(this, pluginName, versionCode, md5))
                .build();
        PluginDownloadTask task = new PluginDownloadTask(context);

        task.execute(request);
    }

    /**
     * Same outcome as startDownload, but handled through the downloader library's listener,
     * interceptor and monitoring hooks, with five retries over the primary URL and any backup
     * URLs.
     */
    public void downloadPluginFile(final String downloadUrl, final String pluginName,
                                   final int versionCode, final String md5, boolean onlyWifi, JSONArray backupUrls) {
        // Stays null when no backups are given; blank entries are skipped, so ["", "b"] yields a
        // list holding only "b".
        List<String> backupUrlList = null;
        if (backupUrls != null && backupUrls.length() > 0) {
            backupUrlList = new ArrayList<>(backupUrls.length());
            String url;
            for (int i = 0; i < backupUrls.length(); i++) {
                url = backupUrls.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    backupUrlList.add(url);
                }
            }
        }
        // Callbacks run on a worker thread, registered via subThreadListener, so the MD5 hashing
        // and rename below do not block the main thread.
        AbsDownloadListener listener = new AbsDownloadListener() {
            @Override
            public void onFirstStart(DownloadInfo info) {
                // info.getName() is the saved file name, e.g. foo.jar, which reportStatus turns
                // into the tag foo.
                reportStatus(info.getName(), "download_start");
                if (SaveUService.getInstance(context).getReporter() != null) {
                    SaveUService.getInstance(context).getReporter().reportEvent(
                            pluginName, versionCode, SaveUConstants.CATEGORY_DOWNLOAD,
                            SaveUConstants.STATUS_FIRST_START, "开始下载");
                }
            }

            @Override
            public void onStart(DownloadInfo info) {
                if (SaveUService.getInstance(context).getReporter() != null) {
                    SaveUService.getInstance(context).getReporter().reportEvent(
                            pluginName, versionCode, SaveUConstants.CATEGORY_DOWNLOAD,
                            SaveUConstants.STATUS_START, "开始下载");
                }
            }

            @Override
            public void onSuccessed(DownloadInfo info) {
                if (info != null) {
                    Logger.d(com.ss.android.socialbase.downloader.utils.DownloadUtils.getLogTag("PluginDownloadManager"),
                            String.format("download sucess : %s", info.getName()));
                    reportStatus(info.getName(), "download_success");
                    // Rebuilds the downloaded file's location from the save path and name the
                    // downloader recorded.
                    File file = new File(info.getSavePath(), info.getName());
                    String fileMD5 = DigestUtils.md5Hex(file);
                    // Identical rule to PluginDownloadListener: an empty hash or any mismatch
                    // takes the failure branch, and a matching file is renamed with a minute
                    // timestamp.
                    if (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(md5)) {
                        if (SaveUService.getInstance(context).getReporter() != null) {
                            SaveUService.getInstance(context).getReporter().reportEvent(
                                    pluginName, versionCode, SaveUConstants.CATEGORY_SUCCESS,
                                    SaveUConstants.STATUS_SUCCESS, "下载成功");
                        }
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                        String newName = String.format("%s_%s.jar", pluginName, format.format(new Date()));
                        File newFile = new File(SaveUStorage.getPluginDir(), newName);
                        file.renameTo(newFile);
                        SaveUStorage.onPluginDownloaded(context, pluginName, newFile.getPath());
                    } else {
                        if (SaveUService.getInstance(context).getReporter() != null) {
                            SaveUService.getInstance(context).getReporter().reportEvent(
                                    pluginName, versionCode, SaveUConstants.CATEGORY_FAILURE,
                                    SaveUConstants.STATUS_FAILED, "check md5 failed");
                        }
                        // Reported whatever the reporter state, in addition to the reporter event
                        // above.
                        PluginReportHelper.reportEvent(1, -1, "插件下载完成,MD5校验失败", pluginName, versionCode);
                    }
                }
            }

            @Override
            public void onFailed(DownloadInfo info, Exception e) {
                if (SaveUService.getInstance(context).getReporter() != null) {
                    SaveUService.getInstance(context).getReporter().reportEvent(
                            pluginName, versionCode, SaveUConstants.CATEGORY_FAILURE,
                            SaveUConstants.STATUS_FAILED, e.getMessage());
                }
            }
        };
        // Returns true when the plugin package manager already holds this version or newer, or a
        // matching archive is on disk; the same test as PluginInstallChecker.isUpToDate.
        com.ss.android.socialbase.downloader.depend.IDownloadInterceptor interceptor = new com.ss.android.socialbase.downloader.depend.IDownloadInterceptor() {
            @Override
            public boolean intercept() {
                BaseAttribute attr = com.bytedance.frameworks.plugin.pm.PluginPackageManager.getPluginAttribute(pluginName);
                int localVersion = 0;
                if (attr != null) {
                    localVersion = attr.mVersionCode;
                }
                return versionCode <= localVersion || isPluginInstalled(pluginName, versionCode);
            }

        };
        // Forwards the downloader's monitoring logs to SaveUService's download monitor, dropping
        // them when none is set.
        IDownloadDepend downloadDepend = new IDownloadDepend() {
            @Override
            public void monitorLogSend(DownloadInfo downloadInfo, Exception e, int logType) {
                if (SaveUService.getInstance(context).getDownloadMonitor() != null) {
                    SaveUService.getInstance(context).getDownloadMonitor().log(downloadInfo, e, logType);
                }
            }
        };
        Logger.d(com.ss.android.socialbase.downloader.utils.DownloadUtils.getLogTag("PluginDownloadManager"),
                String.format("download start : %s", pluginName));
        // Uses the plugin framework's context rather than this manager's, and the same file name
        // and directory as startDownload.
        Downloader.with(PluginContextHolder.getContext())
                .url(downloadUrl)
                .name(String.format("%s.jar", pluginName))
                .onlyWifi(onlyWifi)
                .savePath(SaveUStorage.getPluginDir())
                .retryCount(5)
                .backUpUrls(backupUrlList)
                .subThreadListener(listener)
                .interceptor(interceptor)
                .depend(downloadDepend)
                .download();
    }

    /**
     * Sends a status event keyed by a tag derived from the file name; a blank name or status sends
     * nothing.
     */
    private void reportStatus(String pluginName, String status) {
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(status)) {
            return;
        }
        // For com.foo.bar.jar, the suffix is removed to give com.foo.bar, then each dot becomes an
        // underscore, giving com_foo_bar.
        String statusTag = stripJarSuffix(pluginName);
        statusTag = statusTag.replaceAll("\\.", "_");

        if (SaveUService.getInstance(context).getReporter() != null) {
            SaveUService.getInstance(context).getReporter().onEvent(context, statusTag, status, 0L, 0L, null);
        }
    }

    /**
     * Returns null for null or empty input, and the input unchanged when it does not end with
     * .jar.
     */
    private String stripJarSuffix(String input) {
        String output = null;
        if (!TextUtils.isEmpty(input)) {
            if (input.endsWith(".jar")) {
                int index = input.indexOf(".jar");
                output = input.substring(0, index);
            } else {
                output = input;
            }
        }
        return output;
    }

    /**
     * The flag is not stored here; it is handed to PluginDownloadTask to restart its pending
     * downloads under the new setting.
     */
    public void setOnlyWifi(boolean onlyWifi) {
        PluginDownloadTask.resumePendingDownloads(context, onlyWifi);
    }

    /**
     * Scans the plugin directory for an archive whose package name and version code both equal the
     * arguments; files are matched by name substring first to avoid parsing every archive.
     */
    boolean isPluginInstalled(String pluginName, int versionCode) {
        boolean found = false;
        try {
            File path = new File(SaveUStorage.getPluginDir());
            // If the directory cannot be listed, the resulting exception is caught below and the
            // method returns false.
            for (File file : path.listFiles()) {
                if (file.getName().contains(pluginName)) {
                    // judge plugin name and version code
                    int flag = 0;
                    // Flags 0 asks for no extra data; packageName and versionCode are still filled
                    // in.
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageArchiveInfo(file.getPath(), flag);
                    // Requires an exact version, so an archive of version 4 does not satisfy a
                    // request for version 3.
                    if (packageInfo != null && TextUtils.equals(packageInfo.packageName, pluginName)
                            && packageInfo.versionCode == versionCode) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return found;
    }

    /**
     * Always the Application context checked in the constructor; shared with
     * PluginDownloadListener and PluginInstallChecker through their manager reference.
     */
    Context context;
    private static PluginManager sInstance;
}
