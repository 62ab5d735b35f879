package com.ss.android.essay.media.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import com.ss.android.essay.media.Config;
import com.ss.android.essay.media.FrameInfo;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.io.VideoFile;
import com.ss.android.medialib.FFmpegManager2;

import java.io.File;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): its file
 * places and file probe. The media maker's work files lie in the app's cache folder "media"; a
 * published video goes to the app's movies folder. The probe and the cover hand on to the ffmpeg
 * frame reader's stand-in (FFmpegManager2, the platform's reader).
 */
public class MediaUtil {
    private static final String AMIX_NAME = "amix.pcm";

    public static String getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "media");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getVideoTempPath(Context context) {
        return getTempDir(context) + File.separatorChar + "video.yuv";
    }

    public static String getAudioTempPath(Context context) {
        return getTempDir(context) + File.separatorChar + "audio.pcm";
    }

    public static String getVideoPreviewPath(Context context) {
        return getTempDir(context) + File.separatorChar + "preview.yuv";
    }

    public static String getMediaTempPath(Context context) {
        return getTempDir(context) + File.separatorChar + "temp.mp4";
    }

    /** The work copy of the video to publish at pubPath (its file name in the work folder). */
    public static String getMediaPubTempPath(Context context, String pubPath) {
        String name = pubPath == null ? "pub.mp4" : new File(pubPath).getName();
        return getTempDir(context) + File.separatorChar + "temp_" + name;
    }

    /** A new file for the video to publish, in the app's movies folder. */
    public static String getVideoPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "movies");
        }
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp4").getPath();
    }

    public static String getDueTempPath(Context context) {
        return getDueTempPath(context, "dub.pcm");
    }

    public static String getDueTempPath(Context context, String name) {
        return getTempDir(context) + File.separatorChar + name;
    }

    /** The decoded background music's work file name for the music at path. */
    public static String getDubTempName(String path) {
        return "dub_" + getDubName(path) + ".pcm";
    }

    /** The music's name: its file name without the extension. */
    public static String getDubName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getAmixTempPath(Context context) {
        return getTempDir(context) + File.separatorChar + AMIX_NAME;
    }

    public static boolean isAmixPath(String path) {
        return new File(path).getName().equals(AMIX_NAME);
    }

    /**
     * Reads the media file's video (its path): duration, size and rate go onto the file (a video
     * part is added when it has none); 0, or -1 when it can't be read.
     */
    public static int getMediaFileInfo(MediaFile mediaFile) {
        MediaInfo info = getMediaFileInfo(null, null, mediaFile.getPath());
        if (info == null) {
            return -1;
        }
        VideoFile video = mediaFile.getVideoFile();
        if (video == null) {
            video = new VideoFile();
            mediaFile.setVideoFile(video);
        }
        video.setPath(mediaFile.getPath());
        video.setWidth(info.getWidth());
        video.setHeight(info.getHeight());
        video.setDuration(info.getDuration());
        mediaFile.setDuration(info.getDuration());
        return 0;
    }

    /** The probe of the video at path, or null when it can't be read. */
    public static MediaInfo getMediaFileInfo(Context context, Object options, String path) {
        if (path == null) {
            return null;
        }
        FFmpegManager2 reader = FFmpegManager2.getInstance();
        int[] info = reader.getVideoInfo(path);
        reader.release();
        return info[0] == 0 ? new MediaInfo(info[1], info[2], info[3]) : null;
    }

    /** Draws the video's first frame into cover: 1, or 0 when it can't be read. */
    public static int getCover(String path, Bitmap cover) {
        FFmpegManager2 reader = FFmpegManager2.getInstance();
        if (path == null || reader.getVideoInfo(path)[0] != 0) {
            return 0;
        }
        Bitmap frame = reader.getFrameAt(0);
        reader.release();
        if (frame == null) {
            return 0;
        }
        new Canvas(cover).drawBitmap(frame, null, new Rect(0, 0, cover.getWidth(), cover.getHeight()), null);
        return 1;
    }

    /**
     * Cuts the media file's duration into slots: DIVISI_TIME, value ms a slot; SECOND_NB, value
     * slots over the shortest duration a video may have (Config.minDuration). Each slot covers its
     * frames at the video's rate (12 a second when unknown).
     */
    public static DivisionInfo divisionFrames(MediaFile mediaFile, int value, Config.DivisiType type) {
        DivisionInfo division = new DivisionInfo();
        int unit = type == Config.DivisiType.DIVISI_TIME ? value : Config.minDuration / Math.max(1, value);
        unit = Math.max(1, unit);
        int duration = Math.max(0, mediaFile.getDuration());
        int count = (duration + unit - 1) / unit;
        VideoFile video = mediaFile.getVideoFile();
        float rate = video != null && video.getRate() > 0 ? video.getRate() : 12f;
        FrameInfo[] frames = new FrameInfo[count];
        for (int i = 0; i < count; i++) {
            int start = (int) (i * unit * rate / 1000);
            int end = Math.max(start, (int) (Math.min(duration, (i + 1) * unit) * rate / 1000) - 1);
            frames[i] = new FrameInfo(start, end);
        }
        division.mFrames = frames;
        division.mFrameUnit = unit;
        return division;
    }
}
