package com.ss.ttm.player;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** The native player's crash dumps: where one lies, its text, and removing it once read. */
class TTCrashUtil {

    /** The newest ".dmp" file in the app's "ttplayer_crash" folder, or null. */
    static String existsCrashFilePath(Context context) {
        if (context == null) {
            return null;
        }
        File[] files = new File(context.getFilesDir(), "ttplayer_crash").listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".dmp")
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? null : newest.getAbsolutePath();
    }

    /** Appends the file's text to sb and returns all of sb, or null when it cannot be read. */
    static String getCrashFileContext(Context context, String path, StringBuilder sb) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append('\n').append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    static void deleteCrashFile(Context context, String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** A crash report in the form the report server takes: its UTF-8 bytes in Base64. */
    static String getBase64SampleCrash(String report) {
        if (report == null) {
            return null;
        }
        try {
            return Base64.encodeToString(report.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
