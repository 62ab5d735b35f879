/*
 * Hex-encodes bytes through a lookup table, two lower-case digits per byte, and builds MD5 digests
 * of byte arrays, UTF-8 strings and file contents on top of that. hash and digest give the same
 * result. Null input, or any exception while digesting or reading, yields null.
 */
package com.bytedance.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Shifting then masking takes the high nibble as 0 to 15 even for negative bytes; for
            // example, byte -1 gives "ff" and 10 gives "0a".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of the string's UTF-8 bytes; null for null. */
    public static String digest(String s) {
        // Fixing UTF-8 makes the digest independent of the platform's default charset.
        return s == null ? null : md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(String s) {
        return digest(s);
    }

    /** The MD5 of a file's content, or null when it cannot be read. */
    public static String md5Hex(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which stops the loop; the whole file passes
            // through the digest in 8192-byte chunks.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
