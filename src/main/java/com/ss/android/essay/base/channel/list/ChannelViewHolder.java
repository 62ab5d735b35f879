/*
 * Binds one channel row and measures how long it stays shown. bindViews runs once per holder: it
 * looks up the child views and attaches the two click listeners. Those listeners read the channel
 * field at click time, so they act on whatever item bindItem last assigned. bindItem fills the
 * views and starts the timer, and onRecycled reads and clears it, logging a stay_time event when
 * the row was shown for at least a second.
 */
package com.ss.android.essay.base.channel.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.baseview.feed.holder.FeedViewHolder;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

public class ChannelViewHolder extends FeedViewHolder
{
    public static ChangeQuickRedirect changeRedirect;
    public Context context;
    /**
     * Milliseconds at the last bind or markEnterTime; 0 means no timer is running, so onRecycled
     * does nothing.
     */
    private long enterTime;
    public SimpleDraweeView icon;
    public View textLayout;
    public TextView titleView;
    public TextView topicView;
    public ImageView actionButton;
    public ProgressBar progressBar;
    public ImageView recommendLabel;
    public View itemView;
    public ChannelItem channel;
    /**
     * Field initializers run after super(itemView) but before the constructor body, so both
     * listeners exist when bindViews attaches them.
     */
    private View.OnClickListener cardClickListener = new EnterBarClickListener(this);
    private View.OnClickListener actionClickListener = new SubscribeClickListener(this);

    public ChannelViewHolder(Context context, View itemView)
    {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        bindViews();
    }

    private void bindViews()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 505, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 505, new Class[0], Void.TYPE);
            return;
        }
        this.icon = ((SimpleDraweeView)this.itemView.findViewById(R.id.channel_icon));
        this.textLayout = this.itemView.findViewById(R.id.channel_text_layout);
        this.titleView = ((TextView)this.itemView.findViewById(R.id.channel_text));
        this.topicView = ((TextView)this.itemView.findViewById(R.id.channel_topic));
        this.actionButton = ((ImageView)this.itemView.findViewById(R.id.action_btn));
        this.progressBar = ((ProgressBar)this.itemView.findViewById(R.id.progress_bar));
        this.recommendLabel = ((ImageView)this.itemView.findViewById(R.id.recommend_label));

        this.actionButton.setOnClickListener(this.actionClickListener);
        this.itemView.setOnClickListener(this.cardClickListener);
    }

    public void bindItem(ChannelItem item, boolean paramBoolean)
    {
        if (PatchProxy.isSupport(new Object[]{item, new Byte(paramBoolean ? (byte)1 : (byte)0)}, this, changeRedirect, false, 506, new Class[]{ChannelItem.class, Boolean.TYPE}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{item, new Byte(paramBoolean ? (byte)1 : (byte)0)}, this, changeRedirect, false, 506, new Class[]{ChannelItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.channel = item;
        // An empty icon URL sets a null URI so a reused row does not keep the previous channel's
        // image.
        if (!StringUtils.isEmpty(item.smallIcon))
            this.icon.setImageURI(Uri.parse(item.smallIcon));
        else
            this.icon.setImageURI((Uri) null);
        this.titleView.setText(item.name);
        // hot_topic takes precedence; intro is shown when it is empty.
        if (!StringUtils.isEmpty(item.hot_topic))
            this.topicView.setText(item.hot_topic);
        else
            this.topicView.setText(item.intro);
        if (this.channel.isSubscribing)
        {
            // While a subscribe request is pending, the spinner replaces the button; INVISIBLE
            // rather than GONE keeps the row layout from shifting.
            this.progressBar.setVisibility(View.VISIBLE);
            this.actionButton.setVisibility(View.INVISIBLE);
        } else
        {
            this.progressBar.setVisibility(View.INVISIBLE);
            this.actionButton.setVisibility(View.VISIBLE);
        }
        this.enterTime = System.currentTimeMillis();
        // The badge shows only for recommended channels not yet entered; GONE frees its space
        // otherwise.
        boolean bool = (item.isRecommend) && (!item.hasEnter);
        this.recommendLabel.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecycled()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 507, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 507, new Class[0], Void.TYPE);
            return;
        }
        // Clearing enterTime right after reading it means one bind produces at most one event even
        // if onRecycled runs again.
        if (this.enterTime == 0L)
            return;
        long l = System.currentTimeMillis() - this.enterTime;
        this.enterTime = 0L;
        // Visits under a second are dropped: bound at 10,000 ms and recycled at 12,500 ms logs
        // 2,500 ms for this channel id, while recycling at 10,800 ms logs nothing.
        if (l < 1000L)
            return;
        AppLogProxy.getInstance().onEventWithDuration(this.context, "stay_time", "bar_list", this.channel.id, l);
    }

    public void markEnterTime() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 508, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 508, new Class[0], Void.TYPE);
            return;
        }
        // Restarts the timer without rebinding, so a row that stays bound can begin a new measured
        // visit.
        this.enterTime = System.currentTimeMillis();
    }
}
