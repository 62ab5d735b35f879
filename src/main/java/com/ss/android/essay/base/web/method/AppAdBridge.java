/*
 * Connects a web page's ad download buttons to the app's two download back ends and reports
 * progress back to the page as "app_ad_event" events. Three JsCallHandler inner classes (click,
 * status query, cancel) each pick the legacy DownloadManagerWrapper path or the newer Downloader
 * path by BaseAppData.isAppDownloaderEnable(). They then run an AsyncTask whose doInBackground
 * reads the request JSON and whose onPostExecute sends a result and starts or stops tracking.
 * Tracking is kept in two maps from download id to the ad JSON that the page sent. Listener
 * callbacks look up that JSON, build a status object and post it to the page, and drop the entry
 * once a download ends.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.webkit.WebView;

import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.web.jsbridge.JsCallHandler;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask;
import com.ss.android.download.listener.DownloadEventConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.extra.ExtraJsonUtils;
import com.ss.android.essay.base.web.AppAdJsBridge;
import com.ss.android.essay.base.web.bridge.BridgeWebView;
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AppAdBridge {

    /**
     * Read by PatchProxy.isSupport at the top of most methods of the outer class; when it reports
     * support for the given method id, PatchProxy.accessDispatch runs and the method's own body is
     * skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Legacy-path tracking table: download id to the ad JSON from the page. An entry is added by
     * startTrackingDownload together with a listener registration and removed by
     * stopTrackingDownload, so its presence marks a download whose updates are being sent to the
     * page.
     */
    private final LongSparseArray<JSONObject> adByDownloadId = new LongSparseArray();
    /**
     * New-downloader tracking table: task id to the ad JSON. It is filled by startTrackingTask and
     * also directly by AppDownloaderClickTask when it starts a new download, and
     * onDownloadInfoChanged reads it to rebuild the page's status object.
     */
    private SparseArray<JSONObject> adByTaskId = new SparseArray();
    /**
     * One shared listener for the new downloader, attached per task by startTrackingTask and
     * handed to AppDownloadRequest for new downloads; every callback funnels into
     * onDownloadInfoChanged.
     */
    private IDownloadListener downloadListener = new AppAdBridge.DownloadProgressListener();
    /**
     * Listener that startTrackingDownload registers with the legacy DownloadManagerWrapper for
     * each tracked download id; one instance serves all ids, so the id inside each DownloadTask
     * selects the ad JSON.
     */
    private DownloadEventConfig downloadEventListener = new DownloadEventConfig() {

        // Shared by every legacy download this listener serves, not kept per download; it is set
        // the first time any update arrives with status 8.
        boolean installTracked = false;
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onDownloadStart(long downloadId) {
        }

        // Called by the legacy manager on each progress or state change. It sends the current
        // status to the page first and only then decides whether to stop tracking, so the page
        // also receives the final state.
        @Override
        public void onDownloadUpdate(DownloadTask task, int event, long totalBytes, long currentBytes, long idleSpeedBytes) {
            if (PatchProxy.isSupport(new Object[]{task, new Integer(event), new Long(totalBytes), new Long(currentBytes), new Long(idleSpeedBytes)}, this, changeQuickRedirect, false, 1432, new Class[]{DownloadTask.class, Integer.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{task, new Integer(event), new Long(totalBytes), new Long(currentBytes), new Long(idleSpeedBytes)}, this, changeQuickRedirect, false, 1432, new Class[]{DownloadTask.class, Integer.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            } else {
                try {
                    // The ad JSON comes from adByDownloadId; if the id is no longer tracked it is
                    // null, and buildAdStatusJson then throws when it needs pkg_name for status 8,
                    // which the catch below absorbs.
                    JSONObject statusJson = buildAdStatusJson(contextRef.get(), adByDownloadId.get(task.id), task);
                    sendAdEvent("app_ad_event", statusJson);
                    // Status codes follow the mapping in buildAdStatusJson: 4 is reported as
                    // "download_paused", 16 as "download_failed", and 8 as "download_finished" or
                    // "installed".
                    switch (task.status) {
                        // Paused or failed downloads are untracked, so later updates for that id
                        // no longer reach the page until a new click or status query tracks it
                        // again.
                        case 4:
                        case 16:
                            stopTrackingDownload(task.id);
                            break;
                        // For status 8 (finished), tracking ends when the saved file exists, or
                        // when the manager still reports the task as finished although the file
                        // check failed; otherwise the listener stays attached.
                        case 8:
                            if (!installTracked) {
                            }

                            installTracked = true;
                            if (DownloadFileUtils.isFileExists(contextRef.get(), task.savePath)) {
                                stopTrackingDownload(task.id);
                            } else if (DownloadManagerWrapper.getManager(contextRef.get()).isDownloadFinished(task)) {
                                stopTrackingDownload(task.id);
                            }
                    }
                } catch (Exception ex) {
                    // Any failure while building or sending the event is printed and dropped, so a
                    // single bad update does not stop later callbacks.
                    ex.printStackTrace();
                }

            }
        }
    };
    /**
     * Weak so the bridge does not keep the Activity alive; each use calls get() at that moment.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Receives every "app_ad_event"; calls from background callbacks go through sendAdEvent, while
     * onPostExecute methods call it directly because they already run on the main thread.
     */
    private final BridgeWebView eventSender;
    /**
     * Weak reference to the view whose post() puts listener-driven events onto the UI thread.
     */
    private final WeakReference<WebView> webViewRef;

    /**
     * The caller keeps ownership of the context reference; only the WebView is wrapped in a new
     * weak reference here.
     */
    public AppAdBridge(WeakReference<Context> contextRef, BridgeWebView eventSender, WebView webView) {
        this.contextRef = contextRef;
        this.eventSender = eventSender;
        this.webViewRef = new WeakReference(webView);
    }

    /**
     * Wraps AppDownloadUtils.isAppInstalled; every caller in this class passes an empty source
     * name.
     */
    private static boolean isAppInstalled(Context context, String packageName, String sourceName) {
        return PatchProxy.isSupport(new Object[]{context, packageName, sourceName}, (Object) null, patchRedirect, true, 1338, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, packageName, sourceName}, (Object) null, patchRedirect, true, 1338, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue() : AppDownloadUtils.isAppInstalled(context, packageName, sourceName);
    }

    /**
     * Turns a legacy DownloadTask into the JSON the page expects: status 1 or 2 becomes
     * "download_active", 4 "download_paused", 8 "installed" if pkg_name is installed else
     * "download_finished", 16 "download_failed", and any other code "idle". For example, a task
     * with status 2, totalBytes 1000 and currentBytes 250 yields status "download_active" with
     * those two byte counts.
     */
    private static JSONObject buildAdStatusJson(Context context, JSONObject appAd, DownloadTask task) throws Exception {
        if (PatchProxy.isSupport(new Object[]{context, appAd, task}, (Object) null, patchRedirect, true, 1339, new Class[]{Context.class, JSONObject.class, DownloadTask.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context, appAd, task}, (Object) null, patchRedirect, true, 1339, new Class[]{Context.class, JSONObject.class, DownloadTask.class}, JSONObject.class);
        } else {
            JSONObject result = new JSONObject();
            String status;
            // Byte counts are written only when a task exists, so callers reading them later must
            // supply defaults.
            if (task != null) {
                switch (task.status) {
                    case 1:
                    case 2:
                        status = "download_active";
                        break;
                    case 4:
                        status = "download_paused";
                        break;
                    // Only this branch reads pkg_name, using getString, so an ad JSON without
                    // pkg_name throws JSONException here and leaves the result to the caller's
                    // catch.
                    case 8:
                        if (isAppInstalled(context, appAd.getString("pkg_name"), "")) {
                            status = "installed";
                        } else {
                            status = "download_finished";
                        }
                        break;
                    case 16:
                        status = "download_failed";
                        break;
                    default:
                        status = "idle";
                }

                result.put("appad", appAd);
                result.put("status", status);
                result.put("message", "success");
                result.put("total_bytes", task.totalBytes);
                result.put("current_bytes", task.currentBytes);
            } else {
                // A null task means no download is known for the URL, reported as "idle" with no
                // byte fields.
                result.put("appad", appAd);
                result.put("status", "idle");
                result.put("message", "success");
            }

            return result;
        }
    }

    /**
     * New-downloader counterpart of onDownloadUpdate, reached from each DownloadProgressListener
     * callback. The status object comes from AppAdJsBridge.buildAppAdStatus using the ad JSON
     * stored under the task id, and it is posted to the page before the status switch decides
     * whether to untrack.
     */
    private void onDownloadInfoChanged(DownloadInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, patchRedirect, false, 1340, new Class[]{DownloadInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, patchRedirect, false, 1340, new Class[]{DownloadInfo.class}, Void.TYPE);
        } else {
            try {
                JSONObject statusJson = AppAdJsBridge.buildAppAdStatus(this.contextRef.get(), adByTaskId.get(info.getId()), info);
                sendAdEvent("app_ad_event", statusJson);
                // For -4 and -1 tracking ends at once; for -3 a download_finish log is written,
                // then tracking ends when the target file exists or when Downloader reports the
                // download as succeeded with no file. Other codes keep the listener attached.
                switch (info.getStatus()) {
                    case -4:
                    case -1:
                        stopTrackingTask(info.getId());
                        break;
                    case -3:
                        // Looked up again rather than reused from the status call; an untracked id
                        // gives null here, and the resulting exception is caught below.
                        JSONObject extra = adByTaskId.get(info.getId());
                        AppLog.onEvent(this.contextRef.get(), "umeng", extra.optString("source") + "_app_ad", "download_finish", extra.optLong(""), 0L, ExtraJsonUtils.getExtra(extra));
                        if (DownloadFileUtils.isFileExists(this.contextRef.get(), info.getTargetFilePath())) {
                            stopTrackingTask(info.getId());
                        } else if (Downloader.getInstance(this.contextRef.get()).isDownloadSuccessAndFileNotExist(info)) {
                            stopTrackingTask(info.getId());
                        }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Posts the dispatch onto the WebView's UI thread, because download callbacks may arrive on
     * other threads while the bridge must be called from the main thread.
     */
    private void sendAdEvent(final String eventName, final JSONObject eventData) {
        if (PatchProxy.isSupport(new Object[]{eventName, eventData}, this, patchRedirect, false, 1341, new Class[]{String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventName, eventData}, this, patchRedirect, false, 1341, new Class[]{String.class, JSONObject.class}, Void.TYPE);
        } else {
            // The event name and data are captured as final locals, so the runnable sends exactly
            // the object built by the caller even if later updates arrive first.
            this.webViewRef.get().post(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1353, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1353, new Class[0], Void.TYPE);
                    } else {
                        AppAdBridge.this.eventSender.dispatchEvent(eventName, eventData);
                    }
                }
            });
        }
    }

    /**
     * Starts legacy tracking for one download: builds event parameters from the ad JSON, registers
     * downloadEventListener for the id, and only then records the ad JSON so stopTrackingDownload
     * can find it.
     */
    private void startTrackingDownload(long downloadId, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{new Long(downloadId), extra}, this, patchRedirect, false, 1342, new Class[]{Long.TYPE, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(downloadId), extra}, this, patchRedirect, false, 1342, new Class[]{Long.TYPE, JSONObject.class}, Void.TYPE);
        } else {
            try {
                // The ad's extra data is nested under "log_extra" before being passed with event
                // type 9 to AdLinkInfo.buildEventParams, whose result travels with the listener
                // registration.
                JSONObject logExtra = new JSONObject();
                logExtra.putOpt("log_extra", ExtraJsonUtils.getExtra(extra));
                JSONObject eventParams = AdLinkInfo.buildEventParams(extra.optLong(""), 9, logExtra, " ", extra.optString("pkg_name"));
                // If registration throws, the put below is skipped and the id stays untracked; the
                // exception is swallowed.
                DownloadManagerWrapper.getManager(this.contextRef.get()).addListener(Long.valueOf(downloadId), this.downloadEventListener, eventParams);
                this.adByDownloadId.put(downloadId, extra);
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Attaches the shared main-thread listener to the task and stores the ad JSON; calling it
     * again for the same id replaces the stored JSON.
     */
    private void startTrackingTask(int taskId, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{new Integer(taskId), extra}, this, patchRedirect, false, 1343, new Class[]{Integer.TYPE, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(taskId), extra}, this, patchRedirect, false, 1343, new Class[]{Integer.TYPE, JSONObject.class}, Void.TYPE);
        } else {
            Downloader.getInstance(this.contextRef.get()).setMainThreadListener(taskId, this.downloadListener);
            this.adByTaskId.put(taskId, extra);
        }
    }

    /**
     * Untracks a legacy download only if it is in adByDownloadId, so repeated calls for the same
     * id are harmless and never remove a listener that was not added here.
     */
    private void stopTrackingDownload(long downloadId) {
        if (PatchProxy.isSupport(new Object[]{new Long(downloadId)}, this, patchRedirect, false, 1344, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(downloadId)}, this, patchRedirect, false, 1344, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (this.adByDownloadId.get(downloadId) != null) {
            DownloadManagerWrapper.getManager(this.contextRef.get()).removeListener(Long.valueOf(downloadId), this.downloadEventListener);
            this.adByDownloadId.remove(downloadId);
        }

    }

    /**
     * Same guard as stopTrackingDownload but for the new downloader: the main listener is removed
     * only for ids this bridge recorded.
     */
    private void stopTrackingTask(int taskId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(taskId)}, this, patchRedirect, false, 1345, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(taskId)}, this, patchRedirect, false, 1345, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.adByTaskId.get(taskId) != null) {
            Downloader.getInstance(this.contextRef.get()).removeTaskMainListener(taskId);
            this.adByTaskId.remove(taskId);
        }

    }

    /**
     * Handles a click on an ad's download button. With msg.data present, it runs the click task of
     * the enabled back end with that JSON; the params argument is not read, and a message without
     * data does nothing.
     */
    public class AppAdClickJsHandler implements JsCallHandler {

        public static ChangeQuickRedirect patchRedirect;

        public AppAdClickJsHandler() {
        }

        @Override
        public void call(JsMessage msg, JSONObject params) throws Exception {
            if (PatchProxy.isSupport(new Object[]{msg, params}, this, patchRedirect, false, 1403, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg, params}, this, patchRedirect, false, 1403, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE);
            } else if (msg.data != null) {
                // The back-end choice is made per message, so a setting change affects the next
                // click without recreating the bridge.
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    AsyncTaskUtils.execute(new LegacyDownloaderClickTask(AppAdBridge.this.contextRef.get()), new JSONObject[]{msg.data});
                } else {
                    AsyncTaskUtils.execute(new AppDownloaderClickTask(AppAdBridge.this.contextRef.get()), new JSONObject[]{msg.data});
                }
            }

        }

        /**
         * Legacy-path click logic. In the background it decides among launching the installed app,
         * starting a new download, or acting on the existing task by its status, and logs the
         * matching analytics event; onPostExecute then starts tracking any id stored in
         * pendingTaskId.
         */
        private class LegacyDownloaderClickTask extends AsyncTask<JSONObject, Void, JSONObject> {

            public static ChangeQuickRedirect patchRedirect;
            private JSONObject requestJson;
            /**
             * Id to begin tracking after the background step; it stays -1 when nothing should be
             * tracked, which onPostExecute tests with ">= 0".
             */
            private long pendingTaskId = -1;
            /**
             * Starts at -1; onPostExecute tests it before sending a result and untracking.
             */
            private long completedTaskId = -1;
            private Context context;

            LegacyDownloaderClickTask(Context context) throws Exception {
                this.context = context;
            }

            /**
             * Runs off the main thread; any exception, including a missing pkg_name from
             * getString, is printed and leaves result null.
             */
            @Override
            protected JSONObject doInBackground(JSONObject... args) {
                if (PatchProxy.isSupport(new Object[]{args}, this, patchRedirect, false, 1309, new Class[]{JSONObject[].class}, JSONObject.class)) {
                    return (JSONObject) PatchProxy.accessDispatch(new Object[]{args}, this, patchRedirect, false, 1309, new Class[]{JSONObject[].class}, JSONObject.class);
                } else {
                    JSONObject result = null;
                    this.requestJson = args[0];

                    try {
                        String name = this.requestJson.optString("name");
                        String downloadUrl = this.requestJson.optString("download_url");
                        // The existing task, if any, is found by download URL, so two ads with the
                        // same URL share one task.
                        DownloadTask task = DownloadManagerWrapper.getManager(this.context).findTaskByUrl(downloadUrl);
                        String pkgName = this.requestJson.getString("pkg_name");
                        long adId = this.requestJson.optLong("");
                        String source = this.requestJson.optString("source");
                        // An installed app with no download record is opened instead of
                        // downloaded; FLAG_ACTIVITY_NEW_TASK is needed because the context may not
                        // be an Activity. Returning null here means onPostExecute starts no
                        // tracking.
                        if (task == null && AppAdBridge.isAppInstalled(this.context, pkgName, "")) {
                            Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(pkgName);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(launchIntent);
                            return null;
                        } else {
                            JSONObject jsonObject;
                            // No task for this URL: a download starts, its id is stored for
                            // tracking, and the "app_download", "click" and "click_start" events
                            // are logged.
                            if (task == null) {
                                this.pendingTaskId = AppDownloadUtils.startDownloadWithExtra(downloadUrl, name, this.context, true, null);
                                jsonObject = new JSONObject();
                                jsonObject.putOpt("", Long.valueOf(adId)).putOpt("url", this.requestJson.optString("download_url"));
                                AppLog.onEvent(this.context, "", "app_download", source + "_app_ad", 0L, 0L, jsonObject);
                                jsonObject = new JSONObject();
                                jsonObject.put("extra", ExtraJsonUtils.getExtra(this.requestJson));
                                AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click", adId, 0L, jsonObject);
                                AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_start", adId, 0L, jsonObject);
                            } else {
                                // An existing task is handed to
                                // DownloadManagerWrapper.handleStatusClick with its current
                                // status, and the switch below chooses which click event to log.
                                DownloadManagerWrapper.handleStatusClick(this.context, task.status, task.id);
                                jsonObject = new JSONObject();
                                jsonObject.put("extra", ExtraJsonUtils.getExtra(this.requestJson));
                                switch (task.status) {
                                    case 1:
                                    case 2:
                                        AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_pause", adId, 0L, jsonObject);
                                        // The local task object is set to 4 before building the
                                        // result, so the JSON reports "download_paused" rather
                                        // than the active state read a moment ago; e.g. status 2
                                        // becomes 4 and buildAdStatusJson returns
                                        // "download_paused".
                                        task.status = 4;
                                        result = AppAdBridge.buildAdStatusJson(this.context, this.requestJson, task);
                                        break;
                                    // Paused (4) or failed (16) tasks are logged as
                                    // "click_continue" and queued for tracking so the page sees
                                    // progress after resuming.
                                    case 4:
                                    case 16:
                                        this.pendingTaskId = task.id;
                                        AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_continue", adId, 0L, jsonObject);
                                        break;
                                    // A finished task (8) logs "click_open" if the package is
                                    // installed, else "click_install", and is tracked in both
                                    // cases.
                                    case 8:
                                        if (AppAdBridge.isAppInstalled(this.context, pkgName, "")) {
                                            AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_open", adId, 0L, jsonObject);
                                        } else {
                                            AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_install", adId, 0L, jsonObject);
                                        }

                                        this.pendingTaskId = task.id;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Null unless the paused branch built a status object.
                    return result;
                }
            }

            /**
             * Runs on the main thread. A result is sent and the download untracked only when both
             * a result exists and completedTaskId is non-negative; otherwise any pending id from
             * the background step is tracked with the original request JSON.
             */
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (PatchProxy.isSupport(new Object[]{jsonObject}, this, patchRedirect, false, 1310, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jsonObject}, this, patchRedirect, false, 1310, new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    super.onPostExecute(jsonObject);

                    try {
                        if (jsonObject != null && this.completedTaskId >= 0L) {
                            AppAdBridge.this.stopTrackingDownload(this.completedTaskId);
                            AppAdBridge.this.eventSender.dispatchEvent("app_ad_event", jsonObject);
                        } else if (this.pendingTaskId >= 0L) {
                            // requestJson is the ad JSON that the listener will later echo back in
                            // each status event.
                            AppAdBridge.this.startTrackingDownload(this.pendingTaskId, this.requestJson);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }

        /**
         * New-downloader click logic with the same three outcomes as the legacy task; new
         * downloads get the listener through the request itself, while resumed or finished tasks
         * are tracked afterwards via taskId.
         */
        private class AppDownloaderClickTask extends AsyncTask<JSONObject, Void, JSONObject> {

            public static ChangeQuickRedirect patchRedirect;
            private JSONObject requestJson;
            /**
             * Zero means nothing to track; onPostExecute compares with 0, so a real task id of 0
             * could not be tracked this way.
             */
            private int taskId = 0;
            private int completedTaskId = 0;
            private Context context;

            AppDownloaderClickTask(Context context) throws Exception {
                this.context = context;
            }

            @Override
            protected JSONObject doInBackground(JSONObject... args) {
                if (PatchProxy.isSupport(new Object[]{args}, this, patchRedirect, false, 1287, new Class[]{JSONObject[].class}, JSONObject.class)) {
                    return (JSONObject) PatchProxy.accessDispatch(new Object[]{args}, this, patchRedirect, false, 1287, new Class[]{JSONObject[].class}, JSONObject.class);
                } else {
                    JSONObject result = null;
                    this.requestJson = args[0];

                    try {
                        String name = this.requestJson.optString("name");
                        String downloadUrl = this.requestJson.optString("download_url");
                        // Looked up through AppDownloaderHolder by download URL, using the task's
                        // own context.
                        DownloadInfo downloadInfo = AppDownloaderHolder.getInstance().findByUrl(this.context, downloadUrl);
                        String pkgName = this.requestJson.getString("pkg_name");
                        long adId = this.requestJson.optLong("");
                        String source = this.requestJson.optString("source");
                        // Same launch shortcut as the legacy task: an installed app with no
                        // download record is opened, and nothing is tracked.
                        if (downloadInfo == null && AppAdBridge.isAppInstalled(this.context, pkgName, "")) {
                            Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(pkgName);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(launchIntent);
                            return null;
                        } else {
                            JSONObject eventJson;
                            // An existing record is acted on only when it succeeded or the
                            // downloader says it can resume; any other record, like no record,
                            // falls through to starting a new download.
                            if (downloadInfo != null && (downloadInfo == null || downloadInfo.getStatus() == DownloadInfo.STATUS_SUCCEEDED || Downloader.getInstance(this.context).canResume(downloadInfo.getId()))) {
                                // Passes the current status to AppDownloaderHolder.updateStatus
                                // before the click events are logged.
                                AppDownloaderHolder.getInstance().updateStatus(AppAdBridge.this.contextRef.get(), downloadInfo.getId(), downloadInfo.getStatus());
                                eventJson = new JSONObject();
                                eventJson.put("extra", ExtraJsonUtils.getExtra(this.requestJson));
                                // Codes here come from DownloadInfo.getStatus(); the switch picks
                                // the click event and whether a status object or tracking id is
                                // produced.
                                switch (downloadInfo.getStatus()) {
                                    case -3:
                                        if (AppAdBridge.isAppInstalled(this.context, pkgName, "")) {
                                            AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_open", adId, 0L, eventJson);
                                        } else {
                                            AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_install", adId, 0L, eventJson);
                                        }

                                        // The task id is recorded for tracking, and returning null
                                        // leaves the result empty, so onPostExecute only starts
                                        // tracking.
                                        this.taskId = downloadInfo.getId();
                                        return null;
                                    // Status -2 is logged as "click_continue" and queued for
                                    // tracking.
                                    case -2:
                                        this.taskId = downloadInfo.getId();
                                        AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_continue", adId, 0L, eventJson);
                                        break;
                                    // Statuses 1 to 5 log "click_pause" and return a status object
                                    // built from the DownloadInfo as read before the click, with
                                    // no tracking id set.
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_pause", adId, 0L, eventJson);
                                        result = AppAdJsBridge.buildAppAdStatus(this.context, this.requestJson, downloadInfo);
                                }
                            } else {
                                // New download path: event parameters are built as in
                                // startTrackingDownload and passed as the request's extra string,
                                // so the downloader carries them with the task.
                                JSONObject logExtra = new JSONObject();
                                logExtra.putOpt("log_extra", ExtraJsonUtils.getExtra(this.requestJson));
                                JSONObject eventParams = AdLinkInfo.buildEventParams(this.requestJson.optLong(""), 9, logExtra, " ", this.requestJson.optString("pkg_name"));
                                // The request carries downloadListener directly, so progress
                                // reaches onDownloadInfoChanged without a later startTrackingTask
                                // call.
                                int newTaskId = AppDownloadUtils.startAppDownloadTaskWithPermission(true, null, (new AppDownloadRequest(this.context, downloadUrl)).setName(name).setListener(AppAdBridge.this.downloadListener).setExtra(eventParams.toString()));
                                // A returned id of 0 is treated as no task started, and no ad JSON
                                // is stored.
                                if (newTaskId != 0) {
                                    AppAdBridge.this.adByTaskId.put(newTaskId, this.requestJson);
                                }

                                // The same "app_download", "click" and "click_start" events are
                                // logged as on the legacy path.
                                eventJson = new JSONObject();
                                eventJson.putOpt("", Long.valueOf(adId)).putOpt("url", this.requestJson.optString("download_url"));
                                AppLog.onEvent(this.context, "", "app_download", source + "_app_ad", 0L, 0L, eventJson);
                                eventJson = new JSONObject();
                                eventJson.put("extra", ExtraJsonUtils.getExtra(this.requestJson));
                                AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click", adId, 0L, eventJson);
                                AppLog.onEvent(this.context, "umeng", source + "_app_ad", "click_start", adId, 0L, eventJson);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return result;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (PatchProxy.isSupport(new Object[]{jsonObject}, this, patchRedirect, false, 1288, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jsonObject}, this, patchRedirect, false, 1288, new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    super.onPostExecute(jsonObject);

                    try {
                        // A result is sent and the task untracked only when both a result exists
                        // and completedTaskId is non-zero; otherwise a non-zero taskId from the
                        // background step starts tracking.
                        if (jsonObject != null && this.completedTaskId != 0) {
                            AppAdBridge.this.stopTrackingTask(this.completedTaskId);
                            AppAdBridge.this.eventSender.dispatchEvent("app_ad_event", jsonObject);
                        } else if (this.taskId != 0) {
                            // Reached for statuses -3 and -2 from the click switch; the
                            // new-download path leaves taskId at 0 and was already recorded in
                            // adByTaskId.
                            AppAdBridge.this.startTrackingTask(this.taskId, this.requestJson);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Accepts any bridge call and does nothing.
     */
    public class EmptyJsHandler implements JsCallHandler {

        public EmptyJsHandler() {
        }

        @Override
        public void call(JsMessage msg, JSONObject params) throws Exception {
        }
    }

    /**
     * Answers the page's request for an ad's current download state with one "app_ad_event", and
     * keeps tracking downloads that are still running or have finished. The back end is chosen per
     * message, and a message without data is ignored.
     */
    public class AppAdDownloadJsHandler implements JsCallHandler {

        public static ChangeQuickRedirect patchRedirect;

        public AppAdDownloadJsHandler() {
        }

        @Override
        public void call(JsMessage msg, JSONObject params) throws Exception {
            if (PatchProxy.isSupport(new Object[]{msg, params}, this, patchRedirect, false, 1400, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg, params}, this, patchRedirect, false, 1400, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE);
            } else if (msg.data != null) {
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    AsyncTaskUtils.execute(new LegacyDownloaderStatusTask(AppAdBridge.this.contextRef.get()), new JSONObject[]{msg.data});
                } else {
                    AsyncTaskUtils.execute(new AppDownloaderStatusTask(AppAdBridge.this.contextRef.get()), new JSONObject[]{msg.data});
                }
            }

        }

        /**
         * Legacy status query: finds the task by URL, builds a status object, and in onPostExecute
         * sends it and starts tracking when the task is active or finished.
         */
        private class LegacyDownloaderStatusTask extends AsyncTask<JSONObject, Void, JSONObject> {

            public static ChangeQuickRedirect changeQuickRedirect;
            private DownloadTask task;
            private JSONObject requestJson;
            private Context context;

            LegacyDownloaderStatusTask(Context context) {
                this.context = context;
            }

            @Override
            protected JSONObject doInBackground(JSONObject... args) {
                if (PatchProxy.isSupport(new Object[]{args}, this, changeQuickRedirect, false, 1439, new Class[]{JSONObject[].class}, JSONObject.class)) {
                    return (JSONObject) PatchProxy.accessDispatch(new Object[]{args}, this, changeQuickRedirect, false, 1439, new Class[]{JSONObject[].class}, JSONObject.class);
                } else {
                    JSONObject result = null;
                    JSONObject request = args[0];

                    try {
                        String downloadUrl = request.optString("download_url");
                        DownloadTask foundTask = DownloadManagerWrapper.getManager(this.context).findTaskByUrl(downloadUrl);
                        // A task the manager already reports as finished is removed and treated as
                        // absent, so the status falls to "idle" or, below, to "installed".
                        if (foundTask != null && DownloadManagerWrapper.getManager(this.context).isDownloadFinished(foundTask)) {
                            DownloadManagerWrapper.getManager(this.context).removeTask(foundTask.id);
                            foundTask = null;
                        }

                        // Built before the installed check, so the override below only replaces
                        // fields on an existing object.
                        result = AppAdBridge.buildAdStatusJson(this.context, request, foundTask);
                        // With no task and the package installed, the status becomes "installed"
                        // and both byte fields are set to match.
                        if (foundTask == null && AppAdBridge.isAppInstalled(this.context, request.getString("pkg_name"), "")) {
                            result.put("status", "installed");
                            // With a null task buildAdStatusJson wrote no byte fields, so
                            // total_bytes takes the default 1 and current_bytes then copies that
                            // new total: both end as 1, a complete progress ratio.
                            result.put("total_bytes", result.optLong("current_bytes", 1L));
                            result.put("current_bytes", result.optLong("total_bytes"));
                        }
                        // Stored only after all work succeeded; if anything threw, task stays null
                        // and onPostExecute starts no tracking.
                        this.task = foundTask;
                        this.requestJson = request;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return result;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1440, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1440, new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    super.onPostExecute(jsonObject);

                    try {
                        // Sent even when result is null, so the page also gets an event if the
                        // background step failed.
                        AppAdBridge.this.eventSender.dispatchEvent("app_ad_event", jsonObject);
                        if (this.task != null) {
                            // Codes 1, 2 and 8 (active or finished under buildAdStatusJson's
                            // mapping) are tracked; any other code leaves the download untracked.
                            switch (this.task.status) {
                                case 1:
                                case 2:
                                case 8:
                                    AppAdBridge.this.startTrackingDownload(this.task.id, this.requestJson);
                                    break;
                                default:
                                    return;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }

        /**
         * New-downloader status query with the same shape as the legacy one, using
         * AppAdJsBridge.buildAppAdStatus for the status object.
         */
        private class AppDownloaderStatusTask extends AsyncTask<JSONObject, Void, JSONObject> {

            public static ChangeQuickRedirect changeQuickRedirect;
            private DownloadInfo downloadInfo;
            private JSONObject requestJson;
            private Context context;

            AppDownloaderStatusTask(Context context) {
                this.context = context;
            }

            @Override
            protected JSONObject doInBackground(JSONObject... args) {
                if (PatchProxy.isSupport(new Object[]{args}, this, changeQuickRedirect, false, 1294, new Class[]{JSONObject[].class}, JSONObject.class)) {
                    return (JSONObject) PatchProxy.accessDispatch(new Object[]{args}, this, changeQuickRedirect, false, 1294, new Class[]{JSONObject[].class}, JSONObject.class);
                } else {
                    JSONObject result = null;
                    JSONObject request = args[0];

                    try {
                        String downloadUrl = request.optString("download_url");
                        DownloadInfo info = AppDownloaderHolder.getInstance().findByUrl(AppAdBridge.this.contextRef.get(), downloadUrl);
                        // A record the downloader reports as succeeded but with no file is treated
                        // as absent; unlike the legacy path, nothing is removed from the
                        // downloader here.
                        if (info != null && Downloader.getInstance(AppAdBridge.this.contextRef.get()).isDownloadSuccessAndFileNotExist(info)) {
                            info = null;
                        }

                        // The installed override below sets "installed" and uses the same byte
                        // defaults as the legacy task.
                        result = AppAdJsBridge.buildAppAdStatus(this.context, request, info);
                        if (info == null && AppAdBridge.isAppInstalled(this.context, request.getString("pkg_name"), "")) {
                            result.put("status", "installed");
                            // total_bytes becomes current_bytes or 1 when absent, and
                            // current_bytes then copies that total, so both fields are equal.
                            result.put("total_bytes", result.optLong("current_bytes", 1L));
                            result.put("current_bytes", result.optLong("total_bytes"));
                        }
                        this.downloadInfo = info;
                        this.requestJson = request;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return result;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1295, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1295, new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    super.onPostExecute(jsonObject);

                    try {
                        // Dispatched unconditionally, including a null result after a failure in
                        // the background step.
                        AppAdBridge.this.eventSender.dispatchEvent("app_ad_event", jsonObject);
                        if (this.downloadInfo != null) {
                            // Tasks with status -3 or 1 to 5 are tracked; -2, negative failure
                            // codes and others are not.
                            switch (this.downloadInfo.getStatus()) {
                                case -3:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    AppAdBridge.this.startTrackingTask(this.downloadInfo.getId(), this.requestJson);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Asks the user to confirm before cancelling an ad download. The negative button has no
     * listener and only closes the dialog; the positive button runs the cancel task of the enabled
     * back end with msg.data, captured when the dialog was built.
     */
    public class AppAdCancelJsHandler implements JsCallHandler {

        public static ChangeQuickRedirect patchRedirect;

        public AppAdCancelJsHandler() {
        }

        @Override
        public void call(JsMessage msg, JSONObject params) throws Exception {
            if (PatchProxy.isSupport(new Object[]{msg, params}, this, patchRedirect, false, 1421, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg, params}, this, patchRedirect, false, 1421, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE);
            } else {
                // The builder is made from the context reference at call time, so the dialog uses
                // the app's theme.
                AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(AppAdBridge.this.contextRef.get());
                builder.setMessage(R.string.cancel_download_confirm);
                builder.setNegativeButton(R.string.label_cancel, null);
                // The back-end choice is made when the user confirms, not when the dialog opens.
                builder.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {

                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 1354, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 1354, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        } else {
                            try {
                                // Exceptions while starting the cancel task are printed and the
                                // dialog's click handling carries on.
                                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                                    AsyncTaskUtils.execute(new LegacyDownloaderCancelTask(AppAdBridge.this.contextRef.get()), new JSONObject[]{msg.data});
                                } else {
                                    AsyncTaskUtils.execute(new AppDownloaderCancelTask(AppAdBridge.this.contextRef.get()), new JSONObject[]{msg.data});
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                });
                builder.show();
            }
        }

        /**
         * Legacy cancel: removes the task found by URL, returns a "cancel_download" status, and
         * onPostExecute sends it and untracks the id.
         */
        private class LegacyDownloaderCancelTask extends AsyncTask<JSONObject, Void, JSONObject> {

            public static ChangeQuickRedirect changeQuickRedirect;
            private JSONObject requestJson;
            private long taskId = -1;
            private Context context;

            LegacyDownloaderCancelTask(Context context) throws Exception {
                this.context = context;
            }

            @Override
            protected JSONObject doInBackground(JSONObject... args) {
                if (PatchProxy.isSupport(new Object[]{args}, this, changeQuickRedirect, false, 1293, new Class[]{JSONObject[].class}, JSONObject.class)) {
                    return (JSONObject) PatchProxy.accessDispatch(new Object[]{args}, this, changeQuickRedirect, false, 1293, new Class[]{JSONObject[].class}, JSONObject.class);
                } else {
                    JSONObject result = null;
                    this.requestJson = args[0];

                    try {
                        String downloadUrl = this.requestJson.optString("download_url");
                        DownloadTask task = DownloadManagerWrapper.getManager(this.context).findTaskByUrl(downloadUrl);
                        // With no task for the URL, result stays null and onPostExecute sends
                        // nothing, so the page gets no reply.
                        if (task != null) {
                            // The task is removed before the reply is built, so a later status
                            // query for the same URL reports "idle" or "installed".
                            DownloadManagerWrapper.getManager(this.context).removeTask(task.id);
                            result = new JSONObject();
                            result.put("appad", this.requestJson);
                            result.put("status", "cancel_download");
                            result.put("message", "success");
                            this.taskId = task.id;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return result;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1292, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1292, new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    super.onPostExecute(jsonObject);
                    // The event is sent before untracking; the order only matters for which
                    // message the page receives first, as stopTrackingDownload sends nothing.
                    if (jsonObject != null && this.taskId >= 0L) {
                        AppAdBridge.this.eventSender.dispatchEvent("app_ad_event", jsonObject);
                        AppAdBridge.this.stopTrackingDownload(this.taskId);
                    }

                }
            }
        }

        /**
         * New-downloader cancel: clears the downloader's data for the task found by URL and
         * replies like the legacy cancel.
         */
        private class AppDownloaderCancelTask extends AsyncTask<JSONObject, Void, JSONObject> {

            public static ChangeQuickRedirect changeQuickRedirect;
            private JSONObject requestJson;
            private int taskId = 0;
            private Context context;

            AppDownloaderCancelTask(Context context) throws Exception {
                this.context = context;
            }

            @Override
            protected JSONObject doInBackground(JSONObject... args) {
                if (PatchProxy.isSupport(new Object[]{args}, this, changeQuickRedirect, false, 1450, new Class[]{JSONObject[].class}, JSONObject.class)) {
                    return (JSONObject) PatchProxy.accessDispatch(new Object[]{args}, this, changeQuickRedirect, false, 1450, new Class[]{JSONObject[].class}, JSONObject.class);
                } else {
                    JSONObject result = null;
                    this.requestJson = args[0];

                    try {
                        String downloadUrl = this.requestJson.optString("download_url");
                        DownloadInfo downloadInfo = AppDownloaderHolder.getInstance().findByUrl(AppAdBridge.this.contextRef.get(), downloadUrl);
                        if (downloadInfo != null) {
                            // Data is cleared through Downloader rather than AppDownloaderHolder;
                            // the task id is kept so onPostExecute can remove its main listener
                            // and map entry.
                            Downloader.getInstance(AppAdBridge.this.contextRef.get()).clearDownloadData(downloadInfo.getId());
                            result = new JSONObject();
                            result.put("appad", this.requestJson);
                            result.put("status", "cancel_download");
                            result.put("message", "success");
                            this.taskId = downloadInfo.getId();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return result;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1449, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1449, new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    super.onPostExecute(jsonObject);
                    // A task id of 0 is treated as no cancellation, matching the zero checks in
                    // the other new-downloader tasks.
                    if (jsonObject != null && this.taskId != 0) {
                        AppAdBridge.this.eventSender.dispatchEvent("app_ad_event", jsonObject);
                        AppAdBridge.this.stopTrackingTask(this.taskId);
                    }

                }
            }
        }
    }

    /**
     * Adapter from the downloader's listener interface to onDownloadInfoChanged: each lifecycle
     * callback passes its DownloadInfo along unchanged, so the status switch there alone decides
     * tracking.
     */
    private class DownloadProgressListener extends AbsDownloadListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        private DownloadProgressListener() {
        }

        @Override
        public void onPrepare(DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1330, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 1330, new Class[]{DownloadInfo.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }

        @Override
        public void onStart(DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1331, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 1331, new Class[]{DownloadInfo.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }

        @Override
        public void onProgress(DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1332, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 1332, new Class[]{DownloadInfo.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }

        @Override
        public void onPause(DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1333, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 1333, new Class[]{DownloadInfo.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }

        @Override
        public void onSuccessed(DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1334, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 1334, new Class[]{DownloadInfo.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }

        /**
         * The exception is not reported to the page; the failed state reaches it only through the
         * status carried by the DownloadInfo.
         */
        @Override
        public void onFailed(DownloadInfo info, Exception e) {
            if (PatchProxy.isSupport(new Object[]{info, e}, this, changeQuickRedirect, false, 1335, new Class[]{DownloadInfo.class, Exception.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info, e}, this, changeQuickRedirect, false, 1335, new Class[]{DownloadInfo.class, Exception.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }

        /**
         * Cancellations follow the same route, so the page gets a status event and the status
         * switch decides whether to untrack.
         */
        @Override
        public void onCanceled(DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 1336, new Class[]{DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 1336, new Class[]{DownloadInfo.class}, Void.TYPE);
            } else {
                AppAdBridge.this.onDownloadInfoChanged(info);
            }

        }
    }
}
