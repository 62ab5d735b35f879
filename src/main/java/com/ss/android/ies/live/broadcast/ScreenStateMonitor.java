/*
 * Watches screen-on, screen-off and unlock broadcasts and passes each to a ScreenStateListener.
 * setListener both stores the listener and registers the receiver on the given context, and
 * release unregisters it. The two calls must therefore be paired, and release must come after
 * setListener.
 */
package com.ss.android.ies.live.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 监听亮屏、灭屏和解锁广播
 */
public class ScreenStateMonitor {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A single receiver instance is created up front so that release unregisters the same object
     * that setListener registered.
     */
    private ScreenReceiver2 receiver;
    private Context context;
    private ScreenStateListener listener;

    public interface ScreenStateListener {
        void onScreenOn();
        void onScreenOff();
        void onUserPresent();
    }
    public ScreenStateMonitor(Context context){
        this.context = context;
        // Nothing is registered yet; broadcasts only start arriving after setListener.
        receiver = new ScreenReceiver2();
    }

    public void setListener(ScreenStateListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 7122, new Class[]{ScreenStateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 7122, new Class[]{ScreenStateListener.class}, Void.TYPE);
            return;
        }
        this.listener = listener;
        // These screen broadcasts reach only receivers registered in code, so registration happens
        // here rather than in a manifest. Each call registers again.
        registerReceiver();
    }

    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7123, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7123, new Class[0], Void.TYPE);
        } else {
            // Android throws IllegalArgumentException if this receiver was never registered, so
            // only call release after setListener.
            unregisterReceiver();
        }
    }

    private class ScreenReceiver2 extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * lastAction is overwritten on every broadcast and used only for the dispatch below.
         */
        private String lastAction=null;
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 7121, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 7121, new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            this.lastAction=intent.getAction();
            // With no listener set, broadcasts are still received but ignored. Actions other than
            // the three filtered ones cannot reach this point.
            if(listener!=null){
                if(Intent.ACTION_SCREEN_ON.equals(lastAction)){
                    listener.onScreenOn();
                }
                else if(Intent.ACTION_SCREEN_OFF.equals(lastAction)){
                    listener.onScreenOff();
                }
                else if(Intent.ACTION_USER_PRESENT.equals(lastAction)){
                    listener.onUserPresent();
                }
            }

        }
    }

    private void registerReceiver(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7125, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7125, new Class[0], Void.TYPE);
            return;
        }
        // With a null context, nothing is registered and no callbacks ever fire.
        if(context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7126, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7126, new Class[0], Void.TYPE);
            return;
        }
        // This is the same null guard as registration, so a null context makes release a no-op.
        if(context != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
