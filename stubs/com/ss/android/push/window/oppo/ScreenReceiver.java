/*
 * Stand-in for the maker's push library class com.ss.android.push.window.oppo.ScreenReceiver (the
 * screen-state receiver of the in-front push window; not available). When the screen goes off, the
 * window shown last (OppoPushSettings.showWindow) is hidden, so it does not stay over the lock screen.
 */
package com.ss.android.push.window.oppo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            OppoPushSettings.getInstance(context).hideWindow();
        }
    }
}
