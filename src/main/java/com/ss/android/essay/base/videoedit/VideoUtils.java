package com.ss.android.essay.base.videoedit;

import java.io.File;
import java.util.List;

/** The frame editor's timing and file helpers. */
public class VideoUtils {

    /** Seconds between two frames at this many frames a second. */
    public static float getFrameSpacing(int framesPerSecond) {
        return framesPerSecond <= 0 ? 0f : 1f / framesPerSecond;
    }

    /** Where a frame's picture with its stickers goes: beside it, "_edit" added to its name. */
    public static String getOutputPath(String sourcePath) {
        int dot = sourcePath.lastIndexOf('.');
        int slash = sourcePath.lastIndexOf(File.separatorChar);
        return dot > slash ? sourcePath.substring(0, dot) + "_edit" + sourcePath.substring(dot) : sourcePath + "_edit";
    }

    /** The seconds rounded to this many decimals. */
    public static float roundSeconds(long seconds, int decimals) {
        double f = Math.pow(10, decimals);
        return (float) (Math.round(seconds * f) / f);
    }

    /**
     * For each frame in order: the picture the export takes (the one with stickers when it has
     * them) into {@code frameFiles}, and its own picture into {@code srcFiles}. {@code dir} and
     * {@code framesPerSecond} name the frames' folder and rate (the pictures carry full paths).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void collectFrameFiles(List frames, String dir, int framesPerSecond, List frameFiles, List srcFiles) {
        for (Object o : frames) {
            Frame frame = (Frame) o;
            String cache = frame.getCachePath();
            boolean edited = cache != null && !cache.isEmpty() && new File(cache).exists();
            frameFiles.add(edited ? cache : frame.getImagePath());
            srcFiles.add(frame.getImagePath());
        }
    }
}
