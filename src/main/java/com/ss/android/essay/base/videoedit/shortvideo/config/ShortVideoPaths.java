package com.ss.android.essay.base.videoedit.shortvideo.config;

import android.os.Environment;

import java.io.File;

/** Where the short-video screens keep their files. */
public class ShortVideoPaths {
    /** The downloaded music of the music list (ends with a separator). */
    public static String musicDir = new File(Environment.getExternalStorageDirectory(), "essay/shortvideo/music")
            .getAbsolutePath() + File.separator;
}
