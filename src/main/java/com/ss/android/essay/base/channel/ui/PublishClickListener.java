/*
 * Publish-button handler for a ChannelActivity: it records a publish event for activity topics and
 * then starts publishing. It reads the activity's fields directly.
 */
package com.ss.android.essay.base.channel.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;

public class PublishClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChannelActivity activity;

    PublishClickListener(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2318, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2318, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The event needs both isActivityTopic and a non-null channelItem; submitPublish runs
        // either way.
        if (this.activity.isActivityTopic && this.activity.channelItem != null) {
            EventTracker.getInstance().trackEvent(this.activity, "publish", "activity", this.activity.channelItem.id, 0L);
        }
        this.activity.submitPublish();
    }
}
