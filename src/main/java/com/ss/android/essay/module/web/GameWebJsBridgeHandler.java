/*
 * Follows app downloads started from a web page and reports their progress and completion to the
 * page's JavaScript. startDownloadTracking attaches a new DownloadProgressListener to the download
 * manager singleton for one download id. It passes an extra JSON holding the page url and
 * position, and records the listener in downloadListeners under that id. On each update the
 * listener reads that url back and calls notifyGameComplete or a throttled notifyGameProgress, and
 * both reach the page through callJs. releaseDownloadListeners, run from onDestroy, detaches every
 * recorded listener and nulls the map; startDownloadTracking recreates the map if it finds it
 * null.
 */
package com.ss.android.essay.module.web;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.listener.DownloadEventConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebJsBridgeHandler extends WebJsBridgeHandler {
    private static final String TAG = GameWebJsBridgeHandler.class.getSimpleName();
    /**
     * Keyed by download id so each listener can be handed back to removeListener;
     * releaseDownloadListeners sets it to null.
     */
    protected Map<Long, DownloadProgressListener> downloadListeners = new HashMap<>();
    protected com.ss.android.download.callback.DownloadEventConfig downloadManagerListener;

    /**
     * Holds per-download throttle state in lastPercent, so each tracked download needs its own
     * instance.
     */
    class DownloadProgressListener implements DownloadEventConfig {
        private int lastPercent = 0;
        private final int MIN_PERCENT_STEP = 20;

        DownloadProgressListener() {
        }

        // Report after a 20% step, or the first time progress reaches 3%.
        private boolean isProgressStep(int percent) {
            // Example: with lastPercent 0, 3% passes and sets lastPercent to 3; then 22% fails
            // (step 19) and 23% passes. Once lastPercent is non-zero only the 20-point rule
            // applies, and 0–2% never report at the start.
            boolean progressStep = percent - this.lastPercent >= this.MIN_PERCENT_STEP || (this.lastPercent == 0 && percent >= 3);
            if (progressStep) {
                this.lastPercent = percent;
            }
            return progressStep;
        }

        @Override
        public void onDownloadStart(long identity) {
        }

        @Override
        public void onDownloadUpdate(DownloadManagerWrapper.DownloadTask task, int newStatus, long totalBytes, long currentBytes, long deltaBytes) {
            // The activity is needed to reach the download manager singleton; without one the
            // update is dropped.
            if (task != null && GameWebJsBridgeHandler.this.getActivity() != null) {
                DownloadManagerWrapper downloadMgr = DownloadManagerWrapper.getInstance(GameWebJsBridgeHandler.this.getActivity());
                JSONObject item = downloadMgr.getExtraJson(task.id);
                if (item != null) {
                    // An extra with no url was not registered by startDownloadTracking in that
                    // form, so the listener detaches itself and drops its map entry instead of
                    // reporting.
                    if (!item.has("url")) {
                        downloadMgr.removeListener(Long.valueOf(task.id), this);
                        GameWebJsBridgeHandler.this.downloadListeners.remove(Long.valueOf(task.id));
                        return;
                    }
                    String url = item.optString("url");
                    // The status pair 3 / 8 is the only case sent as completion, and that update
                    // sends no progress.
                    if (newStatus == 3 && task.status == 8) {
                        GameWebJsBridgeHandler.this.notifyGameComplete(url);
                    } else if (totalBytes > 0) {
                        // Multiplying before dividing keeps integer precision, e.g. 512 of 2048
                        // bytes gives 51200 / 2048 = 25. The totalBytes > 0 check above prevents
                        // division by zero while the size is unknown.
                        int percent = (int) ((100 * currentBytes) / totalBytes);
                        if (isProgressStep(percent)) {
                            GameWebJsBridgeHandler.this.notifyGameProgress(url, percent);
                        }
                    }
                }
            }
        }
    }

    public GameWebJsBridgeHandler(Context context) {
        super(context);
    }

    public void setDownloadManagerListener(com.ss.android.download.callback.DownloadEventConfig listener) {
        this.downloadManagerListener = listener;
    }

    public void startDownloadTracking(Long id, String url, int position) {
        if (this.downloadListeners == null) {
            this.downloadListeners = new HashMap<>();
        }
        // Tracking needs an activity, a non-null id and a non-empty url; otherwise nothing is
        // registered.
        if (getActivity() != null && id != null && !StringUtils.isEmpty(url)) {
            JSONObject item = new JSONObject();
            try {
                item.put("url", url);
                item.put("position", position);
            } catch (JSONException e) {
            }
            DownloadProgressListener listener = new DownloadProgressListener();
            // The url placed in this extra is what onDownloadUpdate later reads back through
            // getExtraJson.
            DownloadManagerWrapper.getInstance(getActivity()).addListener(id, listener, item);
            this.downloadListeners.put(id, listener);
        }
    }

    public void notifyGameComplete(String url) {
        callJs("onGameComplete", url);
    }

    public void notifyGameProgress(String url, int progress) {
        // The bridge takes string arguments, so the percent is sent as text, e.g. "40".
        callJs("onGameProgress", url, String.valueOf(progress));
    }

    public void notifyGameStart(String url) {
        callJs("onGameStart", url);
    }

    public void releaseDownloadListeners() {
        // After one release the map is null, so a second call does nothing until
        // startDownloadTracking runs again.
        if (this.downloadListeners != null && getActivity() != null && this.downloadListeners.size() > 0) {
            DownloadManagerWrapper mgr = DownloadManagerWrapper.getInstance(getActivity());
            for (Map.Entry<Long, DownloadProgressListener> entry : this.downloadListeners.entrySet()) {
                if (entry != null) {
                    mgr.removeListener(entry.getKey(), entry.getValue());
                }
            }
            this.downloadListeners.clear();
            this.downloadListeners = null;
        }
    }

    @Override
    public void onDestroy() {
        this.downloadManagerListener = null;
        releaseDownloadListeners();
    }
}
