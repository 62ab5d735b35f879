/*
 * View contract for wallet screens: show and hide a loading state, show an error, and show a
 * success flag with a message.
 */
package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ies.mvp.BaseView;

public interface WalletView extends BaseView {
  void hideLoading();

  void showError(Exception exception);

  void showResult(boolean isSuccess,String message);

  void showLoading();
}
