package com.ss.android.socialbase.downloader.utils;

import android.text.TextUtils;

import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the download engine. */
public final class DownloadUtils {
    private DownloadUtils() {
    }

    public static String getLogTag(String name) {
        return "Downloader-" + name;
    }

    /** The bytes written over all chunks. */
    public static long getTotalCurBytes(List<ChunkInfo> chunks) {
        long total = 0;
        if (chunks != null) {
            for (ChunkInfo c : chunks) {
                if (c != null) {
                    total += c.getDownloadedBytes();
                }
            }
        }
        return total;
    }

    /** Whether the status of a download response is usable: 200 (whole) or 206 (a range). */
    public static boolean isResponseCodeValid(int code) {
        return code == 200 || code == 206;
    }

    /**
     * The headers of a chunk's request: the caller's headers, then a Range for the part of the
     * chunk still missing (none for a whole file from its start) and If-Range with the eTag.
     */
    public static List<HttpParam> buildRequestHeaders(List<HttpParam> extraHeaders, String eTag, ChunkInfo chunk) {
        List<HttpParam> headers = new ArrayList<>();
        if (extraHeaders != null) {
            headers.addAll(extraHeaders);
        }
        if (chunk != null && (chunk.getCurrentOffset() > 0 || chunk.getEndOffset() >= 0)) {
            String range = "bytes=" + chunk.getCurrentOffset() + "-"
                    + (chunk.getEndOffset() >= 0 ? String.valueOf(chunk.getEndOffset()) : "");
            headers.add(new HttpParam("Range", range));
            if (!TextUtils.isEmpty(eTag)) {
                headers.add(new HttpParam("If-Range", eTag));
            }
        }
        return headers;
    }

    /**
     * Deletes the download's file: the finished file of a succeeded download (status -3), else
     * the partial one. True when no file is left.
     */
    public static boolean deleteDownloadFile(int status, String savePath, String name) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return false;
        }
        File target = new File(savePath, name);
        File temp = new File(savePath, name + ".tmp");
        boolean ok = true;
        if (status == DownloadInfo.STATUS_SUCCEEDED) {
            ok = !target.exists() || target.delete();
        }
        if (temp.exists()) {
            ok &= temp.delete();
        }
        return ok;
    }
}
