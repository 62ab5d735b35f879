/*
 * Timed task for an EssayBaseFragment that, when the fragment's view is valid, shows the cached
 * tip text if there is any and otherwise runs actionTask(1). It then reschedules the fragment's
 * refreshRunnable on uiHandler after the feed tip refresh interval. With an invalid view it only
 * logs in debug builds and schedules nothing, so the refresh cycle stops there.
 */
package com.ss.android.essay.base.feed.ui;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FeedTipTimerTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final EssayBaseFragment fragment;

    FeedTipTimerTask(EssayBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 3600, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ }, this, changeQuickRedirect, false, 3600, new Class[]{}, void.class);
            return;
        }
        if (!fragment.isViewValid()) {
            if (Logger.debug()) {
                Logger.d(
                        "EssayBaseFragment",
                        "mTipTimerTask view invalid category id is " + fragment.categoryId
                                + " level is " + fragment.categoryLevel);
            }
        } else {
            if (!StringUtils.isEmpty(fragment.listCache.tipText)) {
                fragment.showTipText();
            } else {
                fragment.actionTask(1);
            }
            // Removing pending posts first leaves at most one refreshRunnable queued, however
            // often this task runs.
            fragment.uiHandler.removeCallbacks(fragment.refreshRunnable);
            fragment.uiHandler.postDelayed(
                    fragment.refreshRunnable,
                    fragment.stateManager.getFeedTipRefreshInterval());
        }
    }
    
}
