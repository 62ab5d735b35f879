/*
 * Background thread that fills a video essay's duration, size and thumbnail from a local file. It
 * reads the duration with MediaMetadataRetriever, then creates a thumbnail bitmap and saves it
 * through the owner's cache helpers. Next it writes a one-entry JSON url list and the bitmap size
 * into the essay. Finally it posts a VideoThumbnailCallbackTask for each non-null listener to the
 * main handler, so all writes to the essay happen here, before any callback.
 */
package com.ss.android.essay.module_publish.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_publish.PublishListener;
import com.ss.android.image.ImageInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoThumbnailTask extends ThreadPlus {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;
    final String path;
    final Essay essay;

    VideoThumbnailTask(PublishManager2 owner, String path, Essay essay) {
        super();
        this.owner = owner;
        this.path = path;
        this.essay = essay;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5615, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5615, new Class[0], Void.TYPE);
            return;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Any exception, such as parseLong failing on missing metadata, leaves mDuration
            // unchanged and the thumbnail step still runs; release in finally frees the retriever
            // either way. Division truncates, so 61500 becomes 61.
            mediaMetadataRetriever.setDataSource(path);
            // duration metadata is in milliseconds, stored in seconds
            essay.mDuration = (int) (Long.parseLong(mediaMetadataRetriever.extractMetadata(9)) / 1000);
        } catch (Exception e) {
        } finally {
            mediaMetadataRetriever.release();
        }

        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, 1);
        // A null bitmap ends the task with no url, size or listener update; only the duration may
        // have been set.
        if (thumb == null) {
            return;
        }
        File thumbFile = owner.saveBitmapToCache(thumb, owner.buildCacheKey(path));
        // If saving to the cache fails, the essay keeps its old image fields and no listener is
        // told.
        if (thumbFile == null) {
            return;
        }
        JSONArray urls = new JSONArray();
        JSONObject urlObject = new JSONObject();
        // A JSONException is only printed, and urls then stays empty, so the stored text is "[]".
        try {
            urlObject.put("url", "file://" + thumbFile.getAbsolutePath());
            urls.put(0, urlObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlList = urls.toString();
        int width = thumb.getWidth();
        int height = thumb.getHeight();
        essay.m480PVideoInfo.mWidth = width;
        essay.m480PVideoInfo.mHeight = height;
        essay.mLargeImage.mWidth = width;
        essay.mLargeImage.mHeight = height;
        // The cast to double happens before dividing, so 640 by 360 gives about 1.78 rather than
        // the integer 1. The 480P video info and the large image both get the same size.
        essay.mWhRatio = (double) width / height;
        ((ImageInfo) essay.mLargeImage).mUrlList = urlList;
        // One callback is posted for each non-null listener, and each is delivered later on the
        // handler's thread rather than here.
        for (PublishListener publishListener : owner.listeners) {
            if (publishListener != null) {
                owner.mainHandler.post(new VideoThumbnailCallbackTask(this, publishListener));
            }
        }
    }
}
