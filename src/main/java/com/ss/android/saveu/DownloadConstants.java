package com.ss.android.saveu;

/**
 * The stage a plugin download report stands for (PluginStatCallback.onDownload's retryCount):
 * a retry count of 0 or more is a regular attempt; these negative values mark the last report.
 */
public class DownloadConstants {
    /** The download ended; only its final result is reported. */
    public static final int STAGE_FINAL = -1;
    /** The download ended on a retry; reported as the final result and as an attempt. */
    public static final int STAGE_FINAL_RETRY = -2;
}
