package com.bytedance.common.utility;

/** A file-name-safe key for some bytes: their MD5 in hex. */
public class ByteUtils {

    public static String toKey(byte[] bytes) {
        return DigestUtils.md5Hex(bytes);
    }
}
