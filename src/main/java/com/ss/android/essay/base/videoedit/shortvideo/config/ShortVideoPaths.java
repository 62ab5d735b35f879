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

    /** A new file for a made video, named by the time (its folder made). */
    public static String createOutputPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "essay/shortvideo/output");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }
}
