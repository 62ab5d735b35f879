/*
 * Delayed task that makes one attempt to show the dislike guide for its MixFeedFragment.
 * showHotCommentGuide posts it 600 ms ahead on the fragment's UI handler, and pausing or hiding
 * the fragment removes it.
 */
package com.ss.android.essay.base.feed.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DislikeGuideTask implements Runnable {
    public static ChangeQuickRedirect redirectPatch;

    final MixFeedFragment owner;

    DislikeGuideTask(MixFeedFragment mixFeedFragment) {
        this.owner = mixFeedFragment;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 3281, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 3281, new Class[0], Void.TYPE);
        } else {
            long l = System.currentTimeMillis() - this.owner.stateManager.getFirstOpenTime();
            // The conditions are checked left to right, so the popup is attempted only after
            // 1,800,000 ms (30 minutes) since first open. Only a popup that actually shows clears
            // the flag, so a failed attempt can retry on a later post.
            if ((this.owner.stateManager.isFirstDislikeShow()) && (l > 1800000L) && (this.owner.getUserVisibleHintCompat()) && (this.owner.scheduleHotCommentGuide())) {
                this.owner.stateManager.setFirstDislikeShow(false);
            }
        }
    }
}
