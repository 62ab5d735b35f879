/*
 * Delayed job posted by MediaContentObserver that asks MediaManager to reload media types 1
 * through 4 in turn, each with the flag set to true.
 */
package com.ss.android.essay.media.chooser;

public class ReloadAllMediaTask
    implements Runnable
{

    final MediaContentObserver observer;

    ReloadAllMediaTask(MediaContentObserver observer)
    {
        super();
        this.observer = observer;
    }

    @Override
    public void run()
    {
        MediaManager.instance().loadMedia(1, true);
        MediaManager.instance().loadMedia(2, true);
        MediaManager.instance().loadMedia(3, true);
        MediaManager.instance().loadMedia(4, true);
    }
}
