/*
 * Receives the callbacks of a MediaScannerConnection scan for a saved file. When the scan
 * completes, the image at path is rotated if rotation was requested for a non-camera source.
 * MediaChooser.transactMediaStore then receives the name, path, handler, type and id captured at
 * construction. The connected callback only logs the current thread's name.
 */
package com.ss.android.essay.media.chooser;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.Logger;

public final class MediaScanClient
    implements MediaScannerConnection.MediaScannerConnectionClient
{

    final Context context;
    final boolean fromCamera;
    final Handler handler;
    final int mediaId;
    final String mediaName;
    final int mediaType;
    final boolean needRotate;
    final String path;

    MediaScanClient(boolean needRotate, boolean fromCamera, String path, Context context, String mediaName, Handler handler,
            int mediaType, int mediaId)
    {
        super();
        this.needRotate = needRotate;
        this.fromCamera = fromCamera;
        this.path = path;
        this.context = context;
        this.mediaName = mediaName;
        this.handler = handler;
        this.mediaType = mediaType;
        this.mediaId = mediaId;
    }

    @Override
    public void onMediaScannerConnected()
    {
        Logger.d("mediachooser", Thread.currentThread().getName());
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri)
    {
        // Camera-sourced files are never rotated here, even when needRotate is set.
        if (needRotate && !fromCamera)
        {
            BitmapUtils.rotateImage(path);
        }
        // The scanned path and URI are ignored; the path stored at construction is used.
        MediaChooser.transactMediaStore(context, mediaName, path, handler, mediaType, mediaId);
    }
}
