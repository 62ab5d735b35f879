/*
 * Connects a WebView's JavaScript bridge to native features. attachBridge registers native
 * handlers under JS method names and then calls the onBridgeReady hook, while callJs and
 * sendJsEvent send calls and events out through the bridge. Custom-scheme URLs from the page pass
 * through isLocalEventUri in reportLocalEvent, go as message 10 to a main-looper WeakHandler, and
 * handleUri then acts on them by host. A "config" call is answered at once or, when the config is
 * not cached, when JsConfigManager loads it; the load reaches live instances through the static
 * INSTANCES collection. The accepted config is kept and decides which ids appInfo returns.
 */
package com.ss.android.essay.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.web.jsbridge.JsBridge;
import com.bytedance.ies.web.jsbridge.JsConfigCallback;
import com.bytedance.ies.web.jsbridge.JsConfigInterceptor;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module.web.jsbridge.AdInfoHandler;
import com.ss.android.essay.module.web.jsbridge.AppInfoHandler;
import com.ss.android.essay.module.web.jsbridge.AppInstalledHandler;
import com.ss.android.essay.module.web.jsbridge.ClipboardHandler;
import com.ss.android.essay.module.web.jsbridge.CloseHandler;
import com.ss.android.essay.module.web.jsbridge.GalleryHandler;
import com.ss.android.essay.module.web.jsbridge.LoginPanelHandler;
import com.ss.android.essay.module.web.jsbridge.OpenPageHandler;
import com.ss.android.essay.module.web.jsbridge.ShareHandler;
import com.ss.android.essay.module.web.jsbridge.ThirdAppHandler;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.ImageGalleryHost;
import com.ss.android.newmedia.app.JsConfig;
import com.ss.android.newmedia.app.JsConfigManager;
import com.ss.android.newmedia.app.SwipeController;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebJsBridgeHandler implements WeakHandler.HandlerCallback, JsConfigInterceptor, AdInfoHandler.JsConfigListener,
        AppInfoHandler.WebEventListener, JsConfigManager.Listener {
    private static final String TAG = WebJsBridgeHandler.class.getSimpleName();
    /**
     * Every constructed handler joins this collection and leaves it in onDestroy; onJsConfigLoaded
     * walks it so a config load reaches whichever instance is waiting.
     */
    protected static ListenerCollection<WebJsBridgeHandler> INSTANCES = new ListenerCollection<>();
    /**
     * Only the keys matter: isLocalEventUri accepts a custom-scheme URI exactly when its host is
     * one of these.
     */
    protected static Map<String, Boolean> LOCAL_EVENT_HOSTS = new ConcurrentHashMap<>();
    // Shared inflate buffer; access is synchronized on the buffer itself.
    static final byte[] INFLATE_BUFFER;
    private GalleryHandler galleryHandler;
    /**
     * The config call waiting for a fetch; it is set together with pendingClientId and both are
     * cleared before the call is answered.
     */
    private JsMessage pendingCallHandler;
    protected JsBridge jsBridge;

    protected BaseAppData appData;

    protected WeakReference<WebView> webViewRef;

    protected WeakReference<AlertDialog> geoDialogRef;

    protected WeakReference<Context> contextRef;

    protected String extraData;

    protected String logExtra;

    protected JsConfigCallback configCallback;

    protected List<String> safeHosts;
    private String pendingClientId;
    protected WeakReference<ImageGalleryHost> galleryActivityRef;
    private LoginPanelHandler loginPanelHandler;
    /**
     * Built lazily once in fillAppInfo: the full list from the public and protected method lists,
     * the basic one from the legacy list.
     */
    private final JSONArray fullSupportList = new JSONArray();
    private final JSONArray basicSupportList = new JSONArray();
    private boolean supportListReady = false;
    /**
     * Caches only the "public", "protected" and "legacy" lists, so subclass overrides of the
     * getters are read on first use only.
     */
    private HashMap<String, List<String>> methodListCache = new HashMap<>();
    /**
     * Last config accepted for this page; handleAppInfoCall uses it to decide which ids appInfo
     * may return.
     */
    private JsConfig cachedJsConfig = null;
    /**
     * Time of the last user-info refresh, used to space refreshes at least 3000 ms apart.
     */
    private long lastRefreshTime = 0;

    protected Handler handler;

    protected JsConfigManager jsConfigManager;

    protected long cid = 0;

    protected Map<String, JSONObject> pendingResults = new HashMap<>();

    static {
        LOCAL_EVENT_HOSTS.put("log_event", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("download_app", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("disable_swipe", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("view_image_list", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("refresh_user_info", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("close_current_page", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("private", Boolean.valueOf(true));
        LOCAL_EVENT_HOSTS.put("dispatch_message", Boolean.valueOf(true));
        // The 8192-byte size bounds the inflated image-list JSON that parseImageList accepts.
        INFLATE_BUFFER = new byte[8192];
    }

    public WebJsBridgeHandler(Context context) {
        this.contextRef = new WeakReference<>(context);
        // Messages are handled on the main thread, so handleUri runs there even when
        // reportLocalEvent is invoked from the WebView's JavaScript thread.
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        if (context != null) {
            // With a null context no config manager is kept, and handleConfigCall then answers
            // every config call with code 0.
            this.jsConfigManager = JsConfigManager.getInstance(context);
            this.jsConfigManager.addListener(this);
        }
        INSTANCES.add(this);
    }

    @Override
    public void onJsConfigLoaded(String clientId, JsConfig config, String apiHost) {
        if (Logger.debug()) {
            Logger.d(TAG, "onJsConfigLoaded " + clientId);
        }
        Iterator<WebJsBridgeHandler> it = INSTANCES.iterator();
        while (it.hasNext()) {
            WebJsBridgeHandler handler = it.next();
            if (handler != null) {
                handler.onConfigFetched(clientId, config, apiHost);
            }
        }
    }

    public void setAppCallback(BaseAppData appCallback) {
        this.appData = appCallback;
    }

    /**
     * Hook for subclasses, called after the native handlers are registered on the bridge.
     */
    protected void onBridgeReady(JsBridge bridge) {
    }

    private void registerHandlers(JsBridge bridge) {
        // This instance is the one onResume uses; the "login" registration below gets a separate
        // LoginPanelHandler.
        this.loginPanelHandler = new LoginPanelHandler(bridge, getActivity());
        this.galleryHandler = new GalleryHandler(getActivity(), this.galleryActivityRef);
        // Handlers that take getActivity() get whatever activity exists at attach time. The
        // gallery handler gets the current galleryActivityRef, which setGalleryActivity can later
        // replace. "openThirdApp" and "open_third_app" get two separate ThirdAppHandler instances.
        bridge.registerJavaMethod("isAppInstalled", new AppInstalledHandler(this.contextRef)).registerJavaMethod("appInfo", new AppInfoHandler(this)).registerJavaMethod("close", new CloseHandler(this.contextRef)).registerJavaMethod("open", new OpenPageHandler(this.contextRef)).registerJavaMethod("gallery", this.galleryHandler).registerJavaMethod("openLoginPanel", this.loginPanelHandler).registerJavaMethod("share", new ShareHandler(this.contextRef, this.appData)).registerJavaMethod("copyToClipboard", new ClipboardHandler(getActivity())).registerJavaMethod("openThirdApp", new ThirdAppHandler(getActivity())).registerJavaMethod("adInfo", new AdInfoHandler(this)).registerJavaMethod("open_third_app", new ThirdAppHandler(getActivity())).registerJavaMethod("login", new LoginPanelHandler(bridge, getActivity()));
    }

    @Override
    public void handleJsCall(JsMessage invocation, JSONObject json, String flag, JsConfigCallback callback) {
        try {
            this.configCallback = callback;
            if (this.configCallback != null) {
                handleConfigCall(invocation, json, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConfigRequest(JsMessage invocation) {
        // A config request needs type "call", function "config" and a non-empty callback id;
        // anything else, including null, is not one.
        if (invocation == null || !"call".equals(invocation.type) || !"config".equals(invocation.func) || StringUtils.isEmpty(invocation.callbackId)) {
            return false;
        }
        return true;
    }

    /**
     * Each call builds a new list, but getMethodsFor keeps the first result per type.
     */
    public List<String> getPublicMethods() {
        List<String> result = new ArrayList<>();
        result.add("config");
        result.add("appInfo");
        result.add("openLoginPanel");
        result.add("close");
        result.add("gallery");
        result.add("toggleGalleryBars");
        result.add("slideShow");
        result.add("relatedShow");
        result.add("toast");
        result.add("slideDownload");
        result.add("requestChangeOrientation");
        result.add("adInfo");
        return result;
    }

    protected List<String> getProtectedMethods() {
        List<String> result = new ArrayList<>();
        result.add("isAppInstalled");
        result.add("share");
        result.add("open");
        result.add("openThirdApp");
        result.add("copyToClipboard");
        return result;
    }

    protected List<String> getLegacyMethods() {
        List<String> result = new ArrayList<>();
        result.add("isAppInstalled");
        result.add("appInfo");
        result.add("openLoginPanel");
        result.add("share");
        result.add("open");
        result.add("close");
        result.add("gallery");
        return result;
    }

    /**
     * Example: "public" builds and caches the public list, and later calls return that same list
     * object. An unknown type such as "private" returns a new empty list that is not cached.
     */
    protected List<String> getMethodsFor(String type) {
        List<String> result = this.methodListCache.get(type);
        if (result != null) {
            return result;
        }
        result = new ArrayList<>();
        boolean cache = true;
        if ("public".equals(type)) {
            result.addAll(getPublicMethods());
        } else if ("protected".equals(type)) {
            result.addAll(getProtectedMethods());
        } else if ("legacy".equals(type)) {
            result.addAll(getLegacyMethods());
        } else {
            cache = false;
        }
        if (cache) {
            this.methodListCache.put(type, result);
        }
        return result;
    }

    public void setClientInfo(long cid, String logParams) {
        this.cid = cid;
        this.logExtra = logParams;
    }

    public void attachBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
        if (this.jsBridge != null) {
            registerHandlers(this.jsBridge);
            onBridgeReady(this.jsBridge);
        }
    }

    public void setGalleryActivity(ImageGalleryHost activity) {
        this.galleryActivityRef = null;
        if (activity != null) {
            this.galleryActivityRef = new WeakReference<>(activity);
        }
        if (this.galleryHandler != null) {
            this.galleryHandler.setActivityRef(this.galleryActivityRef);
        }
    }

    /**
     * Without an attached bridge the call is silently dropped.
     */
    protected void callJs(String methodName, String... args) {
        if (this.jsBridge != null) {
            this.jsBridge.callJsMethod(methodName, args);
        }
    }

    public boolean isLocalEventUri(Uri uri) {
        boolean result = false;
        if (uri != null) {
            try {
                // The scheme comparison is case-sensitive.
                if ("bytedance".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    // A URI without a host passes null here, which ConcurrentHashMap rejects with
                    // an exception; the catch then leaves the result false.
                    if (LOCAL_EVENT_HOSTS.containsKey(host)) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public String getScheme() {
        return "bytedance";
    }

    public void dispatchLocalUrl(String url) {
        // Only URLs with the custom-scheme prefix are reported, and reportLocalEvent parses and
        // checks them again.
        if (url != null && url.startsWith("bytedance://")) {
            reportLocalEvent(url);
        }
    }

    @JavascriptInterface
    public boolean reportLocalEvent(String url) {
        Logger.d(TAG, "reportLocalEvent: " + url);
        boolean result = false;
        // Nothing is accepted until setAppCallback has supplied appData.
        if (this.appData != null && !StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (isLocalEventUri(uri)) {
                    // True means the URI was accepted and queued; handleUri runs later on the main
                    // thread.
                    result = true;
                    Message msg = this.handler.obtainMessage(10);
                    msg.obj = uri;
                    this.handler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                // 10 is the only message code this handler posts and handles; others are ignored.
                case 10:
                    Uri uri = null;
                    try {
                        if (msg.obj instanceof Uri) {
                            uri = (Uri) msg.obj;
                        }
                        if (uri != null) {
                            handleUri(uri);
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public void handleUri(Uri uri) {
        try {
            String adId;
            String url;
            // Each branch reads its own query parameters. A failure in any branch is logged by the
            // outer catch and does not reach the caller.
            String host = uri.getHost();
            if ("log_event".equals(host)) {
                String category = uri.getQueryParameter("category");
                String tag = uri.getQueryParameter("tag");
                String label = uri.getQueryParameter("label");
                JSONObject jsonObject = null;
                long value = 0;
                try {
                    // A missing or non-numeric value leaves 0, since parsing null or text throws
                    // and is caught; ext_value below works the same way.
                    value = Long.parseLong(uri.getQueryParameter("value"));
                } catch (Exception e) {
                }
                long extValue = 0;
                try {
                    extValue = Long.parseLong(uri.getQueryParameter("ext_value"));
                } catch (Exception e) {
                }
                String extra = uri.getQueryParameter("extra");
                if (!StringUtils.isEmpty(extra)) {
                    try {
                        // Invalid extra JSON is ignored and the event is sent with no extra
                        // object.
                        jsonObject = new JSONObject(extra);
                    } catch (Exception e) {
                    }
                }
                MobClickCombiner.onEvent(this.contextRef.get(), category, tag, label, value, extValue, jsonObject);
            } else if ("download_app".equals(host)) {
                // adId here carries the app_name parameter, passed on as the app's name to the
                // download.
                adId = uri.getQueryParameter("app_name");
                url = uri.getQueryParameter("download_url");
                JSONObject extra2 = new JSONObject();
                JSONObject smallExtra = new JSONObject();
                try {
                    smallExtra.put("url", url);
                    // The page's current URL is added as referer only when a WebView reference is
                    // present.
                    if (!(this.webViewRef == null || this.webViewRef.get() == null)) {
                        smallExtra.put("referer_url", this.webViewRef.get().getUrl());
                    }
                    extra2.put("label", "jsbridge");
                    extra2.put("ext_json", smallExtra);
                } catch (Exception e) {
                }
                AppDownloadUtils.downloadApp(url, adId, this.contextRef.get(), true, extra2);
            } else if ("disable_swipe".equals(host)) {
                Context activity = null;
                if (this.contextRef != null) {
                    activity = this.contextRef.get();
                }
                if (activity instanceof SwipeController) {
                    ((SwipeController) activity).disableSwipe();
                }
            } else if ("view_image_list".equals(host)) {
                try {
                    ImageGalleryHost galleryHost = null;
                    // An explicitly set gallery host takes priority; otherwise the context is used
                    // if it can show images.
                    if (this.galleryActivityRef != null) {
                        galleryHost = this.galleryActivityRef.get();
                    }
                    if (galleryHost == null) {
                        Context context = null;
                        if (this.contextRef != null) {
                            context = this.contextRef.get();
                        }
                        if (context instanceof ImageGalleryHost) {
                            galleryHost = (ImageGalleryHost) context;
                        }
                    }
                    if (galleryHost != null) {
                        List<ImageInfo> imageInfos = new ArrayList<>();
                        int index = parseImageList(uri, imageInfos);
                        // An empty list, e.g. from unparsable data, shows nothing.
                        if (!imageInfos.isEmpty()) {
                            galleryHost.showLargeImages(imageInfos, index);
                        }
                    }
                } catch (Exception e) {
                }
            } else if ("refresh_user_info".equals(host)) {
                long now = System.currentTimeMillis();
                long delta = now - this.lastRefreshTime;
                // Example: with the last refresh at 10 000 ms, a call at 12 500 (delta 2500) is
                // skipped and one at 13 001 runs. A skipped call leaves lastRefreshTime unchanged,
                // and the initial 0 lets the first call through.
                if (this.contextRef == null || this.contextRef.get() == null || delta <= 3000) {
                    return;
                }
                this.lastRefreshTime = now;
                AccountManager.getInstance().refreshUserInfo(this.contextRef.get());
            } else if ("close_current_page".equals(host)) {
                // Closing reuses the bridge handler with no message or result.
                new CloseHandler(this.contextRef).call(null, null);
            } else if ("private".equals(host)) {
                // Both "private" and "dispatch_message" are handed back to the bridge unchanged;
                // without a bridge the exception is logged by the outer catch.
                this.jsBridge.handleBridgeUri(uri.toString());
            } else if ("dispatch_message".equals(host)) {
                this.jsBridge.handleBridgeUri(uri.toString());
            }
        } catch (Exception e) {
            Logger.w(TAG, "handleUri exception: " + e);
        }
    }

    // The "data" parameter carries a URL-safe Base64, deflated JSON array of images.
    protected int parseImageList(Uri uri, List<ImageInfo> list) {
        // Decodes the data with Base64, inflates it into the shared buffer, and parses it as JSON,
        // adding one ImageInfo per element. It returns the start index, which defaults to 0.
        int index = 0;
        if (list != null) {
            try {
                String dataStr = uri.getQueryParameter("data");
                if (!StringUtils.isEmpty(dataStr)) {
                    byte[] bytes = Base64.decode(dataStr, Base64.URL_SAFE);
                    String json;
                    // A single inflate call is made, so all the JSON must come out in one pass
                    // into the buffer.
                    Inflater inflater = new Inflater();
                    inflater.setInput(bytes);
                    // The buffer is static and shared by every instance, so decoding and copying
                    // it out must stay under one lock.
                    synchronized (INFLATE_BUFFER) {
                        int inflated;
                        try {
                            inflated = inflater.inflate(INFLATE_BUFFER);
                        } finally {
                            // end() frees the inflater's native memory even when inflate throws.
                            inflater.end();
                        }
                        // Output that fills the whole buffer may be cut off, so it is rejected.
                        // Example: data inflating to 10 000 bytes stops at 8192 and returns 0 with
                        // the list untouched; empty output is rejected too.
                        if (inflated <= 0 || inflated >= INFLATE_BUFFER.length) {
                            return 0;
                        }
                        json = new String(INFLATE_BUFFER, 0, inflated, "UTF-8");
                    }
                    JSONArray jsonArray = new JSONArray(json);
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        list.add(ImageInfo.fromJson(jsonArray.getJSONObject(i), false));
                    }
                    String indexStr = uri.getQueryParameter("index");
                    if (!StringUtils.isEmpty(indexStr)) {
                        // A non-numeric index throws after the list is filled; the catch keeps the
                        // images and index 0.
                        index = Integer.parseInt(indexStr);
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "view_image_list exception: " + e);
            }
        }
        return index;
    }

    public void onResume() {
        // Requires attachBridge first, since loginPanelHandler is only set during handler
        // registration.
        this.loginPanelHandler.reportAuthResult();
    }

    public void onStart() {
    }

    public void onDestroy() {
        // Leaving INSTANCES and the config manager stops config loads from reaching this handler;
        // the bridge is released and dropped so later callJs calls do nothing.
        INSTANCES.remove(this);
        if (this.jsBridge != null) {
            this.jsBridge.release();
            this.jsBridge = null;
        }
        if (this.jsConfigManager != null) {
            this.jsConfigManager.removeListener(this);
        }
        this.configCallback = null;
    }

    public void showGeoPermissionDialog(final String origin, final GeolocationPermissions.Callback callback) {
        // Needs a non-empty origin, a callback and an activity; otherwise no dialog is shown and
        // the callback is not invoked.
        if (!StringUtils.isEmpty(origin) && callback != null) {
            Activity activity = getActivity();
            if (activity != null) {
                AlertDialog dialog = null;
                if (this.geoDialogRef != null) {
                    dialog = this.geoDialogRef.get();
                }
                // Any dialog still showing is dismissed so only one geolocation prompt is visible.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(activity);
                builder.setTitle(R.string.geo_dlg_title);
                builder.setMessage(activity.getString(R.string.geo_dlg_message, origin));
                // One listener serves both buttons. Disallow calls invoke(origin, false, false)
                // and Allow calls invoke(origin, true, true), so an allowed origin is also
                // retained.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            callback.invoke(origin, false, false);
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            callback.invoke(origin, true, true);
                            dialog.dismiss();
                        }
                    }
                };
                builder.setNegativeButton(R.string.geo_dlg_disallow, positiveListener);
                builder.setPositiveButton(R.string.geo_dlg_allow, positiveListener);
                // Not cancelable, so the prompt closes only through one of the two buttons and the
                // callback is always answered.
                builder.setCancelable(false);
                this.geoDialogRef = new WeakReference<>(builder.show());
            }
        }
    }

    public void dismissGeoDialog() {
        AlertDialog dialog = null;
        if (this.geoDialogRef != null) {
            dialog = this.geoDialogRef.get();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected WebView getWebView() {
        return this.jsBridge != null ? this.jsBridge.getWebView() : null;
    }

    protected Activity getActivity() {
        Activity result = null;
        Context context = null;
        if (this.contextRef != null) {
            context = this.contextRef.get();
        }
        // Returns null when the context is gone or is not an Activity, e.g. an application
        // context.
        if (context != null && (context instanceof Activity)) {
            result = (Activity) context;
        }
        return result;
    }

    @Override
    public void handleAppInfoCall(JsMessage invocation, JSONObject resultJson) throws Exception {
        // Only appInfo calls with a callback id are filled. Trust is judged from the WebView's
        // current URL, and the config is the one kept from the last config call.
        if ("appInfo".equals(invocation.func) && !TextUtils.isEmpty(invocation.callbackId)) {
            JsConfig tmpConfig = this.cachedJsConfig;
            boolean trustedUri = false;
            if (this.jsBridge != null) {
                WebView webView = this.jsBridge.getWebView();
                if (webView != null && isTrustedUrl(webView.getUrl())) {
                    trustedUri = true;
                }
            }
            fillAppInfo(resultJson, invocation.version, tmpConfig, trustedUri);
        }
    }

    public void sendJsEvent(String event, JSONObject jsonObject) {
        if (this.jsBridge != null) {
            this.jsBridge.sendEvent(event, jsonObject);
        }
    }

    @Override
    public void fillCommonParams(JSONObject resultJson) throws Exception {
        // Every bridge result gets the values last given to setClientInfo; cid is 0 until then.
        resultJson.put("cid", this.cid);
        resultJson.put("log_extra", this.logExtra);
    }

    private void onConfigFetched(String clientId, JsConfig config, String apiHost) {
        List<String> callList = null;
        // Acts only for the instance whose stored key, built in handleConfigCall, equals this
        // client id. The pending state is cleared before the URL checks, so a non-http page or a
        // host mismatch drops the request unanswered.
        if (clientId != null && clientId.equals(this.pendingClientId) && this.pendingCallHandler != null) {
            JsMessage invocation = this.pendingCallHandler;
            this.pendingClientId = null;
            this.pendingCallHandler = null;
            WebView webView = this.jsBridge != null ? this.jsBridge.getWebView() : null;
            String url = webView != null ? webView.getUrl() : null;
            if (!StringUtils.isEmpty(url) && AppDownloadUtils.isHttpUrl(url)) {
                try {
                    String uriApiHost = Uri.parse(url).getHost();
                    // The page's current host must equal the host the config was loaded for.
                    if (uriApiHost != null && uriApiHost.equals(apiHost)) {
                        JSONObject resultJson = new JSONObject();
                        String str = "code";
                        // The code is 1 when a config arrived and 0 when none did; OR with 0
                        // leaves it unchanged.
                        int i = (config != null ? 1 : 0) | 0;
                        resultJson.put(str, i);
                        if (config != null) {
                            callList = config.callList;
                        }
                        if (this.configCallback != null) {
                            this.configCallback.onConfigResult(callList, invocation, resultJson);
                        }
                        this.cachedJsConfig = config;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Answers a config request and returns true, or returns false when it sends nothing now. It
     * returns false for a non-http URL and when the answer waits for onConfigFetched. Any earlier
     * pending request is dropped first.
     */
    private boolean handleConfigCall(JsMessage invocation, JSONObject resultJson, String uriStr) throws Exception {
        JSONObject messageJson = invocation.params;
        this.pendingClientId = null;
        this.pendingCallHandler = null;
        String clientId = null;
        if (messageJson != null) {
            // The client id is read from "client_id", falling back to "clientID".
            if (messageJson.has("client_id")) {
                clientId = messageJson.optString("client_id");
            } else {
                clientId = messageJson.optString("clientID");
            }
        }
        if (StringUtils.isEmpty(clientId) || this.jsConfigManager == null) {
            resultJson.put("code", 0);
            if (this.configCallback != null) {
                this.configCallback.onConfigResult(null, invocation, resultJson);
            }
            return true;
        }
        String apiHost = null;
        if (StringUtils.isEmpty(uriStr)) {
            resultJson.put("code", 0);
            if (this.configCallback != null) {
                this.configCallback.onConfigResult(null, invocation, resultJson);
            }
            return true;
        }
        try {
            // A URL that fails to parse leaves apiHost null, and that null is used for the config
            // lookup below.
            apiHost = Uri.parse(uriStr).getHost();
        } catch (Exception e) {
        }
        // Example: a URL that isTrustedUrl accepts gets code 1 at once with a null call list, and
        // no config lookup is made.
        if (isTrustedUrl(uriStr)) {
            resultJson.put("code", 1);
            if (this.configCallback != null) {
                this.configCallback.onConfigResult(null, invocation, resultJson);
            }
            return true;
        } else if (!AppDownloadUtils.isHttpUrl(uriStr)) {
            return false;
        } else {
            JsConfig config = this.jsConfigManager.getConfig(apiHost, clientId);
            // A missing config while offline gets code 0 straight away, since no fetch could
            // answer it.
            if (config == null && !NetworkUtils.isNetworkAvailable(getActivity())) {
                resultJson.put("code", 0);
                if (this.configCallback != null) {
                    this.configCallback.onConfigResult(null, invocation, resultJson);
                }
                return true;
            } else if (config != null) {
                this.cachedJsConfig = config;
                resultJson.put("code", 1);
                if (this.configCallback != null) {
                    this.configCallback.onConfigResult(config.callList, invocation, resultJson);
                }
                return true;
            } else {
                // Wait for the config to be fetched; answered in onConfigFetched.
                this.pendingClientId = JsConfig.buildKey(apiHost, clientId);
                this.pendingCallHandler = invocation;
                return false;
            }
        }
    }

    public List<String> getTrustedDomains() {
        // made once: every bridge call asks for the list
        if (this.safeHosts != null) {
            return this.safeHosts;
        }
        this.safeHosts = new ArrayList<>();
        this.safeHosts.add("apihub.example");
        this.safeHosts.add(".apihub.example");
        this.safeHosts.add("newsportal.example");
        this.safeHosts.add(".newsportal.example");
        this.safeHosts.add("jokecommunity.example");
        this.safeHosts.add(".jokecommunity.example");
        this.safeHosts.add("funsite.example");
        this.safeHosts.add(".funsite.example");
        this.safeHosts.add("livestream.example");
        this.safeHosts.add(".livestream.example");
        this.safeHosts.add("videoapp.example");
        this.safeHosts.add(".videoapp.example");
        this.safeHosts.add("landingpages.example");
        this.safeHosts.add(".landingpages.example");
        this.safeHosts.add("sitebuilder.example");
        this.safeHosts.add(".sitebuilder.example");
        this.safeHosts.add("admin.company.example");
        this.safeHosts.add("fe.internal.example");
        this.safeHosts.add(".cdnhost.example");
        // the discovery tab's page (h5.example), and the local server that serves it and the app's other pages
        this.safeHosts.add("h5.example");
        // The last entry is the host of the configured server base URL, read at the time the list
        // is first built.
        this.safeHosts.add(Uri.parse(NetworkUtils.getServerBase()).getHost());
        return this.safeHosts;
    }

    /** Whether the page may keep loading while the browser is in the background: only trusted pages. */
    public boolean shouldKeepNetwork(String url) {
        return !StringUtils.isEmpty(url) && isTrustedUrl(url);
    }

    public boolean isTrustedUrl(String uri) {
        // Delegates to the bridge's own URL check; without an attached bridge every URL is
        // rejected.
        return this.jsBridge != null && this.jsBridge.isSafeUrl(uri);
    }

    private void fillAppInfo(JSONObject resultJson, int version, JsConfig config, boolean privacyEnable) throws Exception {
        // Fills the appInfo result. appData must already be set; pages that isTrustedUrl accepts
        // get both ids, and others get only the ids their config lists.
        boolean supportDid = true;
        if (!this.supportListReady) {
            // The flag is set before building, so if building fails part-way the partial lists are
            // kept for good.
            this.supportListReady = true;
            try {
                for (String method : getMethodsFor("public")) {
                    this.fullSupportList.put(method);
                }
                for (String method : getMethodsFor("protected")) {
                    this.fullSupportList.put(method);
                }
                for (String method : getMethodsFor("legacy")) {
                    this.basicSupportList.put(method);
                }
            } catch (Exception e) {
            }
        }
        boolean supportUid = false;
        AppContext mAppContext = this.appData.getAppContext();
        String appName = getAppNameOverride();
        resultJson.put("appName", StringUtils.isEmpty(appName) ? mAppContext.getAppName() : appName);
        resultJson.put("aid", mAppContext.getAid());
        // The variable is reused: a custom version, if present, replaces the app's own version
        // string.
        appName = AppLog.getCustomVersion();
        resultJson.put("appVersion", StringUtils.isEmpty(appName) ? mAppContext.getVersion() : appName);
        resultJson.put("versionCode", mAppContext.getVersionCode());
        resultJson.put("netType", NetworkUtils.getNetworkAccessType(mAppContext.getContext()));
        // Pages asking with bridge version 1 or lower get the legacy method list, and newer ones
        // get public plus protected.
        resultJson.put("supportList", version <= 1 ? this.basicSupportList : this.fullSupportList);
        resultJson.put("code", 1);
        // Trusted pages get both ids; others only what their config grants.
        if (!privacyEnable) {
            if (config != null) {
                supportDid = config.infoList.contains("device_id");
                supportUid = config.infoList.contains("user_id");
            } else {
                supportDid = false;
            }
        }
        String did = AppLog.getServerDeviceId();
        if (supportDid && !StringUtils.isEmpty(did)) {
            resultJson.put("device_id", did);
        }
        AccountManager am = AccountManager.getInstance();
        // user_id is added only for a logged-in user.
        if (am.isLogin() && (privacyEnable || supportUid)) {
            resultJson.put("user_id", am.getUserId());
        }
        // The config's own call and info lists are echoed only in debug builds.
        if (config != null && Logger.debug()) {
            JSONArray callList = new JSONArray();
            for (String c : config.callList) {
                callList.put(c);
            }
            resultJson.put("callList", callList);
            JSONArray infoList = new JSONArray();
            for (String i : config.infoList) {
                infoList.put(i);
            }
            resultJson.put("infoList", infoList);
        }
    }

    /**
     * Hook for subclasses; a null or empty result keeps the app context's own name.
     */
    protected String getAppNameOverride() {
        return null;
    }

    public void putPendingResult(String key, JSONObject resultJson) {
        // An empty key or null result is ignored; a repeated key overwrites the earlier result.
        if (!TextUtils.isEmpty(key) && resultJson != null) {
            this.pendingResults.put(key, resultJson);
        }
    }

    /**
     * Sends the event to the page and keeps its data under the event name, so a page that asks
     * later (getShareEvent) still gets the last one.
     */
    public void dispatchEvent(String event, JSONObject data) {
        putPendingResult(event, data);
        sendJsEvent(event, data);
    }

    /** The data last dispatched under this name, or null. */
    public JSONObject getSavedData(String key) {
        return (TextUtils.isEmpty(key) || this.pendingResults == null) ? null : this.pendingResults.get(key);
    }

    public JSONObject removePendingResult(String key) {
        // Returns the stored result and removes it, so a second call with the same key gets null.
        return (TextUtils.isEmpty(key) || this.pendingResults == null) ? null : this.pendingResults.remove(key);
    }
}
