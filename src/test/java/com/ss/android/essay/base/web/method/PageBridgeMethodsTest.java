/*
 * Each test builds a real activity and WebView under Robolectric and wraps the WebView in a bridge
 * with bridgeFor. It then registers one Java method on that bridge. Next it hands the bridge a URI
 * from queue, as if the page had flushed its message queue. The getUserInfo test reads the reply
 * from the last URL the shadow WebView loaded, and the closeWebview test checks the activity's
 * finishing flag instead.
 */
package com.ss.android.essay.base.web.method;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import com.bytedance.ies.web.jsbridge.JsBridge;
import com.bytedance.ies.web.jsbridge.JsConfigCallback;
import com.bytedance.ies.web.jsbridge.JsConfigInterceptor;
import com.bytedance.ies.web.jsbridge.JsMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/** A page's calls of getUserInfo and closeWebview, through the JS bridge to the app's methods. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeMethodsTest {

    /**
     * Builds a one-message queue holding a call with the given callback id, the function name and
     * empty params. It Base64-encodes the JSON array and appends it to the fetch-queue setresult
     * URI. For example, queue("closeWebview", "c1") encodes
     * [{"__msg_type":"call","__callback_id":"c1","func":"closeWebview","params":{}}].
     */
    private static String queue(String func, String callbackId) throws Exception {
        JSONObject item = new JSONObject();
        item.put("__msg_type", "call");
        item.put("__callback_id", callbackId);
        item.put("func", func);
        item.put("params", new JSONObject());
        String json = new JSONArray().put(item).toString();
        // NO_WRAP keeps line breaks out of the encoded payload, so the whole queue stays inside
        // one URI.
        return "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * The interceptor names ".example" as its only trusted domain, and both tested method names
     * are set as public methods.
     */
    private static JsBridge bridgeFor(Activity page, WebView webView) {
        return JsBridge.create(webView).setMessageHandler(new JsConfigInterceptor() {
            @Override
            public boolean isConfigRequest(JsMessage invocation) {
                // Every message is reported as an ordinary call, never as a config request.
                return false;
            }

            @Override
            public void handleJsCall(JsMessage invocation, JSONObject result, String url, JsConfigCallback callback) {
            }

            @Override
            public List<String> getTrustedDomains() {
                return Arrays.asList(".example");
            }
        }).setPublicMethods(Arrays.asList("getUserInfo", "closeWebview"));
    }

    @Test
    public void getUserInfoTellsThePageWhetherSomeoneIsSignedIn() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        JsBridge bridge = bridgeFor(page, webView);
        bridge.registerJavaMethod("getUserInfo", new UserInfoMethod(new WeakReference<Context>(page)));

        // u1 is the id the bridge's reply must carry back to the page.
        bridge.handleBridgeUri(queue("getUserInfo", "u1"));

        String sent = shadowOf(webView).getLastLoadedUrl();
        assertTrue(sent, sent.contains("\"__callback_id\":\"u1\""));
        // No account is signed in on this fresh activity, so is_login is false, yet the user_id
        // key is still sent.
        assertTrue(sent, sent.contains("\"is_login\":false"));
        assertTrue(sent, sent.contains("\"user_id\""));
    }

    @Test
    public void closeWebviewFinishesThePagesScreen() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        JsBridge bridge = bridgeFor(page, webView);
        bridge.registerJavaMethod("closeWebview", new CloseMethod(new WeakReference<Context>(page)));
        // Checked first, so the later assertion shows that the bridge call is what finished the
        // activity.
        assertFalse(page.isFinishing());

        bridge.handleBridgeUri(queue("closeWebview", "c1"));

        assertTrue(page.isFinishing());
    }
}
