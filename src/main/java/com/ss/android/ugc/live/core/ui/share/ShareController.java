/*
 * Share entry point for one room. The constructor prepares three RoomShareContent variants
 * (general, Weixin Moments and Weibo with a large image) plus a dispatcher bound to the activity.
 * share picks the variant and source tag for the channel, hands them to the channel's sharer, then
 * optionally reports the outcome to a Handler and always logs a "share" event. buildShareUrl is
 * the static helper RoomShareContent uses to add tracking parameters to the room's share URL.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.share.im.ImChannels;

import java.util.HashMap;
import java.util.Map;

public class ShareController {
  private final Room room;
  private final Activity activity;
  private final RoomShareContent shareContent;
  private final RoomShareContent momentsContent;
  private final RoomShareContent weiboContent;
  private final ShareChannelDispatcher shareRouter;

  /**
   * Numeric channel code placed in the callback message's arg1. Note that qzone is 5 and weibo is
   * 4. Because the value is unboxed, a channel reaching the callback path must be one of these
   * six.
   */
  private static Map<ShareChannel, Integer> channelIndexes = new HashMap<ShareChannel, Integer>();
  static {
    channelIndexes.put(ShareChannels.weixin, 1);
    channelIndexes.put(ShareChannels.weixinMoments, 2);
    channelIndexes.put(ShareChannels.mobileQq, 3);
    channelIndexes.put(ShareChannels.qzone, 5);
    channelIndexes.put(ShareChannels.weibo, 4);
    channelIndexes.put(ShareChannels.im, 6);
  }

  public ShareController(Room room, Activity activity) {
    this.room = room;
    this.activity = activity;

    String ownerName;
    // "TA" stands in for the owner's name in the format strings when the room has no owner.
    if (this.room.getOwner() == null) {
      ownerName = "TA";
    } else {
      ownerName = this.room.getOwner().getNickName();
    }
    shareContent = new RoomShareContent(activity, this.room, activity
        .getString(R.string.share_title_normal), activity.getString(R.string.share_desc_normal_format, ownerName));

    // Moments content uses the same formatted string for both title and description.
    momentsContent = new RoomShareContent(activity, this.room, activity
        .getString(R.string.share_desc_weixin_circle_format, ownerName), activity
        .getString(R.string.share_desc_weixin_circle_format, ownerName));

    // WeiboShareContent is a RoomShareContent whose getImageData serves the large thumbnail.
    weiboContent = new WeiboShareContent(activity, this.room, activity
        .getString(R.string.share_title_normal), activity.getString(R.string.share_desc_weibo_format, ownerName));

    shareRouter = new ShareChannelDispatcher(new ShareParams().withActivity(activity));
  }

  public boolean share(ShareChannel channel) {
    return share(channel, null);
  }

  /**
   * Weibo, Weixin Moments and IM each get their own content or tag. Weixin, mobile QQ and qzone
   * retag the general content. Any other channel shares the general content with whatever source
   * it last had.
   */
  public boolean share(ShareChannel channel, Handler callback) {
    long shareId = 0;
    boolean success;
    if (channel == ShareChannels.weibo) {
      weiboContent.setSource("weibo");
      success = shareRouter.getShareContent(ShareChannels.weibo).share(weiboContent, callback);
      if (weiboContent != null) {
        shareId = weiboContent.getId();
      }
    } else if (channel == ShareChannels.weixinMoments) {
      momentsContent.setSource("weixin_moments");
      success = shareRouter.getShareContent(ShareChannels.weixinMoments).share(momentsContent, callback);
      if (momentsContent != null) {
        shareId = momentsContent.getId();
      }
    } else if (channel == ImChannels.imChannel) {
    shareContent.setSource("im");
    success = shareRouter.getShareContent(ShareChannels.im).share(shareContent, callback);
    if (shareContent != null) {
      shareId = shareContent.getId();
    }
  } else {
      if (channel == ShareChannels.weixin) {
        shareContent.setSource("weixin");
      } else if (channel == ShareChannels.mobileQq) {
        shareContent.setSource("mobile_qq");
      } else if (channel == ShareChannels.qzone) {
        shareContent.setSource("qzone");
      }
      success = shareRouter.getShareContent(channel).share(shareContent, callback);
      if (shareContent != null) {
        shareId = shareContent.getId();
      }
    }
    if (callback != null) {
      // what is 1 on success and -1 on failure, and obj is the room id. The same Handler was also
      // passed to the sharer.
      Message message = callback.obtainMessage(success ? 1 : -1, Long.valueOf(shareId));
      message.arg1 = channelIndexes.get(channel);
      callback.sendMessage(message);
    }
    // The analytics event uses the channel label, the room id as value and the live entry origin
    // as the extra value.
    int from = LiveSdkManager.inst().getLiveEntryFrom();
    MobClickCombiner.onEvent(activity, "share", channel.label, shareId, from);
    return success;
  }

  /**
   * Readiness is whatever the resolved sharer reports for availability.
   */
  public boolean isReady(ShareChannel channel) {
    return shareRouter.getShareContent(channel).isAvailable();
  }

  /**
   * Returns "" when the context or room is null or the room has no share URL. source must be
   * non-null because equals is called on it. Only "mobile_qq" is renamed: it gives
   * tt_from=mobile_qq and utm_source=qq, while "weibo" gives weibo for both.
   */
  public static String buildShareUrl(Context context, Room room, String source) {
    String shareUrl = "";
    if (context != null && room != null && !StringUtils.isEmpty(room.getShareUrl())) {
      UrlBuilder builder = new UrlBuilder(room.getShareUrl());
      builder.addParam("share_ht_uid", CurrentUserManager.getInstance().getUserId());
      builder.addParam("did", AppLog.getDeviceId());
      builder.addParam("utm_medium", "neihan_android");
      builder.addParam("tt_from", source);
      if (source.equals("mobile_qq")) {
        builder.addParam("utm_source", "qq");
      } else {
        builder.addParam("utm_source", source);
      }
      builder.addParam("utm_campaign", "client_share");
      builder.addParam("utm_medium", "android");

      shareUrl = builder.toString();
    }
    return shareUrl;
  }
}
