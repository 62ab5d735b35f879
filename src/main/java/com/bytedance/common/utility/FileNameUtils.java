package com.bytedance.common.utility;

/**
 * Names for saved copies of cached files. Cache files have no extension; the saved copy gets one
 * so that galleries see it as an image.
 */
public class FileNameUtils {

    /** Characters that file systems refuse are replaced by '_'. */
    public static String convertFileName(String name) {
        if (StringUtils.isEmpty(name)) {
            return name;
        }
        String safe = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        return safe.indexOf('.') < 0 ? safe + ".jpg" : safe;
    }

    public static String getSaveFileName(String name) {
        return convertFileName(name);
    }
}
