/*
 * Shows one feed channel as a web page and reports that channel's visibility to the shared
 * FeedListLoader and AppData. The channel is identified by an int id read from the fragment
 * arguments in onActivityCreated, and every other callback uses that id, so callbacks that run
 * earlier see the default 0. onPrimaryPageSet marks the feed as visible and current,
 * onPrimaryPageUnset marks it hidden, and onRefresh reloads the web view. Each visibility report
 * carries a topbar name that is looked up lazily in ChannelManager's category list and then cached
 * in a field.
 */
package com.ss.android.essay.base.main;

import com.ss.android.essay.base.main.widget.ParentPageCallback;
import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.channel.ChannelManager;
import com.ss.android.essay.base.channel.data.ChannelQuery;
import com.ss.android.essay.base.web.BaseWebViewFragment;
import com.ss.android.essay.basemodel.essay.loader.FeedListLoader;
import com.ss.android.essay.baseview.feed.contract.FeedPageCallbacks;

import java.util.List;

public class ChannelFeedFragment extends BaseWebViewFragment implements FeedPageCallbacks {
    /**
     * Static patch hook checked by PatchProxy.isSupport at the top of most methods. When a patch
     * is present, PatchProxy.accessDispatch runs instead of the body below it.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Channel id, 0 until it is set from the arguments. It is also returned as the tab index and
     * compared against ChannelQuery.categoryLevel.
     */
    private int feedId = 0;
    /**
     * Cached result of getTopbarName; an empty value means it has not been resolved yet.
     */
    private String topbarName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2913, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 2913, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0, the same as having no arguments at all.
            feedId = bundle.getInt("bundle_list_id", 0);
        }
        // Only a page that is user-visible at creation claims the current-feed slot; hidden pages
        // wait for onPrimaryPageSet to set it.
        if (getUserVisibleHintCompat()) {
            AppData.inst().setCurrentVisibleFeedId(feedId);
        }
        // The loader is told the feed is visible whatever the user-visible hint says.
        FeedListLoader.getInstance().onFeedVisibilityChanged(getActivity(), feedId, getTopbarName(), true);
    }

    @Override
    public int getTabIndex() {
        // The channel id doubles as the tab index, so the index can be negative, as with the ids
        // in getPageKey.
        return feedId;
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    /**
     * 触发下拉刷新
     */
    @Override
    public void onRefresh(String from) {
        if (PatchProxy.isSupport(new Object[]{from}, this, quickRedirect, false, 2915, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from}, this, quickRedirect, false, 2915, new Class[]{String.class}, Void.TYPE);
        } else {
            // A refresh is a plain reload of the web page held by BaseWebViewFragment.
            contentWebView.reload();
            // The parent is notified only if it implements ParentPageCallback.
            if (getParentFragment() instanceof ParentPageCallback) {
                ((ParentPageCallback) getParentFragment()).onChildRefresh();
            }
        }
    }

    @Override
    public void onPrimaryPageSet() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2916, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2916, new Class[0], Void.TYPE);
            return;
        }
        AppData.inst().setCurrentVisibleFeedId(feedId);
        FeedListLoader.getInstance().onFeedVisibilityChanged(getActivity(), feedId, getTopbarName(), true);
    }

    @Override
    public void onPrimaryPageUnset() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2917, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2917, new Class[0], Void.TYPE);
        } else {
            // Only the loader is told here; AppData's current visible feed id keeps its value
            // until the next onPrimaryPageSet overwrites it.
            FeedListLoader.getInstance().onFeedVisibilityChanged(getActivity(), feedId, getTopbarName(), false);
        }
    }

    @Override
    public String getPageKey() {
        String topbar = null;
        // Only two channel ids have fixed page keys; any other id returns null.
        switch (feedId) {
            case -20002: {
                topbar = "essence_topbar";
                break;
            }
            case -20003: {
                topbar = "game_topbar";
                break;
            }
        }
        return topbar;
    }

    public String getTopbarName() {
        String topbar = null;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2918, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2918, new Class[0], String.class);
        } else {
            // An empty cache triggers a scan. A scan that finds nothing stores null, so a channel
            // with no matching category is scanned again on every call.
            if (StringUtils.isEmpty(topbarName)) {
                List<ChannelQuery> channels = ChannelManager.getInstance(getActivity()).getCategories();
                for (ChannelQuery c : channels) {
                    if (c.categoryLevel == feedId) {
                        // The first matching category wins; for example, a description of "video"
                        // gives "video_topbar".
                        topbar = c.description + "_topbar";
                        break;
                    }
                }
                this.topbarName = topbar;
                return topbarName;
            } else {
                return topbarName;
            }
        }
    }
}
