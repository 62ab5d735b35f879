package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.event.RadioAvatarClickEvent;

import de.greenrobot.event.EventBus;

public class RadioAvatarClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect redirect;
    final RadioViewModule radioModule;

    RadioAvatarClickListener(RadioViewModule radioViewModule) {
        radioModule = radioViewModule;
    }

    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, 7149, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, 7149, new Class[]{View.class}, Void.TYPE);
        } else {
            EventBus.getDefault().post(new RadioAvatarClickEvent());
        }
    }
}
