package com.ss.android.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;
import com.ss.android.newmedia.app.GeolocationPromptDialog;

/**
 * The browser fragment the app's own web screens build on: the page comes from the layout that
 * getLayoutId names (its web view, progress bar and download bar), and the page's JS bridge is the
 * one the app data makes (with the app downloader on, the downloader bridge in appAdJsBridge,
 * otherwise the plain one in jsBridge). The loading itself, the arguments and the ad download bar
 * are BrowserFragment's.
 */
public class BaseBrowserFragment extends BrowserFragment {
    /** The page's bridge while the app downloader is off. */
    public GeolocationPromptDialog jsBridge;
    /** The page's bridge while the app downloader is on. */
    public GeolocationPromptDialog appAdJsBridge;
    /** The app's night mode as of the last refreshTheme. */
    protected boolean isNightMode;

    /** The page's layout: it holds ss_webview and may hold the progress and download bars. */
    public int getLayoutId() {
        return R.layout.browser_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        View root = inflater.inflate(getLayoutId(), container, false);
        webView = (WebView) root.findViewById(R.id.ss_webview);
        pageProgress = (ProgressBar) root.findViewById(R.id.ss_htmlprogessbar);
        progressBar = (ProgressBar) root.findViewById(R.id.download_progress);
        button = (TextView) root.findViewById(R.id.download_status);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setupHeaders();
        super.onActivityCreated(savedInstanceState);
        BaseAppData appData = BaseAppData.inst();
        if (appData.isAppDownloaderEnable()) {
            appAdJsBridge = appData.getTTAndroidObjectWithAppDownloader(getActivity(), null);
        } else {
            jsBridge = appData.getTTAndroidObject(getActivity(), null);
        }
        GeolocationPromptDialog bridge = currentBridge();
        if (bridge != null) {
            bridge.attachWebView(webView);
        }
        webView.setWebViewClient(new BridgeClient());
        webView.setWebChromeClient(new ProgressClient());
        reapplyViewSettings();
    }

    /** Headers sent with the first load (the arguments' wap_headers come on top). */
    public void setupHeaders() {
        extraHeaders.put("NH-SETTING-DAY-MODE", ThemeConfig.isNightModeToggled() ? "0" : "1");
    }

    /** Colours the page for the app's day or night mode. */
    public void refreshTheme() {
        isNightMode = ThemeConfig.isNightModeToggled();
        if (webView != null) {
            webView.setBackgroundColor(getResources().getColor(R.color.browser_fragment_bg));
        }
    }

    /** Applies the theme and whatever the page shows that depends on the app's settings. */
    public void reapplyViewSettings() {
        refreshTheme();
    }

    /** Told when the page has loaded (success) or failed to. */
    public void onPageLoadFinished(boolean success) {
    }

    /** True when there is no page to talk to (view gone or no web view). */
    public boolean isPageInvalid() {
        return !isViewValid() || webView == null;
    }

    @Override
    public void onResume() {
        super.onResume();
        GeolocationPromptDialog bridge = currentBridge();
        if (bridge != null) {
            bridge.onResume();
        }
        if (webView != null) {
            reapplyViewSettings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GeolocationPromptDialog bridge = currentBridge();
        if (bridge != null) {
            bridge.onPause();
        }
    }

    private GeolocationPromptDialog currentBridge() {
        return appAdJsBridge != null ? appAdJsBridge : jsBridge;
    }

    /** Hands the bridge's own links to it; web links load in place, other schemes go to their app. */
    private class BridgeClient extends WebViewClient {
        private boolean failed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            Uri uri = link == null ? null : Uri.parse(link);
            GeolocationPromptDialog bridge = currentBridge();
            if (bridge != null && bridge.canHandleUri(uri)) {
                bridge.handleUri(uri);
                return true;
            }
            if (AppDownloadUtils.isHttpUrl(link)) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                // nothing handles it: the page stays
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String link, Bitmap favicon) {
            failed = false;
            url = link;
            if (pageProgress != null) {
                pageProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            failed = true;
        }

        @Override
        public void onPageFinished(WebView view, String link) {
            if (pageProgress != null) {
                pageProgress.setVisibility(View.GONE);
            }
            onPageLoadFinished(!failed);
        }
    }

    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pageProgress != null) {
                pageProgress.setProgress(newProgress);
                pageProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
