/*
 * Shows list items one per page in a pager, in one of two modes: a single item fetched by id, or a
 * slice of a saved feed list keyed by feed_id. In list mode it keeps two lists, items (the raw
 * saved list) and displayItems (the subset filterDisplayable keeps), and toDisplayIndex and
 * toRawIndex translate positions between them. initViews picks the mode, parseIntent restores the
 * list from AppConfig, and bindViews wires the toolbar and cache. loadMoreComments and
 * onLoadResult append pages, with requestId discarding stale replies. Background results come back
 * through the WeakHandler to handleMsg, and on back the current raw index and list state are saved
 * and returned as the result.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.stats.EventReporter;
import com.ss.android.common.util.DensityUtils;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.MessageCallback;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.adapter.DetailAdapter;
import com.ss.android.essay.base.adapter.ItemViewHolder;
import com.ss.android.essay.base.adapter.multipart.holder.MultiPartViewHolder;
import com.ss.android.essay.base.app.AdManager;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.cache.DetailCache;
import com.ss.android.essay.base.model.AdInfo;
import com.ss.android.essay.base.model.Comment;
import com.ss.android.essay.base.model.CommentListState;
import com.ss.android.essay.base.model.CommentRequest;
import com.ss.android.essay.base.model.ListItem;
import com.ss.android.essay.base.share.ShareableActivity;
import com.ss.android.essay.base.task.CommentAction;
import com.ss.android.essay.base.task.CommentActionTask;
import com.ss.android.essay.base.task.CommentCallback;
import com.ss.android.essay.base.task.CommentDataHelper;
import com.ss.android.essay.base.task.CommentLoadTask;
import com.ss.android.essay.base.task.DetailFetchThread;
import com.ss.android.essay.base.widget.CommentShareDialog;
import com.ss.android.essay.base.widget.DetailTipWidget;
import com.ss.android.newmedia.UrlUtils;
import com.ss.android.sdk.Content;
import com.ss.android.sdk.ContentType;
import com.ss.android.sdk.SdkResultHandler;
import com.ss.android.sdk.TipHelper;
import com.ss.android.sdk.TipWidget;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.StatisticsRecorder;
import com.ss.android.sdk.report.ReportBundle;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情展览
 */
public class ExhibitionActivity extends BaseDetailActivity
        implements MessageCallback, ShareableActivity, CommentCallback {

    /**
     * handleMsg treats this code as a finished by-id fetch whose obj is the ListItem to show, and
     * 10007 as a failed one.
     */
    protected static final int MSG_FETCH_DONE = 10006;

    int listId;
    String statisticsTag;

    /**
     * currentIndex is a position in displayItems, not in items.
     */
    int currentIndex;
    /**
     * items is the same list object as state.items, so appending to it also changes the state that
     * onBackPressed saves.
     */
    List items;
    List displayItems;

    ExhibitionAdapter adapter;

    CommentDataHelper dataHelper;
    /**
     * requestId is bumped whenever a load starts or bindViews runs, and onLoadResult drops any
     * reply carrying an older id, so only the latest request can change the lists.
     */
    int requestId;
    boolean loadingMore;
    WeakHandler handler = new WeakHandler(this);
    LayoutInflater inflater;

    View titleBar;
    View toolBar;
    View postComment;
    View errorBtn;

    TextView titleText;
    private TextView rightText;
    ProgressBar progressBar;

    ColorFilter grayFilter;
    int layoutMode = 2;
    DetailCache cache;
    AppConfig config;

    boolean firstLoad = true;

    /**
     * detailById is read from get_detail_by_id at the start of initViews. It turns off swipe-back
     * and the scroll hint, and changes what back does.
     */
    boolean detailById = false;
    long detailId = 0;

    AdManager adManager;

    /**
     * state is replaced in parseIntent by the saved state for feedId. Its hasMore, hasMoreLocal
     * and cursor fields steer paging.
     */
    CommentListState state = new CommentListState();

    long hotCommentId = 0;
    boolean viewComments = false;
    boolean fromNotification = false;

    private boolean reportedEnter = false;

    int feedId;
    int categoryId;
    int categoryLevel;
    long activityId;
    int mixType;
    int activityOrderType;

    /**
     * refreshOnResume is set when SdkResultHandler consumes an activity result. The next onResume
     * then runs a login check and clears the flag.
     */
    private boolean refreshOnResume = false;

    IWXAPI wxApi;

    private ItemActionListener itemListener;
    ThirdPartyHelper helper;

    /**
     * The listener is built here so it already exists when initViews passes it to
     * ThirdPartyHelper.
     */
    public ExhibitionActivity() {
        itemListener = new ItemActionHandler(this);
    }

    @Override
    protected TipHelper createLoader(Activity activity, boolean alawysShow) {
        return createTipWidget(activity, alawysShow);
    }

    /**
     * Returns false when there are no extras or the saved list for feedId is empty or holds nothing
     * displayable; initViews then finishes. Needs config to be set first.
     */
    boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle args = intent.getExtras();
        if (args == null) {
            return false;
        }
        this.hotCommentId = args.getLong("hot_comment_id");
        this.viewComments = args.getBoolean("view_comments");
        // The adapter may not exist yet at this point. createAdapter both builds it and stores it
        // in adapter, so the flag is kept either way.
        if (viewComments) {
            if (adapter != null) {
                adapter.setShowComments(true);
            } else {
                createAdapter().setShowComments(true);
            }
        }

        listId = args.getInt("list_id", 0);
        feedId = args.getInt("feed_id", 0);
        categoryId = args.getInt("category_id", 0);
        categoryLevel = args.getInt("category_level", 0);
        activityId = args.getLong("activity_id", 0);
        activityOrderType = args.getInt("activity_order_type", 1);
        currentIndex = args.getInt("index", 0);
        statisticsTag = args.getString("action_statistics_string");

        // config must already be set; initViews assigns it before this method runs.
        state = config.getListState(feedId);
        if (state == null) {
            state = new CommentListState();
        }
        items = state.items;
        if (items == null) {
            items = new ArrayList();
        }

        if (items.isEmpty()) {
            return false;
        }

        displayItems = filterDisplayable(items);
        if (displayItems.isEmpty()) {
            return false;
        }

        // The index from the intent counts positions in the raw list. indexOf gives -1 when that
        // raw item was filtered out, and the range check then falls back to 0. Example: with raw
        // [A (article), B, C] and index 0, A is not displayed, so the result is -1 and the pager
        // opens on B.
        currentIndex = toDisplayIndex(currentIndex);
        if (currentIndex < 0 || currentIndex >= displayItems.size()) {
            currentIndex = 0;
        }

        mixType = args.getInt("mix_type", 0);

        return true;
    }

    @Override
    protected boolean canSwipeBack() {
        // A single fetched item has no neighbours, so swipe-back is refused in by-id mode.
        return super.canSwipeBack() && !detailById;
    }

    @Override
    protected int getHintResId() {
        return detailById ? 0 : R.string.toast_detail_scroll_first;
    }
    
    protected TipWidget createTipWidget(Activity activity, boolean alawysShow) {
        return new DetailTipWidget(activity, alawysShow);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentInput.setHint(getString(R.string.comment_input_hint));
    }

    @Override
    public void onBackPressed() {
        onEvent("back_button");
        // By-id mode has no list to hand back. When this activity is the task root, the home
        // intent is started after finish so the user lands in the app rather than leaving it.
        if (detailById) {
            if (!isFinishing()) {
                Intent intent = null;
                if (isTaskRoot()) {
                    intent = IntentUtils.getHomeIntent(this, getPackageName());
                }
                finish();
                if (intent != null) {
                    startActivity(intent);
                }
            }
            return;
        }
        if (items != null && !items.isEmpty() && viewPager != null) {
            Intent intent = new Intent();
            // The pager position is mapped back to the raw list so the caller can scroll to it.
            // Example: with raw [A (article), B, C], display position 1 is C, so raw index 2 is
            // returned.
            int rawIndex = toRawIndex(viewPager.getCurrentItem());
            intent.putExtra("index", rawIndex);
            state.items = items;
            if (rawIndex >= 0 && rawIndex <= items.size()) {
                state.index = currentIndex;
            }
            config.saveListState(feedId, state);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The go_detail event is sent at most once per instance, and only for opens from a
        // notification that carry a positive id.
        if (detailById && !reportedEnter && detailId > 0 && fromNotification) {
            reportedEnter = true;
            EventReporter.onEvent(this, "go_detail", "click_apn", detailId, 0);
        }
        if (refreshOnResume)
            AccountManager.checkLogin(this, false, false);
        SimpleAdActivity.showAdIfNeeded(this, fromNotification);
        refreshOnResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current page's item is marked read under its display category. cache is only
        // non-null once bindViews has run, so nothing is marked before the list mode has bound its
        // views.
        int displayCategory = AppConfig.getDisplayCategory(categoryId, categoryLevel);
        if (displayItems != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            if (position >= 0 && position < displayItems.size() && cache != null) {
                ListItem item = (ListItem) displayItems.get(position);
                DetailCache.getInstance(this).markRead(displayCategory, item.key);
            }
        }
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // detailById and config are set before super.initViews, and dataHelper right after it.
            detailById = intent.getBooleanExtra("get_detail_by_id", false);
        }

        config = AppConfig.getInstance();

        super.initViews();

        dataHelper = new CommentDataHelper(this, this);

        if (intent == null) {
            finish();
            return;
        }

        titleBar = findViewById(R.id.title_bar);
        View backBtn = titleBar.findViewById(R.id.back);
        backBtn.setOnClickListener(new BackClickListener(this));

        errorBtn = findViewById(R.id.error_btn);
        errorBtn.setOnClickListener(new ErrorRetryListener(this));
        titleText = (TextView) titleBar.findViewById(R.id.title);
        titleText.setText(R.string.title_comment);
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setText(R.string.label_report);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new RightTextClickListener(this));


        // The WeChat API is created and registered only when an app id is configured; otherwise
        // getWxApi returns null.
        String weixinAppId = config.getWeixinAppId();
        if (!StringUtils.isEmpty(weixinAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this, weixinAppId, true);
            wxApi.registerApp(weixinAppId);
        }

        helper = new ThirdPartyHelper(this, this);
        helper.setListener(itemListener);

        // By-id mode needs a positive detail_id. The fetch runs on a background thread and its
        // outcome arrives in handleMsg. When offline, the error button is shown, and its listener
        // handles the retry.
        if (detailById) {
            fromNotification = intent.getBooleanExtra("from_notification", false);
            detailId = intent.getLongExtra("detail_id", 0);
            if (detailId <= 0) {
                finish();
                return;
            }
            progressBar = (ProgressBar) findViewById(R.id.progress);
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressBar.setVisibility(View.VISIBLE);
                new DetailFetchThread(handler, detailId, fromNotification).start();
            } else {
                DensityUtils.showToast(this, R.string.network_unavailable);
                errorBtn.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (!parseIntent()) {
            finish();
            return;
        }

        // currentIndex was already clamped into displayItems by parseIntent. sendId falls back to
        // detailId when the item has no content.
        ListItem current = (ListItem) displayItems.get(currentIndex);
        long sendId = current != null && current.content != null ? current.content.itemId : detailId;
        if (current != null && current.content != null) {
            StatisticsRecorder recorder = new StatisticsRecorder(this, config);
            recorder.record(19, current.content, statisticsTag);
        }
        EventReporter.onEvent(this, "detail", "enter", sendId, 0);
        bindViews();

        checkAdShown();
    }

    /**
     * bindViews runs once in list mode and again after each successful by-id fetch. Bumping
     * requestId invalidates any load still in flight. If the adapter exists, it is refreshed and
     * the pager moves to a clamped currentIndex.
     */
    private void bindViews() {
        boolean dayModel = config.isFilterEnabled();
        if (dayModel) {
            grayFilter = AppConfig.getColorFilter();
        }
        loadingMore = false;
        requestId += 1;
        layoutMode = config.getLayoutMode();

        toolBar = findViewById(R.id.tool_bar);
        postComment = toolBar.findViewById(R.id.post_comment);
        postComment.setOnClickListener(new PostCommentClickListener(this));

        inflater = LayoutInflater.from(this);

        cache = DetailCache.getInstance(this);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (currentIndex < 0 || currentIndex >= displayItems.size()) {
                currentIndex = 0;
            }
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    public IWXAPI getWxApi() {
        return wxApi;
    }

    @Override
    public void onLoadResult(boolean success, CommentRequest request) {
        // Replies that arrive after the views are destroyed, or that belong to an older request,
        // are ignored.
        if (isViewDestroyed() || request == null || requestId != request.requestId) {
            return;
        }
        loadingMore = false;
        if (success) {
            List newItems = config.filterList(request.data, false);
            List resultItems = config.removeDuplicates(items, newItems);
            boolean reachEnd = request.hasMore;
            // displayedReachEnd is true only when this page added new items and the source reports
            // more. Local loads update only hasMoreLocal, while network loads update hasMore as
            // well. Example: a network page that adds 0 new items clears hasMore even if the
            // server sent hasMore true.
            boolean displayedReachEnd = !resultItems.isEmpty() && reachEnd;
            state.hasMoreLocal = displayedReachEnd;
            if (!request.isLocal) {
                state.hasMore = displayedReachEnd;
            }
            if (displayedReachEnd && request.isLocal) {
                state.loadedFromLocal = true;
            }
            // New items are appended to the raw list, and displayItems is refilled in place rather
            // than replaced, keeping the same list object.
            if (!resultItems.isEmpty()) {
                items.addAll(resultItems);
                if (displayItems == null) {
                    displayItems = filterDisplayable(items);
                } else {
                    displayItems.clear();
                    displayItems.addAll(filterDisplayable(items));
                }
                adapter.notifyDataSetChanged();
                // Only for list 55, the cursor of the last appended item is stored in
                // state.cursor.
                if (55 == listId) {
                    int count = resultItems.size();
                    state.cursor = ((ListItem) resultItems.get(count - 1)).getCursor();
                }
            }
        }
    }

    void loadMoreComments() {
        // Loading is skipped while a load is running, when the list is empty, or when neither the
        // local nor the network source has more. When offline only the local source counts, and
        // when online only the network source does.
        if (loadingMore || items.isEmpty() || (!state.hasMore && !state.hasMoreLocal)) {
            return;
        }
        boolean offline = !NetworkUtils.isNetworkAvailable(this);
        if (offline ? !state.hasMoreLocal : !state.hasMore){
            return;
        }
        // Paging continues from the cursor of the last displayed item. A cursor of 0 or less means
        // there is nothing further, so both more-flags are cleared for good.
        int count = displayItems.size();
        ListItem item = (ListItem) displayItems.get(count - 1);
        long cursor = item.getCursor();
        if (cursor <= 0) {
            state.hasMore = false;
            state.hasMoreLocal = false;
            return;
        }
        loadingMore = true;
        requestId += 1;
        // A page holds 20 items, or 30 when online over Wi-Fi. An offline request reads local
        // data.
        int loadCount = 20;
        if (!offline && NetworkUtils.isWifi(this)) {
            loadCount = 30;
        }
        CommentRequest request = new CommentRequest(requestId, offline, listId, categoryId,
                categoryLevel, 0, cursor, loadCount, true);
        request.mixType = mixType;
        new CommentLoadTask(this, dataHelper, request).execute();
    }

    @Override
    protected DetailAdapter createAdapter() {
        adapter = new ExhibitionAdapter(this, this);
        return adapter;
    }

    @Override
    public void onContentLoaded(Content content) {
        if (content != null && adapter != null && !isViewDestroyed()) {
            adapter.updateContent(content);
            DetailCache.getInstance(this).updateDigg(content.itemId, content.diggCount);
        }
    }

    public String getStatisticsTag() {
        return "detail";
    }

    @Override
    protected void selectItem(int position) {
        if (adapter != null) {
            if (position >= 0 && position < displayItems.size()) {
                ListItem item = (ListItem) displayItems.get(position);
                if (item != null) {
                    switch (item.type) {
                        case 1:
                            toolBar.setVisibility(View.VISIBLE);
                            titleText.setText(R.string.title_comment);
                            rightText.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            toolBar.setVisibility(View.GONE);
                            titleText.setText(R.string.ad_label_info);
                            rightText.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            toolBar.setVisibility(View.GONE);
                            titleText.setText(null);
                            rightText.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
            adapter.onPageLeft(currentIndex);
            adapter.onPageEntered(position);
            currentIndex = position;
        }
        checkAdShown();
    }

    private void submitCommentAction(Comment item) {
        if (item == null)
            return;
        CommentAction commentAction = new CommentAction();
        commentAction.comment = item;
        new CommentActionTask(handler, commentAction).execute();
    }

    public void onEvent(String tag) {
        EventReporter.onEvent(this, getStatisticsTag(), tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is offered first to SdkResultHandler, then to ThirdPartyHelper, and only if
        // neither takes it, to the base class.
        if (SdkResultHandler.handleResult(requestCode, resultCode, data))
            refreshOnResume = true;
        else if (!helper.handleResult(requestCode))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are dropped while the activity is not active.
        if (isActive()) {
            switch(msg.what) {
            case 1013:
                if (msg.obj != null && msg.obj instanceof CommentAction)
                    applyCommentAction((CommentAction) msg.obj);
                break;
            case MSG_FETCH_DONE:
                progressBar.setVisibility(View.GONE);
                if (msg.obj instanceof ListItem) {
                    ListItem item = (ListItem) msg.obj;
                    // A fetched item replaces the whole display list with itself and rebinds.
                    // items stays unset in by-id mode.
                    if (displayItems == null) {
                        displayItems = new ArrayList();
                    } else {
                        displayItems.clear();
                    }
                    displayItems.add(item);
                    bindViews();
                }
                break;
            case 10007:
                progressBar.setVisibility(View.GONE);
                DensityUtils.showToast(this, R.string.downloading_failed);
                errorBtn.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    
    @Override
    protected Content getCurrentContent() {
        // The current content is read from the base class's detailAdapter at currentIndex, which
        // is a display position.
        return detailAdapter == null ? null : detailAdapter.getItem(currentIndex);
    }

    void applyCommentAction(CommentAction action) {
        // The counts and status from the action are copied onto the comment. Only if any of them
        // changed is the comment saved to the cache and the visible pages refreshed.
        Comment data = action.comment;
        boolean dirty = false;
        if (data.repinCount != action.repinCount) {
            dirty = true;
            data.repinCount = action.repinCount;
        }
        if (data.buryCount != action.buryCount) {
            dirty = true;
            data.buryCount = action.buryCount;
        }
        if (data.diggCount != action.diggCount) {
            dirty = true;
            data.diggCount = action.diggCount;
        }
        if (data.status != action.status) {
            dirty = true;
            data.status = action.status;
        }
        if (dirty) {
            cache.save(data);
            int currentPosition = viewPager.getCurrentItem();
            // Only the current page and its two neighbours are scanned, clamped to the list. Each
            // position is mapped to pager child i - firstPosition. Example: with current 0 and a
            // list of 5, positions 0 to 1 are scanned.
            int firstPosition = currentPosition - 1 >= 0 ? currentPosition - 1 : 0;
            int lastPosition = currentPosition + 1 < displayItems.size() ? currentPosition + 1
                    : displayItems.size() - 1;
            for (int i = firstPosition; i <= lastPosition; i++) {
                ListItem item = (ListItem) displayItems.get(i);
                // Items are matched by identity, so only the very object carried by the action is
                // refreshed.
                if (item.content != null && item.content == data) {
                    View child = viewPager.getChildAt(i - firstPosition);
                    Object tag = child.getTag();
                    if (tag instanceof ItemViewHolder) {
                        ItemViewHolder vh = (ItemViewHolder) tag;
                        tag = vh.contentView.getTag();
                        if (tag instanceof MultiPartViewHolder) {
                            ((MultiPartViewHolder)tag).refreshView();
                        }
                    }
                }
            }
        }
    }

    private void checkAdShown() {
        AdInfo adInfo = new AdInfo();
        adInfo.parse(config.getAdConfig());
        boolean canOpen = UrlUtils.shouldOpen(this, adInfo.openUrl, adInfo.packageName);
        if (adInfo != null && adInfo.isValid() && (!canOpen || !adInfo.openInApp)) {
            if (!"app".equals(adInfo.type)) {
                return;
            }
        }
    }

    @Override
    public void onReport(ReportBundle data) {
        // The report screen is opened with the bundle's id and type 2; a null bundle does nothing.
        if (data != null) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("bundle_id", data.id);
            intent.putExtra("bundle_type", 2);
            startActivity(intent);
        }
    }

    private void confirmDelete(final ListItem item) {
        AlertDialog.Builder builder = config.createDialogBuilder(this);
        builder.setMessage(getString(R.string.batch_delete_one_publish_info));
        builder.setPositiveButton(R.string.batch_label_confirm_delete, new DeleteConfirmListener(this, item));
        builder.setNegativeButton(R.string.batch_label_cancel_delete, null);
        builder.show();
    }

    public List filterDisplayable(List items) {
        // An item is kept only if its type is not 7, it has content, and that content is not an
        // ARTICLE. A new list is always returned, and it is empty for null or empty input.
        List list = new ArrayList();
        if (items != null && !items.isEmpty()) {
            for (Object o : items) {
                ListItem item = (ListItem) o;
                if (7 != item.type && item.content != null) {
                    boolean isFinished = item.content.contentType == ContentType.ARTICLE;
                    if (!isFinished)
                        list.add(item);
                }
            }
        }
        return list;
    }

    public int toDisplayIndex(int raw) {
        // The raw index is clamped down to the last item only. A negative index or an empty items
        // list is not handled, so the caller must avoid them. The result is -1 when the item was
        // filtered out.
        if (raw >= items.size()) {
            raw = items.size() - 1;
        }
        ListItem origin = (ListItem) items.get(raw);
        return displayItems != null ? displayItems.indexOf(origin) : 0;
    }

    public int toRawIndex(int display) {
        // This clamps the display index down only and requires a non-empty displayItems. The
        // result is -1 if the item is no longer in items.
        if (display >= displayItems.size()) {
            display = displayItems.size() - 1;
        }

        ListItem displayed = (ListItem) displayItems.get(display);
        return items != null ? items.indexOf(displayed) : 0;
    }

    @Override
    protected void onCommentClick() {
        // getCurrentContent must be non-null here, because itemId is read before any check. The
        // current page's holder is stopped before the share dialog opens.
        Content content = getCurrentContent();
        EventReporter.onEvent(this, "xiangping", "detail_comment", content.itemId, 0);
        if (adapter != null) {
            MultiPartViewHolder vh = adapter.getCurrentHolder();
            if (vh != null) {
                vh.stop();
            }
        }
        if (content instanceof Comment) {
            Comment comment = (Comment) content;
            CommentShareDialog shareDialog = new CommentShareDialog(this);
            shareDialog.setAdapter(detailAdapter);
            shareDialog.showFor(comment);
        }
    }

    @Override
    public void onActionDone(Content content, String field, long id) {
        // After a share or other action completes, the current page's holder is stopped.
        if (adapter != null) {
            MultiPartViewHolder vh = adapter.getCurrentHolder();
            if (vh != null) {
                vh.stop();
            };
        }
    }

}
