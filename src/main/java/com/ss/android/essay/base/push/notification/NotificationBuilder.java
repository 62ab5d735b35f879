/*
 * Turns a push notification into an in-app toast instead of building a system notification: the
 * setters keep only the notification id, the content text and the content intent. Callers chain
 * the setters, each returning this, before show(), because show() reads whatever fields are set at
 * that moment; an unset id is 0 and unset text or intent is null. show() reports the id to
 * MessageManager and refreshes it, shows the toast through FollowedLivingToastManager, then runs
 * the base show().
 */
package com.ss.android.essay.base.push.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.push.FollowedLivingToastManager;
import com.ss.android.newmedia.message.MessageManager;

public class NotificationBuilder extends PushNotificationBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = NotificationBuilder.class.getSimpleName();

    private Intent intent;
    private String subText;
    private int notifyId;

    NotificationBuilder(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // When PatchProxy reports a replacement for this method, the call is dispatched there and
        // the body below is skipped; every method here opens with the same guard.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2433, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2433, new Class[0], Void.TYPE);
            return;
        }
        MessageManager.getInstance(context).onNotify(notifyId);
        MessageManager.getInstance(context).refresh();
        FollowedLivingToastManager.getInstance().show(subText, this.intent, notifyId);
        super.show();
    }

    @Override
    public PushTask setContentIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public PushTask setContent2(CharSequence title, CharSequence text, Bitmap bitmap, boolean flag) {
        if (PatchProxy.isSupport(new Object[]{title, text, bitmap, new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2434, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{title, text, bitmap, new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2434, new Class[]{CharSequence.class, CharSequence.class, Bitmap.class, Boolean.TYPE}, PushTask.class);
        } else {
            if (text != null) {
                this.subText = text.toString();
            }

            return this;
        }
    }

    /**
     * Lights and a delete intent have no meaning for a toast, so these setters only keep the chain
     * going.
     */
    @Override
    public PushTask setLights(int first, int second, int third) {
        return this;
    }

    @Override
    public PushTask setDeleteIntent(Intent targetIntent) {
        return this;
    }

    @Override
    public PushTask setId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }
}
