package com.ss.android.newmedia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Link and media-path helpers of the account screens (avatar picker, links in text).
 */
public class NewMediaUtils {

    public static boolean isHttpUrl(String url) {
        return AppDownloadUtils.isHttpUrl(url);
    }

    /** The file path behind a picked image's uri (file: or content:), or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no path for this uri
        }
        return null;
    }

    /** A file uri for the path, or null without one. */
    public static Uri getUriFromPath(Context context, String path) {
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }
}
