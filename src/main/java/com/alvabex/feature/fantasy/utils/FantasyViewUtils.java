/*
 * Two static helpers tie the feature's UI to host services. One shows or hides an entry view based
 * on the feature's enabled flag and the host's night-mode flag. The other shows a host
 * confirmation dialog; its confirming click hands an empty ConfigResult to the host's
 * ConfigListener.
 */
package com.alvabex.feature.fantasy.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.forecast.ForecastCallback;
import com.alvabex.feature.fantasy.host.ConfigListener;
import com.alvabex.feature.fantasy.host.ConfigResult;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.HostDelegate;

public class FantasyViewUtils {

    public static void setEntryVisibility(View view) {
        if (view == null) {
            return;
        }
        // The view is VISIBLE only when all three conditions hold: the feature state is enabled, a
        // host bridge exists, and isNightMode() returns true. Any other combination, including a
        // missing bridge, gives GONE.
        if (FantasyState.getInstance().isEnabled()) {
            HostBridge hostBridge = FantasyHost.getHostBridge();

            if (hostBridge != null && hostBridge.isNightMode()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void confirmLogout(ForecastCallback callback, Context context) {
        // Nothing is shown unless both arguments are non-null and the host supplies a delegate.
        if (callback != null && context != null) {
            HostDelegate hostDelegate = FantasyHost.getHostDelegate();
            if (hostDelegate != null) {
                hostDelegate.showConfirmDialog(context, null, context.getString(R.string.fantasy_logout_tip), "取消", "退出", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is looked up at click time, not when the dialog is built,
                        // so whichever ConfigListener is registered when the user confirms
                        // receives the call.
                        ConfigListener listener = FantasyHost.getListener();
                        if (listener != null) {
                            // The logout request runs from the dialog click listener. The empty ConfigResult
                            // means its outcome is ignored.
                            listener.onConfigReceived(new ConfigResult() {
                            });
                        }
                    }
                }, true);
            }
        }
    }
}
