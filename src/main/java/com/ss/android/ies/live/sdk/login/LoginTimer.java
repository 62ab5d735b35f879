/*
 * Schedules a delayed LoginEvent on a WeakHandler that routes back to this object's handleMsg.
 * startTimer clears anything pending and, unless skipping is set or the login helper reports
 * enabled, queues message 1 for 180000 ms. stopTimer clears the queue, and cancelling a dialog
 * this object listens to restarts the timer. When the message fires, a LoginEvent carrying true
 * and the current user's banned flag is posted on the default EventBus.
 */
package com.ss.android.ies.live.sdk.login;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.login.event.LoginEvent;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import de.greenrobot.event.EventBus;

public class LoginTimer implements DialogInterface.OnCancelListener, WeakHandler.MessageHandler {
    private boolean skipTimer;
    public static ChangeQuickRedirect patchRedirect;
    private Handler handler = new WeakHandler(this);
    private boolean timerStarted = false;

    public void startTimer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9053, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9053, new Class[0], Void.TYPE);
            return;
        }
        // Clearing first means repeated calls restart the 180000 ms delay instead of stacking
        // several events.
        handler.removeCallbacksAndMessages(null);
        if (!skipTimer) {
            if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
                // posts a login event after three minutes if the user is still not logged in
                handler.sendEmptyMessageDelayed(1, 180000);
                timerStarted = true;
            }
        }
    }

    public void stopTimer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9054, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9054, new Class[0], Void.TYPE);
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void setSkipTimer(boolean skipTimer) {
        // Only startTimer reads this flag, so it affects the next start and does not cancel a
        // message already queued.
        this.skipTimer = skipTimer;
    }

    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 9055, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 9055, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Other what codes are ignored; 1 is the only code this class sends.
        if (message.what == 1) {
            Logger.d("jiabujia:", "LoginEvent_TimeHelper");
            EventBus.getDefault().post(new LoginEvent(true, CurrentUserManager.getInstance().isIdBanned()));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 9056, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 9056, new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        // Cancelling the dialog goes through the same checks as startTimer, including the skip
        // flag.
        startTimer();
    }
}
