/*
 * Sets up Fabric crash reporting with Crashlytics when the activity is created, and tags the
 * reports with the device's user identifier.
 */
package com.ss.android.essay.joke.activity;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.ss.android.common.device.DeviceInfo;
import com.ss.android.common.util.Logger;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.sdk.activity.BaseActivity;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // crash reporting is only started when the app settings switch it on
        if ( AppData.inst().getEnableFarbricLibrary() > 0 ) {
            Logger.i( "init", "init fabric" );
            // Any Throwable from starting the library is caught and printed, so a crash-reporting
            // failure never stops the activity from being created.
            try {
                Fabric.with( this, new Crashlytics() );
                Crashlytics.setUserIdentifier( DeviceInfo.getUserIdentifier() );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
