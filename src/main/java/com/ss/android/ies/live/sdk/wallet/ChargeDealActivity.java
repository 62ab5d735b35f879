/*
 * Screen listing the charge deals for sale alongside the current balance, with purchases driven
 * through a presenter. onCreate builds the list and the status view, then asks the presenter to
 * load deals; onStart attaches this view, requests wallet info and subscribes to EventBus, which
 * onStop undoes. A deal-selected event opens a shared pay dialog, and a pay-request event turns
 * the chosen channel into a createOrder call. Presenter callbacks then drive the progress dialog,
 * toasts, analytics events and a wallet refresh on success.
 */
package com.ss.android.ies.live.sdk.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.BaseActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.exceptions.local.ApiLocalException;
import com.ss.android.ies.live.sdk.app.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.wallet.data.model.ChargeModel;
import com.ss.android.ies.live.sdk.wallet.data.model.DealListModel;
import com.ss.android.ies.live.sdk.wallet.data.model.ExchangeModel;
import com.ss.android.ies.live.sdk.wallet.data.model.OrderModel;
import com.ss.android.ies.live.sdk.wallet.model.ChargeDeal;
import com.ss.android.ies.live.sdk.wallet.model.OrderInfo;
import com.ss.android.ies.live.sdk.wallet.mvp.view.ChargeDealView;
import com.ss.android.ies.live.sdk.wallet.mvp.presenter.ChargeDealPresenter;
import com.ss.android.ies.live.sdk.wallet.pay.PayRequestChannel;
import com.ss.android.ies.live.sdk.widget.DividerItemDecoration;
import com.ss.android.ies.live.sdk.widget.LoadingStatusView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChargeDealActivity extends BaseActivity implements ChargeDealView, WalletManager.WalletListener {
    TextView titleView;
    TextView balanceView;
    TextView rightTextView;
    RecyclerView recyclerView;
    LoadingStatusView statusView;
    LinearLayout normalView;
    private ChargeDealAdapter adapter;
    ChargeDealPresenter presenter;
    /**
     * Created on the first deal selection and reused for later ones.
     */
    private PayDialog payDialog;
    /**
     * Created lazily by showProgress and reused afterwards; the user cannot cancel it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is protected and overridable, so a subclass can swap the layout as long as
        // it keeps the ids that initViews looks up.
        setContentView(getLayoutId());
        initViews();

        titleView.setText(R.string.title_charge);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.text_charge_record);
        rightTextView.setTextSize(17);
        rightTextView.setTextColor(getResources().getColor(R.color.hs_s1));

        adapter = new ChargeDealAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.list_divider));
        recyclerView.setAdapter(adapter);

        View retryView = LayoutInflater.from(this).inflate(R.layout.layout_loading_error, null);
        retryView.setOnClickListener(new RetryClickListener(this));

        rightTextView.setOnClickListener(new RechargeRecordClickListener(this));
        statusView.setBuilder(LoadingStatusView.Builder.create(this).setEmptyText(R.string.empty_charge_deals).setErrorView(retryView).setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        // The presenter gets fresh instances of the four models. setActivity comes before
        // loadDeals, while attachView only happens later, in onStart.
        presenter = new ChargeDealPresenter(new DealListModel(), new ExchangeModel(), new ChargeModel(), new OrderModel());
        presenter.setActivity((Activity) this);
        presenter.loadDeals();

        // Shows WalletManager's current balance at once; onBalanceChanged rewrites it when the
        // wallet manager reports a change.
        balanceView.setText(String.valueOf(WalletManager.getInstance().getBalance()));
    }

    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        balanceView = (TextView) findViewById(R.id.balance);
        rightTextView = (TextView) findViewById(R.id.right_text_btn);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        statusView = (LoadingStatusView) findViewById(R.id.status_view);
        normalView = (LinearLayout) findViewById(R.id.normal_view);
        findViewById(R.id.back).setOnClickListener(new DealBackClickListener(this));
    }

    @Override
    protected void onStart() {
        // Attaching here rather than in onCreate connects the view each time the screen starts.
        // requestWalletInfo receives this activity as its WalletListener.
        presenter.attachView((ChargeDealView) this);
        WalletManager.getInstance().requestWalletInfo(this);
        super.onStart();

        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Once unregistered, deal and pay events go unhandled while the activity is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    /**
     * A null deal is ignored. The dialog is created once through the SDK's factory and then handed
     * the newly selected deal on each event.
     */
    public void onEvent(ChargeDealSelectedEvent event) {
        ChargeDeal deal = event.deal;

        if (deal != null) {
            if (payDialog == null) {
                payDialog = LiveSDKContext.inst().getPayDialogCreatorFactory().createPayDialog(this);
            }

            payDialog.setChargeDeal(deal);
            payDialog.setCanceledOnTouchOutside(true);
            payDialog.show();
        }
    }

    /**
     * Maps the channel to createOrder's second argument: ALIPAY gives 0, TEST gives -1 and every
     * other channel gives 1. A null deal creates no order.
     */
    public void onEvent(PayRequestEvent event) {
        ChargeDeal deal = event.deal;

        if (deal != null) {
            if (event.channel == PayRequestChannel.ALIPAY) {
                presenter.createOrder(deal.getId(), 0);
            } else if (event.channel == PayRequestChannel.TEST) {
                presenter.createOrder(deal.getId(), -1);
            } else {
                presenter.createOrder(deal.getId(), 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity is torn down, and this view is then
        // detached from the presenter.
        dismissProgress();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Loading hides the deal list, which becomes visible again only through onDealsLoaded with
        // data.
        statusView.showLoading();
        normalView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Only resets the status view; normalView's visibility is left to the load-result
        // callbacks.
        statusView.reset();
    }

    @Override
    public void onDealsLoaded(List<ChargeDeal> deals) {
        // A null or empty list shows the empty text and hides the list. Otherwise the adapter is
        // cleared before adding, so a reload replaces the rows rather than appending to them.
        if (deals != null && !deals.isEmpty()) {
            statusView.reset();
            normalView.setVisibility(View.VISIBLE);
            adapter.clearData();
            adapter.addData(deals);
            adapter.notifyDataSetChanged();
        } else {
            statusView.showEmpty();
            normalView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDealsLoadFailed(Exception e) {
        // The error state shows the retry view built in onCreate and hides the list.
        statusView.showError();
        normalView.setVisibility(View.GONE);

        // Server errors show the server's prompt; any other exception falls back to the generic
        // load-error string.
        if (e instanceof ApiServerException) {
            ToastUtils.showToast(this, ((ApiServerException)e).getPrompt());
        } else {
            ToastUtils.showToastRes(this, R.string.load_status_error);
        }
    }

    @Override
    public void onCreateOrderStart() {
        // Opens the non-cancellable progress dialog; onCreateOrderEnd or onProgressEnd closes it.
        showProgress(getString(R.string.creating_order));
    }

    @Override
    public void onCreateOrderEnd() {
        dismissProgress();
    }

    @Override
    public void onCreateOrderFailed(Exception e) {
        showChargeError(e);
    }

    @Override
    public void onOrderCreated(OrderInfo orderInfo) {

    }

    @Override
    public void onChargeFailed(Exception e) {
        showChargeError(e);
    }

    @Override
    public void onChargeResult(boolean success) {
        // Skipped when isViewValid() is false. On failure the pay dialog stays open; on success
        // the balance is requested again and the dialog is closed if it is showing.
        if (isViewValid()) {
            if (!success) {
                ToastUtils.showToast(this, getString(R.string.charge_fail));
            } else {
                ToastUtils.showToast(this, getString(R.string.charge_success));
                WalletManager.getInstance().requestWalletInfo(this);

                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onProgressEnd() {
        dismissProgress();
    }

    @Override
    public void onExchangeFailed(Exception e) {
        // The toast shows the server prompt for server errors and the exchange-failure string
        // otherwise.
        if (e instanceof ApiServerException) {
            ToastUtils.showToast(this, ((ApiServerException)e).getPrompt());
        } else {
            ToastUtils.showToastRes(this, R.string.exchange_fail);
        }
        // Chooses the analytics label by error kind. A server error with code 7 logs
        // fail_exchange_server_return_7, and any ApiLocalException, such as a JSONParseException
        // with code -5, logs the data_wrong label. Anything else logs fail_exchange_unknown.
        if (e instanceof ApiServerException){
            LiveSDKContext.inst().getMobClick().onEvent(this, "recharge_pay_result", "fail_exchange_server_return_" + ((ApiServerException)e).getErrorCode());
        } else if (e instanceof ApiLocalException) {
            LiveSDKContext.inst().getMobClick().onEvent(this, "recharge_pay_result", "fail_exchange_server_return_data_wrong");
        } else {
            LiveSDKContext.inst().getMobClick().onEvent(this, "recharge_pay_result", "fail_exchange_unknown");
        }
    }

    @Override
    public void onExchangeResult(boolean success) {
        // Same guard and dialog handling as onChargeResult, plus a recharge_pay_result analytics
        // event for either outcome.
        if (isViewValid()) {
            if (!success) {
                ToastUtils.showToast(this, getString(R.string.exchange_fail));
                LiveSDKContext.inst().getMobClick().onEvent(this, "recharge_pay_result", "fail_exchange_server_return_false");
            } else {
                ToastUtils.showToast(this, getString(R.string.exchange_success));
                LiveSDKContext.inst().getMobClick().onEvent(this, "recharge_pay_result", "my_pocket_success");
                WalletManager.getInstance().requestWalletInfo(this);

                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }
    }

    /**
     * Shared by order-creation and charge failures: the server prompt for ApiServerException,
     * otherwise the generic charge-failure string.
     */
    private void showChargeError(Exception e) {
        if (e instanceof ApiServerException) {
            ToastUtils.showToast(this, ((ApiServerException)e).getPrompt());
        } else {
            ToastUtils.showToastRes(this, R.string.charge_fail);
        }
    }

    /**
     * Reuses one dialog and only replaces its message, so consecutive calls never stack dialogs.
     */
    private void showProgress(String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setMessage(content);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet or it is already hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBalanceChanged() {
        // WalletListener callback; it only writes the balance text while isViewValid() holds.
        if (isViewValid()) {
            balanceView.setText(String.valueOf(WalletManager.getInstance().getBalance()));
        }
    }
}
