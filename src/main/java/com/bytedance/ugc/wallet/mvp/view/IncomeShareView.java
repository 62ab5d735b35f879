package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ugc.wallet.model.WalletInfo;

/**
 * The wallet home: the wallet info with its loading states, the income-share page and the
 * WeChat and Alipay authorisation checks.
 */
public interface IncomeShareView {
    void showLoading();

    void hideLoading();

    void showLoadError(Exception e);

    void showWalletInfo(WalletInfo walletInfo);

    void showMessage(String message);

    void dismissPrompt();

    void showProgress();

    void dismissProgress();

    void setWeixinAuthed(boolean weixinAuthed);

    void showRequestError(Exception e);

    void setAliAuthed(boolean aliAuthed);
}
