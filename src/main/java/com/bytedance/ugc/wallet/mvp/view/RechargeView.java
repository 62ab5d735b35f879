package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.model.OrderInfo;

import java.util.List;

/**
 * The recharge screen: the recharge items, the order for the chosen one, paying it, and the
 * check that the paid diamonds arrived.
 */
public interface RechargeView {
    void showLoading();

    void hideLoading();

    void showDeals(List<ChargeDeal> deals);

    void showLoadError(Exception e);

    void showCreatingOrder();

    void onCreateOrderFinished();

    void onCreateOrderError(Exception e);

    void onOrderReceived(OrderInfo orderInfo);

    void onChargeError(Exception e);

    void onChargeResult(boolean success);

    void onPayFinished();

    void onExchangeError(Exception e);

    void onExchangeResult(boolean success);
}
