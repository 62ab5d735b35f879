/*
 * Pages through recommended users and follows or unfollows them with the same handshake as the
 * following list. onActionClick marks the item running and starts a FollowActionThread, and
 * followHandler, on the main thread, applies the result to the item, the helper's follow state and
 * the stored following count.
 */
package com.ss.android.essay.base.followFans.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.task.FollowActionThread;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;

/**
 * Users the server recommends to follow; the button follows or unfollows.
 */
public class RecommendFollowingFragment extends UserListFragment {
    static final String RECOMMEND_URL = "https://api.example/neihan/user/recommend_following/";

    private final Handler followHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof FollowFanItem)) {
                return;
            }
            FollowFanItem item = (FollowFanItem) msg.obj;
            item.running = false;
            // Status still holds its value from before the request, so even (not following) means
            // a follow just succeeded: 2 becomes 1 and the count grows by one; 1 or 3 becomes 2
            // and the count drops by one.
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
    protected String pageUrl(int offset) {
        return RECOMMEND_URL + "?offset=" + offset + "&count=" + PAGE_SIZE;
    }

    @Override
    protected int emptyTextRes() {
        return R.string.recommend_following_empty;
    }

    @Override
    protected void onActionClick(FollowFanItem item) {
        if (item.running) {
            return;
        }
        item.running = true;
        updateItem(item);
        new FollowActionThread(getActivity(), item.id, followHandler, (item.status & 1) == 0, item).start();
    }
}
