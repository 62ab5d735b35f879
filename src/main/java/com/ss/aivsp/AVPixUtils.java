package com.ss.aivsp;

/**
 * About the pixel format in AIVSP.
 *
 * IMAGE_PIX_XXX is the kind of pix format that AVMedia will support.
 */
public class AVPixUtils {

    /**
     * Java-side pixel format ids. getImageFormat converts them before they reach native filters.
     */
    public static final int IMAGE_PIX_YUV420P = 0;
    public static final int IMAGE_PIX_NV21 = 1;
    public static final int IMAGE_PIX_NV12 = 2;
    public static final int IMAGE_PIX_ARGB = 3;
    public static final int IMAGE_PIX_RGBA = 4;
    public static final int IMAGE_PIX_ABGR = 5;
    public static final int IMAGE_PIX_BGRA = 6;
    public static final int IMAGE_PIX_RGB565 = 7;
    public static final int IMAGE_PIX_YV12 = 8;

    /**
     * Maps a pixel format to the native image format.
     *
     * @param var pixel format
     */
    public static final native int getImageFormat(int var);

    public static final native int saveRgb32(String var, Object bmp);

    /**
     * Returns the byte size the native side computes for an image of this format and dimensions.
     */
    public static final native int getImageSize(int format, int width, int height, int align);
}
