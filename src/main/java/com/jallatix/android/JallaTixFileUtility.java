/*
 * Gives a file's MD5 as computed by DigestUtils.md5Hex, from a File or a path; a null path yields
 * null.
 */
package com.jallatix.android;

import com.bytedance.common.utility.DigestUtils;

import java.io.File;

public class JallaTixFileUtility {

    public static String getFileMD5String(File file) {
        return DigestUtils.md5Hex(file);
    }

    public static String getFileMD5String(String path) {
        return path == null ? null : DigestUtils.md5Hex(new File(path));
    }
}
