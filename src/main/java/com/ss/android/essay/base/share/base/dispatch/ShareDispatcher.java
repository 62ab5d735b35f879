/*
 * Routes a share model to the sharer for its channel. share picks shareContent or shareLink by the
 * model's type. Each of those gets the WeixinShareInfo instance for the activity and hands it,
 * with the channel-to-factory map from getHandlers, to a ContentSharerProvider or
 * LinkSharerProvider, which returns the sharer for the channel. The result is the sharer's own
 * return value, or false when the activity is null or no sharer is found. Each patched method
 * first checks for a Robust redirect and returns that result when one applies.
 */
package com.ss.android.essay.base.share.base.dispatch;

import android.app.Activity;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.base.share.base.im.factory.ImShareHandler;
import com.ss.android.share.sdk.channel.ContentSharer;
import com.ss.android.share.sdk.channel.LinkSharer;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.share.sdk.factory.QqSharerFactory;
import com.ss.android.share.sdk.factory.QzoneSharerFactory;
import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.factory.SystemSharerFactory;
import com.ss.android.share.sdk.factory.WeixinMomentsSharerFactory;
import com.ss.android.share.sdk.factory.WeixinSharerFactory;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.share.core.handler.ShareCallback;
import com.ss.android.share.sdk.model.ShareLink;
import com.ss.android.share.sdk.provider.ContentSharerProvider;
import com.ss.android.share.sdk.provider.LinkSharerProvider;

import java.util.HashMap;
import java.util.Map;

public class ShareDispatcher {
  public static ChangeQuickRedirect changeRedirect;
  /**
   * Shared by all dispatchers and filled by getHandlers rather than at class load.
   */
  private static final Map<ShareChannel, SharerFactory<? extends Sharer>> handlers = new HashMap();

  // Maps each channel to the factory that creates its sharer
  private static Map<ShareChannel, SharerFactory<? extends Sharer>> getHandlers() {
    if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 4963, new Class[0], Map.class)) {
      return (Map) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 4963, new Class[0], Map.class);
    }
    // Every call puts all six entries again, each with a new factory instance. After any call the
    // map therefore holds the IM, Weixin, Weixin Moments, QQ, Qzone and system channels before a
    // provider reads it.
    handlers.put(ShareChannels.imChannel, new ImShareHandler());
    handlers.put(ShareChannel.WEIXIN, new WeixinSharerFactory());
    handlers.put(ShareChannel.WEIXIN_MOMENTS, new WeixinMomentsSharerFactory());
    handlers.put(ShareChannel.QQ, new QqSharerFactory());
    handlers.put(ShareChannel.QZONE, new QzoneSharerFactory());
    handlers.put(ShareChannel.SYSTEM, new SystemSharerFactory());
    return handlers;
  }

  /**
   * Shares a share controller's model: a content (the IM channel gets its content unwrapped) goes
   * to the channel's content sharer, any other model to its link sharer.
   */
  public boolean share(Activity attachActivity, ShareChannel channel, ShareCallback model, Handler handler) {
    // A null model is not an instance of ShareContent, so it falls through to shareLink as a null
    // ShareLink. A model of neither type makes the cast below throw ClassCastException.
    if (model instanceof ShareContent) {
      return shareContent(attachActivity, channel, (ShareContent) model, handler);
    }
    return shareLink(attachActivity, channel, (ShareLink) model, handler);
  }

  public boolean shareContent(Activity attachActivity, ShareChannel channel, ShareContent shareContent,
                              Handler handler) {
    if (PatchProxy.isSupport(new Object[]{attachActivity, channel, shareContent, handler}, this, changeRedirect, false, 4964, new Class[]{Activity.class, ShareChannel.class, ShareContent.class, Handler.class}, Boolean.TYPE)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{attachActivity, channel, shareContent, handler}, this, changeRedirect, false, 4964, new Class[]{Activity.class, ShareChannel.class, ShareContent.class, Handler.class}, Boolean.TYPE);
    }
    // Without an activity no config can be built, so nothing is shared and the call returns false.
    if (attachActivity != null) {
      WeixinShareInfo weixinShareInfo = WeixinShareInfo.getInstance(attachActivity);
      ContentSharer contentSharer = new ContentSharerProvider(weixinShareInfo, getHandlers()).getSharer(channel);
      // A null sharer means the provider had no content sharer for this channel.
      if (contentSharer != null)
        return contentSharer.shareContent(shareContent, handler);
    }
    return false;
  }

  public boolean shareLink(Activity attachActivity, ShareChannel channel, ShareLink shareLink,
                           Handler handler) {
    if (PatchProxy.isSupport(new Object[]{attachActivity, channel, shareLink, handler}, this, changeRedirect, false, 4965, new Class[]{Activity.class, ShareChannel.class, ShareLink.class, Handler.class}, Boolean.TYPE))
      return (Boolean) PatchProxy.accessDispatch(new Object[]{attachActivity, channel, shareLink, handler}, this, changeRedirect, false, 4965, new Class[]{Activity.class, ShareChannel.class, ShareLink.class, Handler.class}, Boolean.TYPE);
    // Mirrors shareContent, but asks the provider for a LinkSharer.
    if (attachActivity != null) {
      WeixinShareInfo weixinShareInfo = WeixinShareInfo.getInstance(attachActivity);
      LinkSharer linkSharer = new LinkSharerProvider(weixinShareInfo, getHandlers()).getSharer(channel);
      if (linkSharer != null)
        return linkSharer.shareLink(shareLink, handler);
    }
    return false;
  }
}
