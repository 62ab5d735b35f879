/*
 * Receives download lifecycle callbacks for one plugin version and turns them into reporter
 * events. On success it accepts the file only when its MD5 equals the expected hash, then renames
 * it with a timestamp and registers the new path with SaveUStorage. Each instance is bound to a
 * single plugin name, version and hash at construction.
 */
package com.ss.android.saveu.plugin;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.frameworks.plugin.PluginReportHelper;
import com.ss.android.saveu.SaveUConstants;
import com.ss.android.saveu.SaveUService;
import com.ss.android.saveu.SaveUStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PluginDownloadListener implements DownloadCallback {

    /**
     * Created by PluginManager.startDownload, which gives the same name and version to the
     * matching PluginInstallChecker; a null expectedMd5 makes every completed download fail the
     * check.
     */
    PluginDownloadListener(PluginManager manager, String pluginName, int versionCode, String expectedMd5) {
        this.manager = manager;
        this.pluginName = pluginName;
        this.version = versionCode;
        this.expectedMd5 = expectedMd5;
    }

    @Override
    public void onDownloadStart() {
        // The reporter is optional: when SaveUService has none, the event is dropped and the
        // download goes on unaffected.
        if (SaveUService.getInstance(manager.context).getReporter() != null) {
            SaveUService.getInstance(manager.context).getReporter().reportEvent(
                    pluginName, version, SaveUConstants.CATEGORY_DOWNLOAD,
                    SaveUConstants.STATUS_START, "开始下载");
        }
    }

    @Override
    public void onDownloadResumed() {
        if (SaveUService.getInstance(manager.context).getReporter() != null) {
            SaveUService.getInstance(manager.context).getReporter().reportEvent(
                    pluginName, version, SaveUConstants.CATEGORY_DOWNLOAD,
                    SaveUConstants.STATUS_FIRST_START, "开始下载");
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        if (Logger.debug()) {
            Logger.d(com.ss.android.socialbase.downloader.utils.DownloadUtils.getLogTag("TTModuleConfigure"), "download sucess: " + pluginName);
        }
        // Hashes the whole file while it still has its download name, pluginName.jar.
        String fileMD5 = DigestUtils.md5Hex(file);
        // The comparison is exact and case-sensitive, so an empty or null hash, or an expected
        // value in other letter case, takes the failure branch.
        if (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(expectedMd5)) {
            if (SaveUService.getInstance(manager.context).getReporter() != null) {
                SaveUService.getInstance(manager.context).getReporter().reportEvent(
                        pluginName, version, SaveUConstants.CATEGORY_SUCCESS,
                        SaveUConstants.STATUS_SUCCESS, "下载成功");
            }
            // Minute resolution: plugin foo becomes foo_ plus twelve digits for year, month, day,
            // hour and minute, then .jar, so two successes in the same minute get the same name.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            String newName = String.format("%s_%s.jar", pluginName, format.format(new Date()));
            File newFile = new File(SaveUStorage.getPluginDir(), newName);
            file.renameTo(newFile);
            // Registers the renamed path, so it has to follow renameTo and use newFile rather than
            // file.
            SaveUStorage.onPluginDownloaded(manager.context, pluginName, newFile.getPath());
        } else {
            if (SaveUService.getInstance(manager.context).getReporter() != null) {
                SaveUService.getInstance(manager.context).getReporter().reportEvent(
                        pluginName, version, SaveUConstants.CATEGORY_FAILURE,
                        SaveUConstants.STATUS_FAILED, "check md5 failed");
            }
            // Besides the optional reporter, a mismatch is always sent to PluginReportHelper with
            // the plugin name and version.
            PluginReportHelper.reportEvent(1, -1, "插件下载完成,MD5校验失败", pluginName, version);
        }

    }

    @Override
    public void onDownloadFailed(int code, String message) {
        if (SaveUService.getInstance(manager.context).getReporter() != null) {
            SaveUService.getInstance(manager.context).getReporter().reportEvent(
                    pluginName, version, SaveUConstants.CATEGORY_FAILURE,
                    SaveUConstants.STATUS_FAILED, message);
        }
    }

    /**
     * manager is used only for its context, which SaveUService.getInstance needs for every report.
     */
    final PluginManager manager;
    final String pluginName;
    final int version;
    final String expectedMd5;
}
