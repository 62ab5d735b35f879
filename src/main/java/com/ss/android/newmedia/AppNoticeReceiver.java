/*
 * Passes each broadcast it receives to the shared AppContext instance, and logs and swallows any
 * Exception so it never leaves onReceive.
 */
package com.ss.android.newmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.common.util.Logger;
import com.ss.android.essay.base.app.AppContext;

public class AppNoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive( Context context, Intent intent ) {
        try {
            AppContext.getInstance().onAppNoticeReceived( context, intent );
        } catch ( Exception e ) {
            Logger.d( "AppNoticeReceiver", "exception " + e );
        }
    }
}
