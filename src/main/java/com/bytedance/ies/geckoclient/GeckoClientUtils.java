package com.bytedance.ies.geckoclient;

import android.net.Uri;

/** Which web resources the offline packages may answer. */
public class GeckoClientUtils {

    /**
     * A url is served offline only when a package is installed whose folder is one of the url's
     * path segments (e.g. ".../neihan_app_falcon/page/index.html" for the package in
     * "neihan_app_falcon").
     */
    public static boolean acceptUrl(String url) {
        GeckoClient client = GeckoClient.current();
        if (client == null || url == null) {
            return false;
        }
        String path;
        try {
            path = Uri.parse(url).getPath();
        } catch (Exception e) {
            return false;
        }
        if (path == null) {
            return false;
        }
        for (PackageInfo2 info : client.installed().values()) {
            String dir = info.getRootDirName();
            if (dir == null || dir.length() == 0) {
                continue;
            }
            String name = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
            if (path.contains("/" + name + "/")) {
                return true;
            }
        }
        return false;
    }
}
