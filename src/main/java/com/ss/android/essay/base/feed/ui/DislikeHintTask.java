/*
 * Clears the first-dislike flag in the fragment's hint preferences once all of its conditions
 * hold, so later runs find the flag false and change nothing.
 */
package com.ss.android.essay.base.feed.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DislikeHintTask implements Runnable {

    public static ChangeQuickRedirect patchRedirect;
    final SameCityFragment fragment;

    DislikeHintTask(SameCityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3546, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3546, new Class[0], Void.TYPE);
            return;
        }
        // Elapsed milliseconds since the stored first-open time; for example, a first open 40
        // minutes ago gives 2400000, which passes the 1800000 check.
        long span = System.currentTimeMillis() - this.fragment.hintPrefs.getFirstOpenTime();
        // Only after half an hour since the first launch
        if (this.fragment.hintPrefs.isFirstDislikeShow() && span > 1800000L && this.fragment.getUserVisibleHintCompat() && this.fragment.isPageActive()) {
            this.fragment.hintPrefs.setFirstDislikeShow(false);
        }
    }

}
