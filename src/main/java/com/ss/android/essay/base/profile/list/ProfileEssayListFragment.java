/*
 * Shows one profile owner's posts as a pull-to-refresh feed list and lets the user delete them.
 * requestFeedData chooses between local and network data, then starts a FeedLoadThread on the
 * fragment's handler. The reply comes back through onQueryFinished, which merges it into items and
 * updates the listCache flags. Those fields, together with requesting, refreshing and requestSeq,
 * are the state shared by the load paths, the scroll handlers and the account callbacks. Deletions
 * go through a confirm dialog before the item leaves the list. The class is abstract, so a
 * subclass supplies what remains and may override onListEmpty.
 */
package com.ss.android.essay.base.profile.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.event.EssayDeleteEvent;
import com.ss.android.essay.base.feed.action.FeedLoadThread;
import com.ss.android.essay.base.feed.ui.FeedCommentFragment;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.baseview.feed.view.HeaderViewProvider;
import com.ss.android.ugc.live.core.ui.follow.view.ScrollListenerHolder;
import com.ss.android.essay.baseview.feed.widget.ProfileListTipView;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AppHost;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面帖子列表页面Fragment。
 */
public abstract class ProfileEssayListFragment extends FeedCommentFragment implements ScrollListenerHolder, AppHost {
    // Robust hot-patch redirect; when a patch is present each method dispatches to it instead
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Captured in onCreate. When it is a HeaderViewProvider, it supplies the list's first header
     * views and is told through adjustCount after a delete.
     */
    protected Fragment parentFragment;
    private boolean pendingDelete = false;
    /**
     * Hidden when created and each time a request starts. isPositionChanged shows it only while
     * items is empty, and a successful reply that leaves items hold anything hides it again.
     */
    protected ProfileListTipView tipView;
    /**
     * Added as the last header, after any header views of the parent, so the tip sits between the
     * parent's headers and the posts.
     */
    protected View headerWrapper;
    /**
     * Set from outside through setScrollListener. It receives scroll callbacks only while items is
     * non-empty.
     */
    private AbsListView.OnScrollListener scrollListener;
    /** The profile owner ("user_id" argument); the list's posts are this user's. */
    protected long userId;
    /** The tip of the last refresh answer, shown by showTips. */
    private String tips;

    @Override
    public int getLayoutId() {
        return R.layout.my_essay_list_fragment;
    }

    @Override
    public int getFeedType() {
        return 104;
    }

    /**
     * parentFragment must be set here, before onCreateViewAndList reads it. userId stays 0 when
     * there are no arguments or no "user_id" key, and isCacheEnabled then never accepts cached
     * data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2711, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2711, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            parentFragment = getParentFragment();
            if (getArguments() != null) {
                userId = getArguments().getLong("user_id", 0);
            }
        }
    }

    /**
     * ListView shows headers in the order they are added. The parent's headers are added first,
     * then the tip wrapper, so the tip always appears below them.
     */
    @Override
    public void onCreateViewAndList(View root, LayoutInflater inflater) {
        if (PatchProxy.isSupport(new Object[]{root, inflater}, this, patchRedirect, false, 2712, new Class[]{View.class, LayoutInflater.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{root, inflater}, this, patchRedirect, false, 2712, new Class[]{View.class, LayoutInflater.class}, Void.TYPE);
        } else {
            super.onCreateViewAndList(root, inflater);
            if (parentFragment != null && parentFragment instanceof HeaderViewProvider) {
                List<View> headerViews = ((HeaderViewProvider) parentFragment).getHeaderViews();
                if (headerViews != null && !headerViews.isEmpty()) {
                    for (View view : headerViews) {
                        listView.addHeaderView(view);
                    }
                }
            }
            // The wrapper is inflated with no parent view and handed to addHeaderView, which gives
            // the list ownership of it.
            headerWrapper = inflater.inflate(R.layout.profile_list_tip_header_wrapper, null, false);
            tipView = (ProfileListTipView) headerWrapper.findViewById(R.id.profile_tip_view_layout);
            listView.addHeaderView(headerWrapper);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the spinner off even if requesting is still true, unlike updateRefreshing, which
     * follows requesting.
     */
    @Override
    public void stopRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2713, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2713, new Class[0], Void.TYPE);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 2714, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 2714, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 2715, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 2715, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        this.loginManager.addAccountListener(this);
        logAction("enter");
    }

    /**
     * Keeps the spinner in step with requesting. It is called after each change of that flag and
     * again after each reply is applied.
     */
    public void updateRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2716, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2716, new Class[0], Void.TYPE);
        } else {
            swipeRefreshLayout.setRefreshing(requesting);
        }
    }

    /**
     * Loads nothing from storage. It only starts with a fresh FeedListData and an empty list, so
     * later flag checks and size reads never see null.
     */
    @Override
    public void loadLocalCache() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2717, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2717, new Class[0], Void.TYPE);
        } else {
            listCache = new FeedListData();
            this.items = new ArrayList();
        }
    }

    /**
     * Clears refreshing so requestFeedData takes the load-more path, which anchors on the last
     * item. It does nothing while a request is in flight.
     */
    @Override
    public void loadMoreIfNeeded() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2718, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2718, new Class[0], Void.TYPE);
            return;
        }
        if (!requesting) {
            refreshing = false;
            requestFeedData();
        }
    }

    @Override
    public void requestFeedData() {
        long maxTime;
        long minTime;
        boolean local;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2719, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2719, new Class[0], Void.TYPE);
            return;
        }
        // List 52 makes no request while logged out. refreshList then clears the list and calls
        // onListEmpty, because listId 52 is not the excluded list 53.
        if (listId == 52 && !this.loginManager.isLogin()) {
            refreshList();
            return;
        }
        // Offline case: list 53, or a pull refresh with no further local data, ends at once. It
        // shows the timeout tip if the list is empty, or a network message if it has items. Any
        // other offline call reads locally when hasMoreLocal is set. A load-more with nothing
        // local left returns silently.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listId != 53 && (!refreshing || this.listCache.hasMoreLocal)) {
                if (refreshing || this.listCache.hasMoreLocal) {
                    local = true;
                } else {
                    return;
                }
            } else {
                isPositionChanged();
                if (this.items.size() > 0) {
                    showMessage(getString(R.string.network_unavailable));
                }
                return;
            }
        } else if (refreshing || this.listCache.hasMore) {
            local = false;
        } else {
            return;
        }
        // requesting is set before the thread starts, so loadMoreIfNeeded and the scroll handlers
        // ignore further triggers until onQueryFinished clears it.
        requesting = true;
        updateRefreshing();
        // this.items is treated as newest first. A pull refresh anchors maxTime at the first item,
        // unless the list holds local data, in which case it asks with no anchor. A load-more
        // anchors minTime at the last item. An empty list sends 0 for both.
        if (refreshing) {
            if (!this.items.isEmpty() && !this.listCache.hasLocalData) {
                maxTime = this.items.get(0).getTime();
                minTime = 0;
            } else {
                maxTime = 0;
                minTime = 0;
            }
        } else {
            int size = this.items.size();
            if (size > 0) {
                minTime = this.items.get(size - 1).getTime();
                maxTime = 0;
            } else {
                maxTime = 0;
                minTime = 0;
            }
        }
        // The new sequence number goes into the request and comes back as response.seq.
        // onQueryFinished compares it with requestSeq to drop replies from older requests.
        int i = requestSeq + 1;
        requestSeq = i;
        // Page size is 20 for local reads or off Wi-Fi, and 30 on Wi-Fi. For example, a network
        // load-more on mobile data asks for 20.
        int count = (local || !NetworkUtils.isWifi(context)) ? 20 : 30;
        FeedRequest request = new FeedRequest(i, local, listId, userId, maxTime, minTime, count, true);
        new FeedLoadThread(context, handler, request).start();
        // Hides any earlier timeout tip while the new request runs. A failed reply can show it
        // again through isPositionChanged.
        if (!(tipView == null)) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the load thread reports back through the handler. When isViewValid is false
     * nothing happens, not even clearing requesting.
     */
    @Override
    public void onQueryFinished(boolean success, FeedRequest response) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), response}, this, patchRedirect, false, 2720, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), response}, this, patchRedirect, false, 2720, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE);
            return;
        }
        if (isViewValid()) {
            requesting = false;
            updateRefreshing();
            // requesting was already cleared above, so any reply ends the spinner. Only the reply
            // whose reqId matches the latest requestSeq changes data, and replies from superseded
            // requests are dropped.
            if (response != null && response.seq == requestSeq) {
                if (success) {
                    List<FeedItem> essays = response.items;
                    // Kept because refreshing is reset further down, but the scroll-to-top step
                    // after the merge still needs to know that this was a refresh.
                    boolean wasRefreshing = refreshing;
                    List<FeedItem> items = new ArrayList();
                    if (refreshing) {
                        // Old rows are dropped only when the reply is non-empty and has no maxTime
                        // anchor, or is a full network refresh. For example, an anchored network
                        // reply that is not fullRefresh keeps [C, D] and the new rows are put in
                        // front of them.
                        if (!essays.isEmpty() && (response.maxTime <= 0 || (!response.fromCache && response.fullRefresh))) {
                            this.items.clear();
                        }
                        // From here on, the rows used are those returned by getCleanList, not the
                        // raw essays.
                        items = stateManager.getCleanList(this.items, essays);
                        int itemsSize = items.size();
                        tips = response.tip;
                        if (itemsSize > 0) {
                            // A network refresh that yields rows resets paging: the server may
                            // have more, hasLocalData is cleared so the next refresh is anchored,
                            // and local reads are allowed again.
                            if (!response.fromCache) {
                                this.listCache.hasMore = true;
                                this.listCache.hasLocalData = false;
                                this.listCache.hasMoreLocal = true;
                            }
                            // New items are placed ahead of the old ones. Items is built as new
                            // plus old, this.items is emptied, and the addAll below refills it. For
                            // example, with this.items [C, D] and new [A, B], the list ends as [A,
                            // B, C, D].
                            items.addAll(this.items);
                            this.items.clear();
                            if (response.tip != null) {
                                showTips();
                            }
                        } else if (response.fromCache) {
                            showMessage(getString(R.string.network_unavailable));
                            isPositionChanged();
                        } else if (response.tip != null) {
                            showTips();
                        }
                        refreshing = false;
                        // List 52 with an empty network reply and no rows at all may mean the user
                        // logged out. checkLoginAndRefresh then clears the list only when logged
                        // out.
                        if (!response.fromCache && itemsSize == 0 && this.items.size() == 0 && listId == 52) {
                            checkLoginAndRefresh();
                        }
                    } else {
                        // Load-more: a page that yields no rows ends paging for its source. Cache
                        // replies set hasMoreLocal and network replies set hasMore. A cache page
                        // with rows sets hasLocalData, which makes the next pull refresh send no
                        // maxTime anchor.
                        boolean hasMore;
                        items = stateManager.getCleanList(this.items, essays);
                        if (!items.isEmpty()) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        if (response.fromCache) {
                            this.listCache.hasMoreLocal = hasMore;
                        }
                        if (!response.fromCache) {
                            this.listCache.hasMore = hasMore;
                        }
                        if (hasMore && response.fromCache) {
                            this.listCache.hasLocalData = true;
                        }
                    }
                    // On load-more the rows are appended at the end. On a refresh that yielded
                    // rows, this.items was emptied above, so this adds back the whole merged list.
                    // On a refresh that yielded none, items is empty and the list stays as it was.
                    if (!items.isEmpty()) {
                        this.items.addAll(items);
                        refreshAdapterData();
                    }
                    // After any successful refresh the list jumps to the top, so newly added rows
                    // are visible.
                    if (wasRefreshing) {
                        listView.setSelection(0);
                    }
                    updateRefreshing();
                    // The adapter is refreshed even when empty, so stale rows disappear before the
                    // onListEmpty hook runs.
                    if (this.items.isEmpty()) {
                        refreshAdapterData();
                        onListEmpty();
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                } else {
                    // Error 19 is not shown when rows are already on screen. Every other error
                    // code shows the message that AppDownloadUtils maps it to.
                    if (response.errorCode != 19 || this.items.size() <= 0) {
                        showMessage(getString(AppDownloadUtils.getErrorStringRes(response.errorCode)));
                    }
                    // A failed refresh stops the spinner and clears refreshing, so a later
                    // loadMoreIfNeeded is not taken as a refresh.
                    if (refreshing) {
                        stopRefreshing();
                        refreshing = false;
                    }
                    // Error 105 never shows the timeout tip. Other errors show it only when the
                    // list is empty.
                    if (response.errorCode != 105) {
                        isPositionChanged();
                    }
                    updateRefreshing();
                }
            }
        }
    }

    /**
     * Shows the tip stored from the most recent refresh reply. It is called only after tips has
     * been set from a non-null response.tip.
     */
    private void showTips() {
        showMessage(tips);
    }

    /**
     * Hook for subclasses, called whenever the list ends up empty after a reply, a delete or a
     * logout. It does nothing here.
     */
    public void onListEmpty() {
    }

    /**
     * After the base handling, an emptied list triggers checkLoginAndRefresh, which clears the
     * view only when the user is logged out.
     */
    @Override
    public void onEssayRemoved(FeedItem essay, boolean success) {
        if (PatchProxy.isSupport(new Object[]{essay, Byte.valueOf(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2721, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, Byte.valueOf(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2721, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onEssayRemoved(essay, success);
        if (this.items.isEmpty()) {
            checkLoginAndRefresh();
        }
    }

    /**
     * Acts only when logged out, so refreshList always takes its clearing path from here, except
     * for list 53.
     */
    public void checkLoginAndRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2722, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2722, new Class[0], Void.TYPE);
        } else if (!this.loginManager.isLogin()) {
            refreshList();
        }
    }

    /**
     * Despite its name, it only shows the timeout tip, and only while items is empty. A list with
     * rows is left untouched.
     */
    public void isPositionChanged() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2723, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2723, new Class[0], Void.TYPE);
        } else if (this.items.isEmpty()) {
            int timeoutRes = R.drawable.ugc_tip_timeout;
            tipView.setTipInfo(timeoutRes);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list marks the next request as a pull refresh. The flag is set before
     * super.onResume runs, so anything started during resume sees it.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2724, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2724, new Class[0], Void.TYPE);
            return;
        }
        if (this.items.size() == 0) {
            refreshing = true;
        }
        super.onResume();
    }

    /**
     * Registered in onActivityCreated through addAccountListener. After any account refresh,
     * whether it succeeded or not, the list is reloaded or cleared to match the login state.
     */
    @Override
    public void onAccountRefresh(boolean success, int code) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), Integer.valueOf(code)}, this, patchRedirect, false, 2725, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0), Integer.valueOf(code)}, this, patchRedirect, false, 2725, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (isViewValid()) {
            refreshList();
        }
    }

    /**
     * List 53 is never touched. When logged in, a request is made only if the list is empty, so
     * existing rows are kept. When logged out, the rows are cleared, the spinner is stopped and
     * onListEmpty runs.
     */
    private void refreshList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2726, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2726, new Class[0], Void.TYPE);
        } else if (listId != 53) {
            if (AccountManager.getInstance().isLogin()) {
                if (this.items.isEmpty()) {
                    refreshing = true;
                    requestFeedData();
                }
                return;
            }
            this.items.clear();
            refreshAdapterData();
            swipeRefreshLayout.setRefreshing(false);
            onListEmpty();
        }
    }

    /**
     * Deleting from an item's own action always goes through the confirm dialog first.
     */
    @Override
    public void onItemDelete(FeedItem essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 2728, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 2728, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            showDeleteConfirmDialog(essay);
        }
    }

    /**
     * On confirm while online, the item is deleted only if it was still in items, and it is passed
     * to deleteMyEssay as a one-item list. Offline, a toast is shown and the list is left as is.
     * Unlike deleteEssay, this path calls neither onListEmpty nor adjustCount.
     */
    private void showDeleteConfirmDialog(final FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 2729, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 2729, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        AlertDialog.BaseBuilder builder = ThemeConfig.getThemedAlertDlgBuilder(context);
        builder.setMessage(getString(R.string.batch_delete_one_publish_info));
        builder.setPositiveButton(R.string.batch_label_confirm_delete, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 2743, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 2743, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                } else if (NetworkUtils.isNetworkAvailable(ProfileEssayListFragment.this.context)) {
                    if (ProfileEssayListFragment.this.items.remove(item)) {
                        List<FeedItem> items = new ArrayList();
                        items.add(item);
                        ProfileEssayListFragment.this.stateManager.deleteMyEssay(items);
                        ProfileEssayListFragment.this.refreshAdapterData();
                        FragmentActivity activity = ProfileEssayListFragment.this.getActivity();
                        if (activity != null) {
                            UIUtils.displayToast(activity, R.string.ugc_toast_delete_success, Gravity.CENTER);
                        }
                    }
                } else {
                    UIUtils.displayToast(ProfileEssayListFragment.this.context, R.string.ss_error_no_connections, Gravity.CENTER);
                }
            }
        });
        builder.setNegativeButton(R.string.batch_label_cancel_delete, null);
        builder.buildAndShow();
    }

    /**
     * Only the fragment the user can currently see shows the dialog, so a delete event posted to
     * several fragments asks once. super.onEvent runs for every event, including delete events.
     */
    @Override
    public void onEvent(ContextAction event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 2730, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 2730, new Class[]{ContextAction.class}, Void.TYPE);
            return;
        }
        if ((event instanceof EssayDeleteEvent) && getUserVisibleHintCompat()) {
            final FeedItem item = ((EssayDeleteEvent) event).getItem();
            AlertDialog.BaseBuilder builder = ThemeConfig.getThemedAlertDlgBuilder(context);
            builder.setMessage(getString(R.string.batch_delete_one_publish_info));
            builder.setPositiveButton(R.string.batch_label_confirm_delete, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 2741, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 2741, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    } else {
                        ProfileEssayListFragment.this.deleteEssay(item);
                    }
                }
            });
            builder.setNegativeButton(R.string.batch_label_cancel_delete, null);
            builder.buildAndShow();
        }
        super.onEvent(event);
    }

    /**
     * A null item is ignored. Offline, only the no-connection toast is shown and the item stays in
     * the list.
     */
    private void deleteEssay(final FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 2731, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 2731, new Class[]{FeedItem.class}, Void.TYPE);
        } else if (item != null) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The item leaves the list at once. The delete below runs on its own thread and is
                // not waited for, so the list and the toast do not depend on its outcome.
                this.items.remove(item);
                // the publish queue's addFeedItem takes the item out of the queue and its saved drafts
                if (!(!item.isDraft || publishService == null)) {
                    publishService.addFeedItem(item);
                }
                // a draft that was never uploaded has no server item to delete
                if (item.essay.mItemId != 0 || !item.isDraft) {
                    new ThreadPlus() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2742, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2742, new Class[0], Void.TYPE);
                            } else {
                                ProfileEssayListFragment.this.stateManager.deleteMyEssay(item);
                            }
                        }
                    }.start();
                }
                // After the adapter refresh, an empty list gets the same onListEmpty hook as an
                // empty reply.
                refreshAdapterData();
                if (this.items.isEmpty()) {
                    onListEmpty();
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    UIUtils.displayToast(activity, R.string.ugc_toast_delete_success, Gravity.CENTER);
                }
                // Only a HeaderViewProvider parent is told through adjustCount(1). Any other
                // parent gets no notice.
                if ((parentFragment instanceof HeaderViewProvider)) {
                    ((HeaderViewProvider) parentFragment).adjustCount(1);
                    return;
                }
                return;
            }
            UIUtils.displayToast(context, R.string.ss_error_no_connections, Gravity.CENTER);
        }
    }

    public void onEvent(FlagHolder event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 2732, new Class[]{FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 2732, new Class[]{FlagHolder.class}, Void.TYPE);
        } else if (pendingDelete && getUserVisibleHintCompat() && event.getFlag()) {
        }
    }

    @Override
    public boolean isCacheEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2733, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2733, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean z = false;
        // Cached data counts only when it belongs to this fragment's non-zero userId. Otherwise
        // listCache is made non-null, because requestFeedData reads its flags.
        int listId = getPageIndex();
        // Cached list data is looked up by the page index, not by listId.
        FeedListData data = stateManager.getListData(listId);
        if (data != null && userId != 0 && data.userId == userId) {
            z = true;
        } else if (this.listCache == null) {
            this.listCache = new FeedListData();
        }
        return z;
    }

    /**
     * While a request is in flight, both the forwarded callback and the base load-more check are
     * skipped, so scrolling cannot start a second load.
     */
    @Override
    public void checkLoadMore(AbsListView view, int scrollState, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.isSupport(new Object[]{view, Integer.valueOf(scrollState), Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this, patchRedirect, false, 2734, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(scrollState), Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this, patchRedirect, false, 2734, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (!requesting) {
            if (!(this.items == null || this.items.isEmpty() || scrollListener == null)) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            super.checkLoadMore(view, scrollState, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChange(AbsListView view, int i) {
        if (PatchProxy.isSupport(new Object[]{view, Integer.valueOf(i)}, this, patchRedirect, false, 2735, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(i)}, this, patchRedirect, false, 2735, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Unlike checkLoadMore, the base handling runs even while loading.
        super.onScrollStateChange(view, i);
        // Forwarded after the base handling, and only while there are rows and a listener has been
        // set.
        if (!(this.items == null || this.items.isEmpty() || scrollListener == null)) {
            scrollListener.onScrollStateChanged(view, i);
        }
    }

    /**
     * Passing null turns forwarding off, because both scroll handlers check for null first.
     */
    @Override
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
