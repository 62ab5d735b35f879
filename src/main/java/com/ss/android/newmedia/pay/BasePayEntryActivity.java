package com.ss.android.newmedia.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.ss.android.newmedia.BaseAppData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with a pay's answer. It reads the answer for the app's own pay in progress
 * (PayManager's), hands it on with the order WeChat was asked to pay, and finishes; subclasses read
 * it for other pays.
 */
public class BasePayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processIntent(intent);
        finish();
    }

    protected void processIntent(Intent intent) {
        if (PayManager.getInstance().getPayCallback() == null) {
            return;
        }
        IWXAPI api = BaseAppData.inst().getWXAPI(this);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq request) {
    }

    @Override
    public void onResp(BaseResp response) {
        WXPayHelper.PayCallback callback = PayManager.getInstance().getPayCallback();
        if (callback != null) {
            callback.onResult(response.errCode, WXPayHelper.lastOrderId);
        }
    }
}
