/*
 * Turns media-store change notifications into delayed reloads in MediaManager. Each notification
 * is matched by URI: the image table schedules ReloadImageTask and the video table
 * ReloadVideoTask, while a null URI or the whole external volume schedules ReloadAllMediaTask.
 * Every task is posted 300 ms later on the given handler. Any notification within 3 seconds of the
 * last scheduled reload is dropped, so a burst of changes yields one reload.
 */
package com.ss.android.essay.media.chooser;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.bytedance.common.utility.Logger;

public class MediaContentObserver extends ContentObserver
{

    /**
     * Time of the last scheduled reload; it starts at 0, so the first notification is never
     * suppressed.
     */
    private long lastChangeTime;
    private Handler handler;

    public MediaContentObserver(Handler handler)
    {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        // The one-argument form passes a null URI, which leads to a full reload.
        onChange(selfChange, ((Uri) (null)));
    }

    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        Logger.d("MediaContentObserver", (new StringBuilder(" content observer changed and uri is ")).append(uri).toString());
        if (isRecentlyChanged())
        {
            return;
        }
        if (uri == null)
        {
            Logger.d("MediaContentObserver", " content observer changed reload all media");
            lastChangeTime = System.currentTimeMillis();
            handler.postDelayed(new ReloadAllMediaTask(this), 300L);
            return;
        }
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri))
        {
            lastChangeTime = System.currentTimeMillis();
            handler.postDelayed(new ReloadImageTask(this), 300L);
            return;
        }
        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri))
        {
            lastChangeTime = System.currentTimeMillis();
            handler.postDelayed(new ReloadVideoTask(this), 300L);
            return;
        }
        // Unrecognised URIs schedule nothing and leave lastChangeTime untouched.
        if ("content://media/external".equals(uri.toString()))
        {
            Logger.d("MediaContentObserver", " content observer changed reload all media");
            lastChangeTime = System.currentTimeMillis();
            handler.postDelayed(new ReloadAllMediaTask(this), 300L);
        }
    }

    private boolean isRecentlyChanged()
    {
        return System.currentTimeMillis() - lastChangeTime < 3000L;
    }
}
