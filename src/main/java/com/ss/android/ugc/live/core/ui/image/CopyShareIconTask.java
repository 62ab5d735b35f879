/*
 * Runnable that calls getShareIconPath on the given manager only for its side effect and discards
 * the returned path.
 */
package com.ss.android.ugc.live.core.ui.image;

public class CopyShareIconTask implements Runnable {
    final ShareIconManager manager;

    CopyShareIconTask(ShareIconManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.getShareIconPath();
    }
}
