/*
 * Callbacks for the Alipay authorization screen: loading state, errors and completion.
 */
package com.bytedance.ugc.wallet.mvp.view;

import com.bytedance.ies.holder.Holdable;

public interface AliPayAuthView extends Holdable {
    void showLoading();

    void hideLoading();

    void showError(Exception e);

    void onAuthDone();
}
