/*
 * Data holder for one update: target version, channel, and download info for the full package and
 * for a patch. DownloadTask reads url and md5 from fullPackage and writes zipFileName and
 * rootDirName back into it.
 */
package com.bytedance.ies.geckoclient;

public class UpdatePackage {
    int version;
    String channel;

    PackageDownloadInfo fullPackage;
    PackageDownloadInfo patch;

    UpdatePackage() {}

    @Override
    public String toString() {
        return "UpdatePackage{" +
                "version=" + version +
                ", channel='" + channel + '\'' +
                ", fullPackage=" + fullPackage +
                ", patch=" + patch +
                '}';
    }

    static class PackageDownloadInfo {
        int version;
        String url;
        String md5;
        String zipFileName; // zip file name
        String rootDirName; // the decompression directory name

        @Override
        public String toString() {
            return "Package{" +
                    "url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
