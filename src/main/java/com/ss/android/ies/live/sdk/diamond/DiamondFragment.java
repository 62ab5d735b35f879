/*
 * Shows a list of charge deals and runs the purchase flow for them, handing all loading and
 * payment work to a RechargePresenter and reacting to its RechargeView callbacks. onCreateView
 * builds the views and the presenter and makes the first submitOrder call; onStart attaches the
 * fragment as the presenter's view and asks WalletManager for a refresh that ends in onComplete. A
 * ChargeDealEvent on EventBus opens a pay dialog for its deal, and a PayChannelEvent starts the
 * recharge for the chosen channel. Progress, result toasts, analytics events and the pay dialog's
 * lifetime are handled in the callbacks, and a successful charge closes the dialog and calls
 * submitOrder again.
 */
package com.ss.android.ies.live.sdk.diamond;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.exceptions.local.ApiLocalException;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.recyclerview.DividerItemDecoration;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ugc.wallet.api.impl.ChargeDealFetcher;
import com.bytedance.ugc.wallet.api.impl.ChargeOrderImpl;
import com.bytedance.ugc.wallet.api.impl.ChargeStatusApi;
import com.bytedance.ugc.wallet.api.impl.DiamondOrderImpl;
import com.bytedance.ugc.wallet.event.ChargeDealEvent;
import com.bytedance.ugc.wallet.event.PayChannelEvent;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.bytedance.ugc.wallet.mvp.presenter.RechargePresenter;
import com.bytedance.ugc.wallet.mvp.view.RechargeView;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.bytedance.ugc.wallet.ui.BaseDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.widget.ListLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DiamondFragment extends AbsFragment implements WalletManager.WalletCallback, RechargeView {

    /**
     * Checked at the top of most methods: when PatchProxy.isSupport reports a redirect for the
     * method's numeric id, accessDispatch runs instead and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    RecyclerView recyclerView;
    LoadingStatusView statusView;

    private DiamondAdapter adapter;
    /**
     * Created in initViews, attached in onStart and detached in onDestroy; RetryClickListener
     * reads this field directly, which is why it is package-private.
     */
    RechargePresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * activity comes from onAttach and is only handed to the presenter; context is taken from the
     * inflated view and used for every dialog, toast, adapter and layout manager.
     */
    private Activity activity;
    private Context context;
    /**
     * Built on the first ChargeDealEvent and reused after that; DialogDismissListener and the
     * success callbacks set it back to null, so a null here means the next event builds a fresh
     * dialog.
     */
    BaseDialog payDialog;
    private static final String TAG= DiamondFragment.class.getSimpleName();

    public static DiamondFragment newInstance() {
        return PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 8599, new Class[0], DiamondFragment.class)
                ? (DiamondFragment) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 8599, new Class[0], DiamondFragment.class) : new DiamondFragment();
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 8600, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 8600, new Class[]{Context.class}, Void.TYPE);
        } else {
            super.onAttach(context);
            // The cast requires the host context to be an Activity, or it throws
            // ClassCastException; the value is passed to presenter.setActivity in initViews.
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 8601, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 8601, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        } else {
            Logger.e(TAG,"onCreateView");

            View view = inflater.inflate(R.layout.fragment_diamond, container, false);
            // Must be set before initViews, which builds the adapter, layout manager, divider,
            // retry view and status view from it.
            context = view.getContext();
            initViews(view);
            // First registration; onStop unregisters and onStart registers again, and its
            // isRegistered check keeps the first onStart after this call from registering twice.
            EventBus.getDefault().register(this);
            return view;
        }
    }

    private void initViews(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 8602, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 8602, new Class[]{View.class}, Void.TYPE);
        } else {
            recyclerView = (RecyclerView) view.findViewById(R.id.list);
            statusView = (LoadingStatusView) view.findViewById(R.id.status_view);
            adapter = new DiamondAdapter(context);

            recyclerView.setLayoutManager(new ListLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, R.drawable.list_divider));
            recyclerView.setAdapter(adapter);

            // The error view doubles as the retry button: showLoadError makes the status view show
            // it, and a click calls presenter.submitOrder again through RetryClickListener.
            View retryView = LayoutInflater.from(context).inflate(R.layout.layout_loading_error, null);
            retryView.setOnClickListener(new RetryClickListener(this));
            statusView.setBuilder(LoadingStatusView.Builder.createDefaultBuilder(context)
                    .setEmptyText(R.string.empty_charge_deals)
                    .setErrorView(retryView)
                    .setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));

            // The presenter gets a deal fetcher and the order and charge status APIs; it has no
            // view yet, because attachView only runs in onStart.
            presenter = new RechargePresenter(new ChargeDealFetcher(), new DiamondOrderImpl(), new ChargeOrderImpl(), new ChargeStatusApi());
            presenter.setActivity(activity);

            // The same call the retry view and a successful onChargeResult make; here it runs
            // before onStart has attached this fragment as the view.
            presenter.submitOrder();
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8605, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8605, new Class[0], Void.TYPE);
        } else {
            // Attached on every start but detached only in onDestroy, so each start and stop cycle
            // calls attachView again on the same presenter.
            presenter.attachView(this);
            // The wallet refresh reports back through onComplete, which redraws the list.
            WalletManager.getInstance().refreshWithCallback(this);
            super.onStart();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8606, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8606, new Class[0], Void.TYPE);
        } else {
            // While stopped, ChargeDealEvent and PayChannelEvent are not delivered to this
            // fragment; onStart registers it again.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            super.onStop();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ChargeDealEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 8607, new Class[]{ChargeDealEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 8607, new Class[]{ChargeDealEvent.class}, Void.TYPE);
        } else {
            ChargeDeal deal = event.deal;
            // Events without a deal are ignored and leave any open dialog as it is.
            if (deal != null) {
                // First use builds the dialog from the SDK's factory and wires
                // DialogDismissListener so that a dismiss clears this field; a dialog that is
                // already showing is dismissed before it is bound to the new deal.
                if (payDialog == null) {
                    payDialog = LiveSDKContext.inst().getPayDialogCreatorFactory().createDialog(context);
                    payDialog.setOnDismissListener(new DialogDismissListener(this));
                } else if (payDialog.isShowing()) {
                    payDialog.dismiss();
                }

                payDialog.bindDeal(deal);
                // A touch outside cancels and so dismisses the dialog, which runs
                // DialogDismissListener and clears payDialog.
                payDialog.setCanceledOnTouchOutside(true);
                payDialog.show();

            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(PayChannelEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 8608, new Class[]{PayChannelEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 8608, new Class[]{PayChannelEvent.class}, Void.TYPE);
        } else {
            ChargeDeal deal = event.deal;
            // Only the deal's id and diamond count are sent to startRecharge, together with the
            // channel code chosen below.
            if (deal != null) {
                // channel code: 0 for Alipay, -1 for test, 1 for any other channel
                if (event.channel == PayRequestChannel.ALIPAY) {
                    presenter.startRecharge(deal.getId(),deal.getDiamondCount(),0);
                } else if(event.channel == PayRequestChannel.TEST){
                    presenter.startRecharge(deal.getId(),deal.getDiamondCount(),-1);
                }
                else{
                    presenter.startRecharge(deal.getId(),deal.getDiamondCount(),1);

                }

            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8609, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8609, new Class[0], Void.TYPE);
        } else {
            // Only a showing dialog is dismissed and cleared; the progress dialog and the
            // presenter's view are released next, before super.onDestroy.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
                payDialog = null;
            }

            dismissProgress();
            presenter.detachView();
            super.onDestroy();
        }
    }

    @Override
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8610, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8610, new Class[0], Void.TYPE);
        } else {
            // The list is hidden while loading; hideLoading only resets the status view, so it is
            // showDeals that makes the list visible again.
            statusView.showLoading();
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8611, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8611, new Class[0], Void.TYPE);
        } else {
            statusView.reset();
        }
    }

    @Override
    public void showDeals(List<ChargeDeal> deals) {
        if (PatchProxy.isSupport(new Object[]{deals}, this, patchRedirect, false, 8612, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{deals}, this, patchRedirect, false, 8612, new Class[]{List.class}, Void.TYPE);
        } else if (deals == null || deals.isEmpty()) {
            statusView.showEmpty();
            recyclerView.setVisibility(View.GONE);
        } else {
            statusView.reset();
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter's contents are replaced, not appended to: a second load of 3 deals
            // leaves 3 rows, not the old rows plus 3.
            adapter.clear();
            adapter.addDeals(deals);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 8613, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 8613, new Class[]{Exception.class}, Void.TYPE);
        } else {
            statusView.showError();
            recyclerView.setVisibility(View.GONE);
            // A server error carries its own prompt text; any other exception falls back to the
            // generic load error string.
            if (e instanceof ApiServerException) {
                ToastUtils.showToast(context, ((ApiServerException) e).getPrompt());
            } else {
                ToastUtils.showToast(context, R.string.load_status_error);
            }
        }
    }

    @Override
    public void showCreatingOrder() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8614, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8614, new Class[0], Void.TYPE);
        } else {
            showProgress(getString(R.string.creating_order));
        }
    }

    @Override
    public void onCreateOrderFinished() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8615, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8615, new Class[0], Void.TYPE);
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onCreateOrderError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 8616, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 8616, new Class[]{Exception.class}, Void.TYPE);
        } else {
            // Order creation errors use the same toast logic as onChargeError.
            showChargeError(e);
        }
    }

    @Override
    public void onOrderReceived(OrderInfo orderInfo) {

    }
    @Override
    public void onChargeError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 8617, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 8617, new Class[]{Exception.class}, Void.TYPE);
        } else {
            showChargeError(e);
        }
    }

    @Override
    public void onChargeResult(boolean success) {
        // The boolean is boxed as a Byte for the PatchProxy arguments, 1 for true and 0 for false.
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 8618, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 8618, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isViewValid()) {
            if (!success) {
                ToastUtils.showToast(context, getString(R.string.charge_fail));
            } else {
                ToastUtils.showToast(context, getString(R.string.charge_success));
                // On success the wallet balance is refreshed, the pay dialog is closed and
                // cleared, and submitOrder runs again through the presenter.
                WalletManager.getInstance().refreshWithCallback(this);
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                    payDialog = null;
                }
                if (presenter != null) {
                    presenter.submitOrder();
                }
            }
        }
    }

    @Override
    public void onPayFinished() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8620, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8620, new Class[0], Void.TYPE);
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onExchangeError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 8621, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 8621, new Class[]{Exception.class}, Void.TYPE);
        } else {
            // The toast uses the server's prompt when there is one, otherwise the generic exchange
            // failure string.
            if (e instanceof ApiServerException) {
                ToastUtils.showToast(context, ((ApiServerException) e).getPrompt());
            } else {
                ToastUtils.showToast(context, R.string.exchange_fail);
            }

            // The analytics label depends on the exception type: a server error appends its error
            // code, so code 7 gives fail_exchange_server_return_7; a local API error and any other
            // exception get fixed labels.
            if (e instanceof ApiServerException) {
                LiveSDKContext.inst().getMobClick().onEvent(context, "recharge_pay_result", "fail_exchange_server_return_" + ((ApiServerException) e).getErrorCode());
            } else if (e instanceof ApiLocalException) {
                LiveSDKContext.inst().getMobClick().onEvent(context, "recharge_pay_result", "fail_exchange_server_return_data_wrong");
            } else {
                LiveSDKContext.inst().getMobClick().onEvent(context, "recharge_pay_result", "fail_exchange_unknown");
            }
        }
    }

    @Override
    public void onExchangeResult(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 8622, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 8622, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isViewValid()) {
            // A failed exchange shows a toast and logs its own label; unlike onChargeResult, a
            // successful exchange does not call submitOrder but logs my_pocket_success, refreshes
            // the wallet and closes the pay dialog.
            if (!success) {
                ToastUtils.showToast(context, getString(R.string.exchange_fail));
                LiveSDKContext.inst().getMobClick().onEvent(context, "recharge_pay_result", "fail_exchange_server_return_false");
            } else {
                ToastUtils.showToast(context, getString(R.string.exchange_success));


                LiveSDKContext.inst().getMobClick().onEvent(context, "recharge_pay_result", "my_pocket_success");
                WalletManager.getInstance().refreshWithCallback(this);

                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                    payDialog = null;
                }
            }
        }
    }

    private void showChargeError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 8623, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 8623, new Class[]{Exception.class}, Void.TYPE);
        } else if (e instanceof ApiServerException) {
            ToastUtils.showToast(context, ((ApiServerException) e).getPrompt());
        } else {
            ToastUtils.showToast(context, R.string.charge_fail);
        }
    }

    private void showProgress(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, patchRedirect, false, 8624, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, patchRedirect, false, 8624, new Class[]{String.class}, Void.TYPE);
        } else {
            // Created once and reused. It cannot be cancelled by back press or outside touch, so
            // it stays up until onCreateOrderFinished, onPayFinished or onDestroy dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(content);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8625, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8625, new Class[0], Void.TYPE);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onComplete() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8626, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8626, new Class[0], Void.TYPE);
        } else if (isViewValid()) {
            adapter.notifyDataSetChanged();
        }
    }

}
