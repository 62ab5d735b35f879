/*
 * Keeps the latest WalletInfo in a lazily created singleton and answers diamond and balance
 * queries from it, returning 0 while no info has been set. refresh hands WalletRefreshTask to
 * TaskManager with a bare Handler. refreshWithCallback hands over an anonymous Callable with a
 * CallbackHandler: on a message whose what is 0, it runs WeakCallback, which posts
 * WalletChangedEvent on EventBus and then calls the caller's callback if that callback is still
 * reachable. Wallet data enters only through setWalletInfo and setDiamond.
 */
package com.bytedance.ugc.wallet.sdk.manager;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakValueReference;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.impl.WalletActivator;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * The manager for current wallet instance, which maintain the latest wallet status.
 * <p>
 * Use {@link #getWalletInfo()} to obtain current wallet info.
 */
public final class WalletManager {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile WalletManager instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The current wallet info.
     */
    private WalletInfo walletInfo;

    private WalletManager() {
    }

    public static WalletManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9126, new Class[0], WalletManager.class)) {
            return (WalletManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9126, new Class[0], WalletManager.class);
        } else {
            // The first check avoids locking once the instance exists; the second check, under the
            // class lock, stops two threads that both saw null from creating two managers.
            if (instance == null) {
                synchronized (WalletManager.class) {
                    if (instance == null) {
                        instance = new WalletManager();
                    }
                }
            }
            return instance;
        }
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        // A null argument is ignored, so once info has been set it can be replaced but never
        // cleared through this method.
        if (walletInfo == null) return;
        this.walletInfo = walletInfo;
    }

    /**
     * Update the diamond value of the current wallet.
     *
     * @param diamond The new diamond value.
     */
    public void setDiamond(int diamond) {
        if (PatchProxy.isSupport(new Object[]{new Integer(diamond)}, this, changeQuickRedirect, false, 9127, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(diamond)}, this, changeQuickRedirect, false, 9127, new Class[]{int.class}, void.class);
        } else {
            // While no wallet info exists, the new value is dropped rather than kept for later.
            if (walletInfo == null) return;
            walletInfo.setDiamond(diamond);
        }
    }

    /**
     * Get current diamond value.
     *
     * @return The latest diamond value.
     */
    public int getDiamond() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9128, new Class[0], int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9128, new Class[0], int.class);
        } else {
            // Returns 0 while no wallet info has been set.
            if (walletInfo == null) return 0;
            return walletInfo.getDiamond();
        }
    }

    public long getAvailableMoney(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9131, new Class[0], long.class)) {
            return (Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9131, new Class[0], long.class);
        } else {
            // As with getDiamond, the result is 0 until wallet info has been set.
            if(walletInfo == null){
                return 0;
            }else{
                return walletInfo.getAvailableMoney();
            }
        }
    }

    /**
     * Check if the user has enough diamonds.
     *
     * @param value The diamond to check.
     * @return True if has enough.
     */
    public boolean hasDiamond(int value) {
        if (PatchProxy.isSupport(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, 9133, new Class[]{int.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, 9133, new Class[]{int.class}, boolean.class);
        } else {
            // Compares against getDiamond. With no wallet info, hasDiamond(0) is true and
            // hasDiamond(1) is false; with 50 diamonds, hasDiamond(50) is true and hasDiamond(51)
            // is false.
            return getDiamond() >= value;
        }
    }

    /**
     * Refresh the wallet.
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9134, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9134, new Class[0], void.class);
        } else {
            // new Handler() binds to the calling thread's Looper, so refresh must be called from a
            // thread that has one, such as the main thread. No completion callback is attached on
            // this path.
            TaskManager.inst().commit(new Handler(), new WalletRefreshTask(this), 0);
        }
    }

    public void refreshWithCallback(WalletCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 9135, new Class[]{WalletCallback.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeQuickRedirect, false, 9135, new Class[]{WalletCallback.class}, void.class);
        } else {
            // Holding the caller's callback only weakly lets the caller be garbage-collected while
            // the request is pending; WeakCallback then skips it.
            WeakReference weakReference = new WeakValueReference(callback);
            // CallbackHandler is created on the calling thread, so the completion callback runs on
            // that thread's Looper, which this call therefore also requires.
            TaskManager.inst().commit(new CallbackHandler(new WeakCallback(this, weakReference)),
                    new Callable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object call() throws Exception {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9123, new Class[0], Object.class)) {
                                return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9123, new Class[0], Object.class);
                            } else {
                                // Unlike refresh, which runs WalletDeactivator, this path runs
                                // WalletActivator.
                                new WalletActivator().submitAction();
                                return null;
                            }
                        }
                    },
                    0);
        }
    }

    /**
     * Turns a message received on the thread that created it into a WalletCallback call.
     */
    private static class CallbackHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final WalletCallback callback;

        public CallbackHandler(WalletCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9122, new Class[]{Message.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9122, new Class[]{Message.class}, void.class);
            } else {
                // Only what 0 triggers the callback; other message codes are dropped, and a null
                // callback is tolerated.
                if (message.what == 0 && callback != null) {
                    callback.onComplete();
                }
            }

        }
    }

    /**
     * Completion hook for refreshWithCallback; onComplete is reached through CallbackHandler on
     * the thread that asked for the refresh.
     */
    public interface WalletCallback {
        void onComplete();
    }
}
