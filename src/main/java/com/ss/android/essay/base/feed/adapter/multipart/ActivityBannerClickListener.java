/*
 * Handles a tap on the activity banner that FeedTagHolder.bind shows while an essay's activity is
 * running. It logs an "active_banner" click event with the essay's category and item ids, then
 * opens ChannelActivity for that category from "bar_feed" with the activity tip always turned on.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public class ActivityBannerClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FeedTagHolder owner;
    final Essay essay;

    ActivityBannerClickListener(FeedTagHolder owner, Essay essay) {
        this.owner = owner;
        this.essay = essay;
    }

    @Override
    public void onClick(View view) {
        // When PatchProxy reports a patch for this method, the patched body runs and the logging
        // and navigation below are skipped.
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3680, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3680, new Class[]{View.class}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(owner.context, "active_banner", "click", essay.mCategoryId, essay.mItemId);
        // The long category id is narrowed to int, and the ranking list is requested only when
        // mIsShowRankingList is positive.
        ChannelActivity.startWithOptions(owner.context, (int) essay.mCategoryId, "bar_feed", true, essay.mIsShowRankingList > 0);
    }
}
