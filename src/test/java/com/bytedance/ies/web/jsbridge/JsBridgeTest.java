/*
 * Drives JsBridge with the URIs a page would load. A dispatch URI makes the bridge ask the page
 * for its queued calls. A fetch-queue URI carries those calls as Base64-encoded JSON. The first
 * test checks that a public method receives its params and that its result goes back to the page
 * by loading a javascript: URL with the callback id and code 1. The second test checks that a
 * protected method is refused with code -1 until a config call, answered by the interceptor,
 * grants it.
 */
package com.bytedance.ies.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Builds a fetch-queue URI holding one call message: its type, callback id, function name and
     * params, wrapped in a JSON array. The JSON is UTF-8 encoded and Base64-encoded with NO_WRAP,
     * so no line break can end up inside the URI after the ampersand.
     */
    private static String queue(String func, String callbackId, JSONObject params) throws Exception {
        JSONObject item = new JSONObject();
        item.put("__msg_type", "call");
        item.put("__callback_id", callbackId);
        item.put("func", func);
        item.put("params", params);
        String json = new JSONArray().put(item).toString();
        return "bytedance://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * An interceptor that treats calls named "config" as config requests. It answers each one
     * through the callback by granting the single method "share", and lists one trusted domain.
     */
    private static JsConfigInterceptor trusting(final String domain) {
        return new JsConfigInterceptor() {
            @Override
            public boolean isConfigRequest(JsMessage invocation) {
                return "config".equals(invocation.func);
            }

            @Override
            public void handleJsCall(JsMessage invocation, JSONObject result, String url, JsConfigCallback callback) {
                callback.onConfigResult(Collections.singletonList("share"), invocation, result);
            }

            @Override
            public List<String> getTrustedDomains() {
                return Collections.singletonList(domain);
            }
        };
    }

    @Test
    public void aQueuedCallReachesItsMethodAndTheResultGoesBackToThePage() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        final List<String> seen = new ArrayList<String>();
        JsBridge bridge = JsBridge.create(webView).setMessageHandler(trusting(".trusted.example"))
                .setPublicMethods(Arrays.asList("appInfo"));
        bridge.registerJavaMethod("appInfo", new BridgeMethod() {
            @Override
            public void call(BridgeMessage msg, JSONObject result) throws Exception {
                seen.add(msg.params.optString("q"));
                result.put("name", "essay");
            }
        });

        // This URI carries no calls; the bridge answers by loading the script that makes the page
        // hand over its queue.
        bridge.handleBridgeUri("bytedance://dispatch_message/");
        assertEquals("javascript:ToutiaoJSBridge._fetchQueue()", shadowOf(webView).getLastLoadedUrl());

        // The params object reaches the method as msg.params, so "q" arrives as "x".
        bridge.handleBridgeUri(queue("appInfo", "cb1", new JSONObject().put("q", "x")));
        assertEquals(Collections.singletonList("x"), seen);
        String sent = shadowOf(webView).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:ToutiaoJSBridge._handleMessageFromToutiao("));
        // Code 1 marks success, and whatever the method put into result travels back in the same
        // JSON as the callback id.
        assertTrue(sent, sent.contains("\"__callback_id\":\"cb1\"") && sent.contains("\"name\":\"essay\"")
                && sent.contains("\"code\":1"));
    }

    @Test
    public void aProtectedMethodNeedsATrustedPageOrAGrantFromConfig() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<String>();
        JsBridge bridge = JsBridge.create(webView).setMessageHandler(trusting(".trusted.example"))
                .setProtectedMethods(Arrays.asList("share"));
        bridge.registerJavaMethod("share", new JsMethod() {
            @Override
            public void call(JsMessage msg, JSONObject result) {
                calls.add(msg.callbackId);
            }
        });
        // A host under the listed dotted domain is accepted as safe.
        assertTrue(bridge.isSafeUrl("https://m.trusted.example/page"));

        // No grant has been made yet, so the method is not run and the page receives code -1.
        bridge.handleBridgeUri(queue("share", "denied", new JSONObject()));
        assertTrue(calls.isEmpty());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"code\":-1"));

        // The config call makes the interceptor grant "share". The next call of the same kind is
        // then run.
        bridge.handleBridgeUri(queue("config", "cfg", new JSONObject()));
        bridge.handleBridgeUri(queue("share", "granted", new JSONObject()));
        // Only the granted call reached the method; the earlier denied call was not run later
        // either.
        assertEquals(Collections.singletonList("granted"), calls);
    }
}
