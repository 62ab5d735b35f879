package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ugc.wallet.model.OrderInfo;

/**
 * Callbacks for order creation, order status, order errors, loading state and payment errors.
 */
public interface OrderView {
    void showOrder(OrderInfo orderInfo);

    void onOrderStatus(boolean success);

    void showOrderError(Exception exception);

    void showOrderLoading();

    void hideOrderLoading();

    void showPayError(Exception exception);
}
