package com.ss.android.saveu;

/** Codes of the plugin updater: the event categories, the download statuses and the progress range. */
public class SaveUConstants {
    public static final int CATEGORY_DOWNLOAD = 1;
    public static final int CATEGORY_SUCCESS = 2;
    public static final int CATEGORY_FAILURE = 3;

    public static final int STATUS_FIRST_START = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;

    public static final int PROGRESS_MIN = 1;
    public static final int PROGRESS_MAX = 99;
    public static final int PROGRESS_COMPLETE = 100;
}
