/*
 * Binds each share channel to a sharer factory and passes that table, the share config and the
 * ContentSharer type to the base dispatcher, which resolves a channel to a sharer. The static
 * table is filled once when the class loads and is shared by all instances. It holds six channels:
 * five third-party platforms and the in-app IM channel.
 */
package com.ss.android.ugc.live.core.ui.share;

import com.ss.android.share.base.action.BaseShareDispatcher;
import com.ss.android.share.sdk.provider.ShareConfig;
import com.ss.android.share.sdk.factory.QqSharerFactory;
import com.ss.android.share.sdk.factory.QzoneSharerFactory;
import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.factory.WeiboSharerFactory;
import com.ss.android.share.sdk.factory.WeixinMomentsSharerFactory;
import com.ss.android.share.sdk.factory.WeixinSharerFactory;
import com.ss.android.share.sdk.channel.ContentSharer;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.ugc.live.core.ui.share.im.factory.ImChannelFactory;

import java.util.HashMap;
import java.util.Map;

public class ShareChannelDispatcher extends BaseShareDispatcher {
  /**
   * Keys are the ShareChannels values, so lookups match the channels ShareController passes in.
   */
  private static final Map<ShareChannel, SharerFactory<? extends Sharer>> handlers =
      new HashMap<ShareChannel, SharerFactory<? extends Sharer>>();
  static {
    handlers.put(ShareChannels.weixin, new WeixinSharerFactory());
    handlers.put(ShareChannels.weixinMoments, new WeixinMomentsSharerFactory());
    handlers.put(ShareChannels.mobileQq, new QqSharerFactory());
    handlers.put(ShareChannels.qzone, new QzoneSharerFactory());
    handlers.put(ShareChannels.weibo, new WeiboSharerFactory());
    handlers.put(ShareChannels.im, new ImChannelFactory());
  }

  /**
   * Both entry points resolve through getShareContent.
   */
  @Override
  public Sharer createContent(ShareChannel channel) {
    return getShareContent(channel);
  }

  public ShareChannelDispatcher(ShareConfig config) {
    super(config, ContentSharer.class, handlers);
  }

  /**
   * The resolved sharer is cast to ContentSharer, the type given to the base constructor.
   */
  public ContentSharer getShareContent(ShareChannel channel) {
    return (ContentSharer) resolve(channel);
  }
}
