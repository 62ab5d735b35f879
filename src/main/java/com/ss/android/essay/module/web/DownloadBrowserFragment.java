/*
 * Adds a download status bar and WebView file downloads to a browser fragment, using one of two
 * download back ends chosen by BaseAppData.isAppDownloaderEnable(), which is read again at each
 * call. With the flag off, the DownloadManagerWrapper path tracks a DownloadTask2 in
 * currentDownload through DownloadRecordTask and DownloadProgressListener; with it on, the app
 * downloader path tracks a DownloadInfo in downloadInfo through DownloadInfoTask and
 * DownloadInfoListener. onActivityCreated reads the bundle arguments, shows the bar for app ads
 * and starts a background lookup of any earlier task for downloadUrl, and onResume repeats that
 * lookup. Each lookup result and each progress callback repaints statusText and progressBar2. A
 * tap on statusText either starts a new download or passes the current status to the back end, and
 * onPause and onDestroy unbind listeners and cancel unfinished lookups.
 */
package com.ss.android.essay.module.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.download.callback.DownloadEventConfig;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.download.AppDownloadController;
import com.ss.android.newmedia.download.AppDownloadEventHandler;
import com.ss.android.newmedia.download.AppDownloadListener;
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.sdk.app.DialogStateListener;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloadStatus;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BrowserFragment and uses its fields hostContext, webView, pageUrl, adId, openUrl,
 * packageName, downloadAppLogExtra, downloadAppName, appConfig, handler, historyUpdated and
 * extraHeaders without redeclaring them.
 */
public class DownloadBrowserFragment extends BrowserFragment {

    /**
     * Set only from the "bundle_download_url" argument. It is the key for both record lookups and
     * the URL used when the status bar starts a download, so the bar stays hidden while it is
     * empty.
     */
    String downloadUrl;// 应用广告-下载地址
    /**
     * Defaults to R.string.detail_download. It is the label shown whenever no task is found, or
     * when a task's status matches none of the known cases.
     */
    protected String buttonText;  // app广告的下载文案
    /**
     * Read from "bundle_app_ad_from" with a default of 3. It chooses adTag and is passed to every
     * event and download call as the ad source.
     */
    protected int appAdFrom;  // app广告来源
    /**
     * Event tag passed to MobClickCombiner. It is set only in onActivityCreated when the status
     * bar is shown, and it stays null for an appAdFrom outside 1 to 4.
     */
    private String adTag;
    View downloadStatusBar;
    TextView statusText;
    ProgressBar progressBar2;
    /**
     * When true, the host activity is finished once the download confirm dialog closes, or at once
     * if no dialog was made, provided historyUpdated is false.
     */
    private boolean finishOnDismiss = false;
    /**
     * Holds the dismiss listener attached to the most recent confirm dialog in startDownload.
     */
    private DialogStateListener dialogListener;
    /**
     * Lookup of the earlier DownloadTask2 on the DownloadManagerWrapper path. onResume and
     * onDestroy cancel it when it is unfinished.
     */
    DownloadRecordTask downloadRecordTask;
    /**
     * Task the status bar shows on the DownloadManagerWrapper path. When it is null, a tap starts
     * a new download; otherwise a tap passes its status and id to
     * DownloadManagerWrapper.handleStatusClick.
     */
    DownloadTask2 currentDownload;
    /**
     * Created in the constructor and never reassigned. The same instance is bound and unbound by
     * task id, so unbindListener must get this exact object.
     */
    final DownloadProgressListener progressListener;
    /**
     * Set only when createJsBridge runs with the app downloader flag off. startDownload and
     * onDestroy check it for null.
     */
    private GameWebJsBridgeHandler downloadHelper;
    /**
     * Set only when createJsBridge runs with the app downloader flag on.
     */
    private GameBridgeHandler appDownloadHelper;
    /**
     * Task the status bar shows on the app downloader path. It is replaced by each listener
     * callback and by DownloadInfoTask, and cleared in onDestroy.
     */
    DownloadInfo downloadInfo;
    /**
     * Lookup of the earlier DownloadInfo on the app downloader path, cancelled in onResume and
     * onDestroy when unfinished.
     */
    DownloadInfoTask downloadInfoTask;
    /**
     * One listener serves every app downloader task this fragment watches. It is passed to
     * setMainThreadListener, AppDownloadRequest and the controller, and it funnels every event
     * into updateViewFromInfo.
     */
    final IDownloadListener mainDownloadListener;
    /**
     * Taken from GameBridgeHandler and possibly null. startDownload tells it when a confirmed
     * download has started.
     */
    private AppDownloadEventHandler downloadEventHandler;
    /**
     * Taken from GameBridgeHandler and possibly null. It gets mainDownloadListener at bridge
     * creation, gets per-task listeners in startDownload, and is released in onDestroy.
     */
    private AppDownloadController downloadController;

    /**
     * Both listeners are built here, so they already exist when createJsBridge registers
     * mainDownloadListener and when the lookup tasks bind progressListener.
     */
    public DownloadBrowserFragment() {
        progressListener = new DownloadProgressListener();
        mainDownloadListener = new DownloadInfoListener();
    }

    public void setFinishOnDismiss(boolean reset) {
        finishOnDismiss = reset;
    }

    /**
     * Picks the bridge type from the app downloader flag. The off branch hands progressListener to
     * a GameWebJsBridgeHandler. The on branch keeps the GameBridgeHandler's event handler and
     * controller for startDownload and onDestroy, and registers mainDownloadListener when a
     * controller exists.
     */
    @Override
    protected WebJsBridgeHandler createJsBridge() {
        WebJsBridgeHandler bridgeHandler;
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            GameWebJsBridgeHandler handler = new GameWebJsBridgeHandler(hostContext);
            handler.setDownloadManagerListener(progressListener);
            bridgeHandler = handler;
            downloadHelper = handler;
        } else {
            GameBridgeHandler handler = new GameBridgeHandler(hostContext);
            downloadEventHandler = handler.getGameListener();
            downloadController = handler.getGameDownloader();
            if (downloadController != null) {
                downloadController.registerListener(mainDownloadListener);
            }
            bridgeHandler = handler;
            appDownloadHelper = handler;
        }
        return bridgeHandler;
    }

    /**
     * Looks up the status bar views in the layout inflated by the base class, which uses
     * getLayoutResId, and hides the bar. onActivityCreated runs after this and relies on
     * downloadStatusBar already being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        downloadStatusBar = ret.findViewById(R.id.download_status_bar);
        // The handler is empty, but setting it makes the bar clickable, so a tap on the bar
        // outside statusText is consumed by the bar.
        downloadStatusBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        progressBar2 = (ProgressBar) ret.findViewById(R.id.download_progress);
        statusText = (TextView) ret.findViewById(R.id.download_status);
        // Taps route by the flag as it reads at tap time: onLoadFinish for the
        // DownloadManagerWrapper path, handleDownloaderClick for the app downloader path.
        statusText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    onLoadFinish();
                } else {
                    handleDownloaderClick();
                }
            }
        });
        downloadStatusBar.setVisibility(View.GONE);

        return ret;
    }

    /**
     * Handles a status text tap on the DownloadManagerWrapper path. If the inside download manager
     * is not allowed, it starts a deeplink download with no tracking. If it is allowed and there
     * is no currentDownload, it starts one, binds progressListener to the new id and logs
     * click_start_detail. Otherwise it passes the current status to handleStatusClick, logs a
     * status-specific click event and binds again.
     */
    private void onLoadFinish() {
        JSONObject data;
        if (!BaseAppData.inst().getAllowInsideDownloadManager()) {
            data = new JSONObject();
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("url", downloadUrl);
                String refererUrl = null;
                if (webView != null) {
                    refererUrl = webView.getUrl();
                    extJson.put("referer_url", refererUrl);
                }
                // init_url is added only once the WebView has moved away from pageUrl, so a
                // download from the first page records only its referer.
                if (!StringUtils.isEmpty(refererUrl) && !refererUrl.equals(pageUrl)) {
                    extJson.put("init_url", pageUrl);
                }
                // A JSONException here only leaves the event data incomplete; the download below
                // still starts.
                extJson.put("", adId);
                data.put("label", "browser");
                data.put("", extJson);
            } catch (JSONException jsonException) {
            }
            AppDownloadUtils.startDownloadWithDeeplink(adId, openUrl, packageName, downloadAppLogExtra, appAdFrom,
                    downloadUrl, downloadAppName, hostContext, data);
        } else {
            // statData stays null unless there is log extra. With log extra "x" it becomes
            // {"log_extra":"x","is_ad_event":"1"}, and the same object goes into clickParams and
            // every click event below.
            JSONObject statData = null;
            try {
                if (StringUtils.isEmpty(downloadAppLogExtra)) {
                    statData = null;
                } else {
                    statData = new JSONObject();
                    statData.put("log_extra", downloadAppLogExtra);
                    statData.put("is_ad_event", "1");
                }
            } catch (JSONException e) {
            }
            JSONObject clickParams = AdLinkInfo.buildEventParams(adId, appAdFrom, statData, null, null);
            if (currentDownload == null) {
                data = new JSONObject();
                JSONObject extJson = new JSONObject();
                try {
                    extJson.put("url", downloadUrl);
                    String refererUrl = null;
                    if (webView != null) {
                        refererUrl = webView.getUrl();
                        extJson.put("referer_url", refererUrl);
                    }
                    if (!StringUtils.isEmpty(refererUrl) && !refererUrl.equals(pageUrl)) {
                        extJson.put("init_url", pageUrl);
                    }
                    extJson.put("", adId);
                    data.put("label", "browser");
                    data.put("", extJson);
                } catch (JSONException jsonException) {
                }
                long req = AppDownloadUtils.startDownloadWithDeeplink(adId, openUrl, packageName, downloadAppLogExtra,
                        appAdFrom, downloadUrl, downloadAppName, hostContext, data);
                // Only a non-negative request id gets progressListener bound and the start event
                // logged, so a refused start leaves currentDownload null and the next tap tries
                // again.
                if (req >= 0 && progressListener != null) {
                    DownloadManagerWrapper.getInstance(hostContext)
                            .bindListener(req, progressListener, clickParams);
                    MobClickCombiner.onEvent(hostContext, adTag, "click_start_detail", adId, 0, statData);
                }
            } else {
                // The event is chosen from the status as it was before handleStatusClick acted.
                // Statuses 1 or 2 log pause, 4 logs continue, 8 logs open or install depending on
                // whether the app is installed, and any other status logs nothing.
                DownloadManagerWrapper.handleStatusClick(hostContext, currentDownload.status, currentDownload.id);
                try {
                    switch (currentDownload.status) {
                        case 1:
                        case 2:
                            MobClickCombiner.onEvent(hostContext, adTag, "click_pause_detail", adId, 0, statData);
                            break;
                        case 4:
                            MobClickCombiner.onEvent(hostContext, adTag, "click_continue_detail", adId, 0, statData);
                            break;
                        case 8:
                            if (DownloadFileUtils.isAppInstalled(hostContext, currentDownload.targetFilePath)) {
                                MobClickCombiner.onEvent(hostContext, adTag, "click_open_detail", adId, 0, statData);
                            } else {
                                MobClickCombiner.onEvent(hostContext, adTag, "click_install_detail", adId, 0, statData);
                            }
                            break;
                    }
                } catch (Exception localException1) {
                }
                // Binding again after the tap keeps progress updates flowing for this id, so the
                // bar reflects the new state the tap produced.
                if (currentDownload.id >= 0 && progressListener != null) {
                    DownloadManagerWrapper.getInstance(hostContext)
                            .bindListener(currentDownload.id, progressListener, clickParams);
                }
            }
        }
    }

    /**
     * Handles a status text tap on the app downloader path. A known task that has succeeded or can
     * be resumed is passed to AppDownloaderHolder.handleStatusClick. Any other case, including no
     * task or a task that cannot resume, starts a new AppDownloadRequest for downloadUrl.
     */
    private void handleDownloaderClick() {
        JSONObject statData = null;
        try {
            if (StringUtils.isEmpty(downloadAppLogExtra)) {
                statData = null;
            } else {
                statData = new JSONObject();
                statData.put("log_extra", downloadAppLogExtra);
                statData.put("is_ad_event", "1");
            }
        } catch (JSONException e) {
        }
        // These click params become the new request's extra, so they travel with the task into the
        // downloader.
        String clickString = AdLinkInfo.buildEventParams(adId, appAdFrom, statData, null, null).toString();
        if (downloadInfo != null && (downloadInfo == null ||
                downloadInfo.getStatus() == DownloadInfo.STATUS_SUCCEEDED ||
                Downloader.getInstance(hostContext).canResume(downloadInfo.getId()))) {
            try {
                AppDownloaderHolder.getInstance().handleStatusClick(hostContext, downloadInfo.getId(), downloadInfo.getStatus());
                // Event mapping on this path: -2 logs continue, 1 to 5 log pause, -3 logs open or
                // install, and other statuses log nothing.
                switch (downloadInfo.getStatus()) {
                    case -2:
                        MobClickCombiner.onEvent(hostContext, adTag, "click_continue_detail", adId, 0, statData);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        MobClickCombiner.onEvent(hostContext, adTag, "click_pause_detail", adId, 0, statData);
                        break;
                    case -3:
                        if (DownloadFileUtils.isAppInstalled(hostContext, downloadInfo.getTargetFilePath())) {
                            MobClickCombiner.onEvent(hostContext, adTag, "click_open_detail", adId, 0, statData);
                        } else {
                            MobClickCombiner.onEvent(hostContext, adTag, "click_install_detail", adId, 0, statData);
                        }
                        break;
                }
            } catch (Exception localException2) {
            }

            // Id 0 is treated as no task here and in DownloadInfoTask. Otherwise
            // mainDownloadListener is attached again so that follow-up events repaint the bar.
            if (downloadInfo.getId() != 0 && mainDownloadListener != null) {
                Downloader.getInstance(hostContext).setMainThreadListener(downloadInfo.getId(), mainDownloadListener);
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("url", downloadUrl);
                String refererUrl = null;
                if (webView != null) {
                    refererUrl = webView.getUrl();
                    extJson.put("referer_url", refererUrl);
                }
                // init_url is added only when the WebView has left pageUrl.
                if (!StringUtils.isEmpty(refererUrl) && !refererUrl.equals(pageUrl)) {
                    extJson.put("init_url", pageUrl);
                }
                extJson.put("", adId);
                jsonObject.put("label", "browser");
                jsonObject.put("", extJson);
            } catch (JSONException jsonException) {
            }
            // Attaching mainDownloadListener to the request lets progress of the new task repaint
            // the bar through updateViewFromInfo before any lookup runs again.
            AppDownloadRequest request =
                    new AppDownloadRequest(hostContext, downloadUrl).setName(downloadAppName)
                            .setListener(mainDownloadListener).setExtra(clickString);
            long req = AppDownloadUtils.startAppDownloadTask(adId, openUrl, packageName, downloadAppLogExtra, appAdFrom,
                    true, jsonObject, request);
            // A request id of 0 means nothing was started, so only a nonzero id logs
            // click_start_detail.
            if (req != 0) {
                MobClickCombiner.onEvent(hostContext, adTag, "click_start_detail", adId, 0, statData);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.browser_fragment;
    }

    /**
     * WebView download callback for every page. When adId is 0 or less and the referer is
     * non-empty and refused by appConfig.allowToDownloadFile, it only reports a banned event.
     * Otherwise it builds the event JSON, shows a confirm dialog through the back end chosen by
     * the flag, starts tracking when a request id comes back, and arranges for the activity to
     * finish if finishOnDismiss is set.
     */
    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            final Activity activity = getActivity();
            // A fragment that is not attached has no activity to host a dialog, so the download is
            // dropped.
            if (activity == null) {
                return;
            }
            String refererUrl = null;
            if (webView != null) {
                refererUrl = webView.getUrl();
            }
            // An empty referer skips the allow check. For example, adId 0 with no WebView URL goes
            // to the else branch and is tagged in_white_list 1.
            if (adId <= 0 && !StringUtils.isEmpty(refererUrl) && !appConfig.allowToDownloadFile(refererUrl)) {
                JSONObject eventJson = new JSONObject();
                JSONObject extJson = new JSONObject();
                extJson.put("url", url);
                extJson.put("referer_url", refererUrl);
                eventJson.put("label", "browser");
                eventJson.put("", extJson);
                AppDownloadUtils.reportDownloadBannedEvent(activity, eventJson);
            } else {
                JSONObject eventJson = new JSONObject();
                JSONObject extJson = new JSONObject();
                extJson.put("url", url);

                if (!StringUtils.isEmpty(refererUrl)) {
                    extJson.put("referer_url", refererUrl);
                }

                if (!StringUtils.isEmpty(refererUrl) && !refererUrl.equals(pageUrl)) {
                    extJson.put("init_url", pageUrl);
                }
                extJson.put("", adId);
                // in_white_list marks a non-ad download that passed the referer check or had no
                // referer.
                if (adId <= 0) {
                    extJson.put("in_white_list", 1);
                }
                eventJson.put("label", "browser");
                eventJson.put("", extJson);

                final AlertDialog dialog;
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    // The one-element array is an out parameter: createDownloadConfirmDialog
                    // writes the request id into index 0.
                    long[] reqArray = new long[1];
                    dialog = AppDownloadUtils
                            .createDownloadConfirmDialog(activity, appConfig, url, userAgent, contentDisposition,
                                    mimetype, contentLength, eventJson, reqArray);
                    long req = reqArray[0];
                    // Only a non-negative id starts tracking through the JS bridge handler, and
                    // only when createJsBridge made that handler.
                    if (req >= 0 && downloadHelper != null) {
                        downloadHelper.startDownloadTracking(req, url, appAdFrom);
                        downloadHelper.notifyGameStart(url);
                    }
                } else {
                    // On this path the id comes back as an int, and 0 means no task was started.
                    int[] reqArray = new int[1];
                    // The extra carries the url and the ad position to the AppDownloadListener
                    // side. If JSON building fails, extra keeps its initial value.
                    JSONObject extraData = new JSONObject();
                    String extra = "";
                    try {
                        extraData.put("url", url);
                        extraData.put("position", appAdFrom);
                        extra = extraData.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A fresh AppDownloadListener is made for each download and attached to the
                    // controller under the new id, separate from mainDownloadListener.
                    AppDownloadListener adListener = new AppDownloadListener(downloadEventHandler);
                    AppDownloadRequest request =
                            new AppDownloadRequest(activity, url).setMimeType(mimetype)
                                    .setExtra(extra).setListener(adListener);
                    dialog = AppDownloadUtils.createAppDownloadConfirmDialog(appConfig, userAgent, eventJson,
                            request, reqArray);
                    int reqArray1 = reqArray[0];
                    if (reqArray1 != 0) {
                        if (downloadController != null) {
                            downloadController.attachListener(reqArray1, adListener);
                        }
                        if (downloadEventHandler != null) {
                            downloadEventHandler.onDownloadStarted(url);
                        }
                    }
                }

                // With no dialog to wait for, the finish check runs at once. Otherwise it runs in
                // the dialog's onDismiss, and the check against isFinishing keeps finish from
                // being called on an activity that is already closing.
                if (dialog == null) {
                    if (finishOnDismiss && !historyUpdated && !activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    dialogListener = new DialogStateListener() {
                        public void onShow(DialogInterface dialogInterface) {
                        }

                        public void onDismiss(DialogInterface dialogInterface) {
                            if (finishOnDismiss && !historyUpdated && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }

                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    };
                    dialog.setOnDismissListener(dialogListener);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads the arguments, decides whether the status bar is shown, starts the first record lookup
     * and installs the WebView download listener. It relies on onCreateView having already set
     * downloadStatusBar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean isFromAppAd = false;

        if (args != null) {
            downloadUrl = args.getString("bundle_download_url");
            // Without arguments, only buttonText gets a value. isFromAppAd stays false, so the bar
            // is hidden.
            buttonText = args.getString("bundle_button_text", this.getString(R.string.detail_download));
            appAdFrom = args.getInt("bundle_app_ad_from", 3);
            isFromAppAd = args.getBoolean("bundle_is_from_app_ad");
        } else {
            buttonText = this.getString(R.string.detail_download);
        }

        // The bar shows only for an app ad with a non-empty download URL when the inside download
        // manager is allowed. This check applies to both back ends here, while onResume checks it
        // only on the DownloadManagerWrapper path.
        if (isFromAppAd && !StringUtils.isEmpty(downloadUrl) && BaseAppData.inst().getAllowInsideDownloadManager()) {
            // Maps the source to the event tag: 1 gives feed_download_ad, 2 gives
            // detail_download_ad and 4 gives splash_ad. A value outside 1 to 4 leaves adTag as it
            // was.
            switch (appAdFrom) {
                case 1:
                    adTag = "feed_download_ad";
                    break;
                case 2:
                    adTag = "detail_download_ad";
                    break;
                case 3:
                    adTag = "";
                    break;
                case 4:
                    adTag = "splash_ad";
            }

            downloadStatusBar.setVisibility(View.VISIBLE);

            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                downloadRecordTask = new DownloadRecordTask();
                // The DownloadManagerWrapper lookup needs only the URL.
                com.bytedance.common.utility.concurrent.AsyncTaskUtils.executeAsyncTask(downloadRecordTask, new String[]{downloadUrl});
            } else {
                downloadInfoTask = new DownloadInfoTask();
                // The app downloader lookup must get at least two params, because
                // queryDownloadInfo returns null when params.length is below 2.
                com.bytedance.common.utility.concurrent.AsyncTaskUtils.executeAsyncTask(downloadInfoTask, new String[]{downloadUrl, downloadAppLogExtra});
            }

            JSONObject jsonData = null;
            try {
                if (!StringUtils.isEmpty(downloadAppLogExtra)) {
                    jsonData = new JSONObject();
                    jsonData.put("log_extra", downloadAppLogExtra);
                    jsonData.put("is_ad_event", "1");
                }
                String tag = adTag;
                // The detail_show event uses detail_ad for source 2 rather than the adTag used by
                // the click events.
                if (appAdFrom == 2) {
                    tag = "detail_ad";
                }
                MobClickCombiner.onEvent(hostContext, tag, "detail_show", adId, 0, jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadStatusBar.setVisibility(View.GONE);
        }

        // The WebView download listener is installed for every page, ad or not, and each download
        // it reports goes through startDownload.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });

        // The base class's onActivityCreated runs only after the arguments are read and the
        // download listener is set.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Replaces the base headers with an empty map.
     */
    @Override
    protected void initHeaders() {
        extraHeaders = new HashMap<>();
    }

    /**
     * Repaints the bar from an app downloader callback and stores info in downloadInfo, so the
     * next tap acts on the latest task. The raw status is grouped by
     * AppDownloadStatus.getStatusGroup. Group 1 shows pause text with progress, group 2 shows
     * resume text, and group 3 shows restart for failed or canceled and open or install for
     * succeeded. Any other group keeps buttonText.
     */
    private void updateViewFromInfo(DownloadInfo info) {
        if (info != null) {
            try {
                int statusInt = AppDownloadStatus.getStatusGroup(info.getStatus());
                downloadInfo = info;
                String statusText = buttonText;
                // Starts from the default look, and each branch below overrides only what differs.
                // A group-3 status that is neither failed, canceled nor succeeded keeps buttonText
                // and the default look.
                progressBar2.setVisibility(View.GONE);
                this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                this.statusText.setTextColor(getResources().getColor(R.color.s8));
                if (statusInt == 1) {
                    statusText = getResources().getString(R.string.detail_pause_download);
                    progressBar2.setVisibility(View.VISIBLE);
                    this.statusText.setBackgroundResource(0);
                    this.statusText.setTextColor(getResources().getColor(R.color.s8));
                } else if (statusInt == 2) {
                    statusText = getResources().getString(R.string.detail_resume_download);
                    progressBar2.setVisibility(View.VISIBLE);
                    this.statusText.setBackgroundResource(0);
                    this.statusText.setTextColor(getResources().getColor(R.color.s8));

                } else if (statusInt == 3) {
                    if (downloadInfo.getStatus() == DownloadInfo.STATUS_FAILED
                            || downloadInfo.getStatus() == DownloadInfo.STATUS_CANCELED) {
                        statusText = getResources().getString(R.string.detail_download_restart);
                        progressBar2.setVisibility(View.GONE);
                        this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                        this.statusText.setTextColor(getResources().getColor(R.color.s8));
                    } else if (downloadInfo.getStatus() == DownloadInfo.STATUS_SUCCEEDED) {
                        if (DownloadFileUtils.isAppInstalled(hostContext, downloadInfo.getTargetFilePath())) {
                            statusText = getResources().getString(R.string.detail_download_open);
                        } else {
                            statusText = getResources().getString(R.string.detail_download_install);
                        }
                        progressBar2.setVisibility(View.GONE);
                        this.statusText.setBackgroundResource(R.drawable.detail_download_success_bg);
                        this.statusText.setTextColor(getResources().getColor(R.color.s8));
                    }
                }
                // The percentage uses integer division and truncates: 1,999 of 4,000 bytes gives
                // 49. An unknown total of 0 shows 0 rather than dividing by zero.
                if (downloadInfo.getTotalBytes() > 0) {
                    int progress = (int) (downloadInfo.getCurBytes() * 100 / downloadInfo.getTotalBytes());
                    progressBar2.setProgress(progress);
                } else {
                    progressBar2.setProgress(0);
                }
                this.statusText.setText(statusText);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Runs a fresh lookup on each resume so the bar reflects downloads changed elsewhere. An
     * unfinished earlier lookup, such as the one from onActivityCreated on first show, is
     * cancelled first. Both paths require a non-empty URL and adId greater than 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            if (!StringUtils.isEmpty(downloadUrl) && adId > 0 && BaseAppData.inst().getAllowInsideDownloadManager()) {
                if (downloadRecordTask != null && downloadRecordTask.getStatus() != AsyncTask.Status.FINISHED) {
                    downloadRecordTask.cancel(true);
                    downloadRecordTask = null;
                }
                downloadRecordTask = new DownloadRecordTask();
                com.bytedance.common.utility.concurrent.AsyncTaskUtils.executeAsyncTask(downloadRecordTask, new String[]{downloadUrl});
            }
        } else {
            if (!StringUtils.isEmpty(downloadUrl) && adId > 0) {
                if (downloadInfoTask != null && downloadInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
                    downloadInfoTask.cancel(true);
                    downloadInfoTask = null;
                }
                downloadInfoTask = new DownloadInfoTask();
                com.bytedance.common.utility.concurrent.AsyncTaskUtils.executeAsyncTask(downloadInfoTask, new String[]{downloadUrl, downloadAppLogExtra});
            }
        }
    }

    /**
     * Only the DownloadManagerWrapper path unbinds here. The app downloader path keeps its main
     * listener until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            if (currentDownload != null && BaseAppData.inst().getAllowInsideDownloadManager()) {
                DownloadManagerWrapper.getInstance(hostContext).unbindListener(currentDownload.id, progressListener);
            }
        }
    }

    /**
     * Releases everything one back end holds before the base class tears down: cancels the lookup,
     * unbinds or removes the listener for the current task, releases the bridge helper or
     * controller, and clears the task field.
     */
    @Override
    public void onDestroy() {
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            if (downloadRecordTask != null && downloadRecordTask.getStatus() != AsyncTask.Status.FINISHED) {
                downloadRecordTask.cancel(true);
                downloadRecordTask = null;
            }
            if (currentDownload != null) {
                DownloadManagerWrapper.getInstance(hostContext).unbindListener(currentDownload.id, progressListener);
            }
            if (downloadHelper != null) {
                downloadHelper.releaseDownloadListeners();
            }
            currentDownload = null;
        } else {
            if (downloadInfo != null) {
                Downloader.getInstance(hostContext).removeTaskMainListener(downloadInfo.getId());
            }
            if (downloadInfoTask != null && downloadInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
                downloadInfoTask.cancel(true);
                downloadInfoTask = null;
            }
            if (downloadController != null) {
                downloadController.release();
            }

            downloadInfo = null;
        }
        super.onDestroy();
    }

    /**
     * Progress callback for the DownloadManagerWrapper path. Events are posted to the base handler
     * and applied only when task.id equals the id set through setTaskId, so events for other
     * downloads are ignored. Each accepted event becomes currentDownload, so the next tap acts on
     * the newest state.
     */
    class DownloadProgressListener implements DownloadEventConfig {
        private long taskId;

        @Override
        public void setTaskId(long id) {
            taskId = id;
        }

        @Override
        public void onDownloadProgress(final DownloadTask2 task, final int status, final long totalBytes,
                final long curBytes, final long finishedCount) {
            // The UI update is posted to handler rather than run on the calling thread, and it
            // captures the callback's arguments as finals.
            handler.post(new Runnable() {
                public void run() {
                    if (task != null && task.id == taskId) {
                        try {
                            currentDownload = task;
                            String statusText = buttonText;
                            progressBar2.setVisibility(View.GONE);
                            DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                            DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                            // The status argument is a group: 1 shows pause, 2 shows resume, and 3
                            // is split by the task's own status, where 16 shows restart and 8
                            // shows open or install. Any other case keeps buttonText.
                            if (status == 1) {
                                statusText = getResources().getString(R.string.detail_pause_download);
                                progressBar2.setVisibility(View.VISIBLE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(0);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                            } else if (status == 2) {
                                statusText = getResources().getString(R.string.detail_resume_download);
                                progressBar2.setVisibility(View.VISIBLE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(0);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                            } else if (status == 3) {
                                if (currentDownload.status == 16) {
                                    statusText = getResources().getString(R.string.detail_download_restart);
                                    progressBar2.setVisibility(View.GONE);
                                    DownloadBrowserFragment.this.statusText
                                            .setBackgroundResource(R.drawable.detail_download_bg);
                                    DownloadBrowserFragment.this.statusText
                                            .setTextColor(getResources().getColor(R.color.s8));
                                } else if (currentDownload.status == 8) {
                                    if (DownloadFileUtils.isAppInstalled(hostContext, currentDownload.targetFilePath)) {
                                        statusText = getResources().getString(R.string.detail_download_open);
                                    } else {
                                        statusText = getResources().getString(R.string.detail_download_install);
                                    }
                                    progressBar2.setVisibility(View.GONE);
                                    DownloadBrowserFragment.this.statusText
                                            .setBackgroundResource(R.drawable.detail_download_success_bg);
                                    DownloadBrowserFragment.this.statusText
                                            .setTextColor(getResources().getColor(R.color.s8));
                                }
                            }
                            // Example: 30 of 120 units gives 25. A total of 0 or less gives 0.
                            if (totalBytes > 0) {
                                int progress = (int) (curBytes * 100 / totalBytes);
                                progressBar2.setProgress(progress);
                            } else {
                                progressBar2.setProgress(0);
                            }
                            DownloadBrowserFragment.this.statusText.setText(statusText);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Every callback repaints the bar from the DownloadInfo it carries, so prepare, start,
     * progress, pause, cancel, success and failure all update both the look and the stored
     * downloadInfo.
     */
    private class DownloadInfoListener extends AbsDownloadListener {

        DownloadInfoListener() {
        }

        public void onPrepare(DownloadInfo info) {
            updateViewFromInfo(info);
        }

        public void onStart(DownloadInfo info) {
            updateViewFromInfo(info);
        }

        public void onProgress(DownloadInfo info) {
            updateViewFromInfo(info);
        }

        public void onPause(DownloadInfo info) {
            updateViewFromInfo(info);
        }

        public void onCanceled(DownloadInfo info) {
            updateViewFromInfo(info);
        }

        @Override public void onSuccessed(DownloadInfo info) {
            updateViewFromInfo(info);
        }

        @Override public void onFailed(DownloadInfo info, Exception e) {
            updateViewFromInfo(info);
        }
    }

    /**
     * Background lookup of an earlier DownloadTask2 by URL on the DownloadManagerWrapper path.
     * doInBackground queries the record, and onPostExecute hands the result, which may be null, to
     * updateViewWithRecord.
     */
    class DownloadRecordTask extends AsyncTask {

        protected Object doInBackground(Object[] params) {
            return queryDownloadRecord((String[]) params);
        }

        protected void onPostExecute(Object result) {
            updateViewWithRecord((DownloadTask2) result);
        }

        /**
         * Returns null when no URL is given or hostContext is null, and that null later resets the
         * bar to buttonText.
         */
        protected DownloadTask2 queryDownloadRecord(String... params) {
            DownloadTask2 task = null;
            if (params != null && params.length >= 1 && !TextUtils.isEmpty(params[0]) && hostContext != null) {
                String downloadUrl = params[0];
                task = DownloadManagerWrapper.getInstance(hostContext).queryRecord(downloadUrl);
            }
            return task;
        }

        /**
         * Skips everything if the task was cancelled. A record is adopted only when the inside
         * download manager is allowed, its id is above -1 and isTaskStale rejects it; it then
         * becomes currentDownload with progressListener bound. Otherwise any earlier binding is
         * dropped and the bar shows buttonText. The log params here carry only log_extra, without
         * is_ad_event.
         */
        protected void updateViewWithRecord(DownloadTask2 task) {
            super.onPostExecute(task);
            if (!isCancelled()) {
                JSONObject logExtra = null;
                try {
                    if (!StringUtils.isEmpty(downloadAppLogExtra)) {
                        logExtra = new JSONObject();
                        logExtra.put("log_extra", downloadAppLogExtra);
                    }
                } catch (JSONException localJSONException2) {
                    logExtra = null;
                }
                JSONObject logParams = AdLinkInfo.buildEventParams(adId, appAdFrom, logExtra, null, null);
                try {
                    if (BaseAppData.inst().getAllowInsideDownloadManager() && task != null && task.id > -1
                            && !DownloadManagerWrapper.getInstance(hostContext).isTaskStale(task)) {
                        if (task != null) {
                            DownloadManagerWrapper.getInstance(hostContext).
                                    bindListener(task.id, progressListener, logParams);
                        }
                        currentDownload = task;
                        String statusText;
                        // Raw statuses map as follows: 1 or 2 show pause, 4 shows resume, 8 shows
                        // open or install, 16 shows restart, and anything else shows buttonText
                        // with no progress bar.
                        switch (task.status) {
                            case 1:
                            case 2:
                                statusText = getResources().getString(R.string.detail_pause_download);
                                progressBar2.setVisibility(View.VISIBLE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(0);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            case 4:
                                statusText = getResources().getString(R.string.detail_resume_download);
                                progressBar2.setVisibility(View.VISIBLE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(0);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            case 8:
                                if (DownloadFileUtils.isAppInstalled(hostContext, task.targetFilePath)) {
                                    statusText = getResources().getString(R.string.detail_download_open);
                                } else {
                                    statusText = getResources().getString(R.string.detail_download_install);
                                }
                                progressBar2.setVisibility(View.GONE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_success_bg);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            case 16:
                                statusText = getResources().getString(R.string.detail_download_restart);
                                progressBar2.setVisibility(View.GONE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            default:
                                statusText = buttonText;
                                progressBar2.setVisibility(View.GONE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                        }
                        if (task.totalBytes > 0) {
                            int progress = (int) (task.curBytes * 100 / task.totalBytes);
                            progressBar2.setProgress(progress);
                        } else {
                            progressBar2.setProgress(0);
                        }
                        DownloadBrowserFragment.this.statusText.setText(statusText);
                    } else {
                        // Unbinding before clearing keeps progressListener from following a task
                        // the bar no longer shows.
                        if (currentDownload != null) {
                            DownloadManagerWrapper.getInstance(hostContext).
                                    unbindListener(currentDownload.id, progressListener);
                        }
                        currentDownload = null;
                        String statusText = buttonText;
                        progressBar2.setVisibility(View.GONE);
                        DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                        DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                        DownloadBrowserFragment.this.statusText.setText(statusText);
                    }
                    if (currentDownload != null) {
                        DownloadManagerWrapper.getInstance(hostContext)
                                .bindListener(currentDownload.id, progressListener, logParams);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Background lookup of an earlier DownloadInfo by URL through AppDownloaderHolder on the app
     * downloader path. The result, which may be null, goes to updateViewWithInfo.
     */
    class DownloadInfoTask extends AsyncTask {

        protected Object doInBackground(Object[] params) {
            return queryDownloadInfo((String[]) params);
        }

        protected void onPostExecute(Object result) {
            updateViewWithInfo((DownloadInfo) result);
        }

        /**
         * Needs both the URL and a second element, or it returns null.
         */
        protected DownloadInfo queryDownloadInfo(String... params) {
            DownloadInfo task = null;
            if (params != null && params.length >= 2 && !TextUtils.isEmpty(params[0]) && hostContext != null) {
                String downloadUrl = params[0];
                String appLogExtra = params[1];
                task = AppDownloaderHolder.getInstance().getDownloadInfo(hostContext, downloadUrl);
            }
            return task;
        }

        /**
         * Skips everything if the task was cancelled. A task is adopted when its id is nonzero and
         * isDownloadSuccessAndFileNotExist does not reject it, meaning a succeeded task whose file
         * is gone is treated as no task. Otherwise the old listener is removed and the bar shows
         * buttonText.
         */
        protected void updateViewWithInfo(DownloadInfo info) {
            super.onPostExecute(info);
            if (!isCancelled()) {
                JSONObject logExtra = null;
                try {
                    if (!StringUtils.isEmpty(downloadAppLogExtra)) {
                        logExtra = new JSONObject();
                        logExtra.put("log_extra", downloadAppLogExtra);
                    }
                } catch (JSONException localJSONException2) {
                }
                try {
                    if (info != null && info.getId() != 0 && !Downloader.getInstance(hostContext).isDownloadSuccessAndFileNotExist(info)) {
                        if (info != null) {
                            // Clears whatever main listener the id had. The block after the branch
                            // then sets mainDownloadListener on it.
                            Downloader.getInstance(hostContext).removeTaskMainListener(info.getId());
                        }
                        downloadInfo = info;
                        String statusText;
                        // Raw statuses map as follows: -4 or -1 show restart, -3 shows open or
                        // install, -2 shows resume, 1 to 5 show pause with progress, and anything
                        // else shows buttonText.
                        switch (info.getStatus()) {
                            case -4:
                            case -1:
                                statusText = getResources().getString(R.string.detail_download_restart);
                                progressBar2.setVisibility(View.GONE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                                DownloadBrowserFragment.this.statusText
                                        .setTextColor(getResources().getColor(R.color.s8));
                                break;
                            case -3:
                                if (DownloadFileUtils.isAppInstalled(hostContext, info.getTargetFilePath())) {
                                    statusText = getResources().getString(R.string.detail_download_open);
                                } else {
                                    statusText = getResources().getString(R.string.detail_download_install);
                                }
                                progressBar2.setVisibility(View.GONE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_success_bg);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            case -2:
                                statusText = getResources().getString(R.string.detail_resume_download);
                                progressBar2.setVisibility(View.VISIBLE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(0);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                statusText = getResources().getString(R.string.detail_pause_download);
                                progressBar2.setVisibility(View.VISIBLE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(0);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                            default:
                                statusText = buttonText;
                                progressBar2.setVisibility(View.GONE);
                                DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                                DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                                break;
                        }
                        // Same truncating percentage as the other paths, for example 50 of 200
                        // gives 25, and 0 when the total is unknown.
                        if (info.getTotalBytes() > 0) {
                            int progress = (int) (info.getCurBytes() * 100 / info.getTotalBytes());
                            progressBar2.setProgress(progress);
                        } else {
                            progressBar2.setProgress(0);
                        }
                        DownloadBrowserFragment.this.statusText.setText(statusText);
                    } else {
                        if (downloadInfo != null) {
                            Downloader.getInstance(hostContext).removeTaskMainListener(downloadInfo.getId());
                        }
                        downloadInfo = null;
                        String statusText = buttonText;
                        progressBar2.setVisibility(View.GONE);
                        DownloadBrowserFragment.this.statusText.setTextColor(getResources().getColor(R.color.s8));
                        DownloadBrowserFragment.this.statusText.setBackgroundResource(R.drawable.detail_download_bg);
                        DownloadBrowserFragment.this.statusText.setText(statusText);
                    }
                    // Registers mainDownloadListener for the adopted task so later events repaint
                    // the bar through updateViewFromInfo. It does nothing when no task was
                    // adopted.
                    if (downloadInfo != null) {
                        Downloader.getInstance(hostContext)
                                .setMainThreadListener(downloadInfo.getId(), mainDownloadListener);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

}
