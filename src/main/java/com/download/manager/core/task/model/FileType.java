package com.download.manager.core.task.model;

/** What a download is: an app package or any other file. */
public enum FileType {
    APK, OTHER;

    /** By the file name's extension. */
    public static FileType of(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".apk") ? APK : OTHER;
    }
}
