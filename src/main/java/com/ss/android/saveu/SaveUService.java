package com.ss.android.saveu;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.saveu.plugin.PluginManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugin updater: start() asks the server for the plugins to update and downloads each one
 * (saveu.plugin.PluginManager); the app's callbacks get the statuses and stat events.
 */
public class SaveUService {
    /** The plugin list; the HTTP layer points the host at the local server. */
    static final String PLUGIN_CONFIG_URL = "https://plugin.app.example/api/plugin/config/v1/";

    private static volatile SaveUService sInstance;

    private final Context context;
    private volatile PluginCallback pluginCallback;
    private volatile DownloadErrorListener downloadErrorListener;

    private SaveUService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SaveUService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SaveUService.class) {
                if (sInstance == null) {
                    sInstance = new SaveUService(context);
                }
            }
        }
        return sInstance;
    }

    public void setPluginCallback(PluginCallback callback) {
        this.pluginCallback = callback;
    }

    public PluginCallback getPluginCallback() {
        return pluginCallback;
    }

    public void setDownloadErrorListener(DownloadErrorListener listener) {
        this.downloadErrorListener = listener;
    }

    /** Reports plugin statuses and stat events to the plugin callback, or null while none is set. */
    public Reporter getReporter() {
        PluginCallback callback = pluginCallback;
        return callback == null ? null : new Reporter(callback);
    }

    public Reporter getEventReporter() {
        return getReporter();
    }

    /** Passes the downloader's errors to the download error listener, or null while none is set. */
    public DownloadMonitor getDownloadMonitor() {
        final DownloadErrorListener listener = downloadErrorListener;
        return listener == null ? null : new DownloadMonitor(listener);
    }

    /** Checks for plugin updates in the background. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, "saveu-update").start();
    }

    /** Fetches the plugin list and starts a download for each plugin in it; returns how many. */
    int checkUpdate() {
        int started = 0;
        try {
            String response = NetworkUtils.executeGet(-1,
                    NetworkUtils.addCommonParams(PLUGIN_CONFIG_URL, true));
            if (TextUtils.isEmpty(response)) {
                return 0;
            }
            JSONObject data = new JSONObject(response).optJSONObject("data");
            JSONArray plugins = data == null ? null : data.optJSONArray("plugins");
            if (plugins == null) {
                return 0;
            }
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject plugin = plugins.optJSONObject(i);
                if (plugin == null) {
                    continue;
                }
                String name = plugin.optString("packagename");
                String url = plugin.optString("download_url");
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                    continue;
                }
                PluginManager.getInstance(context).startDownload(url, name, plugin.optInt("versioncode"),
                        plugin.optString("md5"), plugin.optBoolean("wifionly"),
                        plugin.optJSONArray("backup_urls"));
                started++;
            }
        } catch (Exception e) {
            // no update this time
        }
        return started;
    }

    public static class Reporter {
        private final PluginCallback callback;

        Reporter(PluginCallback callback) {
            this.callback = callback;
        }

        public void reportEvent(String pluginName, int version, int category, int status, String message) {
            callback.onStatus(pluginName, version, version, status, message);
        }

        public void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
            callback.onStatEvent(context, tag, label, value, extValue, extJson);
        }
    }

    public static class DownloadMonitor {
        private final DownloadErrorListener listener;

        DownloadMonitor(DownloadErrorListener listener) {
            this.listener = listener;
        }

        public void log(DownloadInfo info, Exception e, int logType) {
            listener.onDownloadError(info, e, logType);
        }
    }
}
