/*
 * Shows a paged, ranked list of users with their ticket counts for one user id. start passes the
 * id as an extra, and onCreate wires the views, creates the presenter and requests page one. The
 * presenter reports back through the IListView callbacks, which drive the status view (loading,
 * empty, error) and the adapter footer. The adapter calls onLoadMore to ask for later pages. The
 * shared hasMore field decides whether those pages are requested.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.mvp.view.IListView;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.recyclerview.LoadMoreRecyclerViewAdapter;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.ticket.presenter.TicketListPresenter;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketList;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketListInfo;

import java.util.List;

public class TicketListActivity extends BaseActivity implements IListView<TicketList>, LoadMoreRecyclerViewAdapter.ILoadMore {

    /**
     * Callers must use this or set the same use_id extra, because onCreate calls finish when the
     * extra is missing.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UIRouter.getInstance().getAction(5));
        intent.putExtra("use_id", userId);
        context.startActivity(intent);
    }

    View backButton;
    TextView titleView;
    RecyclerView feedList;
    LoadingStatusView statusView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket;
    }

    long userId;
    TicketListPresenter presenter;
    private TicketListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View child = findViewById(R.id.title_bar);
        this.backButton = child.findViewById(R.id.back);
        this.titleView = (TextView) child.findViewById(R.id.title);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.titleView.setText(R.string.ticket_list);
        this.feedList = (RecyclerView) findViewById(R.id.feed_list);
        this.statusView = (LoadingStatusView) findViewById(R.id.status_view);
        Intent intent = getIntent();
        if (!intent.hasExtra("use_id")) {
            finish();
        }
        this.userId = intent.getLongExtra("use_id", 0L);
        this.presenter = new TicketListPresenter();
        // The view is attached before loadTickets so the presenter has somewhere to deliver the
        // first result.
        this.presenter.attachView(this);
        // The inflated error layout doubles as a retry button: tapping it reloads page one.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_error, null);
        view.setOnClickListener(new RetryClickListener(this));
        this.statusView.setBuilder(LoadingStatusView.Builder.createDefaultBuilder(this).setEmptyText(R.string.ticket_null).setErrorView(view).setLoadingSize(
                getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        this.feedList.setLayoutManager(new LinearLayoutManager(this));
        this.feedList.addItemDecoration(new TicketItemDecoration());
        this.adapter = new TicketListAdapter();
        this.adapter.setLoadMoreListener(this);
        this.feedList.setAdapter(this.adapter);
        // Offset 0 requests the first page. The spinner appears only if loadTickets reports that a
        // request was started.
        if (this.presenter.loadTickets(this.userId, 0)) {
            this.statusView.showLoading();
        }
    }

    /**
     * Whether more pages remain, as the server reports it. It keeps its previous value when a
     * response has no extra, and an empty page forces it to false.
     */
    private boolean hasMore;

    @Override
    public void onRefreshError(Exception ex) {
        // Replaces the spinner with the retry-capable error view, then shows the message for the
        // exception.
        this.statusView.showError();
        com.ss.android.ies.live.sdk.app.api.ApiErrorHandler.showError(this, ex);
    }

    @Override
    public void onRefreshSuccess(TicketList model) {
        List<TicketListInfo> tickets = model.getTicketListInfos();
        if (model.getExtra() != null) {
            this.hasMore = model.getExtra().isHasMore();
        }
        // An empty or null first page ends paging whatever the server flag says, and shows the
        // empty state in place of the loading spinner; a page with rows clears it.
        if (tickets == null || tickets.isEmpty()) {
            hasMore = false;
            this.statusView.showEmpty();
        } else {
            this.statusView.reset();
        }
        // Clears any earlier footer error or loading state before the footer is shown or hidden
        // for the new hasMore.
        this.adapter.resetLoadMoreState();
        this.adapter.setShowFooter(this.hasMore);
        // addTickets ignores null, so a null page leaves the adapter unchanged.
        this.adapter.addTickets(tickets);
    }

    @Override
    public void onLoadMoreSuccess(TicketList model) {
        List<TicketListInfo> list = model.getTicketListInfos();
        if (model.getExtra() != null) {
            this.hasMore = model.getExtra().isHasMore();
        }
        // An empty page ends paging and hides the footer. A non-empty page is appended and
        // the status view is cleared.
        if (list == null || list.isEmpty()) {
            this.adapter.setShowFooter(false);
            hasMore = false;
        } else {
            this.adapter.setShowFooter(hasMore);
            this.statusView.reset();
            this.adapter.addTickets(list);
        }
    }

    @Override
    public void onLoadMoreError(Exception ex) {
        // Switches the footer to its error state; rows already loaded stay in place.
        adapter.showLoadMoreError();
        com.ss.android.ies.live.sdk.app.api.ApiErrorHandler.showError(this, ex);
    }

    @Override
    public void onLoadMore(boolean haveError) {
        // Passes the count of rows already loaded, for example 20 after one 20-row page. The
        // footer shows loading only when canLoadMore reports that a request started.
        if (hasMore && this.presenter.canLoadMore(userId, adapter.getBasicItemCount())) {
            adapter.showLoadMoreLoading();
        }
    }
}
