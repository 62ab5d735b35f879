/*
 * Callbacks for checking bank details: progress, a CheckBankResult, and completion.
 */
package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ies.holder.Holdable;
import com.bytedance.ugc.wallet.model.CheckBankResult;

public interface BankCheckView extends Holdable {
    void showChecking();

    void showCheckResult(CheckBankResult result);

    void showError(Exception err);

    /**
     * Kept apart from showError so the check's own failure can be shown differently from other
     * errors.
     */
    void showCheckError(Exception e);

    void onCheckDone();
}
