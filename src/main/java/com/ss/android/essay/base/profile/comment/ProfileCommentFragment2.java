/*
 * Shows a paged list of one user's comments inside a profile screen and turns taps on them into
 * detail pages, channels, other profiles, reply dialogs or deletion. A CommentListManager owns the
 * loaded comments, and this fragment registers as its listener. Each load-start, load-result or
 * change callback copies the manager's list into the local comments list that the adapter reads,
 * then updates the footer, the pull-to-refresh spinner and the empty-state tip. onActivityCreated
 * has to run after onCreateView, because it reads the arguments, settles userId, builds the
 * manager and adapter and starts the first refresh. Reply and login flows come back through
 * onActivityResult with request codes 1000 and 1003.
 */
package com.ss.android.essay.base.profile.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.popup.ListAnchoredDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.fragment.BaseEssayFragment;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.widget.DetailCommentDialog;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.feed.contract.FeedPageCallbacks;
import com.ss.android.essay.baseview.feed.view.HeaderViewProvider;
import com.ss.android.ugc.live.core.ui.follow.view.ScrollListenerHolder;
import com.ss.android.essay.baseview.feed.uikit.CenterAlignedDialog;
import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.essay.baseview.feed.widget.ProfileListTipView;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.mi_comment.dialog.CommentReplyDialog;
import com.ss.android.essay.mi_comment.dialog.CommentSheetController;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.newmedia.app.PageTabCallback;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.BatchDeleteCommentThread;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's action listener, the manager's list-state listener and a page inside a
 * parent that may supply header views and a scroll listener.
 */
public class ProfileCommentFragment2 extends BaseEssayFragment
        implements ProfileCommentAdapter.CommentActionListener, CommentListManager.ListStateListener, FeedPageCallbacks, ScrollListenerHolder, PageTabCallback {

    /**
     * PatchProxy reads this at the top of most methods; when a patch answers for the method's
     * index, the call is dispatched there and the local body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static int defaultPageSize = 3;
    /**
     * The adapter is handed this same instance, so it is cleared and refilled in place by
     * reloadComments and never replaced; final keeps the adapter's reference valid.
     */
    protected final List<CommentDetail> comments = new ArrayList();
    /**
     * Read from the "user_id" argument. After initFilterState, 0 means the signed-in user's own
     * list, or no user when signed out, and a positive value means someone else's list.
     */
    protected long userId;
    protected ProfileCommentAdapter commentAdapter;
    protected CommentListManager commentDataManager;
    protected Fragment parentFragment;
    protected ListView listView;
    /**
     * Set in initFilterState before the manager is built, and passed to the manager's constructor.
     */
    private int commentSource;
    /**
     * Chooses which empty-state tip updateEmptyView shows.
     */
    private boolean isOwnProfile;
    private AppData appData;
    private AccountManager accountManager;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreFooter footerHolder;
    /**
     * Created in onCreate with request code 1000; stays null when no CommentModuleService is
     * registered, and showReplyDialog then opens no reply dialog.
     */
    private CommentSheetController loginController;
    /**
     * Holds the last reply dialog built, so that a result for request 1000 can hide it.
     */
    private CommentReplyDialog replyDialog;

    private ImageView emptyImage;
    /**
     * Built lazily by showMenuAt and released in onDestroy.
     */
    private ListAnchoredDialog loadingHelper;

    private TextView footerText;
    /**
     * External listener from setScrollListener; both scroll callbacks are forwarded to it after
     * this fragment's own handling.
     */
    private AbsListView.OnScrollListener scrollListener;
    private ProfileListTipView tipView;
    /**
     * Header row that wraps tipView; it is added after any headers from the parent, so the tip
     * sits between them and the comments.
     */
    private View tipHeaderView;

    @Override
    public int getPageId() {
        return 304;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2786, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2786, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Cached for two uses: collecting header views in onCreateView and reporting deletions
        // through notifyItemDeleted.
        parentFragment = getParentFragment();
        CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
        if (commentModuleService != null) {
            // Request code 1000 routes results from this controller back to the first case in
            // onActivityResult.
            loginController = commentModuleService.createSheetController(this, 1000, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2787, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2787, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View view = inflater.inflate(R.layout.profile_comment_fragment, container, false);
        emptyImage = (ImageView) view.findViewById(R.id.empty_view_image);
        listView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Inflated with the list as parent only for layout params and not attached, because
        // addFooterView below attaches it.
        View footer = inflater.inflate(getFooterLayoutRes(), listView, false);
        footerText = (TextView) footer.findViewById(R.id.ss_text);
        footerHolder = new LoadMoreFooter(footer.findViewById(R.id.ss_footer_content));
        // Passing false as the last argument makes the footer row non-selectable, so taps on it
        // are not treated as item clicks.
        listView.addFooterView(footer, null, false);
        // The footer stays hidden until a load-more is running or more items can be fetched by
        // tapping.
        footerHolder.hide();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2839, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2839, new Class[0], Void.TYPE);
                } else {
                    // A pull gesture goes through refreshComments, which checks for a load in
                    // progress, the network and sign-in before it refreshes.
                    refreshComments();
                }
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.s4));
        // Header views supplied by the parent are added first, so they scroll with the list above
        // the tip header.
        if (parentFragment != null && parentFragment instanceof HeaderViewProvider) {
            List<View> headerViews = ((HeaderViewProvider) parentFragment).getHeaderViews();
            if (headerViews != null && !headerViews.isEmpty()) {
                for (View headerView : headerViews) {
                    listView.addHeaderView(headerView);
                }
            }
        }
        // Inflated without a parent; the list gives it its layout params when it is added as a
        // header.
        tipHeaderView = inflater.inflate(R.layout.profile_list_tip_header_wrapper, null, false);
        tipView = (ProfileListTipView) tipHeaderView.findViewById(R.id.profile_tip_view_layout);
        listView.addHeaderView(tipHeaderView);
        // Hidden until updateEmptyView finds an empty list that is not loading.
        tipView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Has to run after userId is read from the arguments and before setupListView creates the
     * manager, which takes userId and commentSource.
     */
    private void initFilterState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2788, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2788, new Class[0], Void.TYPE);
            return;
        }
        commentSource = 3;
        AccountManager accountManager = AccountManager.getInstance();
        // Example: signed in as 42 with user_id 42 gives true; with user_id 7 gives false; signed
        // out with user_id 0 gives true; signed out with 7 gives false.
        isOwnProfile = (accountManager.isLogin() && accountManager.getUserId() == userId)
                || (!accountManager.isLogin() && userId <= 0);
        // A user id of zero stands for the signed-in user.
        if (accountManager.isLogin() && accountManager.getUserId() == userId) {
            // Has to come after isOwnProfile is computed, since that comparison needs the original
            // id.
            userId = 0;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2789, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2789, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the argument is absent, which then means the own list.
            userId = bundle.getLong("user_id", 0);
        }
        // Order matters: the filter state feeds the manager that setupListView builds, and
        // updateFooterState needs both the manager and the footer.
        initFilterState();
        setupListView();
        updateFooterState();
        // Registered only after setupListView, because that is where the manager is created.
        commentDataManager.addListener(this);
        // When the view is recreated the earlier manager is kept; if it is already loading, no
        // second refresh is started.
        if (!commentDataManager.isLoading()) {
            commentDataManager.refresh();
        }
        onEvent("enter");
    }

    private void setupListView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2790, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2790, new Class[0], Void.TYPE);
            return;
        }
        Context context = getActivity();
        accountManager = AccountManager.getInstance();
        appData = AppData.inst();
        // Reused when one exists, so its loaded pages and position survive the view being rebuilt.
        if (commentDataManager == null) {
            commentDataManager = createDataManager(context);
        }
        comments.clear();
        // notify is false because the adapter does not exist yet; the list is filled first so the
        // adapter starts with data.
        reloadComments(false, -1);
        commentAdapter = createAdapter(context, comments);
        listView.setAdapter(commentAdapter);
        // State changes pass straight to the external listener; scroll events go through
        // onListScroll, which may start a load-more.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 2783, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 2783, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
                } else if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 2784, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 2784, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                } else {
                    onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        Bundle bundle = getArguments();
        int currentPosition = -1;
        // Only when the caller asks to reuse the cached list is the manager's stored position
        // restored.
        if (bundle != null && bundle.getBoolean("use_cached_list", false)) {
            currentPosition = commentDataManager.getPosition();
        }
        if (currentPosition >= 0) {
            // Now that the adapter exists, the list is reloaded with notification and scrolled to
            // the saved position.
            reloadComments(true, currentPosition);
        }
    }

    public void onEvent(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, 2791, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, 2791, new Class[]{String.class}, Void.TYPE);
        } else {
            // Every event logged here uses the "comments_history" category with the given tag as
            // label.
            EventTracker.getInstance().onEvent(getActivity(), "comments_history", tag);
        }
    }

    /**
     * Hands the adapter the shared comments list, this fragment as action listener, and the list
     * view.
     */
    public ProfileCommentAdapter createAdapter(Context context, List<CommentDetail> comments) {
        if (PatchProxy.isSupport(new Object[]{context, comments}, this, changeQuickRedirect, false, 2792, new Class[]{Context.class, List.class}, ProfileCommentAdapter.class)) {
            return (ProfileCommentAdapter) PatchProxy.accessDispatch(new Object[]{context, comments}, this, changeQuickRedirect, false, 2792, new Class[]{Context.class, List.class}, ProfileCommentAdapter.class);
        }
        return new ProfileCommentAdapter(context, comments, this, listView);
    }

    @Override
    public void setScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    private void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 2793, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 2793, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Fires when the last row, headers and footer included, is visible. Example: total 12,
        // first 8, visible 4 gives 8 + 4 = 12, so loading is tried. The adapter-count check keeps
        // an empty list, which still has header and footer rows, from loading more.
        if (totalItemCount > 1 && totalItemCount == firstVisibleItem + visibleItemCount
                && commentAdapter.getCount() != 0) {
            tryLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * Passes the count on to the parent's header only when the parent is a HeaderViewProvider;
     * deleteComment passes 1.
     */
    public void notifyItemDeleted(int count) {
        if (PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 2794, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 2794, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (parentFragment instanceof HeaderViewProvider) {
            ((HeaderViewProvider) parentFragment).adjustCount(count);
        }
    }

    /**
     * Three states. During a refresh the swipe spinner shows progress, so the footer is hidden.
     * During a load-more the footer shows its loading state. When idle, the footer is hidden and
     * the spinner stopped. The empty tip is then updated with the same loading flag.
     */
    private void updateFooterState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2795, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2795, new Class[0], Void.TYPE);
            return;
        }
        boolean isLoading = commentDataManager.isLoading();
        if (isLoading) {
            if (commentDataManager.isRefresh()) {
                footerHolder.hide();
            } else {
                footerHolder.showLoading();
            }
        } else {
            footerHolder.hide();
            refreshLayout.setRefreshing(false);
        }
        updateEmptyView(isLoading);
    }

    public void updateEmptyView(boolean isLoading) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2796, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2796, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Hidden first so any non-empty or loading state ends with no tip.
        tipView.setVisibility(View.GONE);
        if (comments.isEmpty() && !isLoading) {
            boolean logedIn = accountManager.isLogin();
            // Own list while signed out gets the sign-in tip; own list while signed in gets "no
            // comments yet"; another user's list gets the other-user text. Title resource 0 is
            // passed for both no-comment cases.
            if (isOwnProfile) {
                if (!logedIn) {
                    tipView.setTipResources(R.drawable.ic_no_login, R.string.profile_not_login_title, R.string.profile_not_login_content);
                } else {
                    tipView.setTipResources(R.drawable.ic_no_comment, 0, R.string.profile_my_no_comment);
                }
            } else {
                tipView.setTipResources(R.drawable.ic_no_comment, 0, R.string.profile_user_no_comment);
            }
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private Essay createEssay(long groupId, int type) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId), new Integer(type)}, this, changeQuickRedirect, false, 2797, new Class[]{Long.TYPE, Integer.TYPE}, Essay.class)) {
            return (Essay) PatchProxy.accessDispatch(new Object[]{new Long(groupId), new Integer(type)}, this, changeQuickRedirect, false, 2797, new Class[]{Long.TYPE, Integer.TYPE}, Essay.class);
        }
        // The essay is built from the group id alone.
        return new Essay(groupId);
    }

    private int getFooterLayoutRes() {
        return R.layout.comment_list_footer;
    }

    /**
     * Needs appData, which setupListView sets before calling here.
     */
    private CommentListManager createDataManager(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 2798, new Class[]{Context.class}, CommentListManager.class)) {
            return (CommentListManager) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 2798, new Class[]{Context.class}, CommentListManager.class);
        }
        CommentListManager dataManager = new CommentListManager(context,
                userId, commentSource);
        // Registers the manager with AppData so that comment deletions reported there reach it.
        appData.addCommentDeleteListener(dataManager);
        return dataManager;
    }

    @Override
    public void onItemClicked(long groupId, long commentId) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId), new Long(commentId)}, this, changeQuickRedirect, false, 2799, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(groupId), new Long(commentId)}, this, changeQuickRedirect, false, 2799, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }

        FragmentActivity activity = getActivity();
        // Taps without an activity or a positive group id do nothing.
        if (activity == null || groupId <= 0) {
            return;
        }

        // A positive comment id opens that comment's page; otherwise the group's detail page
        // opens.
        if (commentId > 0) {
            EventTracker.getInstance().onEvent(getContext(), "comments_history", "comment_detail", commentId, 0L);
            CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
            if (commentModuleService != null) {
                commentModuleService.startCommentPage(activity, commentId, null, false, true);
            }
        } else if (groupId > 0) {
            EventTracker.getInstance().onEvent(getContext(), "comments_history", "detail", groupId, 0L);
            DetailModuleService service = ServiceLocator.getService(DetailModuleService.class);
            if (service != null) {
                // The Intent only collects extras; its Bundle is what openDetail receives.
                Intent intent = new Intent();
                intent.putExtra("get_detail_by_id", true);
                intent.putExtra("intent_from", "profile_comment");
                intent.putExtra("detail_id", groupId);
                intent.putExtra("mix_event", "profile");
                service.openDetail(getActivity(), intent.getExtras());
            }
        }
    }

    @Override
    public void onCategoryClicked(long groupId, int categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId), new Integer(categoryId)}, this, changeQuickRedirect, false, 2800, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(groupId), new Integer(categoryId)}, this, changeQuickRedirect, false, 2800, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        FragmentActivity activity = getActivity();
        // A category is opened only when both the group id and category id are positive.
        if (activity == null || groupId <= 0 || categoryId <= 0) {
            return;
        }
        ChannelActivity.start(activity, categoryId, "bar_feed");
    }

    @Override
    public void onUserClicked(long userId, String userName, String smallPic) {
        if (PatchProxy.isSupport(new Object[]{new Long(userId), userName, smallPic}, this, changeQuickRedirect, false, 2801, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId), userName, smallPic}, this, changeQuickRedirect, false, 2801, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }
        FragmentActivity activity = getActivity();
        // Ignores taps on the user whose list this is, when it is another user's list.
        if (activity == null || userId <= 0 || userId == this.userId) {
            return;
        }
        // On the own list userId was set to 0, so a tap on the signed-in user is caught here.
        // Example: signed in as 42, tapping 42 returns and tapping 9 opens user 9's profile.
        if (this.userId <= 0 && accountManager.isLogin()
                && accountManager.getUserId() == userId) {
            return;
        }
        trackEvent("about_comment", "other_profile");
        Intent intent = AppData.inst().getUserProfileIntent(activity, userId);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onMoreClicked(View v, CommentDetail detail) {
        if (PatchProxy.isSupport(new Object[]{v, detail}, this, changeQuickRedirect, false, 2802, new Class[]{View.class, CommentDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, detail}, this, changeQuickRedirect, false, 2802, new Class[]{View.class, CommentDetail.class}, Void.TYPE);
        } else {
            // The "more" action leads straight into the reply flow.
            onReplyRequested(v, detail);
        }
    }

    @Override
    public void onDeleteClicked(final CommentDetail detail) {
        if (PatchProxy.isSupport(new Object[]{detail}, this, changeQuickRedirect, false, 2806, new Class[]{CommentDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detail}, this, changeQuickRedirect, false, 2806, new Class[]{CommentDetail.class}, Void.TYPE);
            return;
        }

        // Asks for confirmation; only the positive button calls deleteComment, and the negative
        // button has no listener.
        AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(getActivity());
        builder.setMessage(getString(R.string.batch_delete_one_comment_info));
        builder.setPositiveButton(R.string.batch_label_confirm_delete,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2844, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2844, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        } else {
                            deleteComment(detail);
                        }
                    }

                });
        builder.setNegativeButton(R.string.batch_label_cancel_delete, null);
        builder.show();
    }

    public void deleteComment(CommentDetail detail) {
        if (PatchProxy.isSupport(new Object[]{detail}, this, changeQuickRedirect, false, 2807, new Class[]{CommentDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detail}, this, changeQuickRedirect, false, 2807, new Class[]{CommentDetail.class}, Void.TYPE);
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null || detail == null) {
            return;
        }

        // Deletion needs a connection, since the server request is made at once.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            UIUtils.displayToast(activity, R.string.ss_error_no_connections);
            return;
        }

        // Only the own list can delete: initFilterState set userId to 0 for the signed-in user's
        // own list.
        if (userId > 0) {
            return;
        }
        onEvent("delete_button");
        // The comment is dropped from the manager before the server request is built.
        commentDataManager.removeComment(detail);

        List<Long> commentIds = new ArrayList<>();
        List<CommentItem.ReplyIds> replyIds = new ArrayList<>();

        // A second-level reply is deleted as a (parent comment id, reply id) pair, a top-level
        // comment by its own id; when comment is null both lists stay empty.
        if (detail.secondLevelComment != null && detail.comment != null) {
            long comment_id = detail.comment.mId;
            long reply_id = detail.secondLevelComment.mId;
            replyIds.add(new CommentItem.ReplyIds(comment_id, reply_id));
        } else if (detail.comment != null) {
            commentIds.add(detail.comment.mId);
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            BatchDeleteCommentThread dh = new BatchDeleteCommentThread(activity, null, commentIds, replyIds);
            dh.start();
        }

        // Reports one removed item so the parent can adjust its displayed count.
        notifyItemDeleted(1);
        // When the adapter is now empty, the matching empty-state tip is shown.
        if (commentAdapter.isEmpty()) {
            updateEmptyView(false);
        }
    }

    /**
     * Survives a sign-in detour: it is cleared only once signed in, so the 1003 result can call
     * showReplyDialog again with the same comment.
     */
    private CommentDetail pendingReplyComment;

    private void onReplyRequested(View anchorView, final CommentDetail replyCommentIn) {
        if (PatchProxy.isSupport(new Object[]{anchorView, replyCommentIn}, this, changeQuickRedirect, false, 2810, new Class[]{View.class, CommentDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{anchorView, replyCommentIn}, this, changeQuickRedirect, false, 2810, new Class[]{View.class, CommentDetail.class}, Void.TYPE);
            return;
        }

        // Stored in a field instead of passed along, so the reply can be resumed after signing in.
        this.pendingReplyComment = replyCommentIn;
        showReplyDialog();
    }


    private void showReplyDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2811, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2811, new Class[0], Void.TYPE);
            return;
        }
        if (pendingReplyComment == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        trackEvent("about_comment", "reply");

        CommentDetail data = pendingReplyComment;
        onEvent("repost_menu");
        if (accountManager.isLogin()) {
            // Cleared before the checks below, so a missing service or controller drops the
            // request instead of retrying later.
            pendingReplyComment = null;

            CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
            if (commentModuleService == null) {
                return;
            }

            if (loginController == null) {
                return;
            }

            // Three cases. A reply that itself answers another reply targets both comments. A
            // second-level reply without a target addresses its parent comment. A top-level
            // comment opens the essay comment dialog with the reply hint.
            if (data.secondLevelComment != null && data.secondLevelComment.mReplyComment != null) {
                replyDialog = commentModuleService.createReplyDialog(activity, loginController, 3, null);
                replyDialog.onReplyTo(data.comment, data.secondLevelComment.mReplyComment);
            } else if (data.secondLevelComment != null) {
                replyDialog = commentModuleService.createReplyDialog(activity, loginController, 3, null);
                replyDialog.onReplyTo(data.comment, null);
            } else {
                Essay essay = createEssay(data.groupId, data.mediaType);
                DetailCommentDialog dialog = new DetailCommentDialog(activity);
                dialog.showForItemWithHint(essay, getString(R.string.reply));
            }

        } else {
            // Request code 1003 makes onActivityResult retry the pending reply after sign-in.
            startActivityForResult(new Intent(activity, EssayLoginActivity.class), 1003);
        }
    }

    private void trackEvent(String tag, String label) {
        if (PatchProxy.isSupport(new Object[]{tag, label}, this, changeQuickRedirect, false, 2812, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, label}, this, changeQuickRedirect, false, 2812, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            EventTracker.getInstance().onEvent(getActivity(), tag,
                    label);
        }
    }

    private boolean isUserIdUnset() {
        // True for the own list once initFilterState has run, and for a missing or non-positive
        // id.
        return this.userId <= 0;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isHidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2813, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isHidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2813, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only a fragment that becomes visible while resumed and online loads here, and not when
        // the own or unset list is shown with no one signed in.
        if (!isHidden) {
            if (isResumed()) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (!isUserIdUnset() || accountManager.isLogin()) {
                        commentDataManager.loadIfNeeded();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2814, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2814, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Same guard as onHiddenChanged: load only while visible, and not for the own or unset
        // list when signed out.
        if (!isHidden()) {
            if (!isUserIdUnset() || accountManager.isLogin()) {
                commentDataManager.loadIfNeeded();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2815, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2815, new Class[0], Void.TYPE);
            return;
        }
        // Releases the anchored dialog and drops it, so showMenuAt would build a new one.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        loadingHelper = null;

        if (commentDataManager != null) {
            // Unregisters from the manager, which is a field of this fragment and is also
            // registered with AppData.
            commentDataManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2816, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2816, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            updateFooterState();
        }
    }

    @Override
    public void onLoadResult(boolean reset, int errorMsg, int addCount) {
        if (PatchProxy.isSupport(new Object[]{new Byte(reset ? (byte) 1 : (byte) 0), new Integer(errorMsg), new Integer(addCount)}, this, changeQuickRedirect, false, 2817, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(reset ? (byte) 1 : (byte) 0), new Integer(errorMsg), new Integer(addCount)}, this, changeQuickRedirect, false, 2817, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        // Read before the reload, so the first fill of an empty list shows no "new items" toast.
        boolean lastEmpty = comments.isEmpty();
        if (reset) {
            reloadComments(true, -1);
        }
        // Errors are shown only when signed in. Example: a list of 5 refreshed with 3 new scrolls
        // to the top and formats 3 into the update toast; an empty list getting 10 only scrolls to
        // the top.
        if (accountManager.isLogin() && errorMsg > 0) {
            UIUtils.displayToast(getActivity(), R.string.ss_error_unknown);
        } else if (addCount > 0) {
            listView.setSelection(0);
            if (!lastEmpty) {
                String msg = String.format(getString(R.string.ss_pattern_update), addCount);
                UIUtils.displayToast(getActivity(), msg);
            }
        }
        // Runs in every case, so the footer, spinner and empty tip follow the manager's new state.
        updateFooterState();
    }

    @Override
    public void onCommentsChanged() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2818, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2818, new Class[0], Void.TYPE);
            return;
        }
        if (isViewValid()) {
            // Refreshes the tip from the manager's loading flag; then, if visible and allowed,
            // asks the manager to load anything it still needs.
            updateEmptyView(commentDataManager.isLoading());
        }
        if (isResumed() && !isHidden()) {
            if (!isUserIdUnset() || accountManager.isLogin()) {
                commentDataManager.loadIfNeeded();
            }
        }
    }

    public void reloadComments(boolean notify, int position) {
        if (PatchProxy.isSupport(new Object[]{new Byte(notify ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 2819, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(notify ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 2819, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Copies rather than shares the manager's list, keeping the adapter's list under this
        // fragment's control.
        comments.clear();
        comments.addAll(commentDataManager.getComments());
        if (notify) {
            commentAdapter.notifyDataSetChanged();
            // The position bounds run from 0 to the adapter count inclusive; -1 skips scrolling.
            if (position >= 0 && position <= commentAdapter.getCount()) {
                listView.setSelection(position);
            }
        }
    }

    private void onFooterLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2820, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2820, new Class[0], Void.TYPE);
        } else {
            // Called when the footer's retry is tapped.
            commentDataManager.refreshOrLoadMore();
        }
    }

    private void tryLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2821, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2821, new Class[0], Void.TYPE);
            return;
        }
        // Returns while a load is running, so repeated scroll callbacks start at most one load.
        if (commentDataManager.isLoading()) {
            return;
        }
        // The footer is hidden first and stays hidden when the manager reports no more pages.
        footerHolder.hide();
        if (!commentDataManager.isHasMore()) {
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // Load automatically on Wi-Fi; otherwise let the user tap the footer.
        if (NetworkUtils.isWifi(context)) {
            // On Wi-Fi the next page loads at once; on another connection the footer offers a tap
            // to load; offline nothing happens.
            commentDataManager.refreshOrLoadMore();
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            footerHolder.showMore();
        }
    }

    private void refreshComments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2822, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2822, new Class[0], Void.TYPE);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        // Checks in order: a load in progress, no connection, then own or unset list while signed
        // out; only when all pass does a refresh start with the spinner shown.
        if (commentDataManager.isLoading()) {
            UIUtils.displayToast(getActivity(), R.string.ss_hint_loading);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            UIUtils.displayToast(getActivity(), R.string.ss_error_no_connections);
        } else if (isUserIdUnset() && !accountManager.isLogin()) {
            // The swipe gesture already started the spinner, so it is stopped here before the
            // sign-in hint.
            refreshLayout.setRefreshing(false);
            UIUtils.displayToast(getActivity(), R.string.ss_hint_not_login);
        } else {
            refreshLayout.setRefreshing(true);
            commentDataManager.refresh();
        }
    }

    @Override
    public void showMenuAt(int index, int childIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index), new Integer(childIndex)}, this, changeQuickRedirect, false, 2823, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index), new Integer(childIndex)}, this, changeQuickRedirect, false, 2823, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The dialog is created on first use and kept until onDestroy.
        if (loadingHelper == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            loadingHelper = new CenterAlignedDialog(activity);
        }
        if (listView != null) {
            // Anchors the dialog at the given item and child positions in the list.
            loadingHelper.showAt(listView, index, childIndex);
        }
    }

    /**
     * These page-tab callbacks do nothing; loading follows onResume, onHiddenChanged and
     * onCommentsChanged instead.
     */
    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public String getPageKey() {
        // No page key is given for this page.
        return null;
    }

    @Override
    public int getTabIndex() {
        // Always reports tab index 0.
        return 0;
    }

    @Override
    public void onPrimaryPageSet() {
    }

    @Override
    public void onPrimaryPageUnset() {
    }

    @Override
    public void onRefresh(String type_name) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2824, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2824, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Code 1000 comes from the comment sheet controller: its data is handed back and the open
        // reply dialog closed. Code 1003 comes from the sign-in screen: if sign-in succeeded, the
        // pending reply is shown.
        switch (requestCode) {
            case 1000:
                if (loginController != null) {
                    loginController.handleIntent(data);
                }
                if (replyDialog != null && replyDialog.isShowing()) {
                    replyDialog.hide();
                }
                break;
            case 1003:
                // accountManager is set only in setupListView, hence the null check.
                if (accountManager != null && accountManager.isLogin()) {
                    showReplyDialog();
                }
                break;
            default:
                break;
        }
        // The superclass gets every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Footer load-state view whose retry tap asks the manager for the next page.
     */
    protected class LoadMoreFooter extends LoadStateView {
        public LoadMoreFooter(View view) {
            super(view);
        }

        @Override
        public void onRetry() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2829, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2829, new Class[0], Void.TYPE);
            } else {
                onFooterLoadMore();
            }
        }
    }
}
