/*
 * Turns URL loads of a custom scheme into calls of registered Java handlers and writes answers
 * back by loading javascript: URLs into the WebView. A JsBridgeWebViewClient or handleLoadResource
 * feeds handleBridgeUri, which either asks the page for its queue or hands a returned queue to
 * handleQueue; each parsed message then goes through dispatch. In dispatch a config call goes to
 * the interceptor, and any other call is looked up in mMethods and checked by isAllowed. Grants
 * from a config call live in mGrantedMethods and mGrantedHost, and each config answer replaces
 * them. After release nulls the WebView, evaluate does nothing.
 */
package com.bytedance.ies.web.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bridge between a web page and Java methods. The page queues messages and pings
 * bytedance://dispatch_message/; the bridge asks for the queue (window.<name>._fetchQueue()), and
 * the page answers with bytedance://private/setresult/SCENE_FETCHQUEUE&<base64 JSON array>. Each
 * call goes to the method registered under its func, if the page may call it: public methods
 * always; protected methods when the page is on a trusted domain or a "config" call from its
 * host granted them; any other registered method only on a trusted domain. The result goes back
 * as a callback (window.<name>._handleMessageFromToutiao({...})) unless the method answers later
 * itself.
 */
public class JsBridge extends AbsJsBridge {

    /**
     * SCHEME only screens out foreign urls in handleBridgeUri; isBridgeUrl accepts just the two
     * prefixes below.
     */
    private static final String SCHEME = "bytedance";
    private static final String DISPATCH_MESSAGE = "bytedance://dispatch_message/";
    private static final String SET_RESULT = "bytedance://private/setresult/";

    /**
     * Not final, because release sets it to null; every path that touches the WebView checks for
     * null first.
     */
    private WebView mWebView;
    /**
     * The page's JavaScript object that _fetchQueue and every outgoing message are called on, so
     * it must match the name the page defines.
     */
    private String mBridgeName = "ToutiaoJSBridge";
    private JsConfigInterceptor mInterceptor;
    /**
     * Holds only JsMethod or BridgeMethod objects, because register is reached only through the
     * typed overloads; dispatch tells the two apart with instanceof.
     */
    private final Map<String, Object> mMethods = new HashMap<String, Object>();
    private final Set<String> mPublicMethods = new HashSet<String>();
    /**
     * A protected name takes effect only while it is also in mGrantedMethods and the current
     * page's host equals mGrantedHost.
     */
    private final Set<String> mProtectedMethods = new HashSet<String>();
    /**
     * Filled from the callList of the latest config answer and cleared before each refill, so
     * grants never add up across config calls.
     */
    private final Set<String> mGrantedMethods = new HashSet<String>();
    /**
     * Host of the page that made the latest config call; isAllowed compares it with the host of
     * the page now shown.
     */
    private String mGrantedHost;
    /**
     * evaluate posts here when called off the main thread, because WebView methods must run on the
     * UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private JsBridge(WebView webView) {
        mWebView = webView;
    }

    public static JsBridge create(WebView webView) {
        return new JsBridge(webView);
    }

    /**
     * A null or empty name keeps the previous one.
     */
    public JsBridge setBridgeName(String name) {
        if (!StringUtils.isEmpty(name)) {
            mBridgeName = name;
        }
        return this;
    }

    public String getBridgeName() {
        return mBridgeName;
    }

    /**
     * Giving a JsBridgeWebViewClient this bridge makes its shouldOverrideUrlLoading route bridge
     * urls here; any other client is installed without that routing.
     */
    public JsBridge setWebViewClient(WebViewClient client) {
        if (client instanceof JsBridgeWebViewClient) {
            ((JsBridgeWebViewClient) client).setBridge(this);
        }
        if (mWebView != null && client != null) {
            mWebView.setWebViewClient(client);
        }
        return this;
    }

    public JsBridge setWebChromeClient(WebChromeClient client) {
        if (mWebView != null && client != null) {
            mWebView.setWebChromeClient(client);
        }
        return this;
    }

    public JsBridge setMessageHandler(JsConfigInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /**
     * Adds to the set instead of replacing it, so repeated calls accumulate; null is ignored.
     */
    public JsBridge setPublicMethods(List<String> methods) {
        if (methods != null) {
            mPublicMethods.addAll(methods);
        }
        return this;
    }

    public JsBridge setProtectedMethods(List<String> methods) {
        if (methods != null) {
            mProtectedMethods.addAll(methods);
        }
        return this;
    }

    /**
     * A null or empty name or a null method is skipped without error; a later registration under
     * the same name replaces the earlier one.
     */
    private JsBridge register(String name, Object method) {
        if (!StringUtils.isEmpty(name) && method != null) {
            mMethods.put(name, method);
        }
        return this;
    }

    /**
     * All four registration overloads store into the same map through register.
     */
    public JsBridge registerJavaMethod(String name, BridgeMethod method) {
        return register(name, method);
    }

    public JsBridge registerJavaMethod(String name, JsMethod method) {
        return register(name, method);
    }

    public JsBridge registerMethod(String name, BridgeMethod method) {
        return register(name, method);
    }

    public JsBridge registerMethod(String name, JsMethod method) {
        return register(name, method);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** Whether the url's host is one of the trusted domains (".x" also matches sub-domains of x). */
    public boolean isSafeUrl(String url) {
        // Without an interceptor there is no domain list, so no url counts as trusted.
        if (StringUtils.isEmpty(url) || mInterceptor == null) {
            return false;
        }
        String host;
        try {
            // A url that Uri cannot parse, or one without a host, is treated as untrusted.
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        // Both sides are lowercased, so the match ignores case. Example: ".example.com" matches
        // host "m.example.com" but not "example.com", while "example.com" matches only
        // "example.com".
        host = host.toLowerCase();
        List<String> domains = mInterceptor.getTrustedDomains();
        if (domains == null) {
            return false;
        }
        for (String domain : domains) {
            if (StringUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.toLowerCase();
            if (d.startsWith(".") ? host.endsWith(d) : host.equals(d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package-private so JsBridgeWebViewClient can decide which urls to take away from normal
     * loading.
     */
    boolean isBridgeUrl(String url) {
        return url != null && (url.startsWith(DISPATCH_MESSAGE) || url.startsWith(SET_RESULT));
    }

    /** A resource load of a bridge url (an iframe's src) is handled as the url itself. */
    public void handleLoadResource(String url) {
        if (isBridgeUrl(url)) {
            handleBridgeUri(url);
        }
    }

    public void handleBridgeUri(String url) {
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return;
        }
        // Only the exact dispatch url asks for the queue; a longer url that isBridgeUrl accepted
        // by prefix matches neither branch and has no effect.
        if (url.equals(DISPATCH_MESSAGE)) {
            // The page answers by loading a SET_RESULT url, which comes back through
            // handleBridgeUri and reaches the branch below.
            evaluate("javascript:" + mBridgeName + "._fetchQueue()");
        } else if (url.startsWith(SET_RESULT)) {
            int start = SET_RESULT.length();
            // The scene name lies between the prefix and the first '&'; since the search starts
            // after the prefix, end is positive whenever a '&' exists. Example:
            // ".../setresult/SCENE_FETCHQUEUE&<payload>" yields the scene name and passes only
            // <payload> on.
            int end = url.indexOf('&', start);
            if (end > 0 && "SCENE_FETCHQUEUE".equals(url.substring(start, end))) {
                handleQueue(url.substring(end + 1));
            }
        }
    }

    private void handleQueue(String queue) {
        if (StringUtils.isEmpty(queue)) {
            return;
        }
        try {
            // A bad Base64 payload or JSON text drops the whole batch through the catch below; a
            // failure inside one dispatch is caught there and doesn't stop the loop.
            JSONArray items = new JSONArray(new String(Base64.decode(queue, Base64.NO_WRAP), "UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Missing keys become null so the check below filters them out, and a missing
                // JSSDK gives version 0.
                JsMessage msg = new JsMessage(item.optString("__msg_type", null),
                        item.optString("__callback_id", null), item.optString("func", null),
                        item.optJSONObject("params"), item.optInt("JSSDK"));
                // Messages without a type or func are dropped with no callback to the page.
                if (!StringUtils.isEmpty(msg.type) && !StringUtils.isEmpty(msg.func)) {
                    dispatch(msg);
                }
            }
        } catch (Exception e) {
            Logger.w("JsBridge", "failed to parse jsbridge msg queue: " + e);
        }
    }

    private String currentUrl() {
        return mWebView == null ? null : mWebView.getUrl();
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** Whether the page now shown may call this method. */
    boolean isAllowed(String func) {
        // Checks run from widest to narrowest: public names, then a grant for this host, then a
        // trusted domain for every other name.
        if (mPublicMethods.contains(func)) {
            return true;
        }
        // Example: a config call from a.com grants "share", which is also protected; after the
        // page moves to b.com the hosts differ, so "share" then needs b.com to be trusted.
        if (mGrantedMethods.contains(func) && mProtectedMethods.contains(func)
                && StringUtils.equal(mGrantedHost, hostOf(currentUrl()))) {
            return true;
        }
        return isSafeUrl(currentUrl());
    }

    void dispatch(final JsMessage msg) {
        final JSONObject result = new JSONObject();
        try {
            // A config call is answered only when the interceptor invokes the callback; the bridge
            // does not send result itself here.
            if (mInterceptor != null && mInterceptor.isConfigRequest(msg)) {
                // Captured now rather than when the callback fires, so the grant is tied to the
                // page that asked even if it navigates before the answer.
                final String pageUrl = currentUrl();
                mInterceptor.handleJsCall(msg, result, pageUrl, new JsConfigCallback() {
                    @Override
                    public void onConfigResult(List<String> callList, JsMessage invocation, JSONObject answer) {
                        mGrantedMethods.clear();
                        mGrantedHost = hostOf(pageUrl);
                        if (callList != null) {
                            mGrantedMethods.addAll(callList);
                        }
                        // Answers the callback id of the invocation handed back, which the
                        // interceptor supplies.
                        sendCallback(invocation.callbackId, answer);
                    }
                });
                return;
            }
            Object method = mMethods.get(msg.func);
            // Unknown and forbidden funcs get the same {"code":-1} answer, sent even for events;
            // sendCallback drops it when the id is empty.
            if (method == null || !isAllowed(msg.func)) {
                result.put("code", -1);
                sendCallback(msg.callbackId, result);
                return;
            }
            // An object implementing both interfaces is called as a JsMethod.
            if (method instanceof JsMethod) {
                ((JsMethod) method).call(msg, result);
            } else {
                ((BridgeMethod) method).call(msg, result);
            }
            // A handler that answers later clears needCallback and calls sendCallback itself;
            // events never get an automatic answer.
            if (msg.needCallback && "call".equals(msg.type)) {
                // A handler that set no code is taken as success, code 1.
                if (!result.has("code")) {
                    result.put("code", 1);
                }
                sendCallback(msg.callbackId, result);
            }
        } catch (Exception e) {
            Logger.w("JsBridge", "failed to process jsbridge msg " + msg.func + ": " + e);
        }
    }

    /** Answers a call of the page (callbackId may be null when the page wants no answer). */
    @Override
    public void sendCallback(String callbackId, JSONObject params) {
        if (StringUtils.isEmpty(callbackId)) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            // A null params is sent as an empty object so the page always finds __params.
            msg.put("__params", params == null ? new JSONObject() : params);
            sendToJs(msg);
        } catch (Exception e) {
            Logger.w("JsBridge", "sendCallback: " + e);
        }
    }

    /** Sends an event the page listens to. */
    public void sendEvent(String event, JSONObject params) {
        if (StringUtils.isEmpty(event)) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "event");
            msg.put("__event_id", event);
            msg.put("__params", params == null ? new JSONObject() : params);
            sendToJs(msg);
        } catch (Exception e) {
            Logger.w("JsBridge", "sendEvent: " + e);
        }
    }

    /** Calls a function of the page with string arguments. */
    public void callJsMethod(String method, String... args) {
        if (StringUtils.isEmpty(method)) {
            return;
        }
        // Each argument is JSON-quoted so quotes or backslashes in it cannot close the string
        // literal; null becomes "". Example: callJsMethod("f", "a", null) builds
        // javascript:f("a","").
        StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                js.append(JSONObject.quote(args[i] == null ? "" : args[i]));
            }
        }
        js.append(')');
        evaluate(js.toString());
    }

    private void sendToJs(JSONObject msg) {
        // The JSONObject prints as JSON text, which the page reads as an object literal argument.
        evaluate("javascript:" + mBridgeName + "._handleMessageFromToutiao(" + msg + ")");
    }

    private void evaluate(final String js) {
        // Copied to a local so a runnable already posted still loads into the WebView it saw, even
        // if release runs first.
        final WebView webView = mWebView;
        if (webView == null) {
            return;
        }
        Runnable load = new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl(js);
                } catch (Throwable t) {
                    Logger.w("JsBridge", "evaluate: " + t);
                }
            }
        };
        // On the main thread the script runs at once; otherwise it is posted, and posted scripts
        // run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            mMainHandler.post(load);
        }
    }

    /** Forgets the page and every method; later calls do nothing. */
    public void release() {
        // The public and protected name sets stay; with the methods and WebView gone, later
        // dispatches answer nothing and evaluate returns early.
        mMethods.clear();
        mGrantedMethods.clear();
        mInterceptor = null;
        mWebView = null;
    }
}
