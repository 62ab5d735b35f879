/*
 * Handles a tap on the "#category# " span that FeedTagHolder.bind puts before the essay text. It
 * logs two enter events and sends item action 20 with the holder's sourcePage through the holder's
 * DiggBuryController. It then opens ChannelActivity for the essay's category, turning the activity
 * tip on only under the same running-activity test that bind uses for the banner.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public class CategoryBarClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FeedTagHolder owner;
    final Essay essay;

    CategoryBarClickListener(FeedTagHolder owner, Essay essay) {
        this.owner = owner;
        this.essay = essay;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3866, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3866, new Class[]{View.class}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(owner.context, "click_bar", "enter", essay.mCategoryId, essay.mItemId);
        EventTracker.getInstance().onEvent(owner.context, "bar", "enter", essay.mCategoryId, essay.mItemId);
        owner.feedActionManager.sendItemActionWithText(20, essay, owner.sourcePage);

        // whether an activity of this category is running right now
        long curTime = System.currentTimeMillis() / 1000;
        // Both bounds are exclusive, so at exactly the start or end second the tip is off. The tip
        // is also off whenever the context is not an EssayTabActivity, even inside the window.
        boolean startActivityTip = essay.mIsActivity > 0
                && curTime > essay.mActivityStartTime
                && curTime < essay.mActivityEndTime
                && owner.context instanceof EssayTabActivity;

        ChannelActivity.startWithOptions(owner.context, (int) essay.mCategoryId, "bar_feed", startActivityTip,
                essay.mIsShowRankingList > 0);
    }
}
