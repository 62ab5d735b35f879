/*
 * Delayed job posted by MediaContentObserver when the video table changes; after logging, it
 * reloads only media type 4 through MediaManager.
 */
package com.ss.android.essay.media.chooser;

import com.bytedance.common.utility.Logger;

public class ReloadVideoTask
    implements Runnable
{

    final MediaContentObserver observer;

    ReloadVideoTask(MediaContentObserver observer)
    {
        super();
        this.observer = observer;
    }

    @Override
    public void run()
    {
        Logger.d("MediaContentObserver", " content observer changed add video media");
        MediaManager.instance().loadMedia(4, true);
    }
}
