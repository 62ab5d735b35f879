/*
 * A fixed download folder under external storage, computed once when the class loads.
 */
package com.download.manager.core;

import android.os.Environment;

/** Where downloads are stored. */
public class DownloadConstants {

    public static final String DOWNLOAD_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/jallatix/download";
}
