package com.bytedance.ugc.wallet.network.request;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.sdk.task.WalletInfoManager;

/**
 * The wallet refresh request: fetches the user's wallet and keeps it in WalletInfoManager. A
 * failed request throws, and the info held before stays.
 */
public class AlertManager {

    public void execute() throws Exception {
        WalletInfo walletInfo = ApiClient.fetchObject("https://pay.example/community/wallet/", WalletInfo.class);
        WalletInfoManager.getInstance().setWalletInfo(walletInfo);
    }
}
