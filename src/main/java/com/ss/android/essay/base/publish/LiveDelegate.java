/*
 * Answers live-room questions for the publish module by looking up LiveFeedBridge through
 * ServiceLocator on each call. It falls back to false or to doing nothing when no bridge is
 * registered, after first deferring to a Robust patch if one exists.
 */
package com.ss.android.essay.base.publish;

import android.app.Activity;

import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_publish.LiveChecker;

public class LiveDelegate implements LiveChecker {
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public boolean isLiveActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeRedirect, false, 2497, new Class[]{Activity.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeRedirect, false, 2497, new Class[]{Activity.class}, Boolean.TYPE)).booleanValue();
        }
        // The bridge is looked up on each call rather than cached, so a bridge registered after
        // this object is created can still be found.
        LiveFeedBridge liveFeedBridge = ServiceLocator.getService(LiveFeedBridge.class);
        // A missing bridge counts as not live. Otherwise the result is whatever
        // isLiveRoomAvailable returns for this activity.
        if (liveFeedBridge == null || !liveFeedBridge.isLiveRoomAvailable(activity)) {
            return false;
        }
        return true;
    }

    @Override
    public void enterLive(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeRedirect, false, 2498, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeRedirect, false, 2498, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        LiveFeedBridge liveFeedBridge = ServiceLocator.getService(LiveFeedBridge.class);
        // The only action is asking the bridge to finish the given activity; without a bridge the
        // call silently does nothing.
        if (liveFeedBridge != null) {
            liveFeedBridge.finishActivity(activity);
        }
    }
}
