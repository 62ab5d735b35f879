/*
 * A background service that takes push-related intents and sends each one, by its action, to the
 * badge helper, the push client, the register-result recorder, the message cache or the
 * PushMessageListener held by PushManager.instance. Each intent reaches onHandleIntent, which
 * calls dispatchMessage. There a badge update is tried first, and every later branch is skipped
 * while the shared settings report notifications disabled. PushManager.init must have stored
 * settings and a listener before intents arrive, because dispatchMessage reads both from the
 * singleton. Failures are printed or dropped, so an intent that fails does not stop the service.
 */
package com.ss.android.newmedia.message;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.base.ServiceLifecycle;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.redbadge.RedBadgeHelper;
import com.ss.android.pushmanager.client.PushClient;

import java.util.List;

public class MessageHandler extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final Uri messagesUri = Uri.parse("content://com.ss.android.newmedia.message/messages");
    
    public MessageHandler() {
        super("MessageHandler");
    }
    
    @Override
    public void onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 138, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 138, new Class[0], Void.TYPE);
            return;
        }
        super.onCreate();
        // Every Throwable from the lifecycle observer or the cache is swallowed, so creation
        // itself does not fail. Calling getInstance with the service as context sets up the
        // MessageCache singleton early; its return value is not used here.
        try {
            ServiceLifecycle.Observer observer = ServiceLifecycle.getObserver();
            if (observer != null) {
                observer.onServiceCreate(this);
            }
            MessageCache.getInstance(this);
        } catch (Throwable unused) {
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        if (PatchProxy.isSupport(new Object[]{intent, new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 139, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{intent, new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 139, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // super still queues the intent for onHandleIntent. Its return value is replaced by
        // START_NOT_STICKY, so a service the system kills is not restarted just to get intents
        // back.
        super.onStartCommand(intent, i, i2);
        return Service.START_NOT_STICKY;
    }

    private void dispatchMessage(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 140, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 140, new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        // A null context or intent ends the dispatch before either the badge or the listener is
        // touched.
        if (context == null || intent == null) {
            return;
        }
        // The badge update runs before the notify check, so badges still change while
        // notifications are off. Its failures are printed and do not stop the rest of the
        // dispatch.
        try {
            if ("com.ss.android.redbadge.message".equals(intent.getAction())) {
                String stringExtra = intent.getStringExtra("message_data");
                RedBadgeHelper instance = RedBadgeHelper.getInstance(this);
                instance.updateBadge(stringExtra);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The settings are read outside any try block. If init never stored settings, the
        // exception leaves this method and is swallowed in onHandleIntent.
        if (!PushManager.instance.getSettings().isNotifyEnabled()) {
            Logger.i("MessageHandler", "notify enable = " + PushManager.instance.getSettings().isNotifyEnabled());
            return;
        }
        try {
            String action = intent.getAction();
            
            if ("com.ss.android.message".equals(action)) {
                // PushClient pulls the payload out of the intent; a null or empty result is
                // dropped rather than passed to the listener.
                String message = PushClient.getInstance().parseMessage(intent);
                if (!StringUtils.isEmpty(message)) {
                    Logger.d("MessageHandler", "message received, msg is: "+message);
                    PushManager.instance.getListener().onNotificationData(context, message);
                }
            } else if ("com.ss.android.xiaomi.message".equals(action) || "com.ss.android.umeng.message".equals(action) || "com.ss.android.gcm.message".equals(action) 
                    || "com.ss.android.hw.message".equals(action) || "com.ss.android.mz.message".equals(action) || "com.ss.android.aliyun.message".equals(action)
                    || "com.ss.android.getui.message".equals(action))
            {
                // The seven channel actions share one set of extras. message_type picks the
                // branch, message_obj carries the payload or register data, message_from is the
                // channel id, and message_extra goes to the listener as its nid argument. A
                // missing type reads as -1 and matches no branch.
                int intExtra2 = intent.getIntExtra("message_type",-1);
                String stringExtra3 = intent.getStringExtra("message_obj");
                int intExtra3 = intent.getIntExtra("message_from", -1);
                String stringExtra4 = intent.getStringExtra("message_extra");
                if(intExtra2 == 1){
                    // Type 1 is a live message, delivered with the application context and cache
                    // set to false.
                    PushManager.instance.getListener().onMessageReceived(getApplicationContext(),intExtra2,stringExtra3,intExtra3,stringExtra4,false);
                }else if(intExtra2 == 0){
                    try{
                        // Type 0 is a successful registration. The push client is told first, with
                        // the app version name and channel. If onRegistered throws, recordSuccess
                        // is skipped and the error is ignored.
                        PushClient.getInstance().onRegistered(context, PushManager.instance.getSettings().getAppVersionName(), intExtra3);
                        PushRegisterResultHandler.getInstance().recordSuccess(context, intExtra3, stringExtra3);
                    }catch(Throwable t){}
                }else if(intExtra2 == 2){
                    try{
                        // Type 2 records a registration failure for the channel, with the payload.
                        // Any other type value is ignored.
                        PushRegisterResultHandler.getInstance().recordFailure(context, intExtra3, stringExtra3);
                    }catch(Throwable t){}
                }
            }else if("com.ss.android.newmedia.message.cache.action".equals(action)){
                // Replays every cached item to the listener with cache set to true and skips null
                // entries. This branch does not remove items from the cache.
                List<MessageCache.CacheItem> cacheItems = MessageCache.getInstance(this).getMessages();
                if(cacheItems != null && !cacheItems.isEmpty()){
                    for(MessageCache.CacheItem cacheItem : cacheItems){
                        if (cacheItem != null) {
                            if (Logger.debug()) {
                                Logger.d("MessageHandler", "cache messageObj = " + cacheItem.toString());
                            }
                            PushManager.instance.getListener().onMessageReceived(getApplicationContext(), cacheItem.type, cacheItem.message, cacheItem.from, cacheItem.extra, true);
                        }
                    }
                }
            }else if("com.ss.android.newmedia.message.notify.delete.action".equals(action)){
                // A missing id extra reads as 0, and that 0 is still passed to deleteMessage.
                int id = intent.getIntExtra("id",0);
                MessageCache.getInstance(this).deleteMessage(id);
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven by start intents.
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 141, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 141, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        if (Logger.debug()) {
            Logger.d("MessageHandler", "onHandleIntent");
        }
        // Runs on the IntentService worker thread, one intent at a time. Any Throwable from
        // dispatch is swallowed here, including one thrown outside its own try blocks.
        try {
            dispatchMessage(this, intent);
        } catch (Throwable unused) {
        }
    }
}
