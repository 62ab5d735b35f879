/*
 * Shows one item's comments as a paged list, lets the user sort, vote on, repost and write
 * comments, and caches what was loaded when the user backs out. initData picks the item, seeds a
 * CommentData from any cached copy, wires the adapter, footer and list, then decides whether to
 * query. Each query runs on a CommentQueryThread and comes back through the WeakHandler to
 * handleMsg and then onCommentsLoaded. That method drops stale replies by comparing each reply's
 * sequence number with one of three counters. currentList points at either the hot or the recent
 * list, and sorting, paging and posting all go through it; login round trips use request code 12
 * and carry the chosen comment in pendingItem.
 */
package com.ss.android.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.event.EventLogger;
import com.ss.android.common.menu.ActionPopup;
import com.ss.android.common.menu.MenuAction;
import com.ss.android.common.notify.ThemeChangeNotifier;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NightModeDetector;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.newmedia.AppData;
import com.ss.android.newmedia.CommentMerger;
import com.ss.android.newmedia.R;
import com.ss.android.newmedia.app.ToastHost;
import com.ss.android.night.NightModeState;
import com.ss.android.sdk.AccountChangeChecker;
import com.ss.android.sdk.CommentDialog;
import com.ss.android.sdk.GroupItem;
import com.ss.android.sdk.ItemKey;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.CommentAdapter;
import com.ss.android.sdk.app.CommentData;
import com.ss.android.sdk.app.CommentList;
import com.ss.android.sdk.app.CommentQueryThread;
import com.ss.android.sdk.app.ListFooter;
import com.ss.android.sdk.comment.Comment;
import com.ss.android.sdk.comment.CommentQuery;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论列表Activity
 */
public class CommentActivity extends BaseActivity implements NightModeDetector.Listener, WeakHandler.MessageCallback,
        ToastHost, CommentAdapter.SectionListener, CommentAdapter.ItemActionListener, CommentDialog.OnPostListener {

    /**
     * Supplies the adapter, the poster and the night-mode colors; createHost gets it from
     * ActivityHelper, and when it is null initData falls back to a plain CommentAdapter and
     * CommentDialog.
     */
    public static interface CommentHost {
        /**
         * Activity 创建后的通知
         */
        public void onActivityPrepared(Activity activity);

        /**
         * 创建CommentAdapter
         */
        public CommentAdapter createAdapter(Context context, CommentMode mode,
                                           CommentAdapter.SectionListener replyListener);

        /**
         * 创建发评论的实例
         */
        public CommentDialog createCommentManager(Activity activity);

        /**
         * 设定夜间模式的颜色
         * @param isNightMode 是否是夜间
         */
        public void applyNightMode(boolean isNightMode, TextView moreText);
    }

    /**
     * NORMAL shows one list with a sort toggle, DUAL_SECTION also sets hot comments on the
     * adapter, and TRIPLE_SECTION adds top comments whose top and hot sections page on their own
     * through loadMoreSection.
     */
    public static enum CommentMode {
        NORMAL,
        DUAL_SECTION,
        TRIPLE_SECTION,
    }

    /**
     * Routes the footer's load-more tap into requestMoreComments, which ignores the tap while a
     * main-channel load is already running.
     */
    private class FooterHolder extends ListFooter {
        public FooterHolder(View footerView) {
            super(footerView);
        }

        @Override
        protected void onLoadMore() {
            requestMoreComments();
        }
    }

	private static final String TAG = "CommentActivity";
	
	/**
	 * The footer label, recolored in applyThemeColors and handed to the host so it can apply its
	 * own night colors.
	 */
	protected TextView moreText;

    protected FooterHolder footerHolder;

    protected ListView commentListView;

    protected CommentAdapter adapter;

    protected View emptyView;

    protected View sofaView;

    /**
     * True while currentList is the hot list; toggleSortOrder flips it only in NORMAL mode.
     */
    protected boolean hotOrder;

    protected CommentDialog commentPoster;

    protected TextView writeCommentView;

    protected TextView sortButton;

    /**
     * Guards the main paging channel: requestMoreComments sets it, and it is cleared by a matching
     * reply in onCommentsLoaded or by onCommentPosted cancelling a load.
     */
    protected boolean loadingMore;

    protected ProgressBar loadingBar;

    protected MenuAction diggItem;

    protected MenuAction buryItem;

    protected MenuAction repostItem;

    protected ActionPopup.Listener menuListener;

    protected AccountManager accountManager;

    protected NightModeDetector mediaHelper;

    protected boolean firstLoad;

    protected GroupItem currentItem;

    protected CommentList currentList;

    /**
     * Can be set from the cache, from the item's commentBanned flag or from a reply, and nothing
     * shown here clears it; it disables the write button and hides repost in the menu.
     */
    protected boolean banned = false;

    /**
     * Makes the hint and notification-entrance logic in onResume run only on the first resume.
     */
    protected boolean needHint = true;

    WeakReference<Dialog> hintDialogRef;

    protected boolean fromNotification = false;

    protected CommentMode mode = CommentMode.TRIPLE_SECTION;

    protected boolean hasCache = false;

    protected int lastPosition = -1;

    private String extJson;

    /**
     * Comment picked in the popup menu; the digg, bury and repost handlers consume it, and it
     * survives a login round trip so the poster can be prefilled afterwards.
     */
    protected Comment pendingItem = null;

    protected boolean useSwipe = false;

    protected boolean useAnim = false;

    /**
     * Each counter is incremented when its request is sent, and a reply is applied only if its seq
     * still equals the counter. Example: seq 3 is in flight, the user posts in hot order,
     * moreRequestSeq becomes 4, and the seq 3 reply returns early.
     */
    protected int moreRequestSeq = 0;
    protected int topRequestSeq = 0;
    protected int recentRequestSeq = 0;

    protected boolean dirty = false;

    /**
     * Set when a result reports an account change; the next onResume acts on it and then clears
     * it.
     */
    private boolean shouldRestart = false;

    protected CommentHost host = null;

    /**
     * Placeholder for group 0 until initData builds the real one; it holds the top, hot and recent
     * lists, totalCount and the per-section loading flags.
     */
    protected CommentData commentData = new CommentData(0L);

    /**
     * Clears the reference before dismissing, so the null check in onDestroy keeps the task from
     * running again once it has fired.
     */
    final Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            Dialog d = hintDialogRef.get();
            hintDialogRef = null;
            if (d != null) {
                d.dismiss();
            }
        }
    };

    /**
     * Query threads post their results here and the hint timeout is scheduled on it; messages
     * arrive in handleMsg.
     */
    protected final WeakHandler handler = new WeakHandler(this);
    /**
     * Gates the more_comment event in requestMoreComments; it stays true in the code shown.
     */
    private boolean reportMoreEvent = true;

    @Override
    public void onItemAction(Comment item, View view, int position) {
    }

    /**
     * 日志：评论页面操作埋点
     */
    protected void logEvent(String label) {
        EventLogger.onEvent(this, getEventTag(), label);
    }

    protected String getEventTag() {
        return "comment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ss_comment_activity;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return useSwipe;
    }

    protected CommentHost createHost() {
        return  ActivityHelper.getCommentHost(this);
    }

    @Override
    protected void initData() {
    	// Network images stay allowed when there is no intent or no extra.
    	boolean useNetworkImg = true;
        Intent intent = getIntent();
        if (intent != null) {
        	useNetworkImg = intent.getBooleanExtra("allow_network_image", true);
        	this.useSwipe = intent.getBooleanExtra("use_swipe", false);
        	this.useAnim = intent.getBooleanExtra("use_anim", false);
        }
        super.initData();
        host = createHost();
        accountManager = AccountManager.getInstance();

        // The starting item is the account manager's current item; a group id passed in the intent
        // may replace it below.
        currentItem = accountManager.getCurrentItem();
        long fake_group_id = -1;
        ItemType fake_item_type = ItemType.ARTICLE;
        if (intent != null) {
           fromNotification = intent.getBooleanExtra("from_notification", false);
		   fake_group_id = intent.getLongExtra("intent_fake_groupid", -1L);
           fake_item_type = ItemType.fromValue(intent.getIntExtra("intent_fake_itemtype", 4));
           extJson = intent.getStringExtra("gd_ext_json");
           boolean useDualMode = intent.getBooleanExtra("use_dual_mode", false);
           if (useDualMode)
               mode = CommentMode.DUAL_SECTION;
        }

        // The override applies only for a positive id that differs from the current item in id or
        // type, and it is skipped when fromValue yields null. Example: the current item has id 10
        // and the intent has id 55, so item 55 is fetched through ActivityHelper.getItem.
        if (fake_group_id > 0 && (currentItem == null || currentItem.groupId != fake_group_id || currentItem.itemType != fake_item_type) && fake_item_type != null) {
            currentItem = ActivityHelper.getItem(new ItemKey(fake_group_id), fake_item_type);
        }

        if (currentItem != null) {
            // Malformed ext JSON is swallowed and the events are logged with null extras.
            JSONObject extJsonObj = null;
            if (!StringUtils.isEmpty(extJson)) {
                try {
                    extJsonObj = new JSONObject(extJson);
                } catch (Exception e) {
                }
            }

             EventLogger.onEvent(this, "enter_comment", null, currentItem.groupId, 0, extJsonObj);

            // 日志：页面进入事件
             EventLogger.onEvent(this, getEventTag(), "enter",
                    0, 0, extJsonObj);

            mediaHelper = new NightModeDetector(this, this);

            needHint = true;
            // Only NORMAL mode starts in hot order; the section modes start on the recent list,
            // with hot and top shown as separate sections.
            this.hotOrder = false;
            if (mode == CommentMode.NORMAL) {
                hotOrder = true;
            }
            loadingMore = false;
            firstLoad = true;
            if (host != null) {
                host.onActivityPrepared(this);
                commentPoster = host.createCommentManager(this);
            }
            // Also covers a host that returns null from createCommentManager.
            if (commentPoster == null) {
                commentPoster = new CommentDialog(this);
            }
            commentPoster.setOnPostListener(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            
            // The title bar's right button acts as the sort toggle and its right progress bar as
            // the loading indicator.
            sortButton = rightButton;
            updateSortButton();
            sortButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggleSortOrder();
                }
            });
            
            sortButton.setVisibility(mode == CommentMode.NORMAL ? View.VISIBLE : View.GONE);

            loadingBar = rightProgress;
            writeCommentView = (TextView) this.findViewById(R.id.ss_write_comment);
            writeCommentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onWriteCommentClick();
                }
            });
            setSofaClickListener(sofaView);

            // Ids 1, 2 and 3 must match the switch below; ids 1 and 2 both go to handleMenuAction,
            // with isDigg true only for id 1.
            diggItem = new MenuAction(1, getString(R.string.ss_action_digg),
                    null);
            buryItem = new MenuAction(2, getString(R.string.ss_action_bury),
                    null);
            repostItem = new MenuAction(3, getString(R.string.ss_action_repost), null);
            menuListener = new ActionPopup.Listener() {
                public boolean onActionClick(MenuAction action, View view) {
                    switch (action.getId()) {
                        case 1:
                        case 2:
                            handleMenuAction(action.getId() == 1);
                            break;
                        case 3:
                            onRepostClick();
                            break;
                    }
                    return true;
                }
            };
            
            // This overrides the use_swipe extra read above, so isSwipeEnabled and the login
            // intents see true from here on.
            useSwipe = true;

            // The cached lists are copied into this activity's own CommentList objects, so later
            // additions do not grow the cached instance's lists.
            commentData = new CommentData(currentItem.groupId);
            hasCache = false;
            CommentData cache = ActivityHelper.getCachedComments(this.currentItem);
            if (cache != null) {
                if (Logger.debug())
                    Logger.d(TAG, "get cached comments: " + currentItem.groupId);
                this.banned = cache.banned;
                this.hasCache = true;
                this.commentData.totalCount = cache.totalCount;
                copyCommentList(this.commentData.topList, cache.topList);
                copyCommentList(this.commentData.hotList, cache.hotList);
                copyCommentList(this.commentData.recentList, cache.recentList);
            }
            if (currentItem.commentBanned) {
                banned = true;
            }
            // A negative totalCount means no count is known yet, so the item's own comment count
            // is used.
            if (commentData.totalCount < 0)
                commentData.totalCount = currentItem.commentCount;
            // Everything later reads and writes through this alias, so it has to be moved whenever
            // hotOrder changes.
            currentList = hotOrder ? commentData.hotList : commentData.recentList;

            if (host != null)
                adapter = host.createAdapter(this, mode, this);
            else
                adapter = new CommentAdapter(this, null, mode);
            adapter.setItemActionListener(this);
            adapter.setItem(currentItem);

            commentListView = (ListView) this.findViewById(R.id.ss_list);
            View footer = inflater.inflate(R.layout.ss_new_comment_footer, commentListView,
                    false);
            View footerContent = footer.findViewById(R.id.ss_footer_content);
            footerHolder = new FooterHolder(footerContent);
            moreText = (TextView)footer.findViewById(R.id.ss_more);
            // The footer is added before setAdapter, which older ListView versions require, and it
            // is not selectable.
            commentListView.addFooterView(footer, null, false);
            
            // 添加header
            setupHeader();
            
            // The adapter gets the live list objects, so comments appended to them later appear
            // after notifyDataSetChanged.
            adapter.setComments(currentList.comments);
            if(mode != CommentMode.NORMAL){
                adapter.setHotComments(commentData.hotList.comments);
            }
            if(mode == CommentMode.TRIPLE_SECTION){
                adapter.setTopComments(commentData.topList.comments);
            }
            // Starts every section with no error code.
            updateSectionCounts(0, 0);
            if (commentData.totalCount > 0)
                adapter.setTotalCount(commentData.totalCount);
            adapter.setAllowNetworkImage(useNetworkImg);
            registerAdapter(adapter);
            adapter.setListView(commentListView);
            commentListView.setAdapter(adapter);
            commentListView.setRecyclerListener(adapter);
            commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any touch scroll or fling clears the comment-clicked flag that
                    // showCommentMenu sets.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING    ||
                            scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                        ActivityHelper.setCommentClicked(CommentActivity.this, false);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                }
            });
            commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showCommentMenu(view, position);
                }
            });

            this.footerHolder.hide();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // TRIPLE_SECTION without a cache always issues a full query, and with a cache shows
            // the empty view only when all three lists are empty. The other modes query only when
            // the current list is empty but the known count is nonzero; a count of zero shows the
            // empty view instead.
            if (mode == CommentMode.TRIPLE_SECTION) {
                if (!hasCache) {
                    requestMoreComments();
                } else {
                    if (commentData.topList.comments.isEmpty() && commentData.hotList.comments.isEmpty() &&
                            commentData.recentList.comments.isEmpty() && emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (currentList.comments.isEmpty()) {
                    if (commentData.totalCount == 0) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        requestMoreComments();
                    }
                }
            }
            // The more footer appears only when no load is running, something is listed and the
            // server said more exists.
            if (!loadingMore && !currentList.comments.isEmpty() && currentList.hasMore) {
                footerHolder.showMore();
            }
            updateWriteButton();
        } else {
            // Without an item there is nothing to show, so the activity closes.
            this.finish();
        }
    }

    /**
     * 子类中覆写这个方法确保body前有header。
     */
	public void setupHeader() {
	}

	@Override
    protected void onResume() {
        super.onResume();
        // True only on the first resume after a launch from a notification, because needHint is
        // cleared just below.
        boolean reportEntrance = fromNotification && needHint;
        if (needHint) {
            needHint = false;
            AppData mSettings = AppData.getInstance();
            // The flag is saved before the dialog shows, so the hint appears once even if the
            // activity dies while it is up.
            if (!mSettings.isCommentHintShown()) {
                mSettings.setCommentHintShown(true);
                Dialog dialog = new Dialog(this, R.style.slide_hint_dialog);
                dialog.setContentView(R.layout.comment_hint);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                dialog.getWindow().setGravity(Gravity.CENTER);

                dialog.show();
                hintDialogRef = new WeakReference<Dialog>(dialog);
                // The hint closes itself after 8 seconds. It is held weakly, and onDestroy removes
                // the pending task and closes a hint still showing.
                handler.postDelayed(hideHintTask, 8000L);
            }
        }
        if (mediaHelper != null) {
            mediaHelper.onResume();
        }
        // After an account change the account manager takes over instead of the splash check.
        if (shouldRestart) {
            AccountManager.handleAccountChanged(this, useAnim, useSwipe);
        } else {
            com.ss.android.essay.module.ad.SplashAdActivity.startSplashIfNeeded(this, com.ss.android.essay.module.ad.SplashAdActivity.class, reportEntrance);
        }
        shouldRestart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaHelper != null) {
            mediaHelper.onPause();
        }
    }

    @Override
    protected int getStatusBarStyle() {
        return ActivityHelper.isNightMode() ? 0 : 1;
    }
    
    @Override
    protected int getWindowBgColor() {
    	return R.color.ss_comment_window_bg;
    }
    
    @Override
    protected int getNightWindowBgColor() {
    	return R.color.ss_comment_window_bg_night;
    }

    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        // Colors are applied only when themeMode is 0; the adapter is then redrawn so its rows
        // pick up the new mode.
        if (themeMode == 0) {
        	if (host != null) {
        		host.applyNightMode(nightMode, this.moreText);
        	}
    	    int footerTextColor =  nightMode ? R.color.list_footer_text_night
                    : R.color.list_footer_text;
    	    if (moreText != null) {
    	    	moreText.setTextColor(this.getResources().getColor(footerTextColor));
    	    }
        	adapter.notifyDataSetChanged();
        }
    } 

    @Override
    public void onNightModeToggled() {
    	// Toggles from an inactive activity are ignored; otherwise the global night flag is
    	// inverted, listeners are notified, and this screen refreshes.
    	if (!isActive())
            return;
        boolean isNightMode = NightModeState.isNightMode();
        ActivityHelper.setNightMode(!isNightMode);
        ThemeChangeNotifier.notifyChanged(AppData.sAppContext);
        refreshTheme();
    }

    /**
     * The button stays visible when banned but is disabled and shows the ban hint.
     */
    protected void updateWriteButton() {
        writeCommentView.setEnabled(!banned);
        if (banned) {
            writeCommentView.setText(R.string.ss_ban_comment_hint);
        } else {
            writeCommentView.setText(R.string.ss_write_comment_hint);
        }
    }

    protected void updateSortButton() {
        // The section modes hide sorting and use one fixed title; NORMAL labels the button with
        // the order it would switch to.
        if(mode != CommentMode.NORMAL){
            sortButton.setVisibility(View.GONE);
            this.titleView.setText(R.string.ss_title_comments);
        }else{
            if (hotOrder) {
                sortButton.setText(R.string.ss_label_sort_by_time);
                this.titleView.setText(R.string.ss_title_comments_hot);
            } else {
                sortButton.setText(R.string.ss_label_sort_by_hot);
                this.titleView.setText(R.string.ss_title_comments_recent);
            }
            sortButton.setSelected(!hotOrder);
        }
    }

    @Override
    public void onCommentPosted(Comment reply) {
        // Replies that are null or have empty text, or that arrive after close or without an item,
        // are ignored.
        if (isClosed() || currentItem == null || reply == null)
            return;

        if (StringUtils.isEmpty(reply.text)) {
            return;
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        
        // The new reply is put at the head of the recent list, and in NORMAL mode at the head of
        // the hot list too.
        commentData.recentList.comments.add(0, reply);
        if (mode == CommentMode.NORMAL) {
            commentData.hotList.comments.add(0, reply);
        }
        // This only ever raises the count. Example: totalCount 3 while the current list now holds
        // 4, so both the data and the item count become 4.
        if (commentData.totalCount < currentList.comments.size()) {
            commentData.totalCount = currentList.comments.size();
            currentItem.commentCount = commentData.totalCount;
        }
        if (!hotOrder) {
            adapter.notifyDataSetChanged();
        } else {
            // A running load must be cancelled first because toggleSortOrder returns early while
            // loadingMore is set; bumping moreRequestSeq makes that reply stale.
            if (loadingMore) {
                moreRequestSeq++;
                loadingMore = false;
                loadingBar.setVisibility(View.GONE);
                sortButton.setVisibility(View.VISIBLE);
            }
            // Switches to the recent list so the new reply is shown at the top.
            toggleSortOrder();
        }
        
        if(mode != CommentMode.TRIPLE_SECTION){
            commentListView.setSelection(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout, then closes a hint that is still showing.
        handler.removeCallbacks(hideHintTask);
        if (hintDialogRef != null) {
            hideHintTask.run();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 comes from the login launches here; after a successful login the poster opens,
        // prefilled with the pending comment's repost text and id if one was chosen.
        if (requestCode == 12) {
            if (currentItem != null && accountManager.isLogin()
                    && !commentPoster.isShowing()) {
                String name = null;
                long pid = 0;
                if (pendingItem != null) {
                    name = pendingItem.getRepostContent(accountManager);
                    pid = pendingItem.id;
                }
                commentPoster.open(currentItem, name, pid);
                pendingItem = null;
            }
        } else {
            // An account change is only recorded here and handled on the next onResume.
            if (AccountChangeChecker.isAccountChanged(requestCode, resultCode, data)) {
                shouldRestart = true;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    void toggleSortOrder() {
        // Outside NORMAL mode there is no sort order, so the button is just hidden.
        if(mode != CommentMode.NORMAL){
            sortButton.setVisibility(View.GONE);
        } else{
            // Switching while a page is loading is refused, so a reply cannot land in the wrong
            // list.
            if (loadingMore)
                return;
            hotOrder = !hotOrder;
            currentList = hotOrder ? commentData.hotList : commentData.recentList;
            if (hotOrder) {
                logEvent("hot_order");
            } else {
                logEvent("time_order");
            }
            updateSortButton();
            adapter.setComments(currentList.comments);
            adapter.notifyDataSetChanged();
            footerHolder.hide();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // After a switch, an empty list either shows the empty view when the count is 0 or
            // fetches a page.
            if (currentList.comments.isEmpty()) {
                if (commentData.totalCount == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    requestMoreComments();
                }
            } else {
                if (currentList.hasMore) {
                    // A short list is topped up right away when online. Example: 3 comments with
                    // hasMore fetches a page, while 8 comments only show the more footer.
                    if (currentList.comments.size() < 5 && NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                        requestMoreComments();
                    } else {
                        footerHolder.showMore();
                    }
                }
            }
        }

    }

    protected void onWriteCommentClick() {
        // Cleared so a login round trip started here reopens a blank poster instead of a repost.
        pendingItem = null;

        if (currentItem == null)
            return;

        if (banned)
            return;
        
        // 日志：写评论事件，群为 xiangping
        EventLogger.onEvent(this, "xiangping", "write_comment");
        
        // Logged-out users go to login with code 12, and onActivityResult then opens the poster.
        if (accountManager.isLogin()) {
            commentPoster.open(currentItem, null, 0);
        } else {
            Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
        	intent.putExtra("use_swipe", this.useSwipe);
        	intent.putExtra("use_anim", this.useAnim);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public void loadMoreSection(boolean isTop) {
        int topError = 0;
        int recentError = 0;
        if (isClosed())
            return;
        if (mode == CommentMode.TRIPLE_SECTION && hasCache) {
            if (isTop && (commentData.topList.comments.isEmpty() || commentData.sectionLoading[0])
                    || !isTop && (commentData.hotList.comments.isEmpty() || commentData.sectionLoading[1])) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                if (isTop) {
                    topError = 12;
                } else {
                    recentError = 12;
                }
            } else {
                int action = 0;
                int offset = 0;
                int requestSeq = 0;
                CommentQuery request = null;
                if (isTop) {
                    requestSeq = ++topRequestSeq;
                    commentData.sectionLoading[0] = true;
                    action = 3;
                    offset = commentData.topList.offset;
                } else {
                    requestSeq = ++recentRequestSeq;
                    commentData.sectionLoading[1] = true;
                    action = 1;
                    offset = commentData.hotList.offset;
                }
                // Always true here, since the guard above admits only TRIPLE_SECTION.
                boolean withCount = mode == CommentMode.TRIPLE_SECTION;
                request = new CommentQuery(
                        requestSeq, currentItem, action, offset, 20,
                        0L, withCount);
                CommentQueryThread task = new CommentQueryThread(this, handler, request);
                task.start();
            }
            // Redraws so the section shows its spinner, or its error when offline.
            this.updateSectionCounts(topError, recentError);
            adapter.notifyDataSetChanged();
        }
    }

    void updateSectionCounts(int topError, int recentError) {
        // Passes each section's hasMore, loading flag and error to the adapter; the second section
        // uses the hot list's hasMore.
        boolean topLoadingMore = commentData.sectionLoading[0];
        boolean recentLoadingMore = commentData.sectionLoading[1];
        adapter.setSectionState(commentData.topList.hasMore, topLoadingMore,
                topError, commentData.hotList.hasMore,
                recentLoadingMore, recentError);
    }

    /**
     * Sends one 20-item page on the main channel unless one is already running. NORMAL sends
     * action 1 for hot and 2 for recent, DUAL_SECTION sends -1, and TRIPLE_SECTION sends -2 from
     * offset 0 until a snapshot exists, then 2.
     */
    void requestMoreComments() {
        if (!loadingMore) {
            loadingMore = true;
            loadingBar.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
            if (reportMoreEvent) {
                EventLogger.onEvent(this,
                        "xiangping", "more_comment");
            }
            footerHolder.showLoading();

            int startPos = currentList.offset;
            moreRequestSeq++;
            int requestSeq = moreRequestSeq;
            long lastCommentId = 0L;
            // The item's anchor comment id is sent only with the first page.
            if (startPos == 0 && currentItem != null) {
                lastCommentId = currentItem.getAnchorCommentId();
            }
            int action = 0;
            if (mode == CommentMode.NORMAL) {
                action = hotOrder ? 1 : 2;
            } else if (mode == CommentMode.DUAL_SECTION) {
                action = -1;
            } else {
                if (hasCache) {
                    action = 2;
                } else {
                    action = -2;
                    startPos = 0;
                }
            }
            boolean withCount = mode == CommentMode.TRIPLE_SECTION;
            CommentQuery request = new CommentQuery(
                    requestSeq, currentItem, action, startPos, 20,
                    lastCommentId, withCount);
            CommentQueryThread task = new CommentQueryThread(this, handler, request);
            task.start();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Results arriving after the views are gone are dropped.
        if (!isViewValid()) {
            return;
        }
        boolean success = false;
        switch (msg.what) {
            // 1003 marks success and falls through to share the 1004 handling.
            case 1003:
                success = true;
            case 1004:
                if (msg.obj instanceof CommentQuery) {
                    onCommentsLoaded(success, (CommentQuery) msg.obj);
                }
                break;
            default:
        }
    }

    /**
     * Replaces dest's contents with src's. A null src empties dest but keeps its old offset and
     * hasMore, except that an empty dest always ends with hasMore false. The offset is raised to
     * at least the item count. Example: src has 5 comments at offset 0, so dest ends at offset 5.
     */
    void copyCommentList(CommentList dest, CommentList src) {
        dest.comments.clear();
        if (src != null) {
            dest.comments.addAll(src.comments);
            dest.hasMore = src.hasMore;
            dest.offset = src.offset;
        }
        if (dest.offset < dest.comments.size()) {
            dest.offset = dest.comments.size();
        }
        if (dest.comments.isEmpty()) {
            dest.hasMore = false;
        }

    }

    void appendCommentPage(CommentList dest, CommentList src, int count) {
        // Only comments not already in dest are appended; a page with nothing new stops paging for
        // that list, yet the offset still moves on by count. Example: offset 20 and count 20 give
        // 40.
        List<Comment> newItems = CommentMerger.filterNew(dest.comments, src.comments);
        if (!newItems.isEmpty()) {
            dest.comments.addAll(newItems);
            dest.hasMore = src.hasMore;
        } else {
            dest.hasMore = false;
        }
        dest.offset += count;
    }

    public void onCommentsLoaded(boolean success, CommentQuery request) {
        // Replies are matched to their channel first: top and hot section replies in
        // TRIPLE_SECTION check their own counters, and every other reply checks moreRequestSeq. A
        // stale reply returns before any flag is cleared.
        if (currentItem == null || request == null)
            return;
        boolean more = true;
        int errorTop = 0;
        int errorRecent = 0;
        if (mode == CommentMode.TRIPLE_SECTION && request.action == 3) {
            if (topRequestSeq != request.seq)
                return;
            commentData.sectionLoading[0] = false;
        } else if (mode == CommentMode.TRIPLE_SECTION && request.action == 1) {
            if (recentRequestSeq != request.seq)
                return;
            commentData.sectionLoading[1] = false;
        } else {
            if (moreRequestSeq != request.seq)
                return;
            loadingMore = false;
        }
        // The sort button returns only in NORMAL mode, the only mode where it is used.
        loadingBar.setVisibility(View.GONE);
        if (mode == CommentMode.NORMAL)
            sortButton.setVisibility(View.VISIBLE);

        if (!success) {
            // A failed section page marks only that section with the error; a failed main page
            // swaps the footer for a state chosen by error code, 12, 14 or 15, with a generic
            // error otherwise.
            if (mode == CommentMode.TRIPLE_SECTION && (request.action == 3 || request.action == 1)) {
                more = false;
                if (request.action == 3) {
                    errorTop = request.error;
                } else {
                    errorRecent = request.error;
                }
                updateSectionCounts(errorTop, errorRecent);
                adapter.notifyDataSetChanged();
            } else {
                this.footerHolder.hide();
                switch (request.error) {
                    case 12:
                        footerHolder.showNoNetwork();
                        break;
                    case 14:
                        footerHolder.showTimeout();
                        break;
                    case 15:
                        footerHolder.showServerError();
                        break;
                    default:
                        footerHolder.showError();
                        break;
                }
            }
        } else {
            // A ban in the reply is kept, but a reply without one does not lift an earlier ban.
            if (request.banned) {
                banned = request.banned;
            }
            if (banned && currentItem != null) {
                currentItem.commentBanned = true;
            }
            updateWriteButton();

            commentData.banned = banned;
            adapter.setExtraData(request.extraData);
            if (mode == CommentMode.TRIPLE_SECTION) {
                // Action -2 returns a full snapshot that replaces all three lists; hasCache then
                // switches later main pages to action 2 and unlocks section paging.
                if (request.action == -2) {
                    more = false;
                    copyCommentList(commentData.topList, request.topList);
                    copyCommentList(commentData.hotList, request.hotList);
                    copyCommentList(commentData.recentList, request.recentList);
                    // A negative count in the reply leaves the total untouched; otherwise the
                    // total is kept at no less than the recent list size.
                    if (request.totalCount >= 0) {
                        commentData.totalCount = request.totalCount;
                        if (commentData.totalCount < commentData.recentList.comments.size()) {
                            commentData.totalCount = commentData.recentList.comments.size();
                        }
                        if (currentItem != null) {
                            currentItem.commentCount = commentData.totalCount;
                        }
                    }
                    hasCache = true;
                    if (currentList.hasMore) {
                        this.footerHolder.showMore();
                    } else {
                        this.footerHolder.hide();
                        if (commentData.topList.comments.isEmpty() && commentData.hotList.comments.isEmpty() &&
                                commentData.recentList.comments.isEmpty() && emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (request.action == 3) {
                    more = false;
                    appendCommentPage(commentData.topList, request.topList, request.count);
                } else if (request.action == 1) {
                    appendCommentPage(commentData.hotList, request.hotList, request.count);
                    more = false;
                }
            }

            // Main-channel results: the offset comes from the request, not the list size. Example:
            // offset 20 and count 20 give a next offset of 40.
            if (more) {
                this.footerHolder.hide();
                int oldSize = currentList.comments.size();
                if (commentData.loadTime <= 0) {
                    commentData.loadTime = System.currentTimeMillis();
                }
                currentList.offset = request.offset + request.count;
                // Action 1 results are read from the hot list and everything else from the recent
                // list.
                CommentList listData = request.action == 1 ? request.hotList : request.recentList;
                // An empty page ends paging and shrinks both counts to what is already loaded.
                if (listData == null || listData.comments.isEmpty()) {
                    currentItem.commentCount = oldSize;
                    currentList.hasMore = false;
                    commentData.totalCount = oldSize;
                    if (commentData.topList.comments.isEmpty() && commentData.hotList.comments.isEmpty() &&
                            commentData.recentList.comments.isEmpty() && emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On DUAL_SECTION's first page the hot section is refreshed from the same
                    // reply.
                    if (mode == CommentMode.DUAL_SECTION && request.offset == 0
                            && request.hotList != null && !request.hotList.comments.isEmpty()) {
                        copyCommentList(commentData.hotList, request.hotList);
                    }
                    List<Comment> newItems = CommentMerger
                            .filterNew(currentList.comments, listData.comments);
                    currentList.comments.addAll(newItems);
                    int currentSize = currentList.comments.size();
                    currentList.hasMore = listData.hasMore;
                    // Paging continues only while the server total exceeds what is loaded.
                    // Example: 40 loaded and a total of 35 stops paging and sets the count to 40.
                    if (request.totalCount > currentSize) {
                        currentSize = request.totalCount;
                    } else {
                        currentList.hasMore = false;
                    }
                    adapter.setTotalCount(currentSize);
                    commentData.totalCount = currentSize;
                    currentItem.commentCount = commentData.totalCount;
                    if (currentList.hasMore) {
                        this.footerHolder.showMore();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            // Section results and the snapshot only refresh section states here; the main-list
            // path above redraws by itself.
            if (!more) {
                updateSectionCounts(errorTop, errorRecent);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Consumes pendingItem so a second tap cannot reapply the vote. Digg goes through diggComment
     * with the list view; bury calls voteComment with false, then redraws.
     */
    protected void handleMenuAction(boolean isDigg) {
        if (pendingItem != null) {
            if (isDigg) {
                logEvent("digg_menu");
            } else {
                logEvent("bury_menu");
            }
            Comment item = pendingItem;
            pendingItem = null;
            if (isDigg) {
                adapter.diggComment(item, commentListView);
            } else {
                adapter.voteComment(item, isDigg);
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void onRepostClick() {
        // When login is needed pendingItem is kept, so the result handler can prefill the repost
        // after login.
        if (pendingItem != null && currentItem != null) {
            logEvent("repost_menu");
            Comment item = pendingItem;
            if (accountManager.isLogin()) {
                String content = item.getRepostContent(accountManager);
                commentPoster.open(currentItem, content, item.id);
                pendingItem = null;
            } else {
                Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
            	intent.putExtra("use_swipe", this.useSwipe);
            	intent.putExtra("use_anim", this.useAnim);
                startActivityForResult(intent, 12);
            }
        }
    }

   void showCommentMenu(View view, int position) {
        // Taps outside the adapter's range are ignored, and rows whose tag is not a Comment open
        // no menu.
        if (adapter == null || position < 0 || position >= adapter.getCount())
            return;

        // Set before the menu shows; a later scroll clears it.
        ActivityHelper.setCommentClicked(this, true);

        Object tag = adapter.getComment(position);
        Comment item = null;
        if (tag instanceof Comment) {
            item = (Comment) tag;
        }

        if (item != null) {
            logEvent("click_comment");

            pendingItem = item;
            String diggTitle;
            String buryTitle;
            // A comment the user already dugg or buried gets the matching already-voted label.
            if (item.digged) {
                diggTitle = getString(R.string.ss_action_digg_exist);
                buryTitle = getString(R.string.ss_action_bury);
            } else if (item.buried) {
                diggTitle = getString(R.string.ss_action_digg);
                buryTitle = getString(R.string.ss_action_bury_exist);
            } else {
                diggTitle = getString(R.string.ss_action_digg);
                buryTitle = getString(R.string.ss_action_bury);
            }

            // The titles are format strings that receive the current counts; the same MenuAction
            // objects are reused on every show.
            diggItem.setTitle(String.format(diggTitle, item.diggCount));
            buryItem.setTitle(String.format(buryTitle, item.buryCount));

            ActionPopup menu = new ActionPopup(this);
            menu.addAction(diggItem);
            menu.addAction(buryItem);
            // Repost is offered only while comments are not banned.
            if (!banned) {
                menu.addAction(repostItem);
            }
            menu.setListener(menuListener);
            menu.showAt(view);
        }
    }

    @Override
    protected void onBackButtonPressed() {
        logEvent("back_button");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Caching here lets the next visit to this item start from the loaded lists. When this is
        // the task's root, the app's launch intent is started after finishing so the user stays in
        // the app.
        ActivityHelper.cacheComments(currentItem, commentData);
        if (!this.isFinishing()) {
            final Intent intent = isTaskRoot() ? PackageUtils.getLaunchIntent(this, getPackageName()) : null;
            this.finish();
            if (intent != null)
                startActivity(intent);
        }
    }

    @Override
    public void showToast(int icon, int textRes) {
        // Resolves the string resource and delegates to the text overload.
        showToast(icon, getString(textRes));
    }

    public void setSofaClickListener(View sofaView) {
        // The listener does nothing on click; a null view is skipped.
        if (sofaView != null) {
            sofaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

}
