/*
 * Handles a click on one entry of the living-users list, using the state kept on its
 * UserViewHolder. A checked model marks the "more" entry, which logs an event and opens
 * MoreLivingUsersActivity with the owner's items. Any other entry opens the live room. On a mobile
 * network without saved consent, it first shows a network dialog, whose confirm button
 * (MobileConfirmListener) saves consent and opens the room.
 */
package com.ss.android.essay.module_live.feed.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_live.feed.view.MoreLivingUsersActivity;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;

public class UserClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;

    final LivingUsersLayout.UserViewHolder holder;

    UserClickListener(LivingUsersLayout.UserViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 5995, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 5995, new Class[]{View.class}, Void.TYPE);
        } else{
            // Without a model or context nothing can be launched, so the click is ignored.
            if (null == holder.liveModel || null == holder.context) {
                return;
            }
            //more项点击
            if (holder.liveModel.getChecked()) {
                MobClickCombiner.onEvent(holder.owner.getContext(), "moment_on_live", "more_button_click");
                MoreLivingUsersActivity.launchIfNotEmpty(holder.context, holder.owner.toLiveModels(holder.owner.items));
                return;
            }

            // Mobile data with no saved consent routes through the dialog, and the room opens only
            // after confirmation.
            if (NetworkUtils.isMobile(holder.context) && !SharePrefCache.inst().canPlayInMobile()) {
                NetworkDialogs.showNetworkDialog(holder.context, new MobileConfirmListener(this), null);
            } else {
                holder.openLiveRoom();

                //事件统计
                JSONObject extra = new JSONObject();
                // A failure here is swallowed, and the event is still sent with whatever fields
                // were added.
                try {
                    extra.put("uid", AccountManager.getInstance().getUserId());
                    extra.put("request_id", holder.liveModel.getRequestId());
                    extra.put("source", 4);
                } catch (Exception e) {
                }
                // This enter event is logged only on the direct path, because opening the room
                // from the dialog does not send it.
                MobClickCombiner.onEvent(holder.owner.getContext(), "moment_on_live", "audience_enter_live", holder.liveModel.getId(), 0, extra);
            }
        }
    }
}
