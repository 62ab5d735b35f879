/*
 * Finishes saving a picture. It optionally rotates the image at path, registers the file through
 * MediaChooser.savePicToMediaStore, and then calls transactMediaStore with the captured name,
 * handler, type and id.
 */
package com.ss.android.essay.media.chooser;

import android.content.Context;
import android.os.Handler;

import com.bytedance.common.utility.BitmapUtils;

public final class SavePicTask
    implements Runnable
{

    final Context context;

    final Handler handler;

    final int mediaId;
    final String mediaName;
    final int mediaType;
    final String path;
    final boolean rotate;

    SavePicTask(boolean rotate, String path, Context context, String mediaName, Handler handler, int mediaType,
            int mediaId)
    {
        super();
        this.rotate = rotate;
        this.path = path;
        this.context = context;
        this.mediaName = mediaName;
        this.handler = handler;
        this.mediaType = mediaType;
        this.mediaId = mediaId;
    }

    @Override
    public void run()
    {
        // Rotation runs first, so both store calls see the file after rotation.
        if (rotate)
        {
            BitmapUtils.rotateImage(path);
        }
        MediaChooser.savePicToMediaStore(context, path);
        MediaChooser.transactMediaStore(context, mediaName, path, handler, mediaType, mediaId);
    }
}
