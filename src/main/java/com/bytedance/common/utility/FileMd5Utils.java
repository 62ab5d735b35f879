/*
 * Returns what DigestUtils.md5Hex computes for the file, unchanged.
 */
package com.bytedance.common.utility;

import java.io.File;

public class FileMd5Utils {

    public static String getMd5(File file) {
        return DigestUtils.md5Hex(file);
    }
}
