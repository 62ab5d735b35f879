package com.ss.android.essay.base.feed.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.task.FollowActionThread;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.sdk.SpipeItem;

import java.lang.ref.WeakReference;

/**
 * The feed screens' tips over their lists (the tab activity and a channel screen): when the
 * server answers a digg with a message (e.g. to follow the post's author), a bubble shows it in
 * the screen's popup layer, yDistance above the view the digg came from; a tap on it follows the
 * author. The bubble goes away after the feed tip time, when the list scrolls or refreshes, or
 * when the screen pauses or leaves the feed.
 */
public class FeedController implements FeedItemCallback {
    private final WeakReference<Activity> activityRef;
    private final FrameLayout popupContainer;
    private final float yDistance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };
    /** Tips show only while the feed is the screen's shown page. */
    private boolean enabled = true;
    private boolean paused;
    private SpipeItem lastDigged;
    private TextView tipView;
    /** The item whose message the tip shows. */
    private SpipeItem tipItem;

    public FeedController(Activity activity, FrameLayout popupContainer, float yDistance) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.popupContainer = popupContainer;
        this.yDistance = yDistance;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
        hideTip();
    }

    @Override
    public void onDigg(SpipeItem spipeItem) {
        lastDigged = spipeItem;
    }

    @Override
    public void onActionResult(SpipeItem spipeItem, View anchor, String message) {
        if (!enabled || paused || popupContainer == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SpipeItem item = spipeItem != null ? spipeItem : lastDigged;
        hideTip();
        TextView view = new TextView(activity);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE6333333);
        int padding = (int) UIUtils.dip2Px(activity, 10);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followAuthor(activity, item);
                hideTip();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Math.max(0, topOf(anchor) - (int) yDistance);
        popupContainer.addView(view, params);
        tipView = view;
        tipItem = item;
        EventTracker.getInstance().onEvent(activity, "remind_follow", "show");
        handler.postDelayed(hideTask, Math.max(1, AppData.inst().getFeedTipDisplayDuration()) * 1000L);
    }

    @Override
    public void onItemClick(View view, SpipeItem spipeItem) {
        // The tip follows its item's digg button when that bar is redrawn (e.g. rebound after a scroll).
        if (tipView == null || spipeItem == null || spipeItem != tipItem || view == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        params.topMargin = Math.max(0, topOf(view) - (int) yDistance);
        tipView.setLayoutParams(params);
    }

    private int topOf(View anchor) {
        if (anchor == null) {
            return 0;
        }
        int[] anchorPos = new int[2];
        int[] containerPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        popupContainer.getLocationInWindow(containerPos);
        return anchorPos[1] - containerPos[1];
    }

    private void followAuthor(Activity activity, SpipeItem item) {
        if (!(item instanceof Essay) || ((Essay) item).mUserId <= 0) {
            return;
        }
        long userId = ((Essay) item).mUserId;
        FollowFansHelper.getInstance().setFollowState(userId, true);
        new FollowActionThread(activity, userId, null, true).start();
        EventTracker.getInstance().onEvent(activity, "remind_follow", "follow");
    }

    private void hideTip() {
        handler.removeCallbacks(hideTask);
        if (tipView != null && popupContainer != null) {
            popupContainer.removeView(tipView);
        }
        tipView = null;
        tipItem = null;
    }

    @Override
    public void setRefreshing(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            hideTip();
        }
    }

    @Override
    public void onRetry() {
        hideTip();
    }

    @Override
    public void clear() {
        hideTip();
        lastDigged = null;
    }
}
