/*
 * Shows the user's withdrawal records in a paged list with pull-to-refresh. onCreate wires the
 * views, a WithdrawRecordAdapter that calls back onLoadMore, and a WithdrawRecordPresenter over a
 * WithdrawRecordFetcher, then starts the first refresh; the presenter is detached in onDestroy.
 * Results arrive through the WithdrawRecordView callbacks, and each one branches on the adapter's
 * row count. With no rows, the LoadingStatusView shows the loading, empty or error state and the
 * refresh layout is hidden. With rows, the refresh layout stays visible and the adapter's footer
 * shows the load-more state.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.recyclerview.ListDividerItemDecoration;
import com.bytedance.ies.uikit.recyclerview.LoadMoreAdapter;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.refresh.I18nSwipeRefreshLayout;
import com.bytedance.ugc.wallet.api.impl.WithdrawRecordFetcher;
import com.bytedance.ugc.wallet.model.WithdrawRecordList;
import com.bytedance.ugc.wallet.mvp.presenter.WithdrawRecordPresenter;
import com.bytedance.ugc.wallet.mvp.view.WithdrawRecordView;
import com.bytedance.ugc.wallet.ui.PayBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class WithdrawRecordActivity extends PayBaseActivity implements LoadMoreAdapter.OnLoadMoreListener, WithdrawRecordView {
    public static ChangeQuickRedirect changeRedirect;

    TextView titleView;

    RecyclerView recyclerView;

    I18nSwipeRefreshLayout refreshLayout;

    LoadingStatusView statusView;

    private WithdrawRecordAdapter adapter;

    /**
     * Created and attached in onCreate, detached in onDestroy.
     */
    WithdrawRecordPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    public int getStatusBarBgColor() {
        // The status bar and the tint both use the color hs_s5.
        return PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7211, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7211, new Class[0], Integer.TYPE)).intValue() : getResources().getColor(R.color.hs_s5);
    }

    @Override
    public int resolveTintColor() {
        return PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7212, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7212, new Class[0], Integer.TYPE)).intValue() : getResources().getColor(R.color.hs_s5);
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeRedirect, false, 7213, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeRedirect, false, 7213, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // super.onCreate runs before the lookups below, which expect the layout to be in place by
        // then.
        super.onCreate(bundle);
        this.titleView = (TextView) findViewById(R.id.title);
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.refreshLayout = (I18nSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.statusView = (LoadingStatusView) findViewById(R.id.status_view);
        findViewById(R.id.back).setOnClickListener(new WithdrawRecordBackListener(this));
        this.titleView.setText(R.string.title_withdraw_record);
        // Pull-to-refresh and the back button go through listener classes that are given this
        // activity.
        this.refreshLayout.setOnRefreshListener(new WithdrawRecordRefreshListener(this));
        // The error view is inflated without a parent and handed to the status view; tapping it
        // goes to WithdrawRecordRetryListener.
        View errorView = LayoutInflater.from(this).inflate(R.layout.layout_diamond_loading_error, null);
        errorView.setOnClickListener(new WithdrawRecordRetryListener(this));
        this.statusView.setBuilder(LoadingStatusView.Builder.create(this).setEmptyText(R.string.withdraw_record_empty).setErrorView(errorView).setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        this.adapter = new WithdrawRecordAdapter(this);
        // The adapter calls onLoadMore when it needs the next page.
        this.adapter.setOnLoadMoreListener(this);
        this.recyclerView.setLayoutManager(new com.ss.android.ies.live.sdk.widget.ListLayoutManager(this));
        this.recyclerView.addItemDecoration(new ListDividerItemDecoration(this, 1, R.drawable.list_divider));
        this.recyclerView.setAdapter(this.adapter);
        this.presenter = new WithdrawRecordPresenter(new WithdrawRecordFetcher());
        this.presenter.attachView(this);
        // The first load goes through refresh, so showRefreshing finds an empty adapter and shows
        // the full-screen loading state.
        this.presenter.refresh();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7214, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7214, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        this.presenter.detachView();
    }

    @Override
    public void showLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7215, new Class[0], Void.TYPE);
        } else if (this.adapter.getDataCount() == 0) {
            this.statusView.showLoading();
            this.refreshLayout.setVisibility(View.GONE);
        } else {
            this.adapter.showLoadMoreLoading();
        }
    }

    @Override
    public void hideLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7216, new Class[0], Void.TYPE);
        } else if (this.adapter.getDataCount() == 0) {
            this.statusView.reset();
        } else {
            this.adapter.resetLoadMoreState();
        }
    }

    @Override
    public void showRecords(boolean isRefresh, WithdrawRecordList withdrawRecordList) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isRefresh ? (byte) 1 : 0), withdrawRecordList}, this, changeRedirect, false, 7217, new Class[]{Boolean.TYPE, WithdrawRecordList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isRefresh ? (byte) 1 : 0), withdrawRecordList}, this, changeRedirect, false, 7217, new Class[]{Boolean.TYPE, WithdrawRecordList.class}, Void.TYPE);
            return;
        }
        // A null list, a null record list and an empty record list all count as empty.
        boolean isEmpty = withdrawRecordList == null || withdrawRecordList.getWithdrawRecords() == null || withdrawRecordList.getWithdrawRecords().isEmpty();
        // Only an empty refresh with no rows on screen falls through to the empty state. Example:
        // an empty load-more page with 20 rows shown adds nothing and keeps the list. An empty
        // refresh with rows shown also keeps the old rows, since they are cleared only when new
        // ones arrive.
        if (!isEmpty || !isRefresh || this.adapter.getDataCount() != 0) {
            if (!isEmpty) {
                if (isRefresh) {
                    // A refresh that returns records replaces the list instead of appending to it.
                    this.adapter.clearRecords();
                }
                // hasMore comes from the latest page, so the adapter's load-more state follows the
                // last response.
                this.adapter.setHasMore(withdrawRecordList.hasMore());
                this.adapter.addRecords(withdrawRecordList.getWithdrawRecords());
                this.adapter.notifyDataSetChanged();
            }
            this.refreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.statusView.showEmpty();
        this.refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecordError(boolean isRefresh, Exception exc) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isRefresh ? (byte) 1 : 0), exc}, this, changeRedirect, false, 7218, new Class[]{Boolean.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isRefresh ? (byte) 1 : 0), exc}, this, changeRedirect, false, 7218, new Class[]{Boolean.TYPE, Exception.class}, Void.TYPE);
            return;
        }
        // API errors show the server's prompt; other exceptions show a generic load error string.
        String message = exc instanceof ApiServerException ? ((ApiServerException) exc).getPrompt() : getString(R.string.load_status_error);
        // With no rows, the error view takes the screen. A failed load-more with rows marks the
        // footer. A failed refresh with rows keeps them, and only the toast appears.
        if (this.adapter.getDataCount() == 0) {
            this.statusView.showError();
            this.refreshLayout.setVisibility(View.GONE);
        } else if (!isRefresh) {
            this.adapter.showLoadMoreError();
        }
        // The toast is shown in all three cases.
        com.bytedance.ies.uikit.toast.ToastUtils.showToast(this, message);
    }

    @Override
    public void showRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7219, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7219, new Class[0], Void.TYPE);
        } else if (this.adapter.getDataCount() == 0) {
            this.statusView.showLoading();
            this.refreshLayout.setVisibility(View.GONE);
        } else {
            this.statusView.reset();
            this.refreshLayout.setRefreshing(true);
            this.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 7220, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 7220, new Class[0], Void.TYPE);
        } else if (this.adapter.getDataCount() == 0) {
            this.statusView.reset();
        } else {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore(boolean byUser) {
        if (PatchProxy.isSupport(new Object[]{new Byte(byUser ? (byte) 1 : 0)}, this, changeRedirect, false, 7221, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(byUser ? (byte) 1 : 0)}, this, changeRedirect, false, 7221, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.presenter.loadMore();
        }
    }
}
