package com.ss.android.essay.base.videoedit.shortvideo.config;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the short-video screens keep their files. */
public class ShortVideoPaths {
    /** The downloaded music of the music list (ends with a separator). */
    public static String musicDir = new File(Environment.getExternalStorageDirectory(), "essay/shortvideo/music")
            .getAbsolutePath() + File.separator;

    /** The short-video screens' working files (ends with a separator). */
    public static String workDir = new File(Environment.getExternalStorageDirectory(), "essay/shortvideo/work")
            .getAbsolutePath() + File.separator;

    /** The recorder's scratch files (ends with a separator). */
    public static String tempDir = new File(Environment.getExternalStorageDirectory(), "essay/shortvideo/temp")
            .getAbsolutePath() + File.separator;

    /** The longest recording (ms of video): past it the recorder moves on to the edit page. */
    public static long maxRecordMs = 15000;

    /** The shortest recording (ms of video) the recorder hands on. */
    public static long minRecordMs = 3000;

    /** The free storage (bytes) the recorder needs to open. */
    public static long minFreeSpace = 50L * 1024 * 1024;

    /** A new file for a made video, named by the time (its folder made). */
    public static String createOutputPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "essay/shortvideo/output");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }
}
