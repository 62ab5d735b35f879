package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.schema.SchemaRouter;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.ies.live.sdk.helper.IntentRouter;

public class BannerClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect redirect;

    final ChatRoomBannerModule viewModule;

    final Banner banner;

    BannerClickListener(ChatRoomBannerModule view, Banner banner1) {
        viewModule = view;
        banner = banner1;
    }

    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, 7145, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, 7145, new Class[]{View.class}, Void.TYPE);
            return;
        }
        String s = banner.getSchemaUrl();
        Uri uri;
        if (!TextUtils.isEmpty(s)) {
            if (IntentRouter.isHttpUrl(s)) {
                uri = IntentRouter
                        .buildWebViewUri(s, banner.getTitle());
            } else {
                uri = Uri.parse(s);
            }
            SchemaRouter.getInstance().route(viewModule.context, uri);
            LiveSDKContext.inst().getMobClick()
                    .onEvent(viewModule.context, "live_banner_click", "room", banner.getId(), 0L);
        }
    }
}
