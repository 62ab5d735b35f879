/*
 * Paged withdrawal-record callbacks, with separate refresh and load-more indicators.
 */
package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ies.holder.Holdable;
import com.bytedance.ugc.wallet.model.WithdrawRecordList;

public interface WithdrawRecordView extends Holdable {
    /**
     * The refresh flag tells whether the list is replaced or the new page is appended.
     */
    void showRecords(boolean refresh, WithdrawRecordList withdrawRecordList);

    void showRecordError(boolean refresh, Exception exception);

    void showRefreshing();

    void hideRefreshing();

    void showLoadMore();

    void hideLoadMore();
}
