/*
 * Shows the user's withdraw records in a paged, pull-to-refresh list driven by
 * WithdrawRecordPresenter. onCreate builds the views, the status view with its empty and error
 * states, and the adapter, then attaches to the presenter and starts the first load; onDestroy
 * detaches. Each WithdrawRecordView callback chooses by whether the adapter already holds rows.
 * With none, loading, error and empty states fill the screen and the list is hidden. With rows,
 * progress and errors show in the refresh spinner or the adapter footer.
 */
package com.ss.android.ies.livebroadcast.withdraw.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.ss.android.ies.live.sdk.app.BaseActivity;
import com.ss.android.ies.live.sdk.app.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.wallet.data.repository.WithdrawRecordRepository;
import com.ss.android.ies.live.sdk.wallet.model.WithdrawRecordList;
import com.ss.android.ies.live.sdk.wallet.mvp.presenter.WithdrawRecordPresenter;
import com.ss.android.ies.live.sdk.wallet.mvp.view.WithdrawRecordView;
import com.ss.android.ies.live.sdk.widget.DividerItemDecoration;
import com.ss.android.ies.live.sdk.widget.I18nSwipeRefreshLayout;
import com.ss.android.ies.live.sdk.widget.LoadingStatusView;
import com.ss.android.ies.live.sdk.widget.loadmore.LoadMoreListener;
import com.ss.android.ies.livebroadcast.R;

public class WithdrawRecordActivity extends BaseActivity
    implements WithdrawRecordView, LoadMoreListener {

    TextView titleView;
    RecyclerView recyclerView;
    I18nSwipeRefreshLayout refreshLayout;
    LoadingStatusView statusView;

    private WithdrawRecordAdapter adapter;
    WithdrawRecordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);

        titleView = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (I18nSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        statusView = (LoadingStatusView)findViewById(R.id.status_view);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        titleView.setText(R.string.title_withdraw_record);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        View errorView = LayoutInflater.from(this).inflate(R.layout.layout_diamond_loading_error, null);
        errorView.setOnClickListener(new LoadingRetryClickListener(this));
        LoadingStatusView.Builder builder = LoadingStatusView.Builder.create(this)
            .setEmptyText(R.string.withdraw_record_empty)
            .setErrorView(errorView)
            .setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size));
        statusView.setBuilder(builder);

        adapter = new WithdrawRecordAdapter(this);
        // The adapter reaches loadMore below through this listener, which forwards to the
        // presenter.
        adapter.setLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
            1,
            R.drawable.list_divider));

        recyclerView.setAdapter(adapter);
        presenter = new WithdrawRecordPresenter(new WithdrawRecordRepository());
        presenter.attachView(this);
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    public void showError() {
        // Same split as onLoadFailed but without a toast: full-screen error with no rows, an error
        // footer otherwise.
        if (adapter.getDataCount() == 0) {
            statusView.showError();
            refreshLayout.setVisibility(View.GONE);
        } else {
            adapter.showErrorFooter();
        }
    }

    @Override
    public void hideLoading() {
        if (adapter.getDataCount() == 0) {
            statusView.reset();
        } else {
            adapter.hideLoadingFooter();
        }
    }

    @Override
    public void onRecordsLoaded(boolean isRefresh, WithdrawRecordList records) {
        // A null list, null records or an empty page all count as empty.
        boolean isEmpty = records == null || records.getWithdrawRecords() == null || records.getWithdrawRecords().isEmpty();
        // The empty screen appears only for an empty refresh while the adapter has no rows. An
        // empty load-more page, or an empty refresh over existing rows, leaves the rows untouched
        // and keeps the list visible. Example: 10 rows and a refresh returning 0 records leaves
        // all 10 on screen.
        if (isEmpty && isRefresh && adapter.getDataCount() == 0) {
            statusView.showEmpty();
            refreshLayout.setVisibility(View.GONE);
        } else {
            if (!isEmpty) {
                // A refresh clears the old rows first; a load-more page goes to setData without
                // clearing.
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.setHasMore(records.hasMore());
                adapter.setData(records.getWithdrawRecords());
                adapter.notifyDataSetChanged();
            }
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(boolean isRefresh, Exception error) {
        // Server errors supply their own prompt; any other exception uses the generic load error
        // text.
        String message =  error instanceof ApiServerException
            ? ((ApiServerException) error).getPrompt() : getString(R.string.load_status_error);
        // With no rows the full-screen error replaces the list. With rows, only a failed load-more
        // marks the footer, and a failed refresh keeps the rows. The toast shows in every case.
        if (adapter.getDataCount() == 0) {
            statusView.showError();
            refreshLayout.setVisibility(View.GONE);
        } else if (!isRefresh) {
            adapter.showLoadMoreError();
        }
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showLoading() {
        // With rows, the status view is reset and the refresh spinner shows over the existing list
        // instead of full-screen progress.
        if (adapter.getDataCount() == 0) {
            statusView.showLoading();
            refreshLayout.setVisibility(View.GONE);
        } else {
            statusView.reset();
            refreshLayout.setRefreshing(true);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRefreshing() {
        // With no rows, showLoading used the status view instead of the spinner, so resetting the
        // status view is what ends it.
        if (adapter.getDataCount() == 0) {
            statusView.reset();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }
}
