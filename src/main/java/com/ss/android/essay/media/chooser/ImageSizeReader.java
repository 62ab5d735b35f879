package com.ss.android.essay.media.chooser;

import android.graphics.BitmapFactory;
import android.util.Pair;

/**
 * Reads a picture's width and height from its file header, without decoding the pixels.
 */
public class ImageSizeReader {
    /** (width, height), or null when the file is not a picture that can be read. */
    public static Pair<Integer, Integer> getImageSize(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return Pair.create(options.outWidth, options.outHeight);
    }
}
