/*
 * Builds the page in code and drives it through Android's WebView callbacks. onCreateView makes
 * the view tree: the web view under a thin progress bar, above a 48 dp download bar that starts
 * hidden. onActivityCreated reads the arguments into the fields, merges wap_headers into
 * extraHeaders, sets up the web view with PageClient, ChromeClient and a download listener, and
 * only then loads the page. From there the two clients keep url, the progress bar and the screen
 * title current. onDestroy tears the web view down, after which reload and reloadPage do nothing.
 */
package com.ss.android.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.download.DownloadHelper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The web page of BrowserActivity (and of the other browser screens): loads "bundle_url" in a
 * WebView with the app's user agent and referer, shows the load progress, hands the page title to
 * the screen when asked ("bundle_user_webview_title"), keeps links inside the page, and offers a
 * file that the page serves for download (with the app's confirm dialog). For an app ad
 * ("bundle_is_from_app_ad" with "bundle_download_url") a download bar below the page starts and
 * follows the app's download.
 */
public class BrowserFragment extends AbsFragment {
    Context context;
    public WebView webView;
    WebChromeClient chromeClient;
    ProgressBar pageProgress;
    /** Download bar of an app ad: its button, the button's idle text and the progress bar. */
    TextView button;
    /**
     * Stays empty unless the page is an app ad with a download URL; it then becomes the app name,
     * or stays empty when no name was passed.
     */
    String buttonText = "";
    ProgressBar progressBar;
    DownloadHelper.DownloadInfo downloadInfo;
    DownloadStatusListener downloadListener;

    /**
     * Starts as bundle_url and is replaced by every link PageClient.onPageStarted reports, so it
     * follows redirects and in-page navigation.
     */
    String url;
    /**
     * Fixed to the first URL in onActivityCreated; reloadPage goes back to it, while reload
     * repeats whatever page is current.
     */
    String initUrl;
    String referer;
    String tag = "detail_download_ad";
    long adId;
    String logExtra;
    int appAdFrom;
    String downloadUrl;
    String packageName;
    String appName;
    boolean fromAppAd;
    boolean useWebViewTitle;
    boolean standalone;
    boolean finishOnDismiss;
    /**
     * True from dialog.show until that dialog's dismiss listener runs.
     */
    boolean dialogShowing;
    /**
     * Filled before the first load. A subclass may add its own headers before calling
     * super.onActivityCreated, and wap_headers keys are put afterwards, so the same key from
     * wap_headers wins: if both set NH-SETTING-DAY-MODE, the wap_headers value is sent.
     */
    protected final HashMap<String, String> extraHeaders = new HashMap<>();

    /** Follows the download that the ad's button started (downloadId) and repaints the bar. */
    public static class DownloadStatusListener {
        final BrowserFragment outer;
        /**
         * -1 until setDownloadId names a download.
         */
        long downloadId = -1L;

        public DownloadStatusListener(BrowserFragment outer) {
            this.outer = outer;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        /** A status snapshot of the followed download, applied on the main thread. */
        public void onDownloadStatus(DownloadHelper.DownloadInfo info, int status, long total, long downloaded) {
            // The post runs the updater on the main thread; a status reported before onCreateView
            // has made the button is dropped.
            View bar = outer.button;
            if (bar != null) {
                bar.post(new DownloadProgressUpdater(this, info, status, total, downloaded));
            }
        }
    }

    /** Set by a screen that is nothing but this page: a failed download dialog then closes it. */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
        // Both flags always change together here.
        this.finishOnDismiss = standalone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout pageFrame = new FrameLayout(context);
        webView = new WebView(context);
        pageFrame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The horizontal style with max 100 matches the 0 to 100 progress that WebChromeClient
        // reports.
        pageProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pageProgress.setMax(100);
        pageFrame.addView(pageProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Height 0 with weight 1 gives the page all the height the download bar leaves.
        root.addView(pageFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout downloadBar = new FrameLayout(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        downloadBar.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        downloadBar.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden unless onActivityCreated shows it for an app ad with a download URL.
        downloadBar.setVisibility(View.GONE);
        // 48 dp in pixels, truncated: density 2.0 gives 96 px, density 1.5 gives 72 px.
        root.addView(downloadBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, every field keeps its default and url stays null.
            url = args.getString("bundle_url", "");
            referer = args.getString("referer");
            adId = args.getLong("ad_id", 0L);
            logExtra = args.getString("bundle_download_app_log_extra");
            useWebViewTitle = args.getBoolean("bundle_user_webview_title", false);
            fromAppAd = args.getBoolean("bundle_is_from_app_ad", false);
            appAdFrom = args.getInt("bundle_app_ad_from", 0);
            downloadUrl = args.getString("bundle_download_url");
            packageName = args.getString("bundle_package_name");
            appName = args.getString("bundle_download_app_name");
            String headers = args.getString("wap_headers");
            if (!TextUtils.isEmpty(headers)) {
                try {
                    // A string that is not a JSON object throws here, before any put, so none of
                    // it is added. optString turns non-string values into text: {"X-A":1} sends
                    // "1".
                    JSONObject json = new JSONObject(headers);
                    java.util.Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        extraHeaders.put(key, json.optString(key));
                    }
                } catch (Exception e) {
                    // headers left out
                }
            }
        }
        // Taken before the load, so later navigation changing url never moves it.
        initUrl = url;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        BaseAppData appData = BaseAppData.inst();
        // Set before the first load, so the first request already carries the app's user agent.
        appData.setCustomUserAgent(webView);
        webView.setWebViewClient(new PageClient());
        chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new WebDownloadListener(this));
        // Needs both the ad flag and a non-empty download URL; either alone leaves the bar hidden.
        if (fromAppAd && !TextUtils.isEmpty(downloadUrl)) {
            downloadListener = new DownloadStatusListener(this);
            buttonText = appName != null ? appName : "";
            button.setText(buttonText);
            button.setOnClickListener(new DownloadClickListener(this));
            ((View) button.getParent()).setVisibility(View.VISIBLE);
        }
        // Runs last, so the first page's callbacks already reach PageClient and ChromeClient.
        AppDownloadUtils.loadUrlWithRefererAndHeaders(url, webView, referer, true, extraHeaders);
    }

    /** Loads the page again from the start. */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    void reloadPage() {
        if (webView != null && !TextUtils.isEmpty(initUrl)) {
            AppDownloadUtils.loadUrlWithRefererAndHeaders(initUrl, webView, referer, true, extraHeaders);
        }
    }

    /** A file the page serves: downloaded at once when its host is trusted, else after a confirm. */
    void startDownload(String fileUrl, String userAgent, String contentDisposition, String mimeType,
                       long contentLength) {
        Activity activity = getActivity();
        // Detached from its activity, or with an empty URL, the request is dropped silently.
        if (activity == null || TextUtils.isEmpty(fileUrl)) {
            return;
        }
        BaseAppData appData = BaseAppData.inst();
        // When the app data refuses the URL, nothing happens and no dialog is shown.
        if (!appData.allowToDownloadFile(fileUrl)) {
            return;
        }
        AlertDialog dialog = AppDownloadUtils.createDownloadConfirmDialog(activity, appData, fileUrl, userAgent,
                contentDisposition, mimeType, contentLength, null, null);
        if (dialog != null) {
            final DialogDismissListener dismissListener = new DialogDismissListener(this, activity);
            // The wrapper clears dialogShowing before the shared dismiss listener runs.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialogShowing = false;
                    dismissListener.onDismiss(d);
                }
            });
            dialogShowing = true;
            dialog.show();
        } else if (finishOnDismiss && webView != null && !webView.canGoBack()
                && TextUtils.isEmpty(webView.getTitle())) {
            // A page that was only a download link leaves nothing to show.
            activity.finish();
        }
    }

    /** Without the app downloader the ad's button goes to the download manager. */
    static void onDownloadClickDefault(BrowserFragment fragment) {
        new DownloadClickListener(fragment).onClick(fragment.button);
    }

    static void onDownloadClickWithDownloader(BrowserFragment fragment) {
        new DownloadClickListener(fragment).onClick(fragment.button);
    }

    private void onTitle(String title) {
        Activity activity = getActivity();
        // Called from both onReceivedTitle and onPageFinished, so the same title may be set twice.
        // Empty titles never overwrite the screen title.
        if (useWebViewTitle && activity != null && !TextUtils.isEmpty(title)) {
            activity.setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The listener is detached before destroy; clearing webView afterwards makes reload
            // and reloadPage no-ops.
            webView.setDownloadListener(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            // http and https links return false so the WebView loads them itself, keeping
            // navigation inside the page.
            if (AppDownloadUtils.isHttpUrl(link)) {
                return false;
            }
            // other schemes (market:, tel:, the app's own) go to whoever handles them
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                // nothing handles it: the page stays
            }
            // Returns true even when no app took the link, so a non-web link never loads in the
            // page.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String link, Bitmap favicon) {
            url = link;
            if (pageProgress != null) {
                pageProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String link) {
            if (pageProgress != null) {
                pageProgress.setVisibility(View.GONE);
            }
            // The title is read here as well, for pages that never fire onReceivedTitle.
            onTitle(view.getTitle());
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pageProgress != null) {
                pageProgress.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when the next load
                // reports less.
                pageProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            onTitle(title);
        }
    }
}
