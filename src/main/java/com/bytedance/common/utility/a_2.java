package com.bytedance.common.utility;

import java.io.File;

/** DigestUtils under its short name: a = MD5 of a file, b = MD5 of a string. */
public class a_2 {

    public static String a(File file) {
        return DigestUtils.md5Hex(file);
    }

    public static String b(String s) {
        return DigestUtils.digest(s);
    }
}
