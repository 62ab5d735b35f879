/*
 * Checks that WXPayEntryActivity, opened with an intent shaped like WeChat's pay answer, delivers
 * a cancelled result to a pay started through LiveAppServiceImpl.handleWechatPay. The page
 * callback must get one H5_chargeStatus event with type weixin, order id 42 and code 0.
 * WXPayHelper's pay callback must be cleared and the screen must finish. setUp swaps in a
 * WalletSdkContext and a RegisteredAppData holding the same WeChat id as the order. tearDown
 * restores them along with WXPayHelper.lastOrderId and the pay callback, since all of these are
 * static.
 */
package com.ss.android.essay.joke.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.module_live.service.LiveAppServiceImpl;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's app opens WXPayEntryActivity with a pay's answer: the answer reaches the pay in progress,
 * here the live page's WeChat pay (as the page's bridge hands it to the live service).
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private Object walletBefore;
    private Object appDataBefore;
    private String lastOrderBefore;
    private ActivityController<WXPayEntryActivity> screen;

    @Before
    public void setUp() {
        // Static instances are read before being replaced, so tearDown puts back whatever was
        // there before, including null.
        walletBefore = ReflectionHelpers.getStaticField(WalletSdkContext.class, "instance");
        lastOrderBefore = WXPayHelper.lastOrderId;
        // The same "wx-app" id is given to the wallet context, the app data and the order's app_id
        // below.
        ReflectionHelpers.setStaticField(WalletSdkContext.class, "instance", new WalletSdkContext("wx-app"));
        // the app's data as its start makes it, with the app's WeChat id
        appDataBefore = ReflectionHelpers.getStaticField(BaseAppData.class, "mInstance");
        ReflectionHelpers.setStaticField(BaseAppData.class, "mInstance", new RegisteredAppData(
                TestAppData.install().getAppContext(), "/joke_essay", "wx-app", EssayTabActivity.class));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Cleared so that a pay callback left behind by a failed assertion does not reach a later
        // test.
        WXPayHelper.setPayCallback(null);
        WXPayHelper.lastOrderId = lastOrderBefore;
        ReflectionHelpers.setStaticField(WalletSdkContext.class, "instance", walletBefore);
        ReflectionHelpers.setStaticField(BaseAppData.class, "mInstance", appDataBefore);
    }

    @Test
    public void aCancelledWeChatPayTellsThePageItFailed() throws Exception {
        List<String> events = new ArrayList<>();
        JSONObject order = new JSONObject().put("app_id", "wx-app").put("order_id", "42").put("prepay_id", "p1")
                .put("partner_id", "m1").put("nonce_str", "n").put("timestamp", "1").put("sign", "s").put("result", true);
        // The callback stores each event as its name, a space, then its params, so the assertions
        // below split the name from the JSON by that prefix.
        new LiveAppServiceImpl().handleWechatPay(order, RuntimeEnvironment.getApplication(), null,
                (event, params) -> events.add(event + " " + params));

        screen = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();

        assertEquals(1, events.size());
        // Cutting off the length of "H5_chargeStatus " leaves only the params JSON object.
        JSONObject sent = new JSONObject(events.get(0).substring("H5_chargeStatus ".length()));
        assertTrue(events.get(0).startsWith("H5_chargeStatus "));
        assertEquals("weixin", sent.getString("type"));
        assertEquals("42", sent.getJSONObject("args").getString("order_id"));
        // A user-cancelled answer (ERR_USER_CANCEL) reaches the page as code 0.
        assertEquals(0, sent.getJSONObject("args").getInt("code"));
        assertNull("the answered pay still waits", WXPayHelper.getPayCallback());
        assertTrue(screen.get().isFinishing());
    }

    /** The intent WeChat's app sends back with a pay's answer (its token and checksum, as the SDK reads them). */
    private static Intent weChatAnswer(int errCode) {
        // Only errCode is set; the answer's other fields keep PayResp's defaults.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return weChatAnswer(WXPayEntryActivity.class, resp, ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    /** The intent WeChat's app sends the screen with its answer of the command's kind. */
    public static Intent weChatAnswer(Class<?> screen, BaseResp resp, int command) {
        // Builds the answer intent for any screen class and command kind; the private overload
        // fixes these to WXPayEntryActivity and COMMAND_PAY_BY_WX. toBundle writes the answer's
        // fields into the extras, and the command and message extras go beside them on the same
        // intent.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // content and sdkVersion are locals, so the extras and the checksum call receive identical
        // values.
        String content = "weixin://pay";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtras(extras);
        intent.putExtra("_wxapi_command_type", command);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum call takes the same content, sdkVersion and package values that are put in
        // the extras above.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return intent;
    }
}
