package com.bytedance.common.utility.io;

import com.bytedance.common.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/** File helpers: existence, copy, save a stream, clear a folder, GIF detection. */
public class FileUtils {

    public static boolean exists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean removeFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** The part after the last dot of the file name, or "" when there is none. */
    public static String getExtension(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static InputStream getInputStream(String path) {
        if (!exists(path)) {
            return null;
        }
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether the file starts with the GIF signature ("GIF8"). */
    public static boolean isGif(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.close(in);
        }
    }

    /** Copies a file into dir under name; false when the source is missing or the copy fails. */
    public static boolean copyFile(String source, String dir, String name) {
        if (!exists(source) || StringUtils.isEmpty(dir) || StringUtils.isEmpty(name)) {
            return false;
        }
        InputStream in = getInputStream(source);
        return in != null && saveInputStream(in, dir, name);
    }

    /** Writes the stream to dir/name (making dir) and closes it. */
    public static boolean saveInputStream(InputStream in, String dir, String name) {
        if (in == null || StringUtils.isEmpty(dir) || StringUtils.isEmpty(name)) {
            IOUtils.close(in);
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            IOUtils.close(in);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.close(out);
            IOUtils.close(in);
        }
    }

    /** Deletes everything under dir (recursively) except the names in keep (may be null). */
    public static void clearDir(String dir, Set<String> keep) {
        if (StringUtils.isEmpty(dir)) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (keep != null && keep.contains(child.getName())) {
                continue;
            }
            if (child.isDirectory()) {
                clearDir(child.getAbsolutePath(), null);
            }
            child.delete();
        }
    }
}
