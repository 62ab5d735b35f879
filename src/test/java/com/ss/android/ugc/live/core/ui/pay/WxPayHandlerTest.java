/*
 * Checks that a cancelled payment result passed to WxPayHandler reaches the page as a failed
 * charge. An anonymous JsEventSender keeps the one event the handler sends, and the test then
 * reads back that event's name and its JSON arguments.
 */
package com.ss.android.ugc.live.core.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ss.android.essay.mi_live.support.JsEventSender;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxPayHandlerTest {

    @Test
    public void cancelledWxPaymentTellsThePageItFailed() throws Exception {
        // One-element arrays let the anonymous sender hand back what it receives, because an inner
        // class can only capture effectively final locals.
        final String[] sentEvent = new String[1];
        final JSONObject[] sentParams = new JSONObject[1];
        JsEventSender page = new JsEventSender() {
            @Override
            public void sendEvent(String event, JSONObject params) {
                sentEvent[0] = event;
                sentParams[0] = params;
            }
        };
        WxPayHandler handler = new WxPayHandler(page, RuntimeEnvironment.application);

        // WX answers -2 when the user backs out of the payment
        handler.onResult(-2, null);

        assertEquals("H5_chargeStatus", sentEvent[0]);
        assertNotNull(sentParams[0]);
        assertEquals("weixin", sentParams[0].getString("type"));
        // The test name counts code 0 inside args as the failed outcome.
        assertEquals(0, sentParams[0].getJSONObject("args").getInt("code"));
    }
}
