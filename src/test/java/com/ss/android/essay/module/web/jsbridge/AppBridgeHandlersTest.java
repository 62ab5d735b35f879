/*
 * Calls AppInstalledHandler and ThirdAppHandler directly with hand-built JsMessage objects and
 * reads what they write into the result JSON. The app's own package serves as an installed app,
 * and a made-up package serves as a missing one.
 */
package com.ss.android.essay.module.web.jsbridge;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/** The page's isAppInstalled and openThirdApp calls, answered by their bridge handlers. */
@RunWith(RobolectricTestRunner.class)
public class AppBridgeHandlersTest {

    /**
     * Wraps the params in a bare JsMessage; nothing else on the message is set.
     */
    private static JsMessage call(JSONObject params) {
        JsMessage msg = new JsMessage();
        msg.params = params;
        return msg;
    }

    @Test
    public void isAppInstalledAnswersOneZeroOrUnknown() throws Exception {
        Context context = RuntimeEnvironment.application;
        AppInstalledHandler handler = new AppInstalledHandler(new WeakReference<Context>(context));

        JSONObject self = new JSONObject();
        handler.call(call(new JSONObject().put("pkg_name", context.getPackageName())), self);
        assertEquals(1, self.getInt("installed"));

        JSONObject absent = new JSONObject();
        handler.call(call(new JSONObject().put("pkg_name", "com.example.not.there")), absent);
        assertEquals(0, absent.getInt("installed"));

        JSONObject noParams = new JSONObject();
        // Null params give -1, the same answer as a cleared context below, while a known package
        // gives 1 and an unknown one gives 0.
        handler.call(call(null), noParams);
        assertEquals(-1, noParams.getInt("installed"));

        JSONObject gone = new JSONObject();
        // The weak reference holds null from the start, standing for a page whose context is gone.
        new AppInstalledHandler(new WeakReference<Context>(null))
                .call(call(new JSONObject().put("pkg_name", "x")), gone);
        assertEquals("no page context: unknown", -1, gone.getInt("installed"));
    }

    @Test
    public void openThirdAppNeedsAPackageAndOpensNothingForItself() throws Exception {
        Context context = RuntimeEnvironment.application;
        ThirdAppHandler handler = new ThirdAppHandler(context);

        JSONObject none = new JSONObject();
        // Without pkg_name the handler answers code 0, as it does for a package that is not
        // installed.
        handler.call(call(new JSONObject()), none);
        assertEquals(0, none.getInt("code"));

        JSONObject absent = new JSONObject();
        handler.call(call(new JSONObject().put("pkg_name", "com.example.not.there")), absent);
        assertEquals(0, absent.getInt("code"));

        JSONObject self = new JSONObject();
        handler.call(call(new JSONObject().put("pkg_name", context.getPackageName())), self);
        // Only the app's own package gives code 1 here.
        assertEquals("the app itself is already open", 1, self.getInt("code"));
    }
}
