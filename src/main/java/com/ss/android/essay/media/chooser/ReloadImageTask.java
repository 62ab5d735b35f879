/*
 * Delayed job posted by MediaContentObserver when the image table changes. After logging, it has
 * MediaManager reload types 1, 2 and 3 with the flag set to true, leaving type 4 untouched.
 */
package com.ss.android.essay.media.chooser;

import com.bytedance.common.utility.Logger;

public class ReloadImageTask
    implements Runnable
{

    final MediaContentObserver observer;

    ReloadImageTask(MediaContentObserver observer)
    {
        super();
        this.observer = observer;
    }

    @Override
    public void run()
    {
        Logger.d("MediaContentObserver", " content observer changed add reload image");
        MediaManager.instance().loadMedia(1, true);
        MediaManager.instance().loadMedia(2, true);
        MediaManager.instance().loadMedia(3, true);
    }
}
