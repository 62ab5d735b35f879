/*
 * Holds one plugin download's settings, filled in through Builder and read through the getters. A
 * request's identity rests only on the target path built from dir and fileName. equals and
 * hashCode ignore the url, backup urls, wifi flag, checker and listener, so a set or map of
 * requests keeps one per target file.
 */
package com.ss.android.saveu.plugin;

import org.json.JSONArray;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * One plugin download: where from (the url, then the backup urls), where to (folder and file
 * name), on wifi only or not, what says it is no longer needed and who hears of it. Two requests
 * for the same file are the same download.
 */
public class PluginDownloadRequest {
    private String url;
    private String dir;
    private String fileName;
    private boolean wifiOnly;
    private JSONArray backupUrls;
    private String pluginName;
    private InstallChecker installChecker;
    private DownloadCallback listener;

    public String getUrl() {
        return url;
    }

    /**
     * The url is the only field that can be changed after build. It is not part of the key, so
     * changing it leaves the request equal to the old one.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public JSONArray getBackupUrls() {
        return backupUrls;
    }

    public DownloadCallback getListener() {
        return listener;
    }

    /**
     * Wraps the single install checker in an immutable one-element list, or returns null, not an
     * empty list, when none was set.
     */
    public List<InstallChecker> getDoneCheckers() {
        return installChecker == null ? null : Collections.singletonList(installChecker);
    }

    /** The download's identity: its target file. */
    public String getKey() {
        // Example: dir "/data/plugins" and fileName "a.apk" give "/data/plugins/a.apk". With a
        // null dir, File uses fileName alone; a null fileName throws NullPointerException.
        return new File(dir, fileName).getPath();
    }

    @Override
    public boolean equals(Object o) {
        // Two requests with equal keys are equal even when their urls differ; both sides rebuild
        // their paths on each call.
        return o instanceof PluginDownloadRequest && getKey().equals(((PluginDownloadRequest) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public static class Builder {
        /**
         * build() returns this same instance, not a copy, so setters called after build still
         * change the built request.
         */
        private final PluginDownloadRequest request = new PluginDownloadRequest();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setSavePath(String dir) {
            request.dir = dir;
            return this;
        }

        public Builder setFileName(String fileName) {
            request.fileName = fileName;
            return this;
        }

        public Builder setOnlyWifi(boolean onlyWifi) {
            request.wifiOnly = onlyWifi;
            return this;
        }

        public Builder setBackupUrls(JSONArray backupUrls) {
            request.backupUrls = backupUrls;
            return this;
        }

        public Builder setPluginName(String pluginName) {
            request.pluginName = pluginName;
            return this;
        }

        public Builder setInstallChecker(InstallChecker checker) {
            request.installChecker = checker;
            return this;
        }

        public Builder setListener(DownloadCallback listener) {
            request.listener = listener;
            return this;
        }

        public PluginDownloadRequest build() {
            return request;
        }
    }
}
