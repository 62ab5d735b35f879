/*
 * Drives the paged room-record list. It builds the adapter and a RoomRecordLoader from its
 * arguments, and the loader's callbacks switch between the refresh spinner, a tip header for
 * empty, failed, timed-out or signed-out states, the top-fans header and the end footer.
 * Pull-to-refresh, resume, retry taps and account changes ask the loader to reload, while next
 * pages are requested from the adapter's load-more row. On list 65, being signed out turns the
 * empty and failed states, and account changes, into a not-signed-in tip.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ugc.live.core.ui.follow.callback.FollowAdapterCallback;
import com.ss.android.essay.baseview.feed.view.HeaderViewProvider;
import com.ss.android.essay.baseview.feed.widget.ProfileListTipView;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountRefreshListener;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.follow.view.ScrollListenerHolder;
import com.ss.android.ugc.live.core.ui.ticket.TicketListActivity;

import java.util.List;

/**
 * Paged list of room records under a top-fans header. RoomRecordLoader loads the pages and reports
 * back through the FollowAdapterCallback callbacks.
 */
public class LiveRecordFragment extends AbsFragment implements FollowAdapterCallback, AccountRefreshListener, ScrollListenerHolder, LoadMoreAdapter.LoadMoreListener
{
  /**
   * Created in loadData. It stays null when the fragment has no arguments.
   */
  RoomRecordLoader presenter;
  ProfileListTipView tipView;
  SwipeRefreshLayout swipeRefreshLayout;
  ListView listView;
  private LiveRecordAdapter adapter;
  AccountManager accountManager;
  long userId;
  /**
   * Compared with 65 to decide whether sign-in governs this list.
   */
  private int listId;
  TopFansView topFansView;
  View footerView;
  /**
   * Captured in onCreate. If it is a HeaderViewProvider, its views go above this list's own
   * headers.
   */
  private Fragment parentFragment;
  Context context;
  /**
   * Only read in initViews, so it must be set before the view is created to take effect.
   */
  AbsListView.OnScrollListener scrollListener;
  /**
   * Attached to the tip only in the load-failed state, and reloads from the first page. A tap
   * after the fragment has left its activity does nothing.
   */
  private View.OnClickListener retryListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if ((LiveRecordFragment.this.presenter != null) && (LiveRecordFragment.this.getActivity() != null))
        LiveRecordFragment.this.presenter.loadData(LiveRecordFragment.this.getActivity(), true);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.parentFragment = getParentFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_live_record, container, false);
    super.onViewCreated(view, savedInstanceState);
    initViews(view, inflater);
    return view;
  }

  /**
   * Runs before onActivityCreated sets the adapter, so every header and footer is added first, as
   * older ListView versions require.
   */
  protected void initViews(View view, LayoutInflater inflater)
  {
    this.swipeRefreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout));
    this.swipeRefreshLayout.setColorSchemeColors(new int[] { getResources().getColor(R.color.s4) });
    this.listView = ((ListView)view.findViewById(R.id.list_view));
    addHeaders(inflater, view.getContext());

    // The list's scroll events are forwarded to the outside listener. With none set, no scroll
    // listener is installed at all.
    if (this.scrollListener != null)
      this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
      {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i)
        {
          LiveRecordFragment.this.scrollListener.onScrollStateChanged(absListView, i);
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
          LiveRecordFragment.this.scrollListener.onScroll(absListView, i, i1, i2);
        }
      });
  }

  /**
   * Header order from top to bottom is: any parent-provided views, the top-fans block, then the
   * tip. The end footer sits below the rows and is added as not selectable.
   */
  private void addHeaders(LayoutInflater inflater, Context context)
  {
    if ((this.parentFragment != null) && ((this.parentFragment instanceof HeaderViewProvider))) {
      List<View> headers = ((HeaderViewProvider)this.parentFragment).getHeaderViews();
      if ((headers != null) && (!headers.isEmpty())) {
        for (View header : headers) {
          this.listView.addHeaderView(header);
        }
      }
    }

    this.topFansView = new TopFansView(context);
    // Taps go to the FrameLayout wrapper, which logs an event and opens the ticket list for
    // userId. context stays null until onActivityCreated, so earlier taps do nothing.
    FrameLayout llayout = new FrameLayout(context);
    llayout.addView(this.topFansView);
    llayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (LiveRecordFragment.this.context != null) {
          MobClickCombiner.onEvent(LiveRecordFragment.this.context, "profile_live_tab", "click_huoli_ranking");
          TicketListActivity.start(LiveRecordFragment.this.context, LiveRecordFragment.this.userId);
        }
      }
    });
    this.listView.addHeaderView(llayout);
    // These headers start hidden and the load
    // callbacks show them.
    this.topFansView.setVisibility(View.GONE);

    View tipHeader = inflater.inflate(R.layout.profile_list_tip_header_wrapper, null);
    this.tipView = ((ProfileListTipView)tipHeader.findViewById(R.id.profile_tip_view_layout));
    this.tipView.setVisibility(View.GONE);
    this.listView.addHeaderView(tipHeader);
    // The variable is reused for the end footer. Only its inner record-footer view is toggled
    // later; the inflated wrapper stays attached.
    tipHeader = inflater.inflate(R.layout.live_item_end, this.listView, false);
    this.footerView = tipHeader.findViewById(R.id.profile_record_footer);
    this.listView.addFooterView(tipHeader, null, false);
    this.footerView.setVisibility(View.GONE);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Must be set before loadData, because createAdapter and createPresenter pass it on and
    // LoadMoreAdapter throws on a null context.
    this.context = getContext();
    loadData(getArguments());
    this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh() {
        // Refresh needs sign-in on every list. If the user is signed out or the loader declines,
        // the spinner is stopped at once so it does not keep spinning.
        if (LiveRecordFragment.this.accountManager.isLogin()) {
          boolean success = LiveRecordFragment.this.presenter.loadData(LiveRecordFragment.this.getActivity(), true);
          if (success) {
            return;
          }
        }

        LiveRecordFragment.this.swipeRefreshLayout.setRefreshing(false);
      }
    });
    // The refresh listener above reads accountManager only when a refresh fires, which is after
    // this assignment. Registering makes onAccountRefresh hear sign-in changes.
    this.accountManager = AccountManager.getInstance();
    this.accountManager.addAccountRefreshListener(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Reloads the first page on each resume unless the fragment is hidden. List 65 is skipped
    // while signed out.
    if ((!isHidden()) && (
      (this.accountManager.isLogin()) || (!isMyList())))
      this.presenter.loadData(this.context, true);
  }

  private boolean isMyList()
  {
    return 65 == this.listId;
  }

  /**
   * A fresh adapter replaces any old one before loading. Without arguments there is nothing to
   * show, so the activity is backed out of and no loader is made.
   */
  protected void loadData(Bundle arguments) {
    this.adapter = createAdapter();
    this.listView.setAdapter(this.adapter);
    if (arguments != null) {
      this.userId = arguments.getLong("user_id");
      this.listId = arguments.getInt("list_id");
      this.presenter = createPresenter(this.userId);
      this.presenter.loadData(getActivity(), true);
    } else {
      getActivity().onBackPressed();
    }
  }

  @Override
  public void showRefreshing()
  {
    if (!isViewValid()) {
      return;
    }
    // The spinner is shown only over existing data; on an empty list it is turned off. Top fans
    // are hidden until data arrives.
    if (this.presenter.isEmpty())
      this.swipeRefreshLayout.setRefreshing(false);
    else {
      this.swipeRefreshLayout.setRefreshing(true);
    }
    this.topFansView.setVisibility(View.GONE);
  }

  @Override
  public void onLoadEmpty()
  {
    if (!isViewValid()) {
      return;
    }
    this.swipeRefreshLayout.setRefreshing(false);
    this.topFansView.setVisibility(View.GONE);
    // Signed out on list 65, an empty result shows the not-signed-in tip instead of the no-records
    // tip.
    if ((!this.accountManager.isLogin()) && (isMyList()))
      showNotLoginView();
    else
      showEmptyView();
  }

  protected void showEmptyView()
  {
    this.tipView.setTipResources(0, R.string.empty_record, 0);
    // Clears the retry listener left from the failed state, so tapping the empty tip does nothing.
    this.tipView.setOnClickListener(null);
    this.tipView.setVisibility(View.VISIBLE);
  }

  protected void showNotLoginView() {
    this.tipView.setTipResources(R.drawable.ic_no_login, R.string.profile_not_login_title, R.string.profile_not_login_content);
    this.tipView.setOnClickListener(null);
    this.tipView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadFailed()
  {
    if (!isViewValid()) {
      return;
    }
    this.swipeRefreshLayout.setRefreshing(false);
    this.topFansView.setVisibility(View.GONE);
    // Same sign-in rule as onLoadEmpty. Any other failure gets the tappable retry tip.
    if ((!this.accountManager.isLogin()) && (isMyList()))
      showNotLoginView();
    else
      showLoadFailView();
  }

  protected void showLoadFailView()
  {
    this.tipView.setTipResources(R.drawable.ic_load_fail, R.string.load_status_error, R.string.load_status_retry);
    this.tipView.setOnClickListener(this.retryListener);
    this.tipView.setVisibility(View.VISIBLE);
  }

  /**
   * A refresh result stops the spinner. A page result calls showEnd, which resets the load-more
   * row so its next bind can request the following page. hasMore then decides both the load-more
   * row and the footer: with hasMore false the row is dropped and the end footer shows.
   */
  @Override
  public void onDataLoaded(List data, boolean refresh, boolean hasMore)
  {
    if (!isActive())
      return;
    this.tipView.setVisibility(View.GONE);
    if (refresh)
      this.swipeRefreshLayout.setRefreshing(false);
    else {
      this.adapter.showEnd();
    }
    // setHasMore does not notify, so it must come before setItems, whose notify recounts the rows
    // with the new flag.
    this.adapter.setHasMore(hasMore);
    this.adapter.setItems(data);
    this.footerView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
    this.topFansView.setVisibility(View.VISIBLE);

    try
    {
      // The blank spacer in TopFansView is hidden when the first room has status 2 and shown
      // otherwise. An empty list throws on get(0); the exception is swallowed and the spacer is left
      // as it was.
      this.topFansView.blankView.setVisibility(((Room)data.get(0)).getStatus() == 2 ? View.GONE : View.VISIBLE);
    }
    catch (Exception e)
    {
    }

    // Top fans are re-bound from the loader on every delivery, refresh or page.
    this.topFansView.bindTopFans(this.presenter.getTopFans());
  }

  /**
   * Both factories read context, so they only work once onActivityCreated has set it.
   */
  protected LiveRecordAdapter createAdapter() {
    return new LiveRecordAdapter(this.context, this.listView, this);
  }

  protected RoomRecordLoader createPresenter(long userId)
  {
    return new RoomRecordLoader(this.context, this, userId);
  }

  @Override
  public void showLoadingFooter()
  {
    if (this.adapter != null)
      this.adapter.showLoading();
  }

  @Override
  public void showLoadMoreFailed()
  {
    if (this.adapter != null)
      this.adapter.showRetry();
  }

  @Override
  public void showTimeoutTip()
  {
    // Only the tip changes; the spinner and the top-fans block are left as they are.
    this.tipView.setTipInfo(R.drawable.ugc_tip_timeout);
    this.tipView.setOnClickListener(null);
    this.tipView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadMore() {
    // Next pages are requested only while signed in, on any list. The load_more event is logged
    // either way.
    if ((this.presenter != null) && (this.accountManager.isLogin())) {
      this.presenter.loadData(getActivity(), false);
    }
    MobClickCombiner.onEvent(this.context, "profile_live_tab", "load_more");
  }

  @Override
  public void onAccountRefresh(boolean success, int type)
  {
    if (!isViewValid()) {
      return;
    }
    // Only list 65 reacts to account changes.
    if (65 != this.listId) {
      return;
    }
    if (this.accountManager.isLogin()) {
      if (this.context != null)
        this.presenter.loadData(this.context, true);
    }
    else {
      this.adapter.clearItems();
      this.swipeRefreshLayout.setRefreshing(false);
      showNotLoginView();
      // INVISIBLE, unlike the GONE used in other states, keeps the top-fans block's space in the
      // header.
      this.topFansView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void setScrollListener(AbsListView.OnScrollListener listener)
  {
    this.scrollListener = listener;
  }
}
