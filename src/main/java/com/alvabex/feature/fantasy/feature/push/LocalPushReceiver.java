/*
 * Receives the local pop broadcasts that LocalPushService sends, either straight from its handler
 * or through an alarm, and turns each one into a host notification. The item is rebuilt from its
 * JSON, and its time for today is checked in order: against times already handled in this process,
 * against a ten-minute lateness limit, and against the user type. Only after those checks is the
 * host bridge asked to schedule it. Every path with a parsed item restarts LocalPushService so the
 * next item gets scheduled.
 */
package com.alvabex.feature.fantasy.feature.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;

import java.util.HashSet;
import java.util.Set;

public class LocalPushReceiver extends BroadcastReceiver {
    private static final String TAG = LocalPushReceiver.class.getSimpleName();
    /**
     * Keyed by today's scheduled time in milliseconds. It is static, so a repeated broadcast for
     * the same time is dropped for as long as the process lives.
     */
    private static Set<Long> scheduledIds = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            if ("com.alvabex.fantasy.action.LOCAL_POP".equals(intent.getAction())) {
                Boolean isEnable = FantasySettings.getInstance().enable.getValue();
                // With the feature disabled, the broadcast is dropped and the service is not
                // restarted.
                if (isEnable) {
                    String msg = intent.getStringExtra("com.alvabex.fantasy.arg.MSG");
                    Logger.i(TAG, "receive: " + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        PopItem popItem = PopItem.fromJsonString(msg);
                        if (popItem != null) {
                            long scheduledTime = popItem.getScheduledTime();
                            // Already handled, so the receiver only restarts the service, which
                            // moves on to a later item.
                            if (scheduledIds.contains(scheduledTime)) {
                                Logger.w(TAG, "pop item has schedule: " + popItem.rawJson);
                                startLocalPushService(context);
                            } else {
                                //调度时间已过去超过10分钟，则不调度
                                if (System.currentTimeMillis() - scheduledTime > 10 * 60 * 1000) {
                                    Logger.w(TAG, "超出调度时间间隔 10分钟" + popItem.rawJson);
                                    startLocalPushService(context);
                                    return;
                                }
                                // Recorded before the user-type check, so a skipped type-1 item
                                // also counts as handled.
                                scheduledIds.add(scheduledTime);
                                // userType defaults to 1 when the JSON leaves it out, so such
                                // items are shown only once hasRequestIndex is positive.
                                if (popItem.userType == 1 && !FantasySettings.getInstance().hasRequestIndex.isPositive()) {
                                    Logger.w(TAG, "skip user type 1");
                                    startLocalPushService(context);
                                    return;
                                }
                                HostBridge hostBridge = FantasyHost.getHostBridge();
                                // Without a host bridge nothing is shown, but the time stays
                                // marked and the service is still restarted.
                                if (hostBridge != null) {
                                    hostBridge.scheduleNotification(popItem);
                                }
                                startLocalPushService(context);
                            }
                        } else {
                            Logger.w(TAG, "local pop item null");
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures to start the service are logged instead of escaping from onReceive.
     */
    private void startLocalPushService(Context context) {
        try {
            Intent service = new Intent(context, LocalPushService.class);
            context.startService(service);
        } catch (Throwable e) {
            Logger.throwException(e);
        }
    }
}
