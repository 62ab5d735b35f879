/*
 * When the start-live button of a BaseFeedFragment is clicked, opens the live broadcasting
 * introduction page in the browser activity supplied by the live SDK.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_live.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class BannerIntroClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect redirect;
    final BaseFeedFragment owner;

    BannerIntroClickListener(BaseFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 5887, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 5887, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Clicks from any view other than R.id.iv_start_live are ignored.
        if (v.getId() == R.id.iv_start_live) {
            Class actClass = LiveSDKContext.inst().getBrowserActivity();
            // If the live SDK provides no browser activity class, the click does nothing.
            if (actClass != null) {
                Intent intent = new Intent(this.owner.context, actClass);
                // A fixed introduction page address is set as the intent data, and the localized
                // live_broadcast_introduction string is added as the title extra.
                intent.setData(Uri.parse("https://static.example/live/open_live_introduction.html"));
                intent.putExtra("title", this.owner.context.getResources().getString(R.string.live_broadcast_introduction));
                this.owner.context.startActivity(intent);
            }
        }
    }
}
