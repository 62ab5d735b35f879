/*
 * Share flow for a topic channel, built on EssayShareController. createShareContent fills any
 * missing share title, subtitle or URL on the ChannelItem with defaults and wraps the item in
 * ChannelShareInfo. createShareHandler wraps that content in a TopicShareController, which also
 * receives the channel and the inherited listener.
 */
package com.ss.android.essay.base.share.topic;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.share.core.content.ShareContent;

public class TopicShareHelper extends EssayShareController
{
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Read by both factory methods, so it must be non-null before either runs.
     */
    private final ChannelItem channel;

    public TopicShareHelper(Activity activity, ChannelItem channelItem)
    {
        // Delegates with no callback.
        this(activity, null, channelItem);
    }

    public TopicShareHelper(Activity activity, ShareCallback shareCallback, ChannelItem channelItem)
    {
        // Only the callback is forwarded to the parent; the two middle arguments are null.
        super(activity, null, null, shareCallback);
        this.channel = channelItem;
    }

    @Override
    public ShareContent createShareContent()
    {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4885, new Class[0], ShareContent.class))
            return (ShareContent)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4885, new Class[0], ShareContent.class);
        // Defaults are written back into the ChannelItem itself, so later calls and other holders
        // of the item see the filled values; the default title is formatted with the channel name.
        if (TextUtils.isEmpty(this.channel.shareTitle))
            this.channel.shareTitle = this.activity.getString(R.string.default_topic_share_title, new Object[] { this.channel.name });
        if (TextUtils.isEmpty(this.channel.shareSubTitle))
            this.channel.shareSubTitle = this.activity.getString(R.string.default_topic_share_sub_title);
        // The fallback URL is a fixed category share address ending in the channel id, so id 42
        // gives an address ending in /42.
        if (TextUtils.isEmpty(this.channel.shareUrl))
            this.channel.shareUrl = ("http://m.community.example/share/category/" + this.channel.id);
        return new ChannelShareInfo(this.channel, this.activity);
    }

    @Override
    public ShareDataSource createShareHandler(ShareContent shareContent)
    {
        if (PatchProxy.isSupport(new Object[] { shareContent }, this, patchRedirect, false, 4886, new Class[] { ShareContent.class }, ShareDataSource.class))
            return (ShareDataSource)PatchProxy.accessDispatch(new Object[] { shareContent }, this, patchRedirect, false, 4886, new Class[] { ShareContent.class }, ShareDataSource.class);
        // The controller receives the inherited listener as its callback, along with the channel
        // for event logging.
        return new TopicShareController(this.activity, shareContent, this.channel, this.listener);
    }
}
