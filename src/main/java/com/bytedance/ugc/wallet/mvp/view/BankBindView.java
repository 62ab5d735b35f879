package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ugc.wallet.model.CheckBankResult;

/**
 * Binding a bank card: the card check sends the SMS code, then the code binds the card.
 */
public interface BankBindView {
    void onLoading();

    void onVerifyCodeSent(CheckBankResult result);

    void onVerifyCodeError(Exception e);

    void onBindSuccess();

    void onBindError(Exception e);
}
