/*
 * Downloads a package's full zip, checks its MD5 against the server value, extracts it into the
 * base directory and records the new version. run returns early when there is no URL; otherwise
 * download calls downloadFile, verifyAndExtract and updatePackageInfo in that order. Each stage
 * sets status and reports it to the listener. On any exception the listener receives the status of
 * the stage that failed, and the extracted folder and zip named on fullPackage are deleted. Paths
 * are built by plain concatenation, so baseDir must end with a path separator.
 */
package com.bytedance.ies.geckoclient;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载zip，校验md5后解压到本地目录，并删除旧版本的包。
 */

public class DownloadTask extends Task{
    private PackageInfo2 packageInfo;
    private String dir;
    private ProgressListener listener;
    /**
     * Stage counter: 0 before the download, 1 while downloading, 2 while verifying and extracting,
     * 3 once extracted; run's catch reads it, so an MD5 mismatch reports 2.
     */
    private int status = 0;
    DownloadTask(GeckoContext context, PackageInfo2 info, String baseDir, ProgressListener listener) {
        super(context);
        this.packageInfo = info;
        this.dir = baseDir;
        this.listener = listener;
    }

    @Override
    public void run(){
        UpdatePackage updatePackage = packageInfo.getUpdatePackage();
        // Returns without telling the listener, so a package with no URL is simply skipped.
        if (updatePackage == null || updatePackage.fullPackage == null || updatePackage.fullPackage.url == null) {
            return;
        }
        try {
            download(updatePackage);
        } catch (Exception e) {
            listener.onError(status, updatePackage, e);
            Logger2.error("download task error:" + e.toString() + " current status:" + status);
            // zipFileName and rootDirName are written onto fullPackage during download, so what
            // gets cleaned up depends on how far the task got; an empty name skips its cleanup.
            File zipDir = new File(dir + updatePackage.fullPackage.rootDirName);
            if (!TextUtils.isEmpty(updatePackage.fullPackage.rootDirName) && zipDir.exists()) {
                /**
                 * 需要删除zip的解压目录
                 */
                FileUtils2.delete(zipDir);
                Logger2.error("delete zip dir:" + dir + updatePackage.fullPackage.rootDirName);
            }
            File zipFile = new File(dir + updatePackage.fullPackage.zipFileName);
            if (!TextUtils.isEmpty(updatePackage.fullPackage.zipFileName) && zipFile.exists()) {
                /**
                 * 删除zip文件
                 */
                zipFile.delete();
                Logger2.error("delete zip:" + dir + updatePackage.fullPackage.zipFileName);
            }
            e.printStackTrace();
        }
    }

    private void download(UpdatePackage updatePackage) throws Exception {
        listener.onStatusChanged(0, packageInfo);
        String url = updatePackage.fullPackage.url;
        String[] urls = url.split("/");
        // The zip name is the last URL path segment, for example a URL ending in "/pkg/v3.zip"
        // gives "v3.zip".
        String zipFile = urls[urls.length - 1];
        Logger2.info("download:" + url);
        Logger2.info("zip:" + zipFile);
        // Stored on fullPackage so that run's error cleanup can find the file.
        updatePackage.fullPackage.zipFileName = zipFile;
        status = 1;
        String path = downloadFile(url, zipFile);
        listener.onStatusChanged(status, updatePackage);
        status = 2;
        String unzipDir = verifyAndExtract(path);
        listener.onStatusChanged(status, updatePackage);
        // 如果本地记录的zip文件名存在，检查一个与这次下载的是否同名，如果不同名，则删除之前的zip
        if (!TextUtils.equals(packageInfo.getZipFileName(), zipFile) && !TextUtils.isEmpty(packageInfo.getZipFileName())) {
            File file = new File(dir + packageInfo.getZipFileName());
            if (file.exists()) {
                file.delete();
            }
        }
        status = 3;
        // Runs last, so packageInfo changes and onUpdated fires only after every earlier step
        // succeeded.
        updatePackageInfo(unzipDir, zipFile, updatePackage.version);
    }

    private void updatePackageInfo(String dir, String zipFile, int updateVersion) {
        packageInfo.setRootDirName(dir);
        packageInfo.setVersion(updateVersion);
        packageInfo.setZipFileName(zipFile);
        listener.onUpdated(packageInfo);
    }

    /**
     * 下载zip并保存到本地目录，返回保存的路径
     */
    private String downloadFile(String url, String fileName) throws Exception {
        listener.onStatusChanged(1, packageInfo);
        // The whole archive is held in memory as one byte array before being written out.
        byte[] bytes = getContext().downloadBytes(url);
        FileOutputStream outStream = new FileOutputStream(dir + fileName);
        try {
            outStream.write(bytes);
        } finally {
            outStream.close();
        }
        return dir + fileName;
    }

    /**
     * 检查下载zip的md5，如果不一致抛出错误，如果一致解压zip。
     */
    private String verifyAndExtract(String zipPath) throws Exception {
        String targetMd5 = packageInfo.getUpdatePackage().fullPackage.md5;
        String calculateMd5 = FileDigest.md5(new File(zipPath));
        // Uses an exact string comparison, so FileDigest's hex format must match the server's.
        if (!TextUtils.equals(targetMd5, calculateMd5)) {
            throw new UnExpectedFileException("file:" + zipPath + " md5 is " + calculateMd5 + ", server assigned md5 is " + targetMd5 + ".  might be hijacked！ ");
        }
        ZipArchive zipArchive = new ZipArchive();
        if (!zipArchive.isArchive(zipPath)) {
            throw new UnExpectedFileException("file:" + zipPath + " is not a archive file!");
        }

        //delete previous cache
        /**
         * 删除之前的包
         */
        if (!TextUtils.isEmpty(packageInfo.getRootDirName())) {
            // The previous version's folder is deleted before the new zip is extracted.
            File forDelete = new File(dir + packageInfo.getRootDirName());
            if (forDelete.exists()) {
                boolean isDelete = FileUtils2.delete(forDelete);
                Logger2.info("delete old package:" + dir + packageInfo.getRootDirName() + " " +isDelete);
            }
        }

        // Taken from the first entry's top-level segment; it is also reported to the listener as
        // stage 2.
        String rootDir = zipArchive.getRootDirName(zipPath);
        if (!TextUtils.isEmpty(rootDir)) {
            packageInfo.getUpdatePackage().fullPackage.rootDirName = rootDir;
            listener.onStatusChanged(2, packageInfo);
        }

        // The folder name unzip returns is what updatePackageInfo stores as the root directory.
        return zipArchive.unzip(zipPath, dir);
    }

}
