/*
 * Paged list of charge records with pull-to-refresh and load-more, driven by a presenter. The
 * adapter's row count decides which indicator is used. With no rows, the full-screen status view
 * shows loading, empty or error and the refresh layout is hidden. With rows, the adapter's
 * load-more state or the swipe spinner shows progress instead, and the presenter's replace flag
 * separates a fresh first page from an appended one.
 */
package com.ss.android.ies.live.sdk.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.BaseActivity;
import com.ss.android.ies.live.sdk.app.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.wallet.model.ChargeRecordList;
import com.ss.android.ies.live.sdk.wallet.mvp.view.ChargeRecordView;
import com.ss.android.ies.live.sdk.wallet.mvp.presenter.ChargeRecordPresenter;
import com.ss.android.ies.live.sdk.widget.DividerItemDecoration;
import com.ss.android.ies.live.sdk.widget.I18nSwipeRefreshLayout;
import com.ss.android.ies.live.sdk.widget.LoadingStatusView;
import com.ss.android.ies.live.sdk.widget.loadmore.RefreshListener;

public class ChargeRecordActivity extends BaseActivity implements ChargeRecordView, RefreshListener {
    private TextView titleView;
    private TextView rightTextView;
    private ImageView backView;
    private RecyclerView recyclerView;
    I18nSwipeRefreshLayout refreshLayout;
    private LoadingStatusView statusView;
    private ChargeRecordAdapter adapter;
    ChargeRecordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_record);

        initViews();

        adapter = new ChargeRecordAdapter(this);
        // Registers this activity's loadMore, which forwards to the presenter.
        adapter.setLoadMoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.list_divider));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RecordRefreshListener(this));

        View retryView = LayoutInflater.from(this).inflate(R.layout.layout_loading_error, null);
        retryView.setOnClickListener(new RecordRetryClickListener(this));

        statusView.setBuilder(LoadingStatusView.Builder.create(this).setEmptyText(R.string.text_hint_null).setErrorView(retryView).setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        presenter = new ChargeRecordPresenter();
        // Attached here, before the first loadRecords call, and detached only in onDestroy.
        presenter.attachView(this);
        presenter.loadRecords();
    }

    private void initViews() {
        initTitleBar();
        recyclerView = (RecyclerView) findViewById(R.id.record_recycler);
        refreshLayout = (I18nSwipeRefreshLayout) findViewById(R.id.record_refresh_layout);
        statusView = (LoadingStatusView) findViewById(R.id.record_status_view);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.right_text_btn);
        backView = (ImageView) findViewById(R.id.back);
        // The title text is fixed in code rather than taken from a string resource.
        titleView.setText("充值记录");
        rightTextView.setVisibility(View.GONE);
        backView.setOnClickListener(new RecordBackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void loadMore() {
        Logger.e("ChargeRecordActivity", "loadMore()");
        presenter.loadMore();
    }

    @Override
    public void showLoadMore() {
        // With no rows yet, a load-more counts as a first load and uses the full-screen spinner;
        // otherwise the adapter shows its inline loading state.
        if (adapter.getDataCount() == 0) {
            statusView.showLoading();
            refreshLayout.setVisibility(View.GONE);
        } else {
            adapter.showLoadMoreLoading();
        }
    }

    @Override
    public void hideLoadMore() {
        // Picks the indicator to reset by the row count at the time of the call.
        if (adapter.getDataCount() == 0) {
            statusView.reset();
        } else {
            adapter.resetLoadMoreState();
        }
    }

    @Override
    public void showRecords(boolean replace, ChargeRecordList recordList) {
        Logger.i("ChargeRecordActivity", "加载成功");
        // A null list, null data or an empty page all count as empty.
        boolean isEmpty = recordList == null || recordList.getData() == null || recordList.getData().isEmpty();

        // The empty view appears only when a replacing load comes back empty and nothing is
        // displayed yet. For example, with 20 rows on screen an empty refresh keeps those rows and
        // just shows the list.
        if (isEmpty && replace && adapter.getDataCount() == 0) {
            statusView.showEmpty();
            refreshLayout.setVisibility(View.GONE);
        } else {
            if (!isEmpty) {
                // A replacing page clears the old rows first; an appended page is added after
                // them.
                if (replace) {
                    adapter.clearData();
                }

                adapter.setHasMore(recordList.isHasMore());
                Logger.e("ChargeRecordActivity", "HASMORE: " + recordList.isHasMore());
                // When the page reports no more data, the adapter is marked noMore as well as
                // getting hasMore set to false.
                if(!recordList.isHasMore()){
                    adapter.setNoMore(true);
                }
                adapter.addData(recordList.getData());
                adapter.notifyDataSetChanged();
            }

            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecordError(boolean replace, Exception e) {
        Logger.i("ChargeRecordActivity", "加载失败");
        String errorTip;
        // The server's prompt is shown when it sent one. A missing prompt and other failures use
        // the generic text.
        if (e instanceof ApiServerException) {
            errorTip = ((ApiServerException)e).getPrompt();
            if (TextUtils.isEmpty(errorTip)) {
                errorTip = getString(R.string.load_status_error);
            }
            Logger.i("ChargeRecordActivity", errorTip);
        } else {
            errorTip = getString(R.string.load_status_error);
            Logger.i("ChargeRecordActivity", errorTip);
        }

        // With no rows, the full-screen error view and its retry view replace the list. With rows,
        // a failed append shows the adapter's load-more error, and a failed refresh changes no
        // view. The toast below appears in every case.
        if (adapter.getDataCount() == 0) {
            statusView.showError();
            refreshLayout.setVisibility(View.GONE);
        } else if (!replace) {
            adapter.showLoadMoreError();
        }

        UIUtils.displayToast(this, errorTip);
    }

    @Override
    public void showRefreshing() {
        // A refresh with no rows uses the full-screen spinner. With rows, the status view is
        // cleared and the swipe spinner is shown over the visible list.
        if (adapter.getDataCount() == 0) {
            statusView.showLoading();
            refreshLayout.setVisibility(View.GONE);
        } else  {
            statusView.reset();
            refreshLayout.setRefreshing(true);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRefreshing() {
        // Uses the current row count to decide which spinner to stop.
        if (adapter.getDataCount() == 0) {
            statusView.reset();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
}
