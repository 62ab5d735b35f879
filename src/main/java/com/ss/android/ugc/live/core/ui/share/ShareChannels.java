/*
 * Names the six share channels used by the dispatcher and controller. Five alias ShareChannel
 * constants and the sixth is taken from ImChannels.
 */
package com.ss.android.ugc.live.core.ui.share;

import com.ss.android.share.core.channel.ShareChannel;

public class ShareChannels {
  public static ShareChannel weixin = ShareChannel.WEIXIN;
  public static ShareChannel weixinMoments = ShareChannel.WEIXIN_MOMENTS;
  public static ShareChannel mobileQq = ShareChannel.MOBILE_QQ;
  public static ShareChannel qzone = ShareChannel.QZONE;
  public static ShareChannel weibo = ShareChannel.WEIBO;
  public static ShareChannel im = com.ss.android.ugc.live.core.ui.share.im.ImChannels.imChannel;

}
