package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class NewMessageNoticeClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect redirect;
    final TextMessageViewModule module;

    NewMessageNoticeClickListener(TextMessageViewModule textMessageViewModule) {
        module = textMessageViewModule;
    }

    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, 7155, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, 7155, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (module.isActive) {
            LiveSDKContext.inst().getMobClick()
                    .onEvent(view.getContext(), "audience_live_message_new_notice", "click");
            module.setListScrollState(TextMessageViewModule.ListScrollState.NORMAL);
        }
    }
}
