/*
 * Web feed page for one channel, identified by the integer feedId read from the fragment
 * arguments. When it is created, and whenever it becomes or stops being the primary page, it
 * reports its state to EssayStatsManager with a stats name from onLoadFinish. When it is shown, it
 * also marks itself in AppData as the visible feed. onLoadFinish resolves that name from the
 * category list and caches it in topbarName, so later reports reuse it.
 */
package com.ss.android.essay.base.main;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.contract.FeedPageCallbacks;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.web.LoadFailedWebFragment;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;

import java.util.List;

/**
 * 显示Feed内容页面
 */
public class FeedFragment extends LoadFailedWebFragment implements FeedPageCallbacks {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Cached stats name, null until a category matching feedId is found; once set, onLoadFinish
     * returns it without scanning again.
     */
    private String topbarName;

    /**
     * Channel id from the "bundle_list_id" argument; it stays 0 when no arguments were set and
     * also serves as the tab index.
     */
    private int feedId = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if( PatchProxy.isSupport( new Object[]{ savedInstanceState }, this, patchRedirect, false, 4763, new Class[]{ Bundle.class }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ savedInstanceState }, this, patchRedirect, false, 4763, new Class[]{ Bundle.class }, Void.TYPE );
            return;
        }
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            feedId = args.getInt("bundle_list_id", 0);
        // Only a fragment reporting itself user-visible claims the current visible feed id, so a
        // page that is not visible does not take it over; the stats report below still passes true
        // either way.
        if (getUserVisibleHintCompat()) {
            AppData.inst().setCurrentVisibleFeedId(feedId);
        }

        EssayStatsManager.getInstance().updateFeedState(getActivity(), feedId, onLoadFinish(), true);
    }

    @Override
    public int getTabIndex() {
        return feedId;
    }

    @Override
    public void onRefresh(String channelTag){
        if( PatchProxy.isSupport( new Object[]{ channelTag }, this, patchRedirect, false, 4765, new Class[]{ String.class }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ channelTag }, this, patchRedirect, false, 4765, new Class[]{ String.class }, Void.TYPE );
            return;
        }
        // Besides reloading the web view, a refresh inside MainFragment gives that parent a chance
        // to show its agreement dialog.
        webView.reload();
        if (getParentFragment() instanceof MainFragment) {
            ((MainFragment)getParentFragment()).showAgreementDialogIfNeeded();
        }
    }

    @Override
    public void onPageShown(){

    }

    @Override
    public void onPageHidden(){

    }

    @Override
    public void onPrimaryPageSet() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 4766, new Class[]{  }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 4766, new Class[]{  }, Void.TYPE );
            return;
        }
        // Unlike onPrimaryPageUnset, this marks the feed as visible and passes true.
        AppData.inst().setCurrentVisibleFeedId(feedId);
        EssayStatsManager.getInstance().updateFeedState(getActivity(), feedId, onLoadFinish(), true);
    }

    @Override
    public void onPrimaryPageUnset() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 4767, new Class[]{  }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 4767, new Class[]{  }, Void.TYPE );
            return;
        }
        EssayStatsManager.getInstance().updateFeedState(getActivity(), feedId, onLoadFinish(), false);
    }

    @Override
    public String getPageKey() {
        // Two fixed feed ids map to constant keys; every other feed returns null, independent of
        // the name onLoadFinish builds.
        switch (feedId){
            case -20002:
                return "essence_topbar";
            case -20003:
                return "game_topbar";
            default:
                return null;
        }
    }

    public String onLoadFinish() {
        if( PatchProxy.isSupport( new Object[]{  }, this, patchRedirect, false, 4768, new Class[]{  }, String.class )){
            return (String)PatchProxy.accessDispatch( new Object[]{  }, this, patchRedirect, false, 4768, new Class[]{  }, String.class );
        }
        // An empty cached name is reset to null and rebuilt from the categories, and the first
        // category whose level equals feedId wins. Example: a category with tag "hot" and level 5
        // on feed 5 gives "hot_topbar". With no match, the method returns null and scans again on
        // the next call.
        if (StringUtils.isEmpty(topbarName)) {
            topbarName = null;
            List<CategoryInfo> allcategories = CategoryManager.getInstance(getActivity()).getCategories();
            for (CategoryInfo categoryInfo : allcategories) {
                if (categoryInfo.level == feedId) {
                    topbarName = categoryInfo.tag + "_topbar";
                    return topbarName;
                }
            }
        }
        return topbarName;
    }
}
