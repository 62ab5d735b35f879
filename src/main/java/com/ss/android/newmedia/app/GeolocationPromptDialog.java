package com.ss.android.newmedia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.ss.android.download.DownloadEvent.DownloadEventConfig;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's JavaScript bridge of a web page (the page's "ToutiaoJSBridge"). The page signals
 * "bytedance://dispatch_message/"; the bridge then fetches the page's queue of calls, answers each
 * call of a function that the bridge offers (addJsFunctions) through handleJsCall, and sends the
 * result back to the page's callback; events go to the page with sendEventMsg. A page that asks
 * for the device's location gets the app's prompt (showGeolocationPrompt).
 */
public class GeolocationPromptDialog {
    static final String SCHEME = "bytedance";
    static final String HOST_DISPATCH = "dispatch_message";
    static final String HOST_PRIVATE = "private";
    static final String SET_RESULT_FETCH_QUEUE = "/setresult/SCENE_FETCHQUEUE";
    static final String JS_OBJECT = "ToutiaoJSBridge";

    protected final BaseAppData appData;
    protected final DownloadEventConfig downloadEventConfig;
    protected WeakReference<Context> contextRef;
    protected WeakReference<WebView> webViewRef;
    protected String adLogExtra;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> mFunctions;
    private String mLoadedUrl;

    /** One call from the page: the function, its parameters and the callback to answer. */
    public static class JsMessage {
        public String type;
        public String callbackId;
        public String func;
        public JSONObject params;
        public int version;
    }

    public GeolocationPromptDialog(BaseAppData appData, Context context, DownloadEventConfig config) {
        this.appData = appData;
        this.contextRef = new WeakReference<>(context);
        this.downloadEventConfig = config;
    }

    public void attachWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }

    public Activity getActivity() {
        Context context = contextRef != null ? contextRef.get() : null;
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The functions that pages may call. */
    public void addJsFunctions(List<String> result) {
        result.add("appInfo");
    }

    /** Further functions offered to pages of the app's own hosts. */
    public void addExtraJsFunctions(List<String> result) {
    }

    /** The app name that pages see in appInfo: the application's label. */
    public String getAppName() {
        Context context = contextRef != null ? contextRef.get() : null;
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : context.getPackageName();
    }

    /** Answers one call into result; false when this bridge does not serve the function. */
    public boolean handleJsCall(JsMessage msg, JSONObject result) throws Exception {
        if ("appInfo".equals(msg.func)) {
            result.put("appName", getAppName());
            result.put("code", 1);
            return true;
        }
        return false;
    }

    /** A new message object; a bridge that uses its own message type makes it here. */
    protected JsMessage newMessage() {
        return new JsMessage();
    }

    public boolean canHandleUri(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme())
                && (HOST_DISPATCH.equals(uri.getHost()) || HOST_PRIVATE.equals(uri.getHost()));
    }

    public void handleUri(Uri uri) {
        if (!canHandleUri(uri)) {
            return;
        }
        if (HOST_DISPATCH.equals(uri.getHost())) {
            evaluate("javascript:" + JS_OBJECT + "._fetchQueue()");
            return;
        }
        String path = uri.getEncodedPath();
        if (path != null && path.startsWith(SET_RESULT_FETCH_QUEUE)) {
            String rest = path.substring(SET_RESULT_FETCH_QUEUE.length());
            if (rest.startsWith("&")) {
                rest = rest.substring(1);
            }
            dispatchQueue(rest);
        }
    }

    /** The page's queue: a base64 JSON array of calls. */
    void dispatchQueue(String encoded) {
        try {
            String json = new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
            JSONArray calls = new JSONArray(json);
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.optJSONObject(i);
                if (call == null) {
                    continue;
                }
                JsMessage msg = newMessage();
                msg.type = call.optString("__msg_type");
                msg.callbackId = call.optString("__callback_id", null);
                msg.func = call.optString("func");
                msg.params = call.optJSONObject("params");
                msg.version = call.optInt("JSSDK");
                dispatch(msg);
            }
        } catch (Exception e) {
            Logger.w("JsBridge", "bad queue: " + e);
        }
    }

    void dispatch(JsMessage msg) {
        if (TextUtils.isEmpty(msg.func) || !"call".equals(msg.type)) {
            return;
        }
        if (mFunctions == null) {
            mFunctions = new ArrayList<>();
            addJsFunctions(mFunctions);
            addExtraJsFunctions(mFunctions);
        }
        JSONObject result = new JSONObject();
        boolean handled = false;
        try {
            handled = mFunctions.contains(msg.func) && handleJsCall(msg, result);
        } catch (Exception e) {
            Logger.w("JsBridge", "call " + msg.func + " failed: " + e);
        }
        if (!handled) {
            try {
                result.put("code", 0);
            } catch (Exception e) {
                // cannot happen for a fresh object
            }
        }
        if (!TextUtils.isEmpty(msg.callbackId)) {
            sendCallbackMsg(msg.callbackId, result);
        }
    }

    public void sendCallbackMsg(String callbackId, JSONObject params) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            msg.put("__params", params != null ? params : new JSONObject());
        } catch (Exception e) {
            return;
        }
        sendToPage(msg);
    }

    public void sendEventMsg(String event, JSONObject params) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("__msg_type", "event");
            msg.put("__event_id", event);
            msg.put("__params", params != null ? params : new JSONObject());
        } catch (Exception e) {
            return;
        }
        sendToPage(msg);
    }

    private void sendToPage(JSONObject msg) {
        evaluate("javascript:" + JS_OBJECT + "._handleMessageFromToutiao(" + msg.toString() + ")");
    }

    private void evaluate(final String js) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = getWebView();
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    /** A page finished loading: the url of the page that the calls now come from. */
    public void onResourceLoaded(String url) {
        mLoadedUrl = url;
    }

    public void onResume() {
        sendEventMsg("visible", null);
    }

    public void onPause() {
        sendEventMsg("invisible", null);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        webViewRef = null;
    }

    /** Asks the user whether the page of origin may know the device's location. */
    public void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        Activity activity = getActivity();
        if (activity == null || callback == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok, new GeolocationClickListener(this, callback, origin))
                .setNegativeButton(android.R.string.cancel, new GeolocationClickListener(this, callback, origin))
                .show();
    }
}
