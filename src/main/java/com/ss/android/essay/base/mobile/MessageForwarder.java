/*
 * Turns the result message from a MobileMessage run into a message for the caller's WeakHandler.
 * runWithHandler in MobileFlowHelper wraps this in a new WeakHandler and hands that to
 * MobileMessage.start.
 */
package com.ss.android.essay.base.mobile;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.data.SelectedMaterial;

public final class MessageForwarder implements WeakHandler.MessageCallback {
    public static ChangeQuickRedirect quickRedirect;

    final WeakHandler handler;

    MessageForwarder(WeakHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleMsg(Message msg) {
        boolean login;
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 3098, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 3098, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Only what == 10 counts as success. A 10 forwards 1019, while any other value, say 11,
        // forwards 1020, and both carry the MOBILE platform as obj.
        if (msg.what == 10) {
            login = true;
        } else {
            login = false;
        }
        // Forwards the result to the caller's handler as message 1019 or 1020.
        this.handler.obtainMessage(login ? 1019 : 1020, SelectedMaterial.Platforms.MOBILE).sendToTarget();
    }
}
