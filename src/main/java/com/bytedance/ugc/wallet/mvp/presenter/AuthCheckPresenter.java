/*
 * Runs a qualification check off the main thread and reports its outcome to a LiveStateListener.
 * startAuthCheck commits an AuthCheckTask to TaskManager with this presenter's WeakHandler. The
 * reply arrives in handleMsg as message 0, whose obj is either the Boolean the task returned or an
 * Exception it threw, and handleMsg forwards it to onResult or onError.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.essay.mi_live.support.LiveStateListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AuthCheckPresenter implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect patchRedirect;
    private final LiveStateListener callback;

    /**
     * WeakHandler routes posted messages back to handleMsg on this presenter, which is how the
     * task's reply reaches the listener.
     */
    private final Handler handler = new WeakHandler(this);

    public AuthCheckPresenter(LiveStateListener callback) {
        this.callback = callback;
    }

    public void startAuthCheck() {
        // When patchRedirect supplies a replacement for this method, the call goes there and no
        // background check is started.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9137, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9137, new Class[0], Void.TYPE);
        } else {
            TaskManager.inst().commit(handler, new AuthCheckTask(this), 0);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9138, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9138, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 0:
                // An Exception in obj means the task failed; any other value is taken as the
                // Boolean verdict from AuthCheckTask.
                if (msg.obj instanceof Exception) {
                    callback.onError((Exception) msg.obj);
                    break;
                } else {
                    callback.onResult((Boolean) msg.obj);
                    break;
                }
            default:
                break;
        }
    }
}
