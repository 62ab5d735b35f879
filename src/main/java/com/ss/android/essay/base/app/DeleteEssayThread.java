/*
 * Runs AppData.doDeleteEssay on the given list on its own thread once start() is called, keeping
 * the deletion off the caller's thread.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class DeleteEssayThread extends Thread {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AppData appData;
    /* package */ final List essays;

    /* package */ DeleteEssayThread(AppData appData, List essays) {
        this.appData = appData;
        this.essays = essays;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 274, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 274, new Class[0], Void.TYPE);
        } else {
            // The constructor keeps the caller's list by reference, so changes the caller makes
            // after start() are what doDeleteEssay sees.
            appData.doDeleteEssay(essays);
        }
    }
}
