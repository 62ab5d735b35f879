/*
 * Adapts the GeTui push SDK to the app's PushChannel interface, and each method does nothing
 * unless it gets a non-null context and a push config of 4. Registering initializes the SDK's
 * PushManager and then turns push on. Alias binding logs the SDK's boolean result. Unregistering
 * turns push off and stops the SDK service, but only when the SDK reports that push is on.
 * Register and unregister swallow any Throwable from the SDK, so a failing SDK call never reaches
 * the caller.
 */
package com.igexin.sdk;

import android.content.Context;

import com.ss.android.common.PushChannel;
import com.ss.android.common.util.Logger;

public class GeTuiPushAdapter implements PushChannel {

    @Override
    public void registerPush(Context context, int pushConfig) {
        if (context == null) {
            return;
        }
        
        // 4 is the GeTui push type
        if (pushConfig == 4) {
            if (Logger.debug()) {
                Logger.d("", "registerGeTuiPush");
            }
            
            try {
                // Initialize runs before turnOnPush, and both get the application context, so the
                // SDK keeps the application-wide context whatever kind of context the caller
                // passed.
                PushManager.getInstance().initialize(context.getApplicationContext());
                PushManager.getInstance().turnOnPush(context.getApplicationContext());
            } catch (Throwable e) {
                // ignored
            }
        }

    }
    
    @Override
    public void setAlias(Context context, String alias, int pushConfig) {
        if (context == null) {
            return;
        }
        
        if (pushConfig == 4) {
            if (Logger.debug()) {
                Logger.d("", "setAlias");
            }
            
            boolean ret = PushManager.getInstance().bindAlias(context, alias);
            if (Logger.debug()) {
                Logger.d("", "setAlias " + alias + " " + String.valueOf(ret));
            }
        }

    }

    @Override
    public void unregisterPush(Context context, int pushConfig) {
        if (context == null) {
            return;
        }
        
        if (pushConfig == 4) {
            if (Logger.debug()) {
                Logger.d("", "unregisterGeTuiPush");
            }
            try {
                boolean isOn = PushManager.getInstance().isPushTurnedOn(context.getApplicationContext());
                if (Logger.debug()) {
                    Logger.d("", "isPushTurnedOn = " + String.valueOf(isOn));
                }

                // When push is already off, both calls are skipped, so a second unregister does
                // nothing beyond logging.
                if (isOn) {
                    PushManager.getInstance().turnOffPush(context.getApplicationContext());
                    PushManager.getInstance().stopService(context.getApplicationContext());
                }
            } catch (Throwable e) {
                // ignored
            }       
        }
    }
}
