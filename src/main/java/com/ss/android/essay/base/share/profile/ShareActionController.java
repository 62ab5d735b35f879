/*
 * Handles a tap on one share channel for profile content. It passes the channel to WeixinEntry,
 * then asks the inherited statsHelper to share only when isImageShareable accepts the channel, and
 * reports the boolean outcome to an optional callback.
 */
package com.ss.android.essay.base.share.profile;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.share.core.content.ShareContent;

/**
 * 点击分享图标后执行相关操作
 *
 */
public class ShareActionController extends BaseShareController
{
    /**
     * When PatchProxy.isSupport reports a patch for a method, that method returns whatever
     * PatchProxy.accessDispatch gives and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private final ShareCallback callback;

    public ShareActionController(Activity activity, ShareContent shareContent, ShareCallback callback)
    {
        super(activity);
        // The inherited field named shareCallback holds the ShareContent, which doShare later
        // hands to statsHelper.share.
        this.shareCallback = shareContent;
        this.callback = callback;
    }

    @Override
    public boolean doShare(ShareChannel shareChannel)
    {
        if (PatchProxy.isSupport(new Object[] { shareChannel }, this, patchRedirect, false, 4894, new Class[] { ShareChannel.class }, Boolean.TYPE))
            return ((Boolean)PatchProxy.accessDispatch(new Object[] { shareChannel }, this, patchRedirect, false, 4894, new Class[] { ShareChannel.class }, Boolean.TYPE)).booleanValue();
        WeixinEntry.sendWeixinEntry(shareChannel);
        // A channel that fails isImageShareable leaves this false, so the callback still fires,
        // with false.
        boolean result = false;
        if (isImageShareable(shareChannel))
            result = this.statsHelper.share(this.activity, shareChannel, this.shareCallback, null);
        // The callback may be null, in which case the result is only returned.
        if (this.callback != null)
            this.callback.onShareResult(result);
        return result;
    }
}
