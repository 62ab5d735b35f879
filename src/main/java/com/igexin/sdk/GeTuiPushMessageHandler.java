/*
 * Receives GeTui SDK broadcasts and turns them into push reports for the app. Every broadcast that
 * carries extras first notifies the app lifecycle listener, then stops unless PushConfig reports a
 * positive state for push type 4. The int extra "action" picks the case. 10001 parses the byte
 * payload, reports it and sends feedback for its task and message ids, then falls through to
 * 10002, which reports the client id. 10007 and 10008 only log the bundle when Logger.debug() is
 * on, and other actions do nothing beyond the action log line.
 */
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.PushStatsReporter;
import com.ss.android.common.JsonPayloadParser;
import com.ss.android.common.app.AppLifecycleHolder;
import com.ss.android.common.app.AppLifecycleListener;
import com.ss.android.common.push.PushConfig;
import com.ss.android.common.util.Logger;

import org.json.JSONObject;

public class GeTuiPushMessageHandler extends BroadcastReceiver 
{
    static final String TAG = "";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        
        // The listener is told about the push before the push-state check, so it hears of a
        // broadcast even when GeTui push is switched off.
        AppLifecycleListener applicationListener = AppLifecycleHolder.getListener();
        if (applicationListener != null) {
            applicationListener.onPushReceive(context);
        }
        
        // 4 is the GeTui push type
        if (PushConfig.getPushState(4) <= 0) {
            return;
        }

        Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
        
        switch (bundle.getInt("action"))
        {
            case 10001: 
                // 第三方透传推送消息
                if (bundle != null) {
                    if (Logger.debug()) {
                        Logger.d(TAG, bundle.toString());
                    }
                }
                try {
                      // A payload that parses to null is not reported, but the feedback below is
                      // still sent. A Throwable here is printed, and execution still falls through
                      // to the client id report.
                      JSONObject msg = JsonPayloadParser.parse(bundle.getByteArray("payload"), true);
                      if (msg != null) {
                          PushStatsReporter.report(1, msg.toString(), 4);
                      }
                      // Missing taskid or messageid extras come back as null and are passed to the
                      // SDK as they are.
                      String taskId = bundle.getString("taskid");
                      String messageId = bundle.getString("messageid");
                      
                      PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
                    
                } catch (Throwable e) {
                    e.printStackTrace();
                }             
                // no break: the client id is reported for this action as well
            case 10002:
                if (bundle != null) {
                    if (Logger.debug()) {
                        Logger.d(TAG, bundle.toString());
                    }
                }
                try {
                    String clientId = bundle.getString("clientid");
                    // Any Throwable from reading or reporting the client id is dropped, so the
                    // receiver never fails on this step.
                    PushStatsReporter.report(0, clientId, 4);
                } catch (Throwable e) {
                    // ignored
                }
            	break;
            case 10007:
                if (bundle != null) {
                    if (Logger.debug()) {
                        Logger.d(TAG, bundle.toString());
                    }
                }                
            	break;
            case 10008:
                if (bundle != null) {
                    if (Logger.debug()) {
                        Logger.d(TAG, bundle.toString());
                    }
                }                
            	break;
            default:
                break;
        }
	}
	
}
