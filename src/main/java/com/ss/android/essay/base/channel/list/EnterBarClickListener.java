/*
 * Handles a tap on a channel row. It reports the entry through four analytics events and marks the
 * channel as entered the first time. It then opens ChannelActivity for that channel id with the
 * source "bar_feed".
 */
package com.ss.android.essay.base.channel.list;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.base.channel.ui.ChannelActivity;

public class EnterBarClickListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeRedirect;
    final ChannelViewHolder holder;
    EnterBarClickListener(ChannelViewHolder channelViewHolder)
    {
        this.holder = channelViewHolder;
    }

    @Override
    public void onClick(View view)
    {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 503, new Class[]{View.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeRedirect, false, 503, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // channel is read at click time, so the events and the navigation use the item the holder
        // is currently bound to.
        AppLogProxy.getInstance().onEventWithDuration(this.holder.context, "find_page", "enter_bar", this.holder.channel.id, 0L);
        AppLogProxy.getInstance().onEvent(this.holder.context, "find_page_enter_bar", this.holder.channel.event_tag);
        AppLogProxy.getInstance().onEventWithDuration(this.holder.context, "enter_bar", "find_bar", this.holder.channel.id, 0L);
        AppLogProxy.getInstance().onEventWithDuration(this.holder.context, "bar", "enter", this.holder.channel.id, 0L);
        // The badge is hidden on the live row at once, and hasEnter is set on the item and passed
        // to ChannelManager, so later binds of this item keep it hidden.
        if (!this.holder.channel.hasEnter)
        {
            this.holder.recommendLabel.setVisibility(View.GONE);
            this.holder.channel.hasEnter = true;
            ChannelManager.getInstance(view.getContext()).setChannelEntered(this.holder.channel.id, true);
        }
        ChannelActivity.start(this.holder.context, this.holder.channel.id, "bar_feed");
    }
}
