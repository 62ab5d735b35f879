/*
 * Turns the wallet on by calling the wallet endpoint with active=1. The returned WalletInfo
 * replaces the copy held by the WalletManager singleton.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.ActionApi;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;

public class WalletActivator implements ActionApi {
    @Override
    public void submitAction() throws Exception {
        // The fetch runs before the store. If it throws, setWalletInfo is never reached and the
        // previously cached wallet info stays in place.
        WalletInfo walletInfo = ApiClient.fetchObject("https://pay.example/community/wallet/?active=1", WalletInfo.class);
        WalletManager.getInstance().setWalletInfo(walletInfo);
    }
}
