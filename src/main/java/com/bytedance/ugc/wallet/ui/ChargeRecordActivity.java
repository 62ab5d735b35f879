/*
 * Lists the user's recharge records in a pull-to-refresh RecyclerView backed by RecordAdapter,
 * with a LoadingStatusView standing in for the list while it has nothing to show. onCreate builds
 * the adapter and the status view before it attaches ChargeRecordPresenter and calls refresh,
 * because the presenter answers through the ChargeRecordView methods, which use both.
 * Pull-to-refresh, a tap on the error view and the adapter's load-more each go back to the
 * presenter, and onDestroy detaches the view from it. The refresh layout is hidden whenever the
 * status view takes over and is shown again when records or a refresh with rows arrive.
 */
package com.bytedance.ugc.wallet.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.refresh.I18nSwipeRefreshLayout;
import com.bytedance.ugc.wallet.R;
import com.bytedance.ugc.wallet.model.ChargeRecordList;
import com.bytedance.ugc.wallet.mvp.presenter.ChargeRecordPresenter;
import com.bytedance.ugc.wallet.mvp.view.ChargeRecordView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Shows paged recharge records driven by the presenter through the ChargeRecordView callbacks. In
 * every callback, adapter.getBasicItemCount() == 0 (no rows and no footer) chooses the
 * full-screen status view over the list.
 */
public class ChargeRecordActivity extends PayBaseActivity implements com.bytedance.ies.uikit.recyclerview.BaseLoadMoreAdapter.LoadMoreListener, ChargeRecordView {

    /**
     * Passed to every PatchProxy check in this class; when a check reports a redirect, the call
     * goes to accessDispatch and that method's body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * refreshLayout and presenter are package-private so that RecordRefreshListener and
     * RetryClickListener can call presenter.refresh() and set the swipe spinner.
     */
    I18nSwipeRefreshLayout refreshLayout;
    ChargeRecordPresenter presenter;
    private RecordAdapter adapter;
    private TextView backView;
    private LoadingStatusView loadingStatusView;
    private RecyclerView recyclerView;
    private TextView rightTextBtn;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_record;
    }

    @Override
    public int getStatusBarBgColor() {
        // The redirect's boxed Integer result is unboxed and returned as the colour.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9083, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9083, new Class[0], Integer.TYPE)).intValue();
        }
        return getResources().getColor(R.color.hs_s5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 9084, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 9084, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        initViews();
        // Created before the presenter exists, since every view callback reads
        // adapter.getBasicItemCount().
        this.adapter = new RecordAdapter(this);
        this.adapter.setOnLoadMoreListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new com.bytedance.ies.uikit.recyclerview.DividerItemDecoration(this, 1, R.drawable.list_divider));
        this.recyclerView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(new RecordRefreshListener(this));
        // Inflated with a null parent and handed to the status view's builder; tapping it asks the
        // presenter to refresh again.
        View errorView = LayoutInflater.from(this).inflate(R.layout.layout_loading_error, null);
        errorView.setOnClickListener(new RetryClickListener(this));
        // The builder gives the status view its empty text, the retry error view and the spinner
        // size.
        this.loadingStatusView.setBuilder(LoadingStatusView.BaseBuilder.create(this).setEmptyText(R.string.text_hint_null).setErrorView(errorView).setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        // Attach comes before refresh so the presenter has a view to report loading, records and
        // errors to.
        this.presenter = new ChargeRecordPresenter();
        this.presenter.attachView(this);
        this.presenter.refresh();
    }

    /**
     * Looks up the list, the refresh layout and the status view, which onCreate configures right
     * after this call.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9085, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9085, new Class[0], Void.TYPE);
            return;
        }
        initTitleBar();
        this.recyclerView = (RecyclerView) findViewById(R.id.record_recycler);
        this.refreshLayout = (I18nSwipeRefreshLayout) findViewById(R.id.record_refresh_layout);
        this.loadingStatusView = (LoadingStatusView) findViewById(R.id.record_status_view);
    }

    private void initTitleBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9086, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9086, new Class[0], Void.TYPE);
            return;
        }
        this.titleView = (TextView) findViewById(R.id.title);
        this.rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
        this.backView = (TextView) findViewById(R.id.back);
        this.titleView.setText("充值记录");
        // This screen has no right-hand action.
        this.rightTextBtn.setVisibility(View.GONE);
        // Back here finishes the activity directly instead of going through onBackPressed.
        this.backView.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9087, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9087, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Pairs with attachView in onCreate.
        this.presenter.detachView();
    }

    // Load-more callback from the list adapter
    @Override
    public void loadMore(boolean fromBottom) {
        // The fromBottom flag is boxed as a Byte of 1 or 0 only for the PatchProxy arguments; the
        // body ignores it and asks the presenter for the next page in every case.
        if (PatchProxy.isSupport(new Object[]{new Byte(fromBottom ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9088, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(fromBottom ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9088, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        Logger.e("ChargeRecordActivity", "loadMore()");
        this.presenter.loadMore();
    }

    @Override
    public void hideLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9089, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9089, new Class[0], Void.TYPE);
        } else if (this.adapter.getBasicItemCount() == 0) {
            this.loadingStatusView.reset();
        } else {
            this.adapter.resetLoadMoreState();
        }
    }

    @Override
    public void showLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9090, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9090, new Class[0], Void.TYPE);
        } else if (this.adapter.getBasicItemCount() == 0) {
            this.loadingStatusView.showLoading();
            this.refreshLayout.setVisibility(View.GONE);
        } else {
            this.adapter.showLoadMoreLoading();
        }
    }

    @Override
    public void showRecords(boolean isReload, ChargeRecordList responseModel) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isReload ? (byte) 1 : (byte) 0), responseModel}, this, patchRedirect, false, 9091, new Class[]{Boolean.TYPE, ChargeRecordList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isReload ? (byte) 1 : (byte) 0), responseModel}, this, patchRedirect, false, 9091, new Class[]{Boolean.TYPE, ChargeRecordList.class}, Void.TYPE);
            return;
        }
        Logger.i("ChargeRecordActivity", "加载成功");
        // A null model, a null data list and an empty list all count as empty.
        boolean isEmpty = responseModel == null || responseModel.getData() == null || responseModel.getData().isEmpty();
        // The empty state appears only for a reload when there are no rows yet. An empty load-more
        // page, or an empty reload over existing rows, leaves the rows as they are and just makes
        // the list visible. For example, a reload that returns 0 records while the adapter holds 5
        // keeps those 5.
        if (isEmpty && isReload && this.adapter.getBasicItemCount() == 0) {
            this.loadingStatusView.showEmpty();
            this.refreshLayout.setVisibility(View.GONE);
        } else {
            if (!isEmpty) {
                // A reload replaces the rows, so the old ones are cleared before the new page is
                // appended.
                if (isReload) {
                    this.adapter.clearRecords();
                }
                this.adapter.setHasMore(responseModel.isHasMore());
                Logger.e("ChargeRecordActivity", "HASMORE: " + responseModel.isHasMore());
                // This class only ever turns the footer on. For example, a last page of 3 records
                // with no earlier rows gives getBasicItemCount() == 4, with the footer at position 3.
                if (!responseModel.isHasMore()) {
                    this.adapter.setHasFooter(true);
                }
                this.adapter.addRecords(responseModel.getData());
                // Needed because addRecords and clearRecords only change the backing list and
                // notify nothing.
                this.adapter.notifyDataSetChanged();
            }
            this.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecordError(boolean isReload, Exception e) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isReload ? (byte) 1 : (byte) 0), e}, this, patchRedirect, false, 9092, new Class[]{Boolean.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isReload ? (byte) 1 : (byte) 0), e}, this, patchRedirect, false, 9092, new Class[]{Boolean.TYPE, Exception.class}, Void.TYPE);
            return;
        }
        Logger.i("ChargeRecordActivity", "加载失败");
        String errorText;
        // Server errors carry their own prompt, and anything else, or a server error with no
        // prompt, falls back to the generic load error text.
        if (e instanceof ApiServerException) {
            errorText = ((ApiServerException) e).getPrompt();
            if (TextUtils.isEmpty(errorText)) {
                errorText = getString(R.string.load_status_error);
            }
            Logger.i("ChargeRecordActivity", errorText);
        } else {
            errorText = getString(R.string.load_status_error);
            Logger.i("ChargeRecordActivity", errorText);
        }
        // With no rows the status view shows the error. With rows, only a failed load-more calls
        // adapter.showLoadMoreError(), and a failed reload leaves the rows as they are.
        if (this.adapter.getBasicItemCount() == 0) {
            this.loadingStatusView.showError();
            this.refreshLayout.setVisibility(View.GONE);
        } else if (!isReload) {
            this.adapter.showLoadMoreError();
        }
        // The toast appears in every case, including a failed reload over existing rows, which
        // otherwise changes nothing on screen.
        UIUtils.displayToast(this, errorText);
    }

    @Override
    public void showRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9093, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9093, new Class[0], Void.TYPE);
        } else if (this.adapter.getBasicItemCount() == 0) {
            this.loadingStatusView.showLoading();
            this.refreshLayout.setVisibility(View.GONE);
        } else {
            this.loadingStatusView.reset();
            this.refreshLayout.setRefreshing(true);
            this.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9094, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9094, new Class[0], Void.TYPE);
        } else if (this.adapter.getBasicItemCount() == 0) {
            this.loadingStatusView.reset();
        } else {
            this.refreshLayout.setRefreshing(false);
        }
    }
}
