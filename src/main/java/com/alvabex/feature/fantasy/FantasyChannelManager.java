/*
 * Keeps a ChannelClient connection open while at least one AbsFantasyActivity exists.
 * ActivityTracker forwards every creation and destruction here. The static set mirrors the created
 * activities that are not yet destroyed, and connected records whether connect was called. The
 * first fantasy activity created while not connected opens the connection and registers a local
 * receiver, so a later plugin-installed broadcast can try again. Destroying the last fantasy
 * activity unregisters the receiver and disconnects. openConnection reads the settings and the
 * host delegate, builds a ChannelConfig and connects, and returns quietly when any piece is
 * missing.
 */
package com.alvabex.feature.fantasy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.alvabex.fantasy.common.wschannel.client.ChannelClient;
import com.alvabex.fantasy.common.wschannel.model.ChannelConfig;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FantasyChannelManager {
    /**
     * Holds activities of every type; hasFantasyActivity scans it for fantasy screens.
     */
    private static final Set<Activity> activities = new HashSet<>();
    /**
     * Set only after connect returns; it stays false when openConnection gives up, so the next
     * fantasy activity created tries again.
     */
    private static boolean connected;

    public static void onActivityCreated(Activity activity) {
        activities.add(activity);
        if (!connected && activity instanceof AbsFantasyActivity) {
            openConnection(activity.getApplicationContext());
            // Unregistering first means a receiver left from an earlier attempt is not registered
            // a second time.
            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                    .unregisterReceiver(pluginReceiver);
            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                    .registerReceiver(pluginReceiver,
                            new IntentFilter("com.alvabex.action_FANTASY_CHANNEL_PLUGIN_INSTALLED"));
            Logger.i("FantasyChannelSdk", "try open connection onCreate");
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // The receiver is dropped once no fantasy activity is left, whether or not a connection
        // was ever opened.
        if (!hasFantasyActivity()) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(pluginReceiver);
        }
        // Disconnects only when a connect succeeded, and only after the last fantasy activity is
        // gone; destroying other activities never disconnects.
        if (connected && !hasFantasyActivity()) {
            ChannelClient.getInstance(activity.getApplicationContext()).disconnect();
            connected = false;
            Logger.i("FantasyChannelSdk", "try close connection");
        }
    }

    private static boolean hasFantasyActivity() {
        for (Activity activity : activities) {
            if (activity instanceof AbsFantasyActivity) {
                return true;
            }
        }
        return false;
    }

    private static void openConnection(Context context) {
        try {
            // Each early return below happens before connected is set, so a later call can still
            // connect.
            if (!FantasySettings.getInstance().enableFrontier.getValue()) {
                Logger.w("FantasyChannelSdk", "frontier not enabled");
                return;
            }
            List<String> frontierUrls = FantasySettings.getInstance().getFrontierUrls();
            if (frontierUrls == null || frontierUrls.isEmpty()) {
                Logger.w("FantasyChannelSdk", "frontier url empty");
                return;
            }

            HostDelegate hostDelegate = FantasyHost.getHostDelegate();
            if (hostDelegate == null) {
                Logger.w("FantasyChannelSdk", "IFantasyFoundationDepend null");
                return;
            }

            // Fixed key, product id and service pairs are combined with identity values from the
            // host delegate; every configured URL is then added in list order.
            ChannelConfig.Builder builder = new ChannelConfig.Builder();
            builder.setAppKey("YOUR_FRONTIER_APP_KEY")
                    .setProductId(90001).addService(9, 9).addService(9, 10)
                    .setAppId(hostDelegate.getAppId())
                    .setDeviceId(hostDelegate.getDeviceId())
                    .setSessionId(hostDelegate.getSessionId())
                    .setUserId(hostDelegate.getUserId())
                    .setVersionCode(hostDelegate.getVersionCode());
            for (String url : frontierUrls) {
                builder.addUrl(url);
            }
            ChannelConfig config = builder.build();
            ChannelClient.getInstance(context).connect(config);
            // This records only that connect returned without throwing; the state of the link
            // itself is not checked here.
            connected = true;
            Logger.i("FantasyChannelSdk", "try open connection");
        } catch (Throwable t) {
            if (Logger.debug()) {
                Logger.e("FantasyChannelSdk", "open error: " + Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Drops the current connection and opens a new one with freshly read settings and host values;
     * it does not check whether a fantasy activity exists, and a throwing disconnect skips the
     * reopen.
     */
    public static void reconnect(Context context) {
        try {
            ChannelClient.getInstance(context).disconnect();
            connected = false;
            openConnection(context);
        } catch (Throwable t) {
            if (Logger.debug()) {
                Logger.e("FantasyChannelSdk", Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Lets a later plugin-installed broadcast open the connection. It is registered with the first
     * fantasy activity and unregistered when the last fantasy activity is destroyed.
     */
    private static final BroadcastReceiver pluginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values are guarded before the action is compared.
            if (context == null || intent == null) {
                return;
            }
            if ("com.alvabex.action_FANTASY_CHANNEL_PLUGIN_INSTALLED".equals(intent.getAction())) {
                Logger.i("FantasyChannelSdk", "try open connection from notify");
                // connected is not checked here, so each matching broadcast calls connect again.
                FantasyChannelManager.openConnection(context);
            }
        }
    };

}
