/*
 * Hosts a ChannelEssayListFragment for one category, launched through createIntent, start or
 * startWithOptions with the category id, source and two flags. init checks the id and commits the
 * fragment. Later state arrives through EventBus onEvent handlers, registered in onResume and
 * unregistered in onDestroy. The ChannelItem event supplies the title, the activity-window flag
 * and the item that sharing and publishing need. Scroll, flag and load-more events restyle the
 * title bar and show, hide or slide the publish button. The lifecycle methods also pulse the
 * publish ring, set up and clean the video-playback environment, and log stay time.
 */
package com.ss.android.essay.base.channel.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.LoadMoreEvent;
import com.ss.android.essay.base.event.PublishBarEvent;
import com.ss.android.essay.base.event.ScrollStateEvent;
import com.ss.android.essay.base.feed.ui.ChannelEssayListFragment;
import com.ss.android.essay.base.feed.ui.FeedController;
import com.ss.android.essay.base.main.TabBarHost;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.topic.TopicShareHelper;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class ChannelActivity extends BaseActivity implements TabBarHost {

    /**
     * Static redirect table read by PatchProxy; the enum and the anonymous listeners each declare
     * their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until onEvent(ChannelItem) delivers an item. While it is null, showMoreActions and
     * submitPublish return early, the title keeps its default style and no stay time is logged.
     */
    ChannelItem channelItem;

    private ChannelEssayListFragment channelFragment;

    /**
     * Pulses the publish button's outer ring; it is built in init, started in onResume and ended
     * in onPause.
     */
    private ValueAnimator publishAnimator;

    /**
     * Looked up once when the activity is constructed and may be null, in which case submitPublish
     * skips opening the publish screen.
     */
    private PublishService publishService = com.bytedance.ies.sm.ServiceLocator.getService(PublishService.class);
    /**
     * Created on the first showMoreActions call and reused by later calls.
     */
    private MoreActionDialog shareDialog;
    private View refreshView;
    private View refreshBackground;

    private ImageView moreActionView;

    /**
     * Built in onCreate and handed out by getFeedController.
     */
    private FeedItemCallback feedController;

    /**
     * 当前 channel 是不是：活动频道
     */
    boolean isActivityTopic;

    /**
     * Distance in pixels the publish button slides down when collapsed. Zero means not yet
     * measured, so setPublishBtnState computes it the first time it is needed.
     */
    private int collapseOffset;
    /**
     * Starts as SHOW, which matches the button made visible in init with no translation.
     */
    private PublishBtnState publishBtnState = PublishBtnState.SHOW;

    public FeedItemCallback getFeedController() {
        return this.feedController;
    }

    /**
     * Fetched again from the ServiceLocator on each onResume and may be null; cleanVideoEnv,
     * onBackPressed and setUpVideoEnv all check for null before using it.
     */
    private IVideoPlayControlService videoPlayService;

    private enum PublishBtnState {
        COLLAPSED,
        SHOW;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Wall-clock time in milliseconds of the last onResume; onStop subtracts it to log stay time.
     */
    private long startTime;

    private View publishButton;

    private View titleContainer;

    private ProgressBar progressBar;

    private FrameLayout popupLayer;

    private View statusBarView;

    private boolean titleSplitHidden = true;

    /**
     * Set in onCreate so that setUpVideoEnv adds the status bar height to the video holder's
     * margin once, not on every resume.
     */
    private boolean needStatusMargin;

    private View backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Most methods here open with this check: when PatchProxy reports a replacement for the
        // method, the call is forwarded to it and the body is skipped.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2290, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2290, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        popupLayer = (FrameLayout) findViewById(R.id.fl_popup);
        // When the tint manager exists with flag bit 1 set, the popup layer's top margin grows by
        // the status bar height. The same test decides the video holder margin in setUpVideoEnv.
        if (mTintManager != null && (mTintManager.getFlags() & 1) != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popupLayer.getLayoutParams();
            lp.topMargin += UIUtils.getStatusBarHeight(this);
            popupLayer.setLayoutParams(lp);
        }

        needStatusMargin = true;

        // Resources.getDimension returns pixel values as floats, so this offset is in pixels for
        // the device's density. It is passed to FeedController together with the popup layer it
        // uses.
        final float yDistance =
                getResources().getDimension(R.dimen.remind_follow_height)//remind_bar 的高度
                        + getResources().getDimension(R.dimen.remind_follow_triangle_height)//箭头高度
                        + getResources().getDimension(R.dimen.remind_follow_triangle_margin_top)//箭头 margin top
                        + getResources().getDimension(R.dimen.remind_follow_distance)//箭头与刷新按钮间距
                        + getResources().getDimension(R.dimen.channel_header_height)//channel 对齐 高度
                        - getResources().getDimension(R.dimen.title_bar_height)//titlebar 高度
                        - getResources().getDimension(R.dimen.channel_title_height);//title bar 高度

        feedController = new FeedController(this, popupLayer, yDistance);
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2291, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2291, new Class[0], Void.TYPE);
            return;
        }
        super.init();

        statusBarView = findViewById(R.id.title_bar_status);
        // Without a tint manager, the status bar placeholder keeps its layout visibility and
        // height. With one, it is shown at exactly the status bar height.
        if (mTintManager != null) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.getLayoutParams().height = mTintManager.getStatusBarHeight();
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // createIntent stores the id as a long, and it is narrowed to int here. A missing extra
        // yields -1, and any id of 0 or less closes the activity before any views or the fragment
        // are set up.
        int intentCategoryId = (int) intent.getLongExtra("category_id", -1);
        if (intentCategoryId <= 0) {
            finish();
            return;
        }

        String source = intent.getStringExtra("category_source");
        boolean show_ranklist = intent.getBooleanExtra("is_show_ranklist", false);
        // This is only the starting value; onEvent(ChannelItem) later recomputes it from the
        // item's activity window.
        isActivityTopic = intent.getBooleanExtra("bundle_is_activity_topic", false);

        initViews();
        refreshView = findViewById(R.id.refresh);
        refreshBackground = findViewById(R.id.refresh_background);

        final View publishOuterRing = findViewById(R.id.publish_outer_ring);
        // Scales from 1 to 0.9 over 1000 ms, then back, with no end, giving a steady pulse on the
        // outer ring.
        publishAnimator = ValueAnimator.ofFloat(1, 0.9F);
        publishAnimator.addUpdateListener(new ScaleAnimatorListener(this, publishOuterRing));
        publishAnimator.setRepeatCount(ValueAnimator.INFINITE);
        publishAnimator.setRepeatMode(ValueAnimator.REVERSE);
        publishAnimator.setInterpolator(new LinearInterpolator());
        publishAnimator.setDuration(1000);
        publishButton = findViewById(R.id.publish);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(new PublishClickListener(this));

        // The fragment gets the category id and source from the intent, a fixed level of 6 and the
        // ranklist flag, and it replaces whatever root_view holds.
        channelFragment = new ChannelEssayListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", intentCategoryId);
        args.putInt("category_level", 6);
        args.putString("category_source", source);
        args.putBoolean("is_show_ranklist", show_ranklist);
        channelFragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.root_view, channelFragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but
        // the change is then not kept in that saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getRootViewId() {
        return R.id.tab_fragment;
    }

    @Override
    public int getWindowsFlags() {
        return 1;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.discovery_activity_layout;
    }

    /**
     * Builds the launch intent with both boolean extras false. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an Activity start it.
     */
    public static Intent createIntent(Context context, int categoryId, String source) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(categoryId), source}, null, changeQuickRedirect, true, 2292, new Class[]{Context.class, Integer.TYPE, String.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Integer(categoryId), source}, null, changeQuickRedirect, true, 2292, new Class[]{Context.class, Integer.TYPE, String.class}, Intent.class);
        }
        Intent intent = new Intent(context, ChannelActivity.class);
        // Stored as a long because init reads it with getLongExtra. An int extra would not be
        // found there, init would get -1 and the activity would finish.
        intent.putExtra("category_id", (long) categoryId);
        intent.putExtra("bundle_is_activity_topic", false);
        intent.putExtra("category_source", source);
        intent.putExtra("is_show_ranklist", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Context context, int categoryId, String source) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(categoryId), source}, null, changeQuickRedirect, true, 2293, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(categoryId), source}, null, changeQuickRedirect, true, 2293, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        Intent intent = createIntent(context, categoryId, source);
        context.startActivity(intent);
    }

    public static void startWithOptions(
            Context context,
            int categoryId,
            String source,
            boolean is_activity_topic,
            boolean show_ranklist) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(categoryId), source, new Byte(is_activity_topic ? (byte) 1 : (byte) 0), new Byte(show_ranklist ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2294, new Class[]{Context.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(categoryId), source, new Byte(is_activity_topic ? (byte) 1 : (byte) 0), new Byte(show_ranklist ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2294, new Class[]{Context.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Reuses createIntent, then overwrites its two false flags with the caller's values, since
        // putExtra replaces an existing key.
        Intent intent = createIntent(context, categoryId, source);

        intent.putExtra("bundle_is_activity_topic", is_activity_topic);
        intent.putExtra("is_show_ranklist", show_ranklist);

        context.startActivity(intent);
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2295, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2295, new Class[0], Void.TYPE);
            return;
        }
        titleContainer = findViewById(R.id.title_container);
        backButton = findViewById(R.id.back);
        moreActionView = (ImageView) findViewById(R.id.topic_more_action);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The title stays empty until onEvent(ChannelItem) sets the channel name. Its width is
        // capped at the screen width minus 140 dp.
        mTitleView.setText("");
        mTitleView.setMaxWidth(UIUtils.getScreenWidth(this) - (int) UIUtils.dip2Px(this, 140));

        backButton.setOnClickListener(clickListener);
        moreActionView.setOnClickListener(clickListener);

        // With channelItem still null, this takes the default branch of updateTitleStyle: visible
        // title, white bar and the default arrow.
        updateTitleStyle(0);
    }

    /**
     * Mode 0, for a channel that has a topic background, gives the see-through look: hidden title,
     * transparent bar and status bar, and the light arrow. Any other mode, or no background,
     * brings back the visible title on white, the default arrow and the status bar colour chosen
     * by mIsStatusDark.
     */
    private void updateTitleStyle(int mode) {
        if (PatchProxy.isSupport(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 2296, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 2296, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (channelItem != null && !TextUtils.isEmpty(channelItem.topic_background) && mode == 0) {
            mTitleView.setVisibility(View.GONE);
            mTitleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            backButton.setBackgroundResource(R.drawable.arrow_channel);
            statusBarView.setBackgroundResource(android.R.color.transparent);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
            backButton.setBackgroundResource(R.drawable.arrow_channel_default);
            statusBarView.setBackgroundColor(mIsStatusDark ? this.getStatusBarBgColor()
                    : this.getSecondStatusBarBgColor());
        }
    }

    /**
     * Shared by the back and more-action buttons; it chooses by the clicked view's id and ignores
     * any other id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2315, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2315, new Class[]{View.class}, Void.TYPE);
                return;
            }
            int id = v.getId();
            if (R.id.back == id) {
                onBackPressed();
            } else if (R.id.topic_more_action == id) {
                showMoreActions();
            }
        }
    };

    private void showMoreActions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2297, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2297, new Class[0], Void.TYPE);
            return;
        }
        // There is nothing to share until the channel item has arrived.
        if (channelItem == null) {
            return;
        }

        // Kept in a final local so the listener below logs against this item even if channelItem
        // changes later.
        final ChannelItem channel = channelItem;

        if (shareDialog == null) {
            shareDialog = new MoreActionDialog(this,
                    R.style.more_action_dialog);
        }

        // Replaces any listener set by an earlier call; a status code of -6 is logged as a
        // share-bar cancel.
        shareDialog.setActionListener(new CommentDialogView.ActionListener() {

            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAction(DialogInterface dialog, int statusCode) {
                if (PatchProxy.isSupport(new Object[]{dialog, new Integer(statusCode)}, this, changeQuickRedirect, false, 2328, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(statusCode)}, this, changeQuickRedirect, false, 2328, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                } else if (statusCode == -6) {
                    EventTracker.getInstance().onEvent(ChannelActivity.this, "share_bar", "cancel", channel.id, 0);
                }
            }
        });

        // TopicShareHelper connects the dialog to this channel, and the click event is logged
        // after that setup.
        new TopicShareHelper(this, channel).setListener(shareDialog);

        EventTracker.getInstance().onEvent(this, "share_bar", "click", channel.id, 0);
    }

    /**
     * EventBus delivers this once the activity is registered. It stores the item and sets the
     * title. It marks an activity topic only when isActivity is positive and the current time in
     * seconds is strictly between the start and end times. For example, with start 100 and end
     * 200, now 150 gives true but now 200 gives false.
     */
    public void onEvent(ChannelItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 2298, new Class[]{ChannelItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 2298, new Class[]{ChannelItem.class}, Void.TYPE);
            return;
        }
        if (item == null) {
            return;
        }
        if (!isViewValid()) {
            return;
        }

        channelItem = item;

        mTitleView.setText(channelItem.name);

        long now = System.currentTimeMillis() / 1000;
        if (item.isActivity > 0
                && now > item.mActivityStartTime
                && now < item.mActivityEndTime) {
            isActivityTopic = true;
        } else {
            isActivityTopic = false;
        }
    }

    public void onEvent(PublishBarEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2299, new Class[]{PublishBarEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2299, new Class[]{PublishBarEvent.class}, Void.TYPE);
            return;
        }
        if (!this.isViewValid()) {
            return;
        }

        if (isActivityTopic) {
            return;
        }
    }

    /*
     * 提交发贴
     */

    final void submitPublish() {
        // Needs channelItem, which is passed whole as the topic to the publish screen. The
        // anti-spam device upload runs even when publishService is null.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2300, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2300, new Class[0], Void.TYPE);
            return;
        }
        if (channelItem == null) {
            return;
        }

        EventTracker.getInstance().onEvent(this, "publish", "submit", channelItem.id, 0);
        if (publishService != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("topic_object", channelItem);
            bundle.putString("bundle_reference", "bar");
            bundle.putBoolean("should_show_live", false);
            bundle.putString("from", "topic_detail");
            publishService.startPublishActivity(this, bundle);
        }

        AntiSpamManager.getInstance().uploadDeviceInfo(this, "publish");
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2301, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2301, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // onResume runs on every return to the foreground, so registration is checked first to
        // avoid registering twice. Unregistering waits until onDestroy, so events can still arrive
        // while paused, and the handlers check isViewValid before touching views.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Set up on each resume and cleaned in onStop, so the video environment exists between
        // those two calls.
        setUpVideoEnv();

        // Reset on every resume, so each logged stay covers only the time since the latest return.
        startTime = System.currentTimeMillis();

        if (publishAnimator != null) {
            publishAnimator.start();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2302, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2302, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();

        if (publishAnimator != null) {
            // Stops the pulse while paused; onResume starts it again.
            publishAnimator.end();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2303, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2303, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();

        cleanVideoEnv();

        // Logs the stay time in milliseconds since the last onResume, and only once the channel
        // item is known.
        if (channelItem != null) {
            EventTracker.getInstance().onEvent(this, "tab_stay_time", "bar", channelItem.id, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2304, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2304, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void cleanVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2305, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2305, new Class[0], Void.TYPE);
            return;
        }
        if (videoPlayService != null) {
            videoPlayService.cleanEnv(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2306, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2306, new Class[0], Void.TYPE);
            return;
        }

        // 播放器消费了返回键时不再关闭页面
        if (videoPlayService == null || !videoPlayService.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void onEvent(ContextAction event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2307, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2307, new Class[]{ContextAction.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        // The event performs its own action, with this activity as its context.
        event.perform(this);
    }

    /**
     * 根据标志隐藏或显示标题栏与发贴按钮
     */
    public void onEvent(FlagHolder event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2308, new Class[]{FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2308, new Class[]{FlagHolder.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        if (event.getFlag()) {
            titleContainer.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(ScrollStateEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2309, new Class[]{ScrollStateEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2309, new Class[]{ScrollStateEvent.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        // Only channels with a topic background switch styles. At title style 0 the bar is
        // transparent with the light icon. Any other style gives white with the dark icon.
        if (channelItem != null && !TextUtils.isEmpty(channelItem.topic_background)) {
            if (event.getTitleStyle() == 0) {
                updateTitleStyle(0);
                mTitleBarSplit.setVisibility(View.INVISIBLE);
                mTitleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                moreActionView.setImageResource(R.drawable.channel_more_action_light);
            } else {
                updateTitleStyle(1);
                mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
                moreActionView.setImageResource(R.drawable.channel_more_action_dark);
            }
        }

        // At the top, the divider under the title bar is hidden. Away from the top, it is shown
        // only when the title is visible, so the see-through style gets no divider.
        // titleSplitHidden records which case applied.
        if (event.isAtTop()) {
            titleSplitHidden = true;
            mTitleBarSplit.setVisibility(View.INVISIBLE);
        } else {
            if (mTitleView.getVisibility() == View.VISIBLE) {
                mTitleBarSplit.setVisibility(View.VISIBLE);
            }
            titleSplitHidden = false;
        }
    }

    private void setUpVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2310, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2310, new Class[0], Void.TYPE);
            return;
        }
        // Fetched again on each resume. The holder is prepared only if the service reports that
        // the environment is not already set up for this activity.
        videoPlayService = com.bytedance.ies.sm.ServiceLocator.getService(IVideoPlayControlService.class);
        if (videoPlayService != null
                && !videoPlayService.isEnvSetUp(this)) {
            FrameLayout viewContainer = (FrameLayout) findViewById(R.id.top_video_holder);
            // needStatusMargin is cleared after the first change, so later resumes do not keep
            // adding the status bar height to the holder's top margin.
            if (needStatusMargin && mTintManager != null && (mTintManager.getFlags() & 1) != 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();
                lp.topMargin += UIUtils.getStatusBarHeight(this);
                needStatusMargin = false;
            }
            videoPlayService.setUpEnv(this, viewContainer);
        }
    }

    /**
     * The refresh background view acts as the title view for TabBarHost, and setTopBarVisibility
     * shows or hides that same view.
     */
    @Override
    public View getTitleView() {
        return refreshBackground;
    }

    @Override
    public void setTopBarVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 2311, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 2311, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            refreshBackground.setVisibility(visibility);
        }
    }

    @Override
    public void setTabBarVisibility(int visibility) {

    }

    /**
     * Returns 0 when the button is missing or not VISIBLE. The measured height is also 0 before
     * the first layout pass.
     */
    public int getPublishBtnHeight() {
        int height = 0;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2312, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2312, new Class[0], Integer.TYPE)).intValue();
        }
        if (publishButton != null && publishButton.getVisibility() == View.VISIBLE) {
            height = publishButton.getMeasuredHeight();
        }
        return height;
    }

    public void onEvent(LoadMoreEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2313, new Class[]{LoadMoreEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2313, new Class[]{LoadMoreEvent.class}, Void.TYPE);
        } else if (event != null && isActive()) {
            setPublishBtnState(event.shouldShow() ? PublishBtnState.SHOW : PublishBtnState.COLLAPSED);
        }
    }

    private void setPublishBtnState(PublishBtnState state) {
        if (PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, 2314, new Class[]{PublishBtnState.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state}, this, changeQuickRedirect, false, 2314, new Class[]{PublishBtnState.class}, Void.TYPE);
            return;
        }
        // Repeating the current state does nothing, so a run of load-more events does not restart
        // the animation.
        if (state != publishBtnState) {
            publishBtnState = state;

            // Cancelling first stops any slide still running toward the other state before the new
            // one begins.
            publishButton.animate().cancel();
            if (state == PublishBtnState.SHOW) {
                publishButton.animate().translationY(0);
            } else if (state == PublishBtnState.COLLAPSED) {
                // The offset is the gap from the button's top on screen to the bottom of the decor
                // view, so translating by it moves the button just past the bottom edge. For
                // example, with the decor bottom at 1920 and the button top at 1750, it slides
                // down 170 px. A result of 0 or less is not applied, and it is measured again on
                // the next collapse.
                if (collapseOffset <= 0) {
                    int[] position = new int[2];
                    publishButton.getLocationOnScreen(position);
                    collapseOffset = getWindow().getDecorView().getBottom() - position[1];
                }
                if (collapseOffset > 0) {
                    publishButton.animate().translationY(collapseOffset);
                }
            }
        }
    }
}
