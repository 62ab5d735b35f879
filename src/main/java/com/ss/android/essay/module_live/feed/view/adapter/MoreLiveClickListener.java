/*
 * Handles a tap on a live-user row. It logs a more_live_enter event carrying the room id and
 * request id. It then enters the room at once, unless the device is on mobile data and mobile
 * playback is not yet allowed; in that case it shows a network dialog whose PlayConfirmListener
 * enters later. It reaches the room and context through the holder it was built for.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.SharePrefCache;

import org.json.JSONObject;

public class MoreLiveClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final LiveUsersAdapter.UserViewHolder holder;

    MoreLiveClickListener(LiveUsersAdapter.UserViewHolder userViewHolder) {
        this.holder = userViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 5878, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 5878, new Class[]{View.class}, Void.TYPE);
            return;
        }
        JSONObject extraJson = new JSONObject();
        // If the request id cannot be added, the event is still sent, just without it.
        try {
            extraJson.put("request_id", this.holder.room.getRequestId());
        } catch (Exception e) {
        }
        MobClickCombiner.onEvent(this.holder.adapter.context, "moment_on_live", "more_live_enter", this.holder.room.getId(), 0L, extraJson);
        // Example: on Wi-Fi it enters directly; on mobile data with canPlayInMobile false it shows
        // the dialog instead.
        if (!NetworkUtils.isMobile(this.holder.adapter.context) || SharePrefCache.inst().canPlayInMobile()) {
            this.holder.enterRoom();
            return;
        }
        NetworkDialogs.showNetworkDialog(this.holder.adapter.context, new PlayConfirmListener(this), null);
    }
}
