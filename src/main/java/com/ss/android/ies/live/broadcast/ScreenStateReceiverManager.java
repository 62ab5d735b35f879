/*
 * Tracks screen-on, screen-off and user-present broadcasts for one listener. The constructor
 * builds a single ScreenReceiver. setListener stores the listener and registers that receiver with
 * the context for the three actions. The receiver's onReceive then maps each action to the
 * matching ScreenStateListener callback, reading the listener field it shares with the manager on
 * every broadcast. A null context turns registration and unregistration into no-ops.
 */
package com.ss.android.ies.live.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScreenStateReceiverManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * May be null; then nothing is registered or unregistered.
     */
    private Context context;
    /**
     * Created once in the constructor, so the same instance is used to register and to unregister.
     */
    private ScreenReceiver receiver;
    private ScreenStateListener listener;

    /**
     * Each call registers the receiver with the context again, in addition to replacing the
     * listener.
     */
    public void setListener(ScreenStateListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 6180, new Class[]{ScreenStateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 6180, new Class[]{ScreenStateListener.class}, Void.TYPE);
            return;
        }
        this.listener = listener;
        registerReceiver();
    }

    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6181, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6181, new Class[0], Void.TYPE);
        } else {
            unregisterReceiver();
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Latest action received, read only inside onReceive to choose the callback.
         */
        private String lastAction = null;

        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, 6179, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, 6179, new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            this.lastAction = intent.getAction();
            // setListener(null) still registers the receiver, but every broadcast is then dropped
            // here.
            if (ScreenStateReceiverManager.this.listener != null) {
                if (Intent.ACTION_SCREEN_ON.equals(this.lastAction)) {
                    ScreenStateReceiverManager.this.listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(this.lastAction)) {
                    ScreenStateReceiverManager.this.listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(this.lastAction)) {
                    ScreenStateReceiverManager.this.listener.onUserPresent();
                }
            }
        }
    }

    /**
     * For a receiver registered on a context without a handler, these callbacks run on the main
     * thread.
     */
    public interface ScreenStateListener {
        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }


    public ScreenStateReceiverManager(Context context) {
        this.context = context;
        this.receiver = new ScreenReceiver();
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, so registration is
     * done in code with an IntentFilter.
     */
    private void registerReceiver() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6183, new Class[0], Void.TYPE)) {
            if (this.context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                this.context.registerReceiver(this.receiver, filter);
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6183, new Class[0], Void.TYPE);
        }
    }

    /**
     * The receiver must currently be registered, because Context.unregisterReceiver throws
     * IllegalArgumentException otherwise.
     */
    private void unregisterReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6184, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6184, new Class[0], Void.TYPE);
        } else if (this.context != null) {
            this.context.unregisterReceiver(this.receiver);
        }
    }
}
