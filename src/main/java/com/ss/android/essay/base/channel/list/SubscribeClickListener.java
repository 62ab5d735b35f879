/*
 * Toggles a channel's subscription from its row. It logs an off or on event based on the current
 * is_subscribed and asks DiscoveryListManager to send the opposite state. It then shows the row's
 * spinner in place of the button.
 */
package com.ss.android.essay.base.channel.list;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.channel.DiscoveryListManager;

public class SubscribeClickListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeRedirect;
    final ChannelViewHolder holder;
    SubscribeClickListener(ChannelViewHolder channelViewHolder)
    {
        this.holder = channelViewHolder;
    }

    @Override
    public void onClick(View view)
    {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 504, new Class[]{View.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeRedirect, false, 504, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (this.holder.channel.is_subscribed) {
            AppLogProxy.getInstance().onEvent(this.holder.context, "find_page", "subscribe_off");
            AppLogProxy.getInstance().onEvent(this.holder.context, "find_page", String.valueOf(this.holder.channel.id));
        } else {
            AppLogProxy.getInstance().onEvent(this.holder.context, "find_page", "subscribe_on");
            AppLogProxy.getInstance().onEventWithDuration(this.holder.context, "subscribe", "find", this.holder.channel.id, 0L);
        }
        // The requested state is the inverse of is_subscribed read at click time; this listener
        // itself leaves is_subscribed unchanged.
        DiscoveryListManager.getInstance(this.holder.context).sendSubscribe(this.holder.channel, !this.holder.channel.is_subscribed);
        // The spinner is set directly on the views; when the row is next bound, bindItem decides
        // it from channel.isSubscribing instead.
        this.holder.progressBar.setVisibility(View.VISIBLE);
        this.holder.actionButton.setVisibility(View.INVISIBLE);
    }
}
