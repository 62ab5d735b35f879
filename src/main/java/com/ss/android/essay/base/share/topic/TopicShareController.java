/*
 * Shares a topic channel. doShare first logs a "share_bar" event named after the chosen platform,
 * with the channel id as its value. It then passes the channel to WeixinEntry, shares through the
 * inherited statsHelper when isImageShareable allows, and reports the outcome to an optional
 * callback via onShareFinished. buildShareItems takes the parent's item list and drops the IM
 * channel entry, so topic shares never offer it.
 */
package com.ss.android.essay.base.share.topic;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.basemodel.essay.share.ShareItem;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.content.ShareContent;

import java.util.List;

/**
 * 话题分享控制类
 *
 */
public class TopicShareController extends BaseShareController
{
    public static ChangeQuickRedirect patchRedirect;
    /**
     * May be null; doShare then skips event logging but still shares.
     */
    private ChannelItem channel;
    /**
     * The caller's ShareCallback; the inherited shareCallback field holds the ShareContent
     * instead.
     */
    private final ShareCallback shareCallback2;

    public TopicShareController(Activity activity, ShareContent shareContent, ChannelItem channelItem, ShareCallback shareCallback)
    {
        super(activity);
        this.shareCallback = shareContent;
        this.shareCallback2 = shareCallback;
        this.channel = channelItem;
    }

    @Override
    public boolean doShare(ShareChannel shareChannel)
    {
        if (PatchProxy.isSupport(new Object[] { shareChannel }, this, patchRedirect, false, 4883, new Class[] { ShareChannel.class }, Boolean.TYPE))
            return ((Boolean)PatchProxy.accessDispatch(new Object[] { shareChannel }, this, patchRedirect, false, 4883, new Class[] { ShareChannel.class }, Boolean.TYPE)).booleanValue();
        if (this.channel != null)
        {
            // The channel id becomes the event value, so for channel 42 choosing QQ logs
            // "share_bar"/"qq_pop" with value 42.
            int id = this.channel.id;
            if (ShareChannel.WEIXIN.equals(shareChannel))
            {
                // Only WEIXIN, WEIXIN_MOMENTS, QQ, QZONE and SINA_WEIBO log an event; any other
                // channel shares without one.
                EventTracker.getInstance().onEvent(getActivity(), "share_bar", "weixin_pop", id, 0L);
            }
            else if (ShareChannel.WEIXIN_MOMENTS.equals(shareChannel))
            {
                EventTracker.getInstance().onEvent(getActivity(), "share_bar", "weixin_moments_pop", id, 0L);
            }
            else if (ShareChannel.QQ.equals(shareChannel))
            {
                EventTracker.getInstance().onEvent(getActivity(), "share_bar", "qq_pop", id, 0L);
            }
            else if (ShareChannel.QZONE.equals(shareChannel))
            {
                EventTracker.getInstance().onEvent(getActivity(), "share_bar", "qzone_pop", id, 0L);
            }
            else if (ShareChannel.SINA_WEIBO.equals(shareChannel))
            {
                EventTracker.getInstance().onEvent(getActivity(), "share_bar", "sina_weibo_pop", id, 0L);
            }
        }
        WeixinEntry.sendWeixinEntry(shareChannel);
        boolean result = false;
        // Result stays false when the channel is not image-shareable, and the callback is still
        // told.
        if (isImageShareable(shareChannel))
            result = this.statsHelper.share(this.activity, shareChannel, this.shareCallback, null);
        if (this.shareCallback2 != null)
            this.shareCallback2.onShareFinished(result);
        return result;
    }

    @Override
    public List<ShareItem> buildShareItems()
    {
    	if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4884, new Class[0], List.class))
    		return (List<ShareItem>)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4884, new Class[0], List.class);
    	// The parent's list is edited in place, so it must be mutable.
    	List<ShareItem> items = super.buildShareItems();
    	// 话题分享不显示该渠道
    	for(ShareItem item : items){
    		// Only the first item whose channel equals ShareChannels.imChannel is removed.
    		if (ShareChannels.imChannel.equals(item.channel))
    	    {
    	        // Leaving the for-each right after remove keeps the iterator from being advanced
    	        // over a modified list, which would throw ConcurrentModificationException.
    	        items.remove(item);
    	        break;
    	    }
    	}
    	return items;
    }
}
