/*
 * Attached by BannerCarouselView to its pager, so the auto-scroll timer is held while a finger is
 * down.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BannerTouchListener implements View.OnTouchListener {
    public static ChangeQuickRedirect redirect;
    final BannerCarouselView owner;

    BannerTouchListener(BannerCarouselView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{v, event}, this, redirect, false, 5924, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, redirect, false, 5924, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Pause auto-scrolling while the user touches the pager, resume on release or cancel.
        switch (event.getAction()) {
            // Move events leave the
            // timer as it is.
            case MotionEvent.ACTION_DOWN:
                // Removes the carousel's pending AutoScrollTask, the same instance
                // PageChangeListener reposts, so no advance fires during the touch.
                this.owner.pager.removeCallbacks(this.owner.autoScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Starts the full 5000 ms wait again from the release, the same delay
                // postAutoScroll uses.
                this.owner.pager.postDelayed(this.owner.autoScrollTask, 5000);
                break;
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false;
    }
}
