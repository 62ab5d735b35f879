/*
 * Keeps the single cached WalletInfo for the process and answers balance questions from it,
 * returning 0 when nothing is cached. refresh hands a WalletTask to TaskManager together with a
 * CallbackHandler. When that handler receives a message whose what is 0, it calls a
 * CallbackNotifier, which posts a WalletRefreshEvent and then reaches the caller's callback
 * through a weak reference. The cache changes only through setWalletInfo and setDiamond, and a
 * null never clears it.
 */
package com.bytedance.ugc.wallet.sdk.task;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakRef;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

public final class WalletInfoManager {
    public static ChangeQuickRedirect changeRedirect;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile WalletInfoManager instance;
    private WalletInfo walletInfo;

    /**
     * The handler is created without a Looper argument, so it binds to the Looper of the thread
     * that calls refresh. That thread must have a Looper, and onComplete runs on it.
     */
    private static class CallbackHandler extends Handler {
        public static ChangeQuickRedirect changeRedirect;
        private final WalletInfoManager.Callback callback;

        public CallbackHandler(WalletInfoManager.Callback callback) {
            this.callback = callback;
        }

        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeRedirect, false, 8278, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeRedirect, false, 8278, new Class[]{Message.class}, Void.TYPE);
            } else if (msg.what == 0 && this.callback != null) {
                this.callback.onComplete();
            }
        }
    }

    public interface Callback {
        void onComplete();
    }

    private WalletInfoManager() {
    }

    public static WalletInfoManager getInstance() {
        // A loaded patch replaces this whole method, including the lazy creation below.
        if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 8279, new Class[0], WalletInfoManager.class)) {
            return (WalletInfoManager) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 8279, new Class[0], WalletInfoManager.class);
        }
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from both constructing one.
        if (instance == null) {
            synchronized (WalletInfoManager.class) {
                if (instance == null) {
                    instance = new WalletInfoManager();
                }
            }
        }
        return instance;
    }

    public WalletInfo getWalletInfo() {
        return this.walletInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        // Null is ignored, so cached info can be replaced here but never cleared.
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
        }
    }

    public void setDiamond(int diamond) {
        if (PatchProxy.isSupport(new Object[]{new Integer(diamond)}, this, changeRedirect, false, 8280, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(diamond)}, this, changeRedirect, false, 8280, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.walletInfo != null) {
            this.walletInfo.setDiamond(diamond);
        }
    }

    public int getDiamond() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 8281, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 8281, new Class[0], Integer.TYPE)).intValue();
        } else if (this.walletInfo != null) {
            return this.walletInfo.getDiamond();
        } else {
            return 0;
        }
    }

    public long getAvailableMoney() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 8284, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 8284, new Class[0], Long.TYPE)).longValue();
        } else if (this.walletInfo == null) {
            return 0;
        } else {
            return this.walletInfo.getAvailableMoney();
        }
    }

    public boolean hasEnoughDiamond(int costDiamond) {
        if (PatchProxy.isSupport(new Object[]{new Integer(costDiamond)}, this, changeRedirect, false, 8286, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(costDiamond)}, this, changeRedirect, false, 8286, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (getDiamond() >= costDiamond) {
            return true;
        } else {
            return false;
        }
    }

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 8287, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 8287, new Class[0], Void.TYPE);
        } else {
            // Passes null, so the EventBus WalletRefreshEvent is the only completion signal.
            refresh(null);
        }
    }

    // Runs the wallet request in the background; the callback is only weakly held.
    public void refresh(Callback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, changeRedirect, false, 8288, new Class[]{Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, changeRedirect, false, 8288, new Class[]{Callback.class}, Void.TYPE);
            return;
        }
        // Callers must keep their own strong reference to the callback until completion, or it may
        // be collected and skipped without notice.
        WeakReference<Callback> ref = new WeakRef(callback);
        // Each refresh builds its own handler, notifier and task, so concurrent refreshes share no
        // callback objects.
        TaskManager.inst().commit(new CallbackHandler(new CallbackNotifier(this, ref)), new WalletTask(this), 0);
    }
}
