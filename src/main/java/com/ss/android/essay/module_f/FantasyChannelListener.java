/*
 * Connects the websocket channel SDK's callbacks to the app. It logs connection state changes,
 * passes heartbeat and ack payloads to FantasyLiveManager, and asks the plugin framework whether
 * the channel's native plugin is loaded. The constructor registers a plugin-status listener. That
 * listener sends a local broadcast when the plugin reports status 2, but only if no connection
 * state has arrived yet. Whichever comes first, the first connection state or the first matching
 * install status, unregisters the listener and sets the field to null, so later events take no
 * part in the broadcast decision.
 */
package com.ss.android.essay.module_f;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.plugin.core.PluginManager;
import com.alvabex.fantasy.common.wschannel.callback.WsChannelCallback;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.fantasy.common.wschannel.model.FantasyConnectionState;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.plugin.NoOpSaveUListener;
import com.ss.android.saveu.PluginCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Handles the Fantasy websocket channel callbacks and announces the installation of its plugin.
 */
public class FantasyChannelListener implements WsChannelCallback {
    /**
     * Robust patch hook: when a patch is registered for a method, PatchProxy.isSupport returns
     * true and the call is sent to accessDispatch, skipping the method body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Set on the first connection-state callback and never cleared; once it is true, a later
     * install status sends no broadcast.
     */
    private final AtomicBoolean stateReported = new AtomicBoolean();
    /**
     * The application context is kept rather than the caller's, so a listener that outlives the
     * caller does not hold an Activity.
     */
    private final Context appContext;
    /**
     * Nulled right after removal, and both removal sites check for null first, so removeListener
     * is never given null.
     */
    private PluginCallback pluginListener = new NoOpSaveUListener() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onPluginStatusChanged(String pluginPkg, int progress, int status, String msg) {
            if (PatchProxy.isSupport(new Object[]{pluginPkg, new Integer(progress), new Integer(status), msg}, this, quickRedirect, false, 6508, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{pluginPkg, new Integer(progress), new Integer(status), msg}, this, quickRedirect, false, 6508, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
                return;
            }
            // Only status 2 for this exact package acts; any other package or status leaves the
            // listener registered and waiting.
            if ("com.alvabex.fantasy.common.wschannel.so_plugin".equals(pluginPkg) && status == 2) {
                if (!stateReported.get()) {
                    // LocalBroadcastManager delivers within this process only; receivers must
                    // register for this exact action string.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                            new Intent("com.alvabex.action_FANTASY_CHANNEL_PLUGIN_INSTALLED"));
                }
                // The listener unregisters itself whether or not the broadcast went out.
                if (pluginListener != null) {
                    com.ss.android.essay.module.plugin.PluginManager.removeListener(pluginListener);
                    pluginListener = null;
                }
            }
        }
    };

    public FantasyChannelListener(Context context) {
        appContext = context.getApplicationContext();
        com.ss.android.essay.module.plugin.PluginManager.addListener(pluginListener);
    }

    @Override
    public void onConnectionStateChanged(FantasyConnectionState state, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[]{state, extra}, this, quickRedirect, false, 6505, new Class[]{FantasyConnectionState.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state, extra}, this, quickRedirect, false, 6505, new Class[]{FantasyConnectionState.class, JSONObject.class}, Void.TYPE);
            return;
        }
        // A null state is logged as the text "null" rather than throwing.
        Logger.d("FantasyChannelSdk", state == null ? "null" : state.name());
        // Any state, null included, counts as reported and suppresses the install broadcast from
        // then on.
        stateReported.set(true);
        if (pluginListener != null) {
            com.ss.android.essay.module.plugin.PluginManager.removeListener(pluginListener);
            pluginListener = null;
        }
    }

    @Override
    public void onChannelMessage(FantasyChannelMsg msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 6506, new Class[]{FantasyChannelMsg.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 6506, new Class[]{FantasyChannelMsg.class}, Void.TYPE);
            return;
        }
        if (msg == null) return;

        // Dispatch is on the (service, method) pair: (9, 9) goes to heartbeat handling and (9, 10)
        // to ack handling, both with the raw payload; (9001, 1) and every other pair do nothing.
        if (9 == msg.getService() && 9 == msg.getMethod()) {
            FantasyLiveManager.getInstance().onReceiveHeartBeatData(msg.getPayload());
        } else if (9001 == msg.getService() && 1 == msg.getMethod()) {
            // this message is ignored
        } else if (9 == msg.getService() && 10 == msg.getMethod()) {
            FantasyLiveManager.getInstance().onReceiveAck(msg.getPayload());
        }
    }

    @Override
    public boolean isPluginInstalled(String pkgName) {
        if (PatchProxy.isSupport(new Object[]{pkgName}, this, quickRedirect, false, 6507, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{pkgName}, this, quickRedirect, false, 6507, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // The plugin package is fixed, and the queried name is passed as the second argument; the
        // answer comes from the framework's loaded-plugin state.
        return PluginManager.checkPluginLoaded("com.alvabex.fantasy.common.wschannel.so_plugin", pkgName);
    }
}
