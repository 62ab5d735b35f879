/*
 * Withdrawal callbacks for start, result, error and end of a request.
 */
package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ies.holder.Holdable;

public interface WithdrawResultView extends Holdable {
    void showWithdrawError(Exception e);

    void onWithdrawResult(boolean ret);

    void onWithdrawStart();

    void onWithdrawEnd();
}
