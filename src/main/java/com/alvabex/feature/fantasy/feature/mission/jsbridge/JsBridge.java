/*
 * Receives messages from a web page through navigation URLs and passes them to named JsHandlers.
 * The page first navigates to the dispatch URL, which makes the bridge run a fetch-queue script.
 * The page answers with a setresult URL carrying a Base64 JSON array of messages. Each valid
 * message is posted through a WeakHandler and then, in handleMsg, given to the handler registered
 * under its func. A true return from that handler sends a callback script back to the page.
 */
package com.alvabex.feature.fantasy.feature.mission.jsbridge;

import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge implements WeakHandler.IHandler {
    private final Map<String, JsHandler> handlers;
    /**
     * Hosts accepted under the bridge scheme; isBridgeUri and handleUri both check this same list.
     */
    private final List<String> allowedHosts;
    private WeakHandler handler;
    private WebView webView;

    public JsBridge(WebView webView) {
        handlers = new HashMap<String, JsHandler>();
        allowedHosts = new ArrayList<String>();
        allowedHosts.add("dispatch_message");
        allowedHosts.add("private");

        this.handler = new WeakHandler(this);

        this.webView = webView;
    }

    /**
     * Any exception leaves the result false, so shouldOverrideUrlLoading falls back to default
     * handling for that URL.
     */
    public boolean isBridgeUri(Uri uri) {
        boolean processed = false;
        try {
            if (uri != null) {
                if ("bytedance".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    processed = allowedHosts.contains(host);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return processed;
    }

    public void handleUri(Uri uri) {
        try {
            String host = uri.getHost();
            if (allowedHosts.contains(host)) {
                dispatchUrl(uri.toString());
            }
        } catch (Exception e) {
            Logger.w("JsBridge", "handleUri exception: " + e);
        }
    }

    /**
     * Works on the raw URL text. The dispatch URL must match exactly, including its trailing
     * slash, and a setresult URL is split at the first '&' after its prefix. For example, the
     * prefix plus SCENE_FETCHQUEUE&abc gives func SCENE_FETCHQUEUE and queue abc. Other func names
     * and empty queues are dropped.
     */
    private void dispatchUrl(String url) {
        if (url != null && url.startsWith("bytedance://")) {
            try {
                if (url.equals("bytedance://dispatch_message/")) {
                    if (webView != null) {
                        JsEvaluator.evaluate(webView, "javascript:ToutiaoJSBridge._fetchQueue()");
                    }
                } else if (url.startsWith("bytedance://private/setresult/")) {
                    int start = "bytedance://private/setresult/".length();
                    int end = url.indexOf('&', start);
                    // end is -1 when no '&' follows the prefix, and then the URL is ignored.
                    if (end > 0) {
                        String func = url.substring(start, end);
                        String msgQueue = url.substring(end + 1);
                        if (func.equals("SCENE_FETCHQUEUE")) {
                            if (msgQueue.length() > 0) {
                                handleQueue(msgQueue);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Each entry needs __msg_type. A missing one throws and abandons the rest of the array, though
     * entries already posted stay posted, while a missing func only skips that entry. Failures are
     * logged, and the raw queue appears only in debug builds.
     */
    private void handleQueue(String queue) {
        String s;
        try {
            byte[] bs = Base64.decode(queue, Base64.NO_WRAP);
            s = new String(bs);
            if (Logger.debug()) {
                Logger.d("JsBridge", s);
            }
            JSONArray jsonArr = new JSONArray(s);
            int length = jsonArr.length();

            for (int i = 0; i < length; i++) {
                JSONObject queueItem = jsonArr.getJSONObject(i);
                JsMessage jsMessage = new JsMessage();
                jsMessage.msgType = queueItem.getString("__msg_type");
                jsMessage.callbackId = queueItem.optString("__callback_id", null);
                jsMessage.func = queueItem.optString("func");
                jsMessage.params = queueItem.optJSONObject("params");
                jsMessage.jsSdk = queueItem.optInt("JSSDK");

                if (!StringUtils.isEmpty(jsMessage.msgType) && !StringUtils.isEmpty(jsMessage.func)) {
                    // Posting rather than calling directly makes handlers run later in handleMsg,
                    // after parsing and the URL callback have returned.
                    Message msg = handler.obtainMessage(11);
                    msg.obj = jsMessage;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.w("JsBridge", "failed to parse jsbridge msg queue " + queue);
            } else {
                Logger.w("JsBridge", "failed to parse jsbridge msg queue");
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) return;

        if (msg.what == 11) {
            if (msg.obj instanceof JsMessage) {
                try {
                    invokeHandler((JsMessage) msg.obj);
                } catch (Exception e) {
                    Logger.w("JsBridge", "failed to process jsbridge msg " + ((JsMessage) msg.obj).func);
                }
            }
        }
    }

    /**
     * A message whose func has no registered handler is dropped without a reply. A handler
     * returning false sends nothing; returning true adds code 0 to the result it may have filled
     * and sends it under the message's callback id.
     */
    private void invokeHandler(JsMessage jsMessage) throws Exception {
        if (jsMessage != null) {
            JsHandler handler = handlers.get(jsMessage.func);
            if (handler != null) {
                JSONObject result = new JSONObject();
                if (!handlers.keySet().contains(jsMessage.func)) {
                    result.put("code", -1);
                    sendCallback(jsMessage.callbackId, result);
                } else {
                    if (handler.handle(jsMessage, result)) {
                        result.put("code", 0);
                        sendCallback(jsMessage.callbackId, result);
                    }
                }
            }
        }
    }

    /**
     * Any failure while building the message is swallowed, so the page then simply receives no
     * callback.
     */
    protected void sendCallback(String callbackId, JSONObject params) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            if (params != null) {
                msg.put("__params", params);
            }
            sendToJs(msg);
        } catch (Exception e) {
            // ignore
        }
    }

    private void sendToJs(JSONObject msg) {
        if (msg != null && webView != null) {
            // The JSON text is inserted directly as the argument of the page's message function
            // and run through JsEvaluator.
            String js = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + msg.toString() + ")";
            JsEvaluator.evaluate(webView, js);
            if (Logger.debug()) {
                Logger.v("JsBridge", "js_msg " + js);
            }
        }
    }

    /**
     * Empty names and null handlers are ignored; registering a name again replaces the earlier
     * handler.
     */
    public void registerHandler(String func, JsHandler handler) {
        if (!StringUtils.isEmpty(func) && handler != null) {
            handlers.put(func, handler);
        }
    }
}
