/*
 * Runnable that sets up the Gecko client and starts an update. It is built with the access key,
 * channel and bundle it needs. run() registers the device identity first, then builds a client for
 * the bundle and the EssayOfflineConfig channel, adds one extra channel, and triggers the update.
 * Any failure is swallowed, so the caller's thread is never interrupted.
 */
package com.ss.android.essay.base.app;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.GeckoNetworkImpl;
import com.ss.android.essay.module.web.EssayOfflineConfig;

import java.util.concurrent.TimeUnit;

public class GeckoInitTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseApplication app;
    final String accessKey;
    final String channel;
    final String bundle;

    GeckoInitTask(BaseApplication app, String accessKey, String channel, String bundle) {
        this.app = app;
        this.accessKey = accessKey;
        this.channel = channel;
        this.bundle = bundle;
    }
    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 423, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 423, new Class[0], Void.TYPE);
            return;
        }
        try {
            String did = AppLogProxy.getInstance().getDeviceId();
            // A null or empty device id becomes "", so GeckoClient.init never receives null.
            if (TextUtils.isEmpty(did)) {
                did = "";
            }
            // init is called before the builder, so the key, channel and device id are registered
            // before any client exists.
            com.bytedance.ies.geckoclient.GeckoClient.init(this.accessKey, this.channel, did);
            // Connect and read timeouts are both 60 seconds. startUpdate gets an empty array.
            com.bytedance.ies.geckoclient.GeckoClient.builder(this.app, this.bundle, EssayOfflineConfig.geckoChannel)
                    .setNetwork(new GeckoNetworkImpl()).setConnectTimeout(60, TimeUnit.SECONDS)
                    .setReadTimeout(60, TimeUnit.SECONDS).addChannel(new com.bytedance.ies.geckoclient.GeckoChannel("neihan_app_falcon"))
                    .build().startUpdate(new String[0]);
        } catch (Exception e) {
            // Any exception is printed and dropped. The task then ends normally with no update
            // started.
            e.printStackTrace();
        }
    }
}
