/*
 * Charge-deal screen callbacks that combine ResultView and OrderView with a deal list and loading
 * state.
 */
package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ies.holder.Holdable;
import com.bytedance.ugc.wallet.model.ChargeDeal;

import java.util.List;

public interface ChargeDealView extends Holdable, ResultView, OrderView {
    /**
     * Has its own name because ResultView already declares showError.
     */
    void showError2(Exception e);

    void showDeals(List<ChargeDeal> list);

    void showLoading();

    void hideLoading();
}
