/*
 * Checks, inspects and extracts zip files without sharing state between calls. isArchive looks
 * only at the first four bytes. getRootDirName reads only the first entry to find its top-level
 * folder. unzip writes every entry under a target directory, passing each path through
 * resolveEntry, which rejects entries that resolve outside it. After extracting every entry, unzip
 * creates a gecko_activate_done marker file inside the root folder.
 */
package com.bytedance.ies.geckoclient;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解析和解压zip文件。
 */
public class ZipArchive {

    /**
     * Zip local file header signature; the end-of-central-directory signature below is how an
     * empty zip begins.
     */
    private static byte[] localFileSignature = new byte[] {'P', 'K', 3, 4};
    private static byte[] endSignature = new byte[] {'P', 'K', 5, 6};

    public boolean isArchive(String path) {
        return isArchive(new File(path));
    }

    /**
     * 检测zip的头部信息是否正确
     */
    public boolean isArchive(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return false;
        }
        boolean inValid = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] filetag = new byte[4];
            // Files shorter than four bytes and read errors both leave the result false.
            if (fis.read(filetag, 0, 4) == 4) {
                if (Arrays.equals(localFileSignature, filetag) || Arrays.equals(endSignature, filetag)) {
                    inValid = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }
        }

        return inValid;
    }

    public String getRootDirName(String zipPath) throws Exception{
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry entry;
        try {
            entry = zin.getNextEntry();
        } finally {
            zin.close();
        }
        String path = "";
        if (entry != null) {
            path = entry.getName();
        }
        File file = new File(path);
        // Climbs to the top path segment, for example "web/js/a.js" becomes "web"; a zip with no
        // entries yields "".
        while (!TextUtils.isEmpty(file.getParent())) {
            file = file.getParentFile();
        }
        // Rejects a first entry that starts at the filesystem root or whose top segment is "..".
        if (file.isAbsolute() || "..".equals(file.getPath())) {
            throw new UnExpectedFileException("zip entry " + path + " is outside of the target directory");
        }
        return file.getPath();
    }

    private static File resolveEntry(String targetPath, String name) throws IOException {
        String basePath = new File(targetPath + File.separator).getCanonicalPath();
        // A trailing separator stops a base of "/data/gecko" from prefix-matching
        // "/data/gecko2/x".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File file = new File(targetPath + File.separator + name);
        String filePath = file.getCanonicalPath();
        // The second condition accepts an entry that resolves to the base itself, such as ".".
        if (!filePath.startsWith(basePath) && !(filePath + File.separator).equals(basePath)) {
            throw new UnExpectedFileException("zip entry " + name + " is outside of the target directory");
        }
        return file;
    }

    public String unzip(String zipPath, String targetPath) throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry entry;
        String rootDirName = "";
        try {
        while ((entry = zin.getNextEntry()) != null) {
            String zipEntryName = entry.getName();
            // Like getRootDirName, the root is taken from the first entry only.
            if (TextUtils.isEmpty(rootDirName)) {
                File file = new File(zipEntryName);
                while (!TextUtils.isEmpty(file.getParent())) {
                   file = file.getParentFile();
                }
                rootDirName = file.getPath();
            }
            if (entry.isDirectory()) {
                // Directory entry names end with "/", which is dropped, so "web/" becomes "web".
                String dirName = zipEntryName.substring(0, zipEntryName.length() - 1);
                File file = resolveEntry(targetPath, dirName);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                File file = resolveEntry(targetPath, zipEntryName);
                // Parents are created because a file entry can appear before its directory entry
                // or without one.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                int read;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, so this loop copies exactly one
                // entry.
                while ((read = zin.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    fos.flush();
                }
                } finally {
                    fos.close();
                }
            }
        }
        } finally {
            zin.close();
        }
        if (rootDirName.endsWith("/")) {
            rootDirName.replace("/", "");
        }
        // The marker is written only after every entry was extracted; any exception above leaves
        // no marker.
        File file = new File(targetPath + File.separator + rootDirName + File.separator + "gecko_activate_done");
        if (!file.exists()) {
            file.createNewFile();
        }
        Logger2.info("unzip file done:" + rootDirName);
        return rootDirName;
    }
}
