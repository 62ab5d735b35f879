/*
 * Routes WeChat pay responses. When PayManager has no callback, the intent goes to the WeChat API
 * with this activity as handler. onResp passes the error code to WalletPayManager when that
 * manager has an instance, and to the base class otherwise.
 */
package com.ss.android.essay.joke.wxapi;

import android.content.Intent;

import com.bytedance.ugc.wallet.pay.WalletPayManager;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.newmedia.pay.BasePayEntryActivity;
import com.ss.android.newmedia.pay.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXPayEntryActivity extends BasePayEntryActivity {
    @Override
    protected void processIntent(Intent intent) {
        super.processIntent(intent);
        if (PayManager.getInstance().getPayCallback() == null) {
            AppData.inst().getWXAPI(this).handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onResp(BaseResp response) {
        if (WalletPayManager.getInstance() != null) {
            WalletPayManager.getInstance().onPayResult(response.errCode, WalletPayManager.sPayType);
        } else {
            super.onResp(response);
        }
    }
}
