/*
 * Hosts a web page in a fragment. onCreateView finds the views, and onActivityCreated reads the
 * launch Bundle, sets cookies, cache and hardware acceleration, wires the JS bridge to the nested
 * ChromeClient and WebClient, and starts the first load. The two clients write page events back
 * into shared fields: the progress bar and loading flag, pageError, the fullscreen video view, and
 * the WebPageStats tracker that onPause and onDestroy report from. handler, appConfig, webStats
 * and the clients exist only after onActivityCreated, so the later lifecycle and callback methods
 * depend on it having run.
 */
package com.ss.android.essay.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.webview.WebViewLifecycle;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.layout.FullscreenVideoFrame;
import com.bytedance.ies.web.jsbridge.JsBridge;
import com.bytedance.ies.weboffline.OfflineResourceManager;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.ImageCache;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.MetaDataHelper;
import com.ss.android.newmedia.app.ImagePreviewDialog;
import com.ss.android.newmedia.app.ImageGalleryHost;
import com.ss.android.newmedia.app.ImagePreviewManager;
import com.ss.android.newmedia.app.WebPageStats;
import com.ss.android.newmedia.app.WebViewTweaks;
import com.ss.android.newmedia.message.SchemeUtils;
import com.ss.android.newmedia.ui.webview.SSWebView;
import com.ss.android.newmedia.ui.webview.WebViewConfigurator;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.BaseWebChromeClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserFragment extends AbsFragment implements WeakHandler.HandlerCallback, ImageGalleryHost {

    /**
     * Extra request headers parsed from the "wap_headers" JSON argument. It stays null when that
     * argument is absent, empty or not valid JSON, and loadUrlClearHistory then loads without
     * headers.
     */
    private JSONObject wapHeaders;

    ChromeClient chromeClient;
    ImagePreviewManager uiHelper;
    ImagePreviewDialog imageViewer;
    private Resources resources;
    private JsBridge bridge;
    public WebJsBridgeHandler jsBridge;

    /**
     * When true, the page title replaces the activity title, except for empty titles and
     * about:blank.
     */
    boolean userWebviewTitle = false;
    private boolean allowHtmlVideo = true;
    protected boolean useDayNight = false;
    /** The app's night mode as of the last applyBackgroundColor; subclasses colour by it. */
    protected boolean nightMode = false;
    protected boolean forceNoHw = false;
    boolean historyUpdated = false;
    /**
     * True from the first progress callback until hideProgress runs; reloadPage uses it to choose
     * between stopping and reloading.
     */
    public boolean loading = false;
    private boolean appCacheEnabled= false;
    private boolean loadNoCache = false;

    private String gdLabel;
    private String gdExtJson;

    /**
     * An adId above zero marks an ad page: it enables stats, reports history changes, and triggers
     * the ad script injected in onPageFinished.
     */
    long adId = 0;

    //下载状态管理参数
    String openUrl;
    String packageName;
    String downloadAppName;
    String downloadAppLogExtra;

    private long resumeTime = 0;
    private boolean statsEnabled;

    /**
     * Minimum stay in milliseconds before onPause reports a visit. For example, a page resumed
     * 2500 ms before pausing is not reported, while one resumed 4000 ms before is.
     */
    final long timeoutMillis = 3 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private RelativeLayout errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        errorLayout = (RelativeLayout) root.findViewById(R.id.root_error_layout);
        this.progressBar = (ProgressBar) root.findViewById(R.id.ss_htmlprogessbar);

        webView = createWebView(root);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The frame's exit listener routes back into chromeClient, so leaving fullscreen from the
        // frame runs the same teardown as the page ending the video.
        customViewFrame = (FullscreenVideoFrame) root.findViewById(R.id.customview_layout);
        customViewFrame.setListener(new FullscreenVideoFrame.Listener() {
            @Override
            public void onExitFullscreen() {
                if (chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            }
        });
        return root;
    }

    protected RelativeLayout getErrorLayout() {
        return errorLayout;
    }

    protected int getLayoutResId() {
        return R.layout.browser_base_fragment;
    }

    protected SSWebView createWebView(View root) {
        return (SSWebView) root.findViewById(R.id.ss_webview);
    }

    /**
     * Creates the handler only once. If a subclass's createJsBridge returns null, the base handler
     * is used instead. The handler is given appConfig, so this must run after appConfig is set.
     */
    protected void initJsBridge() {
        if (jsBridge == null) {
            jsBridge = createJsBridge();
            if (jsBridge == null) {
                jsBridge = new WebJsBridgeHandler(hostContext);
            }
            jsBridge.setAppCallback(appConfig);

        }
    }

    protected WebJsBridgeHandler createJsBridge() {
        return new WebJsBridgeHandler(hostContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The WeakHandler delivers WEBVIEW_BLOCK_NETWORK to handleMsg and also runs the delayed
        // progress hide.
        handler = new WeakHandler(this);
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }

        };

        // hostContext and appConfig must be set before initJsBridge, which passes both to the
        // handler.
        hostContext = getActivity();
        appConfig = BaseAppData.inst();
        resources = hostContext.getResources();
        allowHtmlVideo = appConfig.getAllowHtmlVideo();

        String url = "", webviewTrackKey = null;
        String refer = null;

        boolean noHwAcceleration = false;

        Bundle args = getArguments();
        // Without arguments, every option keeps its default: url stays empty, adId stays 0 and
        // gdLabel stays null, so statsEnabled ends up false.
        if (args != null) {
            noHwAcceleration = args.getBoolean("bundle_no_hw_acceleration", noHwAcceleration);
            appCacheEnabled = args.getBoolean("bundle_enable_app_cache", false);
            loadNoCache = args.getBoolean("bundle_load_no_cache", false);
            url = args.getString("bundle_url", "");
            webviewTrackKey = args.getString("webview_track_key", null);

            openUrl = args.getString("bundle_open_url");
            packageName = args.getString("bundle_package_name");
            downloadAppName = args.getString("bundle_download_app_name");
            downloadAppLogExtra = args.getString("bundle_download_app_log_extra");
            useDayNight = args.getBoolean("bundle_use_day_night", false);
            refer = args.getString("referer");
            adId = args.getLong("ad_id");
            userWebviewTitle = args.getBoolean("bundle_user_webview_title", false);
            // getString returns the default when the key is missing or maps to null. So when
            // arguments exist, gdLabel is non-empty and stats are on unless gd_label is passed as
            // an empty string.
            gdLabel = args.getString("gd_label", "ad_wap_stat");
            gdExtJson = args.getString("gd_ext_json");
            String headers = args.getString("wap_headers");

            // The ad log extra falls back to gd_ext_json when it was not passed; both the bridge
            // and every stats call use the result.
            if (TextUtils.isEmpty(downloadAppLogExtra) && !TextUtils.isEmpty(gdExtJson)) {
                downloadAppLogExtra = gdExtJson;
            }
            // Malformed header JSON is ignored, which leaves wapHeaders null.
            try {
                if (!StringUtils.isEmpty(headers)) {
                    wapHeaders = new JSONObject(headers);
                }
            }catch (JSONException e) {
            }

        }

        initJsBridge();

        // if hardware acceleration is not specified, check pref
        if (!noHwAcceleration) {
            noHwAcceleration = appConfig.getForceNoHwAcceleration();
        }

        // Cookies are accepted through the shared CookieManager before the first load.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        WebViewConfigurator.with(getActivity()).enableHardwareAcceleration(!noHwAcceleration).apply(webView);

        appConfig.setCustomUserAgent(webView);

        chromeClient = new ChromeClient();

        // LOAD_NO_CACHE takes precedence over the app-cache flag. Otherwise, app cache means
        // cached copies are used even when expired, and without it the normal cache rules apply.
        if (loadNoCache) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(appCacheEnabled ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        }

        String channel = getUmengChannel(getActivity().getApplicationContext());
        // Remote debugging of page contents is turned on only for the local_test channel, and only
        // on API 19 or later.
        if (channel != null && channel.equals("local_test") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // In the base class, initJsBridge has just assigned a handler. This plain branch is
        // therefore reached only when an overriding initJsBridge leaves jsBridge null, and then
        // neither WebClient's stats and offline serving nor the bridge is installed.
        if (jsBridge == null) {
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(new WebViewClient());
        } else {
            WebClient webViewClient = new WebClient();
            // The bridge is built on the WebView with WebClient and chromeClient as its clients
            // and jsBridge as message handler, using the handler's scheme and method lists. The
            // handler then receives the bridge, the ad data, and this fragment as image gallery
            // host.
            bridge = JsBridge.create(webView).setBridgeName(jsBridge.getScheme()).setWebViewClient(webViewClient).setWebChromeClient(chromeClient).setMessageHandler(jsBridge).setPublicMethods(jsBridge.getPublicMethods()).setProtectedMethods(jsBridge.getProtectedMethods());
            jsBridge.attachBridge(bridge);
            jsBridge.setClientInfo(adId, downloadAppLogExtra);
            jsBridge.setGalleryActivity(this);
        }
        pageUrl = url;
        webStats = new WebPageStats();

        initHeaders();

        statsEnabled = ((adId > 0) || !StringUtils.isEmpty(gdLabel));
        // A track key found in the URL takes precedence over the webview_track_key argument. The
        // tracker is keyed only when one of them is non-empty.
        String trackKey = WebPageStats.extractTrackKey(url);

        if (!StringUtils.isEmpty(trackKey)) {
            webviewTrackKey = trackKey;
        }
        if (!StringUtils.isEmpty(webviewTrackKey)) {
            webStats.setTrackKey(webviewTrackKey);
        }

        // The first load uses the referer and extraHeaders, while loadUrlClearHistory uses
        // wapHeaders instead. initHeaders has already run, so a subclass override of it affects
        // this load.
        AppDownloadUtils.loadUrlWithRefererAndHeaders(url, webView, refer,true, extraHeaders);
    }

    private String getUmengChannel(Context context) {
        return MetaDataHelper.getInstance(context).getMetaData("meta_umeng_channel");
    }

    /**
     * Starts with an empty map, so the base first load sends no extra headers.
     */
    protected void initHeaders() {
        extraHeaders = new HashMap<String, String>();
    }

    public void loadUrl(String url) {
        loadUrlClearHistory(url, false);
    }

    /**
     * Does nothing once webView is null. With clear set, the back history is wiped one second
     * later through the view's queue, so isAvailable then finds no earlier page.
     */
    public void loadUrlClearHistory(String url, boolean clear){

        if(webView != null){
            if (wapHeaders != null && wapHeaders.length() > 0) {
                HashMap<String,String> headers =  new HashMap<String,String>();
                AppDownloadUtils.fillHeaders(headers, null, wapHeaders);
                AppDownloadUtils.loadUrlWithHeaders(url, webView, headers);
            }else{
                AppDownloadUtils.loadUrl(url, webView);
            }

            if(clear){
                // clear the history a second after the new load has started
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearWebHistory();
                    }
                }, 1000);
            }
        }
    }

    public void clearWebHistory(){
        if(webView != null){
            webView.clearHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Undoes the network block applied after a pause and cancels one still pending, so a page
     * resumed within the two minutes never loses network. resumeTime starts the stay that onPause
     * measures.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.getSettings().setBlockNetworkLoads(false);
            if (handler != null) {
                handler.removeMessages(WEBVIEW_BLOCK_NETWORK);
            }
        }
        resumeTime = System.currentTimeMillis();
        super.onResume();
        WebViewLifecycle.resume(webView);

        if (uiHelper != null) {
            uiHelper.onResume();
        }

        applyBackgroundColor();

        if(jsBridge != null){
            jsBridge.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // Stats need an attached activity. The exit report is sent only when the activity itself
        // is finishing, not for a plain pause.
        if (statsEnabled && webStats != null && activity != null) {
            long duration = System.currentTimeMillis() - resumeTime;
            if (duration > timeoutMillis) { // 过短的浏览认为无效
                webStats.onStayPage(activity, adId, duration, gdLabel, downloadAppLogExtra);
            }

            if (activity.isFinishing()) {
                webStats.onPageExit(webView, adId, gdLabel, downloadAppLogExtra);
            }
        }

        WebViewLifecycle.pause(webView);
        WebViewTweaks.pauseWebView(getActivity(), webView);

        // The block is scheduled only for a pause that is not a finish, and only when the bridge
        // does not ask to keep network for pageUrl. handleMsg applies it 120 s later if the
        // fragment is still inactive.
        if (handler != null && activity != null && !activity.isFinishing() && !jsBridge.shouldKeepNetwork(pageUrl)) {
            handler.sendEmptyMessageDelayed(WEBVIEW_BLOCK_NETWORK, 120000); //120秒延迟
        }

        if(jsBridge != null){
            jsBridge.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (uiHelper != null) {
            uiHelper.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The image preview objects are released first; then stats are sent if enabled, webStats
        // is always released, the bridge is shut down, and the WebView is destroyed last.
        if (uiHelper != null) {
            uiHelper.onDestroy();
            uiHelper = null;
        }

        if (pendingTask != null) {
            pendingTask.clear();
            pendingTask = null;
        }

        imageViewer = null;

        if (statsEnabled && webStats != null) {
            webStats.sendStats(getActivity(), adId, downloadAppLogExtra);
        }
        if (webStats != null) {
            webStats.release(getActivity(), adId, downloadAppLogExtra);
        }
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }

        WebViewTweaks.destroyWebView(webView);
    }

    /**
     * Message id for the delayed network block; onResume removes pending messages by this id.
     */
    private static final int WEBVIEW_BLOCK_NETWORK = 10011;  // Message id

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WEBVIEW_BLOCK_NETWORK:
                if (!isActive() && webView != null) { // 监听状态保证不错乱
                    // A failure from the settings call is ignored.
                    try {
                        webView.getSettings().setBlockNetworkLoads(true);
                    } catch (Exception e) {
                    }
                }
        }
    }

    /**
     * Works as a toggle: while loading is set, refresh stops the load, and otherwise it reloads.
     * The click is logged either way.
     */
    public void reloadPage() {
        MobClickCombiner.onEvent(getActivity(), "webview", "click_refresh");
        if (loading) {
            webView.stopLoading();
        } else {
            webView.reload();
        }
    }

    /**
     * Runs on every resume, so a night-mode change made while the page was paused is picked up on
     * return.
     */
    protected void applyBackgroundColor() {
        nightMode = com.ss.android.baseapp.ThemeConfig.isNightModeToggled();
        webView.setBackgroundColor(resources.getColor(R.color.browser_fragment_bg)); // webview bg fix

        if (useDayNight) {
            webView.setBackgroundColor(resources.getColor(R.color.browser_fragment_bg));
        }
    }

    /**
     * Cancels a pending delayed hide, so a load that reports progress within 500 ms of the last
     * one finishing keeps its bar. When shouldShowProgress is false the bar is forced hidden
     * instead.
     */
    public void updateProgress(int progress) {
        loading = true;
        if (progressBar != null) {
            progressBar.setProgress(progress);

            handler.removeCallbacks(hideProgressTask);
            if(!this.shouldShowProgress()){
                progressBar.setVisibility(View.GONE);
            }
            else if(progressBar.getVisibility() != View.VISIBLE){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears loading even when the bar is missing or already hidden.
     */
    public void hideProgress() {
        loading = false;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE
                && this.shouldShowProgress()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected boolean shouldShowProgress(){
        return true;
    }

    /**
     * Hides the progress bar after a short delay.
     */
    public void postHideProgress() {
        // Replacing any earlier posted hide means only the last request counts. For example,
        // progress 100 followed by an error 300 ms later hides the bar once, 500 ms after the
        // error.
        handler.removeCallbacks(hideProgressTask);
        handler.postDelayed(hideProgressTask, 500);
    }

    /**
     * Hook for bytedance-scheme URIs that the bridge does not treat as local events. The base
     * class ignores them, but shouldOverrideUrlLoading still reports them handled.
     */
    protected void handleAppUri(Uri uri, WebView view) {
    }

    /**
     * Called from onPageFinished with false when an error arrived since the last page start.
     */
    protected void onLoadResult(boolean success) {
    }

    /**
     * Ignored for a null or empty list, a detached view, or while the viewer is already showing.
     * The first call builds the image cache, viewer and preview manager together and links the
     * viewer back to the manager; later calls reuse them until onDestroy drops them.
     */
    @Override
    public void showLargeImages(List<ImageInfo> list, int position) {
        if (list != null && !list.isEmpty() && isViewValid()) {
            if (imageViewer == null || !imageViewer.isShowing()) {
                if (imageViewer == null) {
                    this.pendingTask = new ImageCache();
                    ImageConfig imageConfig = new ImageConfig(this.hostContext);
                    this.imageViewer = new ImagePreviewDialog(this.hostContext, imageConfig, true);
                    this.uiHelper = new ImagePreviewManager(this.hostContext, this.pendingTask, imageConfig, this.imageViewer, this.imageViewer);
                    this.imageViewer.setPreviewManager(this.uiHelper);
                }

                this.imageViewer.setImages(list, position);
                this.imageViewer.show();
                this.imageViewer.onShown();
            }
        }
    }

    /**
     * Logs the WebView's back-forward list, tagged with msg.
     */
    static void logHistoryEvent(WebView view, String msg) {
        AppDownloadUtils.logBackForwardList(view, "BrowserFragment", msg);
    }

    /**
     * Goes back one page when the WebView can. True means the back step was consumed here; false
     * leaves it to the caller.
     */
    public boolean isAvailable() {
        if (webView != null && webView.canGoBack()) { //如果有上一页，则先返回上一页
            webView.goBack();
            return true;
        }
        return false;
    }

    Context hostContext;

    Handler handler;
    Runnable hideProgressTask;

    protected BaseAppData appConfig;
    protected String pageUrl;
    public WebPageStats webStats;
    public WebView webView;

    private ProgressBar progressBar;

    /**
     * Feeds progress to the bar and titles to the activity, shows HTML5 fullscreen video in
     * customViewFrame, and passes console messages and geolocation prompts to jsBridge.
     */
    class ChromeClient extends BaseWebChromeClient {
        ChromeClient() {
            super(BrowserFragment.this);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            // At 100 the hide is delayed rather than immediate, so progress reported again within
            // 500 ms cancels it in updateProgress.
            if (newProgress >= 100) {
                postHideProgress();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (userWebviewTitle && getActivity() != null && !StringUtils.isEmpty(title) && !TextUtils.equals(title, "about:blank")) {
                getActivity().setTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // With HTML video disabled in app config, the request is dropped without calling the
            // callback.
            if (!allowHtmlVideo) {
                return;
            }
            // Only one fullscreen view is allowed at a time; a second request is refused at once
            // by reporting it hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            FragmentActivity activity = BrowserFragment.this.getActivity();
            if ((activity != null) && (activity instanceof BaseActivity)) {
                ((BaseActivity) activity).hideTitleBar();
            }

            // The callback and view are kept so that onHideCustomView can undo exactly this,
            // restoring the title bar and orientation.
            customViewCallback = callback;
            customViewFrame.addView(view);
            customView = view;
            UIUtils.requestOrienation(activity, true);
            customViewFrame.setVisibility(View.VISIBLE);
            customViewFrame.requestFocus();
        }

        @Override
        public void onHideCustomView() {
            // With no view shown there is nothing to undo, so only the stale callback is dropped.
            if (customView == null) {
                customViewCallback = null;
                return;
            }

            if (BrowserFragment.this.getActivity() != null && BrowserFragment.this.getActivity() instanceof BaseActivity) {
                ((BaseActivity) BrowserFragment.this.getActivity()).showTitleBar();
            }

            customViewFrame.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewFrame.removeView(customView);
            UIUtils.requestOrienation(BrowserFragment.this.getActivity(), false);
            customView = null;
            // The page is told last, after the frame is hidden and customView is cleared, so a new
            // show request coming from this call finds no view in place.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (Logger.debug()) {
                Logger.d("BrowserFragment", message + " -- line " + lineNumber);
            }
            // Console messages are offered to the bridge as possible local URLs. Any exception
            // there is swallowed, so a console line cannot break the page.
            try {
                WebJsBridgeHandler jsBridge = BrowserFragment.this.jsBridge;
                if (jsBridge == null) {
                    return;
                }
                jsBridge.dispatchLocalUrl(message);
            } catch (Exception e) {
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Without a bridge, the geolocation prompt gets no answer.
            WebJsBridgeHandler jsBridge = BrowserFragment.this.jsBridge;
            if (jsBridge != null) {
                jsBridge.showGeoPermissionDialog(origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            WebJsBridgeHandler jsBridge = BrowserFragment.this.jsBridge;
            if (jsBridge != null) {
                jsBridge.dismissGeoDialog();
            }
        }

    }

    /**
     * Extends the delegating client, so each super call also reaches the app-wide delegate. On top
     * of that it adds offline serving, URL routing, stats, and load callbacks.
     */
    class WebClient extends DelegatingWebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            if (Logger.debug() && !AppDownloadUtils.isHttpUrl(url)) {
                Logger.d("BrowserFragment", "onLoadResource " + url);
            }
            try {
                // Resource loads are passed to the bridge only once it exists; exceptions are
                // swallowed.
                if (BrowserFragment.this.bridge == null) {
                    return;
                }
                BrowserFragment.this.bridge.handleLoadResource(url);
            } catch (Exception e) {
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A URL is served from the offline package when the manager exists, maps the URL to a
            // file path and can build a response. Any miss falls through to the normal load. The
            // manager stays null until WebOfflineManager.initOffline has run.
            WebResourceResponse response = null;
            OfflineResourceManager manager = WebOfflineManager.getInstance().getOfflineManager();
            if (manager != null) {
                String filePath = manager.resolvePath(url);
                if (!TextUtils.isEmpty(filePath)) {
                    response = manager.loadResponse(url, filePath);
                    if (response != null) {
                        return response;
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (Logger.debug()) {
                Logger.d("BrowserFragment", "shouldOverrideUrlLoading " + url);
            }
            if (AppDownloadUtils.isHttpUrl(url)) {
                if (webStats != null) {
                    webStats.onOverrideUrl(view, url);
                }
            } else {
                try {
                    Uri uri = Uri.parse(url);
                    // A URL without a scheme throws here and is caught below, which leaves handled
                    // false.
                    String scheme = uri.getScheme().toLowerCase();
                    if (!TextUtils.isEmpty(scheme) && !"about".equals(scheme)) {
                        if ("bytedance".equals(scheme)) {
                            if (jsBridge != null && jsBridge.isLocalEventUri(uri)) {
                                try {
                                    jsBridge.handleUri(uri);
                                } catch (Exception e) {
                                    Logger.w("BrowserFragment", "TTAndroidObj handleUri exception: " + e);
                                }
                            } else {
                                handleAppUri(uri, view);
                            }
                            handled = true;
                        } else if (!"http".equals(scheme) && !"https".equals(scheme)) {
                            // An intercepted URL is neither opened nor loaded, since it is still
                            // reported handled.
                            if (!appConfig.getInterceptUrl(url)) {
                                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                                    url = SchemeUtils.convertScheme(url);
                                }
                                try {
                                    AppDownloadUtils.openUrlScheme(getActivity(), url);
                                } catch (Exception e) {
                                    Logger.w("TAG", "action view " + url + " exception: " + e);
                                }
                                handled = true;
                            } else {
                                handled = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.w("TAG", "view url " + url + " exception: " + e);
                }
            }
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            postHideProgress();
            if (loadListener != null) {
                loadListener.onLoadError(errorCode);
            }
            if (webStats != null) {
                webStats.onReceivedError(view, errorCode, failingUrl);
            }
            // pageError covers one load: onPageStarted clears it, and onPageFinished passes its
            // inverse to onLoadResult.
            pageError = true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (Logger.debug()) {
                Logger.v("BrowserFragment", "doUpdateVisitedHistory " + view.getUrl() + " " + url + " " + isReload);
            }

            super.doUpdateVisitedHistory(view, url, isReload);

            historyUpdated = true;
            logHistoryEvent(view, "updateHistory");

            // History changes are reported to stats only for ad pages.
            if (adId > 0) {
                webStats.onUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Logger.debug()) {
                Logger.v("BrowserFragment", "onPageFinished " + url);
            }
            //page finished
            if (webStats != null) {
                webStats.onPageFinished(view, url);
            }

            onLoadResult(!pageError);

            if (loadListener != null) {
                loadListener.onLoadFinish();
            }

            // Ad pages have a script URL, built from the configured ad JS URL and adId, loaded
            // into the page. This is skipped when the builder returns an empty string.
            if ((adId > 0) && (view != null) && (appConfig != null)) {
                String js = WebViewConfigurator.buildAdJsUrl(appConfig.getAdWebJsUrl(), adId);
                if (!StringUtils.isEmpty(js)) {
                    view.loadUrl(js);
                }
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (Logger.debug()) {
                Logger.v("BrowserFragment", "onPageStarted " + url);
            }

            //notify the listener that a new page starts loading
            if (loadListener != null) {
                loadListener.onLoadStart();
            }

            // The first URL opened, pageUrl, is passed along with each started page.
            if (webStats != null) {
                webStats.onPageStarted(view, url, true, pageUrl);
            }

            // Cleared after the listener and stats calls, so only errors from this load reach
            // onPageFinished.
            pageError = false;

            onPageLoadStart();
        }
    }

    protected void onPageLoadStart() {
    }

    protected boolean pageError;

    /**
     * Optional; each call site checks for null, so leaving it unset means no notifications.
     */
    protected LoadListener loadListener;
    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * Notified of each page start, of load errors with the WebView error code, and of each page
     * finish.
     */
    public static interface LoadListener {
        void onLoadStart();
        void onLoadError(int error);
        void onLoadFinish();
    }

    /**
     * Headers for the first load only; initHeaders creates it empty.
     */
    protected Map<String,String> extraHeaders;

    /* Video support */
    FullscreenVideoFrame customViewFrame;
    /**
     * Non-null exactly while a fullscreen video view is inside customViewFrame.
     */
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Image cache created together with the preview viewer; onDestroy clears and drops it.
     */
    ImageCache pendingTask;
}
