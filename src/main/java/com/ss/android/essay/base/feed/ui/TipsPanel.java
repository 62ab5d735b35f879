package com.ss.android.essay.base.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.feed.action.DislikeMessageHandler;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.task.FollowActionThread;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.sdk.app.CommentActionThread;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the feed list fragments (FeedListFragment, EssayBaseFragment and the channel lists).
 * It keeps what every list shares: its items and saved list state (under the page index in
 * AppData), its category, the request state, the handler the feed loader answers on, and the
 * panel at the top of the list that shows a message ("N new posts") or a tip sent with the feed
 * answer, hidden again after a while. The list itself (views, adapter, requests) is left to the
 * subclasses through the hooks below.
 */
public abstract class TipsPanel extends AbsFragment implements FeedListener, FeedAdapterHost,
        com.bytedance.ies.uikit.base.UiOwner {

    /** The request code the detail screen is opened with; its result comes back to handleIntent. */
    public static final int REQUEST_CODE_DETAIL = 1001;

    protected Context context;
    /** The feed loader (FeedLoadThread) answers on it; onQueryFinished gets the answer. */
    protected Handler handler;
    protected final AppData stateManager = AppData.inst();
    protected final AccountManager loginManager = AccountManager.getInstance();

    protected List<FeedItem> items = new ArrayList<FeedItem>();
    /** The list's state kept across screens (AppData.getListData(getPageIndex())). */
    protected FeedListData listCache = new FeedListData();

    protected int categoryId;
    protected int categoryLevel;
    protected int listId;
    /** The kind of list (50 the essay bar, 64 a mixed feed, 67 a channel ...), set by setDefaultFeedType. */
    protected int feedStyle;
    /** Where the items are shown, for the statistics of the holders and the detail screen. */
    protected int feedSourceType;

    protected boolean requesting;
    protected boolean refreshing;
    protected boolean noMoreData;
    /** A loading state was asked for before the adapter existed. */
    protected boolean pendingLoading;
    protected int requestSeq;
    protected int savedIndex = -1;
    protected int scrollOffset;
    protected int pendingScrollPosition = -1;
    protected int clickedIndex = -1;
    protected View contentLayout;
    /** The extra object of the last feed answer; applyFeedExtra reads the tip from it. */
    protected JSONObject feedExtra;

    /** The tip shown in the panel, cleared once clicked. */
    Tip tip;
    private TextView tipView;
    final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideTipView();
        }
    };

    /**
     * A tip sent with a feed answer: a text, and where a click leads (an app scheme with its
     * package, else a web page).
     */
    public static class Tip {
        public String text;
        public String scheme;
        public String packageName;
        public String webUrl;
        /** How long the tip stays, in ms. */
        public long duration;

        static Tip parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            Tip tip = new Tip();
            tip.text = json.optString("display_info");
            tip.scheme = json.optString("open_url");
            tip.packageName = json.optString("package_name");
            tip.webUrl = json.optString("web_url");
            tip.duration = json.optLong("display_duration", 3) * 1000L;
            return TextUtils.isEmpty(tip.text) ? null : tip;
        }

        public void open(Activity activity) {
            if (activity == null || TextUtils.isEmpty(webUrl)) {
                return;
            }
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.setData(Uri.parse(webUrl));
            activity.startActivity(intent);
        }
    }

    // ---- hooks of the subclasses ----

    public abstract int getLayoutId();

    public abstract void onCreateViewAndList(View view, LayoutInflater inflater);

    public abstract void setupAdapter();

    public abstract void refreshAdapterData();

    public abstract void requestFeedData();

    public abstract void onQueryFinished(boolean success, FeedRequest request);

    public void setDefaultFeedType() {
    }

    public void refreshOnResume() {
    }

    public void notifyAdapterVisible() {
    }

    public void handleIntent(Intent intent) {
    }

    public void onCommentClick(FeedItem feedItem, CommentItem comment) {
    }

    public void onCommentShare(FeedItem feedItem, CommentItem comment) {
    }

    public void onCommentDetail(FeedItem feedItem, CommentItem comment) {
    }

    public void onItemEvent(FeedItem item, int event, boolean fromUser) {
    }

    public void onItemClick(FeedItem item) {
    }

    public void onItemLongClick(FeedItem item) {
    }

    /** Asks before deleting one of the user's own posts from the list (the lists that allow it). */
    public void onItemDelete(FeedItem item) {
    }

    public abstract void openDetail(FeedItem item, boolean viewComments);

    /** An essay of the list was deleted; once the delete went through it leaves the list. */
    public void onEssayRemoved(FeedItem item, boolean success) {
        if (success && item != null && items.remove(item)) {
            refreshAdapterData();
        }
    }

    /** The item's share button: the share dialog of the list shows for the essay. */
    public void onItemShare(FeedItem item) {
        if (item != null && item.essay != null) {
            EventBus.getDefault().post(new CommentAction(item));
        }
    }

    /** A reply to a hot comment shown under the item opens the comment's detail. */
    public void onCommentReply(FeedItem item, CommentItem comment) {
        onCommentDetail(item, comment);
    }

    /** A digg on a hot comment shown under the item: sent to the server and shown at once. */
    public void onCommentLike(FeedItem item, CommentItem comment) {
        if (item == null || item.essay == null || comment == null || comment.mUserDigg) {
            return;
        }
        comment.mUserDigg = true;
        comment.mDiggCount++;
        new CommentActionThread(context, null, "digg", comment, item.essay.mItemId).start();
        refreshAdapterData();
    }

    /** Follows or unfollows the item's author from its header. */
    public void onFollowChanged(FeedItem item, boolean follow) {
        if (item == null || item.essay == null || item.essay.mUserId <= 0) {
            return;
        }
        FollowFansHelper.getInstance().setFollowState(item.essay.mUserId, follow);
        new FollowActionThread(context, item.essay.mUserId, null, follow).start();
    }

    public void onCameraClick() {
    }

    /** Loads the list's saved state (items and paging) before the adapter is set up. */
    public void loadLocalCache() {
        FeedListData data = stateManager.getListData(getPageIndex());
        if (data != null) {
            listCache = data;
            items = new ArrayList<FeedItem>(data.feedItems);
        }
    }

    public boolean shouldAutoLoadMore() {
        return true;
    }

    public boolean isVideoPlayEnabled() {
        return false;
    }

    public boolean isViewComments() {
        return false;
    }

    public void logAction(String action) {
    }

    // ---- what the lists share ----

    /** The key of the list in AppData and towards the tab activity: the mix type, else the level. */
    public int getPageIndex() {
        return getMixType() != 0 ? getMixType() : categoryLevel;
    }

    public int getMixType() {
        return 0;
    }

    public int getFeedType() {
        return feedStyle;
    }

    /** Orders the lists of a pager; a list of a higher level sorts later. */
    public int getSortIndex() {
        return categoryLevel;
    }

    public int getFeedSourceCode() {
        return feedSourceType;
    }

    public int getHeaderHeight() {
        return 0;
    }

    public int getRequestCode() {
        return REQUEST_CODE_DETAIL;
    }

    public boolean canLoadMore() {
        return !requesting;
    }

    /** Loads the next page unless a request is on its way. */
    public void loadMore() {
        if (requesting) {
            return;
        }
        refreshing = false;
        requestFeedData();
    }

    /** A refresh from a source named for the statistics (pull down, tab, button ...). */
    public void refreshFeed(String source) {
        logAction(source);
        refreshFeed(true);
    }

    public void refreshFeed(boolean manual) {
        if (requesting) {
            return;
        }
        refreshing = true;
        requestFeedData();
    }

    /** The first load of a list that has nothing to show yet. */
    public void loadInitialData() {
        if (items.isEmpty()) {
            refreshFeed(false);
        } else {
            refreshAdapterData();
        }
    }

    /** The same reload as a pull down, started by the page itself (e.g. after a while away). */
    public void refreshFeedData() {
        refreshFeed(false);
    }

    public void putFeedExtras(Intent intent, FeedItem item) {
        intent.putExtra("mix_type", getMixType());
        intent.putExtra("feed_source", getFeedSourceCode());
        putPlayPosition(intent, item);
    }

    public void putPlayPosition(Intent intent, FeedItem item) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        handler = new DislikeMessageHandler(this, context);
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getInt("category_id", categoryId);
            categoryLevel = args.getInt("category_level", categoryLevel);
            listId = args.getInt("list_id", listId);
        }
        setDefaultFeedType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        contentLayout = view.findViewById(R.id.content_layout);
        tipView = (TextView) view.findViewById(R.id.notify_view_text);
        if (tipView != null) {
            tipView.setOnClickListener(new TipsClickListener(this));
        }
        onCreateViewAndList(view, inflater);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadLocalCache();
        setupAdapter();
        refreshAdapterData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
        notifyAdapterVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getRequestCode() && data != null) {
            handleIntent(data);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(hideTask);
        tipView = null;
        super.onDestroyView();
    }

    /** Shows a message in the panel; it goes away a second after it has faded in. */
    public void showMessage(String message) {
        if (tipView == null || TextUtils.isEmpty(message)) {
            return;
        }
        tip = null;
        showTipView(message, new PostAnimationListener(this));
    }

    /** Shows the tip of the last feed answer (feedExtra's "tips"), for the time it asks. */
    public void applyFeedExtra() {
        Tip parsed = feedExtra == null ? null : Tip.parse(feedExtra.optJSONObject("tips"));
        if (parsed == null || tipView == null) {
            return;
        }
        tip = parsed;
        showTipView(parsed.text, new DelayedPostAnimationListener(this, parsed.duration));
    }

    private void showTipView(String text, Animation.AnimationListener listener) {
        handler.removeCallbacks(hideTask);
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setAnimationListener(listener);
        tipView.startAnimation(fadeIn);
    }

    void hideTipView() {
        if (tipView != null) {
            tipView.clearAnimation();
            tipView.setVisibility(View.GONE);
        }
    }
}
