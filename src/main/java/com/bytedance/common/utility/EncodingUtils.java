package com.bytedance.common.utility;

/** Lower-case hex encoding of bytes. */
public class EncodingUtils {

    public static String encode(byte[] bytes) {
        return DigestUtils.toHex(bytes);
    }
}
