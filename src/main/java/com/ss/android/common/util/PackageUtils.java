package com.ss.android.common.util;

/** The package helpers of DownloadFileUtils under the name that some callers use. */
public class PackageUtils extends DownloadFileUtils {
}
