package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LayoutParamsRunnable implements Runnable {

    public static ChangeQuickRedirect redirect;
    final TextMessageViewModule module;

    final FrameLayout.LayoutParams layoutParams;

    LayoutParamsRunnable(TextMessageViewModule textMessageViewModule,
            android.widget.FrameLayout.LayoutParams layoutParams1) {
        module = textMessageViewModule;
        layoutParams = layoutParams1;
    }

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7156, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7156, new Class[0], Void.TYPE);
            return;
        }
        if (module.isActive) {
            module.listContainer.setLayoutParams(layoutParams);
        }
    }
}
