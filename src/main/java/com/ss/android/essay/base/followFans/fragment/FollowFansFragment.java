/*
 * Pages through one user's following or fans list and lets each row follow or unfollow. The tab
 * state lives in currentItem: pageUrl reads it to choose the address, and select changes it,
 * remarks the tabs and calls refresh, so the list starts again from offset 0 under the new
 * address. Follow taps run a FollowActionThread whose reply comes to followHandler on the main
 * thread, which updates the item, the helper's follow state and the stored following count.
 */
package com.ss.android.essay.base.followFans.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.task.FollowActionThread;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;

/**
 * The following and fans lists of the user of the user_id argument, behind two tabs
 * (current_item 0: following, 1: fans). The tabs show user_follow_count and user_fans_count.
 */
public class FollowFansFragment extends UserListFragment {
    static final String FOLLOWING_URL = "https://api.example/2/relation/following_list/";
    static final String FANS_URL = "https://api.example/2/relation/followed_list/";

    private long userId;
    private int currentItem;
    private TextView followTab;
    private TextView fansTab;

    /**
     * The parity of status tells the direction: even (2, not following) means a follow was asked,
     * odd (1 or 3) an unfollow. Status is not yet changed when the reply comes, so the same test
     * tells what succeeded. Example: status 2 with reply 1005 gives nowFollowing true, status 1
     * and following count +1; status 3 gives status 2 and -1. Any other reply only clears running
     * and redraws.
     */
    private final Handler followHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof FollowFanItem)) {
                return;
            }
            FollowFanItem item = (FollowFanItem) msg.obj;
            item.running = false;
            if (msg.what == 1005) {
                boolean nowFollowing = (item.status & 1) == 0;
                item.status = nowFollowing ? 1 : 2;
                FollowFansHelper.getInstance().setFollowState(item.id, nowFollowing);
                FollowFansHelper.getInstance().updateFollowingCount(nowFollowing ? 1 : -1);
            }
            updateItem(item);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every value falls back to 0, so the list asks for user_id 0 and opens
        // on the following tab.
        userId = args != null ? args.getLong("user_id") : 0;
        currentItem = args != null ? args.getInt("current_item") : 0;
        int followCount = args != null ? args.getInt("user_follow_count") : 0;
        int fansCount = args != null ? args.getInt("user_fans_count") : 0;
        followTab = (TextView) view.findViewById(R.id.follow_tab);
        fansTab = (TextView) view.findViewById(R.id.fans_tab);
        followTab.setText(getString(R.string.follow_tab_count, followCount));
        fansTab.setText(getString(R.string.fans_tab_count, fansCount));
        followTab.setVisibility(View.VISIBLE);
        fansTab.setVisibility(View.VISIBLE);
        followTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        fansTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(1);
            }
        });
        markTabs();
        return view;
    }

    private void markTabs() {
        followTab.setSelected(currentItem == 0);
        fansTab.setSelected(currentItem == 1);
    }

    /**
     * Tapping the tab already shown does nothing, so the loaded pages are kept.
     */
    void select(int item) {
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        markTabs();
        refresh();
    }

    @Override
    protected String pageUrl(int offset) {
        return (currentItem == 1 ? FANS_URL : FOLLOWING_URL) + "?user_id=" + userId
                + "&offset=" + offset + "&count=" + PAGE_SIZE;
    }

    @Override
    protected void onActionClick(FollowFanItem item) {
        if (item.running) {
            return;
        }
        item.running = true;
        updateItem(item);
        // Even status means the user is not followed yet, so the tap follows; odd means it
        // unfollows.
        boolean follow = (item.status & 1) == 0;
        new FollowActionThread(getActivity(), item.id, followHandler, follow, item).start();
    }
}
