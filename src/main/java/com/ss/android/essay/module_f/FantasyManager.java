/*
 * Holds the process-wide entry point of the fantasy feature: the host calls initialize to store
 * its delegate and start the channel dispatcher and host bridge, pushes settings JSON through
 * onConfigReceived, and opens the screen through openFantasy. The stored delegate is the only
 * instance state. HttpUtils reads it through getConfig to obtain its HTTP clients, so requests
 * made before a non-null delegate is supplied return nothing.
 */
package com.ss.android.essay.module_f;

import android.app.Application;
import android.content.Context;

import com.alvabex.feature.fantasy.FantasyActivity;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.fantasy.common.wschannel.event.ChannelEventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_f.FantasyDelegate;
import com.ss.android.essay.mi_f.FantasyService;

import org.json.JSONObject;

public class FantasyManager implements FantasyService {

    /**
     * Each public method first asks PatchProxy whether a patch covers it; if so, the dispatched
     * result is used and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeRedirect;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FantasyManager instance;

    private FantasyDelegate config;

    public static FantasyManager getInstance() {

        if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 6501, new Class[0], FantasyManager.class)) {
            return (FantasyManager) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 6501, new Class[0], FantasyManager.class);
        }
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (FantasyManager.class) {
                if (instance == null) {
                    instance = new FantasyManager();
                }
            }
        }
        return instance;
    }

    private FantasyManager() {

    }

    /**
     * Package-private; returns null until initialize has been given a non-null delegate.
     */
    FantasyDelegate getConfig() {

        return config;
    }

    @Override
    public void initialize(Application app, boolean channelListener, boolean openMeta, FantasyDelegate config) {

        if (PatchProxy.isSupport(new Object[]{app, new Byte(channelListener ? (byte) 1 : (byte) 0), new Byte(openMeta ? (byte) 1 : (byte) 0), config}, this, changeRedirect, false, 6502, new Class[]{Application.class, boolean.class, boolean.class, FantasyDelegate.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{app, new Byte(channelListener ? (byte) 1 : (byte) 0), new Byte(openMeta ? (byte) 1 : (byte) 0), config}, this, changeRedirect, false, 6502, new Class[]{Application.class, boolean.class, boolean.class, FantasyDelegate.class}, Void.TYPE);
            return;
        }

        // A null delegate keeps whatever an earlier call stored, so a later call cannot clear it.
        if (config != null) {
            this.config = config;
        }
        // The channel dispatcher starts when either flag is set. With openMeta true, FantasyHost
        // is also initialised, after the dispatcher.
        if (channelListener || openMeta) {
            ChannelEventDispatcher.getInstance().init(app, new FantasyChannelListener(app));
        }
        if (openMeta) {
            FantasyHost.init(app, new FantasyHostService(), new FantasyShareAdapter());
        }
    }

    @Override
    public void onConfigReceived(JSONObject settingInfo) {

        if (PatchProxy.isSupport(new Object[]{settingInfo}, this, changeRedirect, false, 6503, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{settingInfo}, this, changeRedirect, false, 6503, new Class[]{JSONObject.class}, Void.TYPE);
        } else {
            FantasySettings.getInstance().applyJson(settingInfo);
        }
    }

    @Override
    public void openFantasy(Context context, long groupId, String from) {

        if (PatchProxy.isSupport(new Object[]{context, new Long(groupId), from}, this, changeRedirect, false, 6504, new Class[]{Context.class, long.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(groupId), from}, this, changeRedirect, false, 6504, new Class[]{Context.class, long.class, String.class}, Void.TYPE);
        } else {
            FantasyActivity.start(context, groupId, from);
        }
    }
}
