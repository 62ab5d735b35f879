/*
 * Reacts to paging in the main fragment's channel pager. Scrolling keeps the video player's
 * position in sync, runs the owner's top-bar retry hook and posts a load-more event. Selecting a
 * page clears that tab's badges, records the new channel as the current and selected one, shows or
 * hides the host activity's top bar and tab bar, and logs an "enter" event under a tag built from
 * the channel. It writes straight into fields of the owner fragment, so it must only be built with
 * a fragment whose tab strip, channel list and app data are already set.
 */
package com.ss.android.essay.base.main;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.event.LoadMoreEvent;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;

import de.greenrobot.event.EventBus;

public class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	public static ChangeQuickRedirect patchRedirect;
    MainPageChangeListener(MainFragment owner)
    {
        this.owner = owner;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    	if (PatchProxy.isSupport(new Object[]{new Integer(position),new Float(positionOffset),new Integer(positionOffsetPixels)}, this, patchRedirect, false, 4703,new Class[] { int.class, float.class, int.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position),new Float(positionOffset),new Integer(positionOffsetPixels)}, this, patchRedirect, false, 4703,new Class[] { int.class, float.class, int.class }, Void.TYPE);
            return;
		}
        // The video service may not be registered, so syncing is skipped when the lookup returns
        // null.
        IVideoPlayControlService videoService = ServiceLocator.getService(IVideoPlayControlService.class);
        if(null != videoService)
            videoService.syncPosition();
        // The feed tip hides on a scroll of the pager as on a scroll of a list (onRetry, the
        // callback's scroll hook).
        if(owner.topBarListener != null)
            owner.topBarListener.onRetry();
        // The scroll callback fires many times during a single swipe, so several load-more events
        // can be posted for one page change.
        LoadMoreEvent loadMoreEvent = new LoadMoreEvent(true);
        EventBus.getDefault().post(loadMoreEvent);
    }

    public void onPageSelected(int position)
    {
    	if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 4704,new Class[] { int.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ new Integer(position)}, this, patchRedirect, false, 4704,new Class[] { int.class }, Void.TYPE);
            return;
    	}
        super.onPageSelected(position);
        // Only the first matching branch runs, so a tab of type 6 never has the type 3 badges
        // cleared here.
        if(owner.tabStrip.isCategoryTypeAt(6, position))
        {
            if(AppData.inst().getTabLiveNewFlag())
            {
                AppData.inst().setTabLiveNewFlag(false);
                owner.tabStrip.clearNewFlag(position);
            }
        } else
        if(owner.tabStrip.isCategoryTypeAt(3, position))
        {
            owner.tabStrip.setDongtaiRedDotFlag(false);
            owner.tabStrip.setDongtaiNewLiveFlag(false);
        } else
        if(owner.tabStrip.isCategoryIdAt(-20003, position))
        {
            owner.tabStrip.setGameRedDotVisibility(false);
            GameRemindManager.getInstance().setNeedShowRedDot(owner.getContext(), false);
        }
        // The pager position is used directly as an index into the owner's channel list, so the
        // two must stay the same length and order.
        CategoryInfo categoryInfo = owner.channels.get(position);
        // The category's level field is what serves as the channel id, both here and in the
        // CategoryManager.
        owner.currentChannelId = categoryInfo.level;
        CategoryManager.getInstance(owner.getActivity()).setSelectedCategoryId(categoryInfo.level);
        FragmentActivity activity = owner.getActivity();
        if(activity instanceof TabBarHost)
        {
            if(owner.tabStrip.isCategoryTypeAt(6, position))
            {
                TabBarHost tabBarHost = (TabBarHost)activity;
                tabBarHost.setTopBarVisibility(View.GONE);
            } else
            {
                ((TabBarHost)activity).setTopBarVisibility(View.VISIBLE);
            }
            // The id checked here is the one stored a few lines above, so selecting category
            // -20003 or -10002 hides the tab bar and every other category shows it.
            if(CategoryManager.getInstance(owner.getActivity()).getSelectedCategoryId() == -20003 || CategoryManager.getInstance(owner.getActivity()).getSelectedCategoryId() == -10002)
            {
                ((TabBarHost)activity).setTabBarVisibility(View.GONE);
            } else
            {
                ((TabBarHost)activity).setTabBarVisibility(View.VISIBLE);
            }
        }
        // For a category whose tag is "hot", the tag becomes "hot_topbar" and is used as the stats
        // tab id, the tracker label and the saved event id.
        String topBarTag = (new StringBuilder()).append(categoryInfo.tag).append("_topbar").toString();
        EssayStatsManager.getInstance().setCurrentTabEventId(topBarTag);
        EventTracker.getInstance().onEvent(owner.getActivity(), topBarTag, "enter");
        // The saved position lets the pager return to this tab later.
        owner.appData.saveLastTabPosition(position);
        owner.appData.setMainPageCurrentTabEventId(topBarTag);
        owner.hideGameRemind();
    }

    final MainFragment owner;
}
