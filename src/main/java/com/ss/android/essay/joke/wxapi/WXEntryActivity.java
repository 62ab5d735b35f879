/*
 * Handles callbacks from the WeChat SDK: requests that WeChat sends in, and responses to the app's
 * own share requests. An incoming show-message request carries an app extend object, and its
 * extInfo JSON is read for a localUrl that then opens AdsAppActivity. A share response is matched
 * by transaction id against the pending WeixinEntry kept in AppData. A successful match shows a
 * toast and clears that entry.
 */
package com.ss.android.essay.joke.wxapi;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.joke.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends com.ss.android.sdk.activity.WXEntryActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case 4: // ShowMessageFromWX.Req
                // Assumes the message's media object is a WXAppExtendObject; any other type makes
                // this cast throw.
                WXAppExtendObject object = (WXAppExtendObject) ((ShowMessageFromWX.Req) baseReq).message.mediaObject;
                handleExtInfo(object.extInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        AppData appData = AppData.inst();
        WeixinEntry weixinEntry = appData.getWeinxinEntry();

        // Only a response whose transaction equals the stored entry's id counts. A failed result
        // (nonzero errCode) leaves the entry stored.
        if (weixinEntry != null && !StringUtils.isEmpty(weixinEntry.entryId)
                && weixinEntry.entryId.equals(baseResp.transaction)) {// 分享
            if (baseResp.errCode == 0) {
                UIUtils.displayToast(this, R.string.ss_send_success);
                appData.setWeixinEntry(null);
            }
        }
    }

    private void handleExtInfo(String extInfo) {
        if (!StringUtils.isEmpty(extInfo)) {

            // Any extInfo containing "detail" anywhere logs the event, even when the JSON parse
            // below fails.
            if (extInfo.contains("detail")) {
                MobClickCombiner.onEvent(this, "go_detail", "weixin_app_message");
            }

            String localUrl = "";
            try {
                localUrl = new JSONObject(extInfo).getString("localUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If extInfo is not JSON or has no localUrl, localUrl stays empty and AdsAppActivity
            // is still started with it.
            AdsAppActivity.start(this, localUrl, null);
        }
    }
}
