/*
 * Loads LiveSettings from the settings endpoint, either synchronously with fetchSettings or in the
 * background with fetch. fetch runs fetchSettings through TaskManager and passes a main-looper
 * Handler whose handleMessage treats msg.obj as the outcome. An Exception goes to onFailure and
 * anything else to onSuccess. Set the callback before results arrive, because while it is null
 * they are dropped.
 */
package com.ss.android.ies.live.sdk.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.ies.loader.callback.LoadCallback;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.model.LiveSettings;

import java.util.concurrent.Callable;

public class SettingsFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static LiveSettings fetchSettings(Class<? extends LiveSettings> cls) throws Exception {
        if (PatchProxy.isSupport(new Object[]{cls}, null, changeQuickRedirect, true, 7462, new Class[]{Class.class}, LiveSettings.class)) {
            return (LiveSettings) PatchProxy.accessDispatch(new Object[]{cls}, null, changeQuickRedirect, true, 7462, new Class[]{Class.class}, LiveSettings.class);
        } else {
            // Parses the response into the given LiveSettings subclass; any exception propagates
            // to the caller.
            return ApiClient.executeForObject("https://live.example/api/settings/", cls);
        }
    }

    /** Told of a fetch's settings (onSuccess) or its failure (onFailure), on the main thread. */
    private LoadCallback<Object> callback;

    public void setCallback(LoadCallback<Object> callback) {
        this.callback = callback;
    }

    /** Fetches the settings into cls in the background and tells the callback. */
    public void fetch(final Class<? extends LiveSettings> cls) {
        // Each fetch makes a new Handler on the main looper, so the callback runs on the UI thread
        // whichever thread called fetch.
        TaskManager.inst().commit(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The callback is read when the message is handled, not when fetch was called, so
                // a later setCallback still receives the result.
                if (callback == null) {
                    return;
                }
                if (msg.obj instanceof Exception) {
                    callback.onFailure((Exception) msg.obj);
                } else {
                    callback.onSuccess(msg.obj);
                }
            }
        }, new Callable<LiveSettings>() {
            @Override
            public LiveSettings call() throws Exception {
                return fetchSettings(cls);
            }
        }, 0);
    }
}
