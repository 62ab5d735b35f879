package com.bytedance.ies.geckoclient;

import com.bytedance.common.utility.DigestUtils;

import java.io.File;

/** The MD5 of a downloaded package. */
class FileDigest {

    static String md5(File file) {
        return DigestUtils.md5Hex(file);
    }
}
