package com.ss.android.saveu;

import android.content.Context;

/**
 * The plugin system's state in this process: the callback that reports plugin events (set by the
 * app at start).
 */
public class SaveuManager {
    private static volatile SaveuManager instance;

    private final Context context;
    private volatile PluginStatCallback statCallback;

    private SaveuManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SaveuManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SaveuManager.class) {
                if (instance == null) {
                    instance = new SaveuManager(context);
                }
            }
        }
        return instance;
    }

    /** Starts the plugin updater (SaveUService): the update check and the downloads it lists. */
    public void start() {
        SaveUService.getInstance(context).start();
    }

    public Context getContext() {
        return context;
    }

    public void setStatCallback(PluginStatCallback callback) {
        this.statCallback = callback;
    }

    /** The reporter of plugin events, or null while the app has set none. */
    public PluginStatCallback getStatCallback() {
        return statCallback;
    }
}
